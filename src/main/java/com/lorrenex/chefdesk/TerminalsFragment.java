/*
 * Shows terminal records from the Firebase database in a two-column grid, with a collapsing
 * toolbar and pull-to-refresh. onCreate prepares the progress dialog. onCreateView then builds the
 * views, creates a main-thread Handler that shows (51) or dismisses (52) that dialog, starts the
 * first load and attaches the adapter. DeviceList reads the "Terminals" node under DeviceUtil's
 * tenant and branch code once, and refills terminal_list in place. Both refresh and the swipe
 * listener repeat that read. getBusinessDate turns the clock into a report date that stays on the
 * previous day until DeviceUtil's critical hour.
 */
package com.lorrenex.chefdesk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lorrenex.chefdesk.adapter.TerminalsAdapter;
import com.lorrenex.chefdesk.dialog.TransparentProgressDialog;
import com.lorrenex.chefdesk.domain.FB_Terminal;
import com.lorrenex.chefdesk.utils.AndroidExceptionHandler;
import com.lorrenex.chefdesk.utils.DateFormater;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TerminalsFragment extends Fragment  {
    private RecyclerView recyclerView;
  private TerminalsAdapter adapter;
   
    /**
     * Passed to the adapter, then only cleared and refilled, so each load changes this one list in
     * place.
     */
    private List<FB_Terminal> terminal_list;

   SwipeRefreshLayout mSwipeRefreshLayout;
	Context context;
    private TransparentProgressDialog pd;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the process-wide default, used by any thread that has no uncaught-exception handler
        // of its own.
        Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(getActivity()));
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context=getActivity();
        // Built here because the Handler created in onCreateView, which runs after onCreate, shows
        // and dismisses it.
        pd = new TransparentProgressDialog(context,  R.drawable.spinner);

    }

    
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_one, container, false);
        initCollapsingToolbar(view);
        
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.red);

        // Reload the terminals on swipe-to-refresh
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refresh(getBusinessDate());
                // The read is asynchronous, so the swipe indicator stops at once instead of
                // waiting for data.
                mSwipeRefreshLayout.setRefreshing(false);  
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(true);

        // Built on the main thread with no explicit Looper, so messages are handled there, where
        // the dialog may be touched.
        h = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 51:
                        pd.show();
                        break;

                    case 52:
                        pd.dismiss();
                        break;
                    default:
                        pd.dismiss();
                        System.err.println(" in case 4");
                        break;
                }
                // Returning false lets the Handler fall through to its own handleMessage, which
                // does nothing for a plain Handler.
                return false;
            }
        });
        terminal_list = new ArrayList<>();


        // Both arguments are ignored. The callback calls adapter.notifyDataSetChanged, so the
        // adapter assigned below has to exist before results arrive.
        DeviceList("",getBusinessDate());
        h.sendEmptyMessage(52);

        adapter = new TerminalsAdapter(getActivity(), terminal_list);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        try {
            // loading the backdrop logo using Glide library
            Glide.with(this).load(R.drawable.cd_logo).into((ImageView) view.findViewById(R.id.backdrop));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

 /**
  * Refreshing main fragment
  */
 public void refresh(String reportDate)
 {
	 DeviceList("",getBusinessDate());
 }
 /**
  * Returns today's date formatted with DateFormater.dateFormat_US, but steps back one day while
  * the current hour is below DeviceUtil's critical hour. With a critical hour of 4, 02:30 on the
  * 10th gives the 9th, while 04:00 on the 10th gives the 10th. A critical hour of 0 never steps
  * back.
  */
 private String getBusinessDate() {
		  int criticalHour=DeviceUtil.getInstance().getCriticalHour();
		  Calendar cal=Calendar.getInstance();
		  cal.setTime(new Date());
		  if(cal.get(Calendar.HOUR_OF_DAY)<criticalHour)
		  {
			  cal.set(Calendar.HOUR, 0);
			  cal.add(Calendar.DAY_OF_MONTH, -1);
		  }
		return DateFormater.dateFormat_US.format(cal.getTime());
	}
    private Handler h;
 
    /**
     * Neither argument is read. The list is cleared when the data arrives so a refresh replaces
     * entries rather than appending them. If the node does not exist, nothing is added and no
     * dialog message is sent.
     */
    public void DeviceList(String reportDate,String billDate) {
     

 		// A single-value read fires once and is then removed, so later changes to the node show up
 		// only after another refresh.
 		FirebaseDatabase.getInstance().getReference().child(DeviceUtil.getInstance().getTenant()).child(DeviceUtil.getInstance().getBranchCode()).child("Terminals").addListenerForSingleValueEvent(new ValueEventListener() {
 			@Override
 			public void onDataChange(DataSnapshot dataSnapshot) {
 				// Clearing comes before the exists check, so a missing node leaves the grid empty.
 				terminal_list.clear();
 				adapter.notifyDataSetChanged();
 				if(dataSnapshot.exists())
 				{
 					// Both messages are queued to the main-thread Handler and are handled after
 					// this callback, show first and dismiss second.
 					h.sendEmptyMessage(51);

// iterate through each terminal, ignoring its key
            for (DataSnapshot child : dataSnapshot.getChildren()) {
                FB_Terminal obj = child.getValue(FB_Terminal.class);
                terminal_list.add(obj);
            }
            adapter.notifyDataSetChanged();
            h.sendEmptyMessage(52);



  			}
}
 			@Override
 			public void onCancelled(DatabaseError databaseError) {
 				// On a cancelled read only the dialog is dismissed, and the list keeps its entries.
 				h.sendEmptyMessage(52);

 			}

 		});
 }


    private void initCollapsingToolbar(View view) {

        final CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(" ");


        collapsingToolbar.setBackgroundColor(getResources().getColor(R.color.black));




    }

    /**
     * RecyclerView item decoration - give equal margin around grid item
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * spanCount has to equal the layout manager's span count, because the column is taken as
         * position % spanCount.
         */
        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        /**
         * Example with includeEdge and spacing 10: column 0 gets left 10 and right 5, and column 1
         * gets left 5 and right 10. The outer edges are 10 and the inner gap is 5+5 = 10. Integer
         * division still keeps the sum: with spacing 11, column 0's right is 5 and column 1's left
         * is 11-5 = 6.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top space, and every item gets bottom space, so rows are
                // separated by exactly one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the pattern flips: with spacing 10, column 0 gets left 0 and right
                // 5, column 1 gets left 5 and right 0. Top space goes only to rows after the
                // first.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Converting dp to pixel
     */
    private int dpToPx(int dp) {
        // Scales by the display density. For example, 10 dp at density 1.5 gives 15 px, and 10 dp
        // at 1.33 gives 13.3, which rounds to 13.
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }
}
