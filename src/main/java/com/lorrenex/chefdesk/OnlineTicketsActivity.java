/*
 * Lists the online orders stored for one day, lets the user narrow them by a profit-center text or
 * pick another day, and passes one order on to ProcessOrderActivity. onCreate loads the profit
 * centers and the day's orders, then wires up the spinner, two date pickers, pull-to-refresh, row
 * taps and the button handlers. Every reload goes through refresh or resetData, which clear and
 * refill the single sales list the adapter was built on and then notify the adapter. The text in
 * date_text is the shared state: loads read it, and the picker callbacks write it before
 * reloading. A row tap stores selectedSale, which the process button then checks.
 */
package com.lorrenex.chefdesk;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.adapter.OnlineTicketsAdapter;
import com.lorrenex.chefdesk.domain.ProfitCenter;
import com.lorrenex.chefdesk.onlineOrders.OnlineOrder;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.AndroidExceptionHandler;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

public class OnlineTicketsActivity extends BaseActivity {
	/**
	 * Hold the display size in pixels, read in onCreate.
	 */
	int width,height;
	private RecyclerView recyclerView;
	private OnlineTicketsAdapter mAdapter;
	
	TextView back_button_split;
	Button submit_split;
	AppCompatSpinner split_spinner;
	Button voidButton;
	
	/**
	 * Set to this screen in onCreate, so getInstance returns the most recently created one, or
	 * null before any.
	 */
	public static OnlineTicketsActivity instance;
	
	SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * The adapter is built on this exact list. refresh and resetData clear and refill it in place,
	 * so swapping in another list after onCreate would leave the view showing the old one.
	 */
	List<OnlineOrder> sales=new ArrayList<OnlineOrder>();
	
	ImageView refresh;
	
	/**
	 * Set only by a row tap. Refreshes and filtering leave it as is, so it can still point to an
	 * order that is no longer listed.
	 */
	OnlineOrder selectedSale=null;

