/*
 * Shows terminal records as cards in a RecyclerView, each with its terminal and cashier codes, a
 * logo, and an enabled or disabled icon chosen from the status string. Tapping a card's overflow
 * icon opens a popup menu that offers either enable or disable depending on that status; choosing
 * one opens a confirmation dialog, which calls updateDevice with "true" or "false". updateDevice
 * reads the Terminals node under the tenant and branch from DeviceUtil, rewrites the matching
 * terminal with its new status, swaps it into the adapter's list through updateoldList, and
 * schedules a redraw.
 */
package com.lorrenex.chefdesk.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.FB_Terminal;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class TerminalsAdapter extends RecyclerView.Adapter<TerminalsAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Backing list held by reference, so updateoldList also changes the list the caller passed in;
     * a null list is shown as zero items.
     */
    private List<FB_Terminal> albumList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title,count;
        public ImageView thumbnail,overflow,status;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            overflow = (ImageView) view.findViewById(R.id.overflow);
            status= (ImageView) view.findViewById(R.id.status);

        }
    }


    public TerminalsAdapter(Context mContext, List<FB_Terminal> albumList) {
        this.mContext = mContext;
        this.albumList = albumList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.terminal_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final FB_Terminal album = albumList.get(position);
        holder.title.setText("Terminal : "+album.getTerminal_code());
        holder.count.setText("Cashier : "+album.getCashier_code());

        Glide.with(mContext)
                .load(R.drawable.logo)
                .into(holder.thumbnail);

        // Case-insensitive match on "TRUE"; any other status, such as "false" or an empty string,
        // gets the disabled icon.
        if (album.getStatus().equalsIgnoreCase("TRUE")){
            Glide.with(mContext)
                    .load(R.drawable.terminal_enabled)
                    .into(holder.status);
        }else{
            Glide.with(mContext)
                    .load(R.drawable.terminal_disabled)
                    .into(holder.status);
        }
        // The listener captures this position's terminal, so each rebind replaces it with the
        // terminal now bound to the holder.
        holder.overflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(holder.overflow,album );
            }
        });
    }

   /**
    * Showing popup menu for terminal cards when clicking on the overflow
    */
    private void showPopupMenu(final View view, final FB_Terminal position) {
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_album, popup.getMenu());
        // Removes the action that does not apply: a status of "true" drops Enable and leaves
        // Disable, and any other status drops Disable.
        if(position.getStatus().equalsIgnoreCase("true")){
            popup.getMenu().removeItem(R.id.action_enable);
        }else{
            popup.getMenu().removeItem(R.id.action_disable);
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                System.err.println(view.getId() + " id");
                // View parks, view sales and transfer parks only toast the terminal code followed
                // by the item title; handled items return true to consume the click, and unknown
                // ids fall through to return false.
                switch (item.getItemId()) {
                    case R.id.action_view_parks:
                        Toast.makeText(mContext,position.getTerminal_code()+""+item.getTitle(),Toast.LENGTH_SHORT).show();
                        return true;
                    case R.id.action_view_sales:
                        Toast.makeText(mContext,position.getTerminal_code()+""+item.getTitle(),Toast.LENGTH_SHORT).show();
                        return true;
                    case R.id.action_disable:
                        // The last argument is both the dialog's button label and the selector
                        // that showEnableDialog maps to the status "false".
                        showEnableDialog(""+position.getTerminal_code(),"Device Code : "+position.getTerminal_code() , " are you sure to disable this device", "disable");
                       return true;
                    case R.id.action_enable:
                        showEnableDialog(""+position.getTerminal_code(),"Device Code : "+position.getTerminal_code() , " are you sure to enable this device", "enable");
                    return true;
                    case R.id.action_transfer_parks:
                        Toast.makeText(mContext,position.getTerminal_code()+""+item.getTitle(),Toast.LENGTH_SHORT).show();
                        return true;
                    default:
                }
                return false;
            }
        });
        popup.show();
    }

    /**
     * Reads the Terminals node once through a single-value listener rather than keeping a live
     * subscription, so later remote changes do not reach this adapter.
     */
    public void updateDevice(final String reg_code, final String status){
     final    DatabaseReference reference = FirebaseDatabase.getInstance()
                .getReference();
        reference.child(DeviceUtil.getInstance().getTenant()).child(DeviceUtil.getInstance().getBranchCode())
                .child("Terminals").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    FB_Terminal terminal = snapshot.getValue(FB_Terminal.class);
                    // Codes are compared case-insensitively, and every matching child is updated,
                    // not just the first one found.
                    if(reg_code.equalsIgnoreCase(terminal.getTerminal_code())){
                        terminal.setStatus(status);
                        // Clears the node at key reg_code and then writes the updated terminal
                        // there, so this path assumes terminals are keyed by their code.
                        reference.child(DeviceUtil.getInstance().getTenant()).child(DeviceUtil.getInstance().getBranchCode())
                                .child("Terminals").child(reg_code).setValue(null);
                        reference.child(DeviceUtil.getInstance().getTenant()).child(DeviceUtil.getInstance().getBranchCode())
                                .child("Terminals").child(reg_code).setValue(terminal);
                        Toast.makeText(mContext, reg_code +  " device  updated", Toast.LENGTH_SHORT).show();
                        // Replaces the local copy so the card's status icon and menu reflect the
                        // change without waiting for a reload.
                        updateoldList(terminal);
                    }
                    // Posts notifyDataSetChanged to run one second later; one such post is made
                    // for each child visited, matched or not.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    public void updateoldList(FB_Terminal terminal){
        // Loops over a copy so that removing from and inserting into albumList does not disturb
        // the iteration.
        List<FB_Terminal> devices = new ArrayList<>(albumList);
        for (FB_Terminal d : devices){
            if (d.getTerminal_code().equalsIgnoreCase(terminal.getTerminal_code())) {
                // The index is taken before removal so the new terminal lands in the same slot;
                // for example, a match at index 2 of [A, B, C] gives [A, B, C'].
                int i = albumList.indexOf(d);
                albumList.remove(d);
                albumList.add(i, terminal);
            }
        }
    }

    /**
     * button is both the positive label and the action: "disable" in any case sets status "false",
     * and any other value sets "true". The dialog is not cancelable, so only its two buttons close
     * it.
     */
    public void showEnableDialog(final String reg_code,final String title, String message, final String button){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if(button.equalsIgnoreCase("disable")) {
                    updateDevice(reg_code,"false");
                }else{
                    updateDevice(reg_code,"true");
                }
            }
        });
        builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list instead of failing.
        if(albumList!=null) {
            return albumList.size();
        }
        return 0;
    }
}