	private List<ProfitCenter> profitCenterList=new ArrayList<ProfitCenter>();
	public static TextView date_text;
	ImageView selectedDate;
	/**
	 * The month is zero-based, as Calendar and DatePicker use it. The three fields remember the
	 * last chosen day, so each picker reopens on it.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * Gives the same yyyy-MM-dd form that the picker callbacks build by hand, so date_text looks
	 * the same whichever path set it.
	 */
	private SimpleDateFormat bdf = new SimpleDateFormat("yyyy-MM-dd");
	Spinner pc_spinner;
	Context context;
	NumberPicker numberPicker;
	private Thread.UncaughtExceptionHandler previousHandler;
	private Thread.UncaughtExceptionHandler ownHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Keeps the former process-wide handler so that onDestroy can put it back.
		 previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		 ownHandler = new AndroidExceptionHandler(this);
		 Thread.setDefaultUncaughtExceptionHandler(ownHandler);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Both branches load the same layout; only the portrait branch also locks the orientation.
		if(DeviceUtil.getInstance().isPortrait()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_onlineticket_dialog);
		}else{
			setContentView(R.layout.activity_onlineticket_dialog);
		}
		context=this;
		instance=this;
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
		width = metrics.widthPixels;

		pc_spinner=(Spinner)findViewById(R.id.pc_spinner);

		try {
			// Index 0 becomes a synthetic entry named All, which resetData treats as no filter.
			// Any load failure ends the whole process with exit status 1.
			profitCenterList = LoadContext.getProfitCenterService().findAllProfitCenters();
			ProfitCenter profitCenter=new ProfitCenter();
			profitCenter.setName("All");
			profitCenterList.add(0,profitCenter);
		} catch (final Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		selectedDate =(ImageView)findViewById(R.id.txn_select_date);
		date_text =(TextView)findViewById(R.id.date_text);
		date_text.setText(DeviceUtil.getInstance().getBusinessDate());
		
		refresh=(ImageView)findViewById(R.id.refresh);
		refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh(date_text.getText().toString());
			}
		});
		
		final Calendar cal = Calendar.getInstance();
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		// Replaces the business date set just above with today's date, and this text is what the
		// first load below reads.
		date_text.setText(bdf.format(cal.getTime()));

		final Button unPark = (Button) findViewById(R.id.unpark_button);
		final ImageView back_Btn = (ImageView) findViewById(R.id.back_button);

		recyclerView = (RecyclerView)findViewById(R.id.recycler_view);


		try {
			// On a failed load, or a date with no orders (null), sales is an empty list that the
			// adapter keeps, so a later refresh fills it.
			sales =LoadContext.getOnlineOrderDao().getAllOrdersByDate(date_text.getText().toString());
		} catch (final Exception e) {
			e.printStackTrace();
		}
		if (sales == null)
			sales = new ArrayList<OnlineOrder>();

		mAdapter = new OnlineTicketsAdapter(sales,context);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());

		recyclerView.setLayoutManager(mLayoutManager);

		recyclerView.setAdapter(mAdapter);
		
		// Each row shows the ProfitCenter's toString(), and the listener passes that same text to
		// resetData.
		final ArrayAdapter<ProfitCenter> adapter = new ArrayAdapter<ProfitCenter>(OnlineTicketsActivity.this, android.R.layout.simple_spinner_item,
				profitCenterList) {
		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pc_spinner.setAdapter(adapter);
		pc_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// A null or empty selection text skips both filtering and reloading.
				if(pc_spinner.getSelectedItem()!=null && !pc_spinner.getSelectedItem().toString().isEmpty()){
					resetData(pc_spinner.getSelectedItem().toString());
				}

			}
		});
		
		selectedDate.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				DatePickerDialog datePickerDialog =	new DatePickerDialog(context,new DatePickerDialog.OnDateSetListener(){

					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						// DatePicker months are zero-based, so month 0 and day 5 give "-01-05"
						// after the year, which matches the bdf form used for the first load.
						date_text.setText(year+ "-"+ String.format("%02d", monthOfYear + 1)+ "-" + String.format("%02d", dayOfMonth));
						System.err.println("date_text 2 "+date_text.getText());
						refresh(date_text.getText().toString());
					}
				}, mYear, mMonth, mDay);

				datePickerDialog.updateDate(mYear, mMonth, mDay);
				// Days after the current moment cannot be picked.
				datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
				datePickerDialog.show();
			}});
		
		date_text.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {	
				// Opens the same picker as the calendar icon; either one updates date_text,
				// remembers the day and reloads.
				DatePickerDialog datePickerDialog = new 
						DatePickerDialog(context,new DatePickerDialog.OnDateSetListener(){
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						date_text.setText(year+ "-"+ String.format("%02d", monthOfYear + 1)+ "-" + String.format("%02d", dayOfMonth));
						System.err.println("date_text 1 "+date_text.getText());
						refresh(date_text.getText().toString());
					}
				}, mYear, mMonth, mDay);
				datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
				datePickerDialog.updateDate(mYear, mMonth, mDay);
				datePickerDialog.show();
			}
		});	
		
		recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView,
				new RecyclerTouchListener.ClickListener() {
			@Override
			public void onClick(View view, final int position) {		
				// The position indexes sales directly, which lines up with the rows because the
				// adapter shows this same list.
				selectedSale=sales.get(position);	
			}

			@Override
			public void onLongClick(View view, int position) {
			}
		}));

		voidButton=(Button) findViewById(R.id.void_button);
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.red);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// refresh loads on this thread and returns only when done, so the indicator can be
				// hidden right after it.
				refresh(date_text.getText().toString());
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});

		back_Btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		unPark.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An order needs both its serialized string and an id before it can be passed on.
				if(selectedSale!=null && selectedSale.getOrderString()!=null && selectedSale.getOrderId()!=null ){
					
					System.err.println("On PRocess order  "+selectedSale.getOrderId());
					//check if already processed
					if(!selectedSale.isAccepted() && !selectedSale.isProcessed() && !selectedSale .isSettled()) {
						if(selectedSale.isCancelled()){
							Toast.makeText(context, "Select sale is cancelled", Toast.LENGTH_SHORT).show();
							return ;
						}
						try{
						// The order string and its source travel as extras, and finish() removes
						// this list from the back stack.
						Intent i = new Intent(OnlineTicketsActivity.this, ProcessOrderActivity.class);
						i.putExtra("urbanPiperOrder", selectedSale.getOrderString());
						i.putExtra("source", selectedSale.getSource());
						startActivity(i);
						finish();
						}catch (Exception exc){
							exc.printStackTrace();
						}
					}
					else {
						Toast.makeText(context, "Select sale is already processed", Toast.LENGTH_SHORT).show();
						
						return;
					}
					
				}else{
					Toast.makeText(context, "Select sale first", Toast.LENGTH_SHORT).show();

					return;
				}
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// When focus is lost while online orders are disabled, the broadcast asks the system to
		// close its open system dialogs.
		if(!hasFocus ){
			if(!DeviceUtil.getInstance().isAllowOnlineOrders()){
				OnlineTicketsActivity.this.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
				return;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Restores the old handler only if the default is still this screen's, so a handler
		// installed later elsewhere is not overwritten.
		if (Thread.getDefaultUncaughtExceptionHandler() == ownHandler) {
			Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		}
	}

	public static OnlineTicketsActivity getInstance(){
		return instance;
	}

	/**
	 * Returns a new list on each call and never null: a failed or null load gives an empty list.
	 * The day comes from date_text.
	 */
	public List<OnlineOrder> getAllSales(){
		List<OnlineOrder> allSales = new ArrayList<OnlineOrder>();
		try {
			allSales= LoadContext.getOnlineOrderDao().getAllOrdersByDate(date_text.getText().toString());
		}catch (Exception e){
			e.printStackTrace();
		}
		if(allSales==null){
			allSales = new ArrayList<OnlineOrder>();
		}
		return allSales;
	}
	
	/**
	 * "All" in any case reloads every order for the shown day. Any other text keeps only the
	 * orders whose channel contains it. Both paths refill sales in place, and any exception falls
	 * back to an unfiltered refresh.
	 */
	public void resetData(String profitCenter){
		final Collection<OnlineOrder> temp;
		try{
			if(profitCenter.equalsIgnoreCase("All")){
				if(sales != null){
					sales.clear();
					temp=getAllSales();
					sales.addAll(temp);
					System.err.println(sales.size()+" size resetData");
					mAdapter.notifyDataSetChanged();	
				}
				
			}else{
				// Collections2.filter returns a lazy view, so the predicate runs during addAll,
				// after sales has been cleared. An order with a null channel throws there, and the
				// catch reloads the unfiltered day. temp is never null here.
				temp= Collections2.filter(getAllSales(), nameEqualsTo(profitCenter));
				if(temp!=null && sales != null ){
						sales.clear();
						sales.addAll(temp);
						System.err.println(temp.size()+" tableItems resetData");
						mAdapter.notifyDataSetChanged();
						return;
					
				}
			}
		}catch(Exception e){
			 refresh(date_text.getText().toString());
			e.printStackTrace();
		}
	}

	Predicate<OnlineOrder> nameEqualsTo(final String name) {
		return new Predicate<OnlineOrder>() {
			@Override
			public boolean apply(OnlineOrder bt) {
				// Makes a case-insensitive substring test. The name is quoted so that regex
				// characters in it match literally, and the surrounding .* let matches() succeed
				// anywhere in the channel; for example, "Take" matches "takeaway".
				return bt.getChannel().matches("(?i:.*" + Pattern.quote(name) + ".*)");
			}
		};
	}
	/**
	 * Clears and reloads sales for the given day, using date_text when the argument is null or
	 * empty. A null result or a failed load leaves the list empty, and the adapter is notified in
	 * every case.
	 */
	public void refresh(String selectedDate){
		if(sales !=null){
			sales.clear();
		}
		if(sales ==null){
			sales=new ArrayList<>();
			}
		try {
			if(selectedDate==null || selectedDate.isEmpty()){
				selectedDate=date_text.getText().toString();
			}
			List<OnlineOrder> loaded = LoadContext.getOnlineOrderDao().getAllOrdersByDate(selectedDate);
			if(loaded!=null){
				sales.addAll(loaded);
			}
			System.err.println("refresh sales size "+sales.size());
		}catch (Exception e){
			e.printStackTrace();
		}
		mAdapter.notifyDataSetChanged();
	}
}
