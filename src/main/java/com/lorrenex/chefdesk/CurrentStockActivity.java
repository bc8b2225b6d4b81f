/*
 * Shows a full-screen table of menu items with their current stock. getCurrentStock checks
 * connectivity and starts a worker thread running CurrentStockRunnable, which refills the shared
 * menuItems list from cached menu items plus the server's stock list. The worker reaches the UI
 * only through handler messages: 1 shows the progress spinner, 2 dismisses it and calls
 * loadCurrentStock to build table rows, and any other value just dismisses it. The refresh button
 * clears the table back to its header and repeats the load.
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lorrenex.chefdesk.dialog.PosToast;
import com.lorrenex.chefdesk.dialog.TransparentProgressDialog;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.service.InventoryService;
import com.lorrenex.chefdesk.service.InventoryServiceImpl;
import com.lorrenex.chefdesk.utils.AndroidExceptionHandler;
import com.lorrenex.chefdesk.utils.CheckConnectivity;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class CurrentStockActivity extends Activity {

	private TransparentProgressDialog progressDialog;
	private Handler handler;
	private InventoryService inventoryService;
	private TableLayout tableLayout;
	private TableRow tableRow;
	/**
	 * Filled on the worker thread and read on the main thread by loadCurrentStock after message 2
	 * arrives.
	 */
	List<MenuItem> menuItems = new ArrayList<MenuItem>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installs the handler for uncaught exceptions on every thread in the process, not just
		// this activity.
		Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
		// requestWindowFeature must run before setContentView, which is why the window setup comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_current_stock);

		progressDialog = new TransparentProgressDialog(CurrentStockActivity.this,R.drawable.spinner);
		tableRow = (TableRow) findViewById(R.id.currentstock_table_header);
		// Created on the main thread, so handleMessage runs there and may touch views that the
		// worker thread cannot. Returning false lets the Handler's own handleMessage run as well.
		this.handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						progressDialog.show();
						break;

					case 2:
						progressDialog.dismiss();
						loadCurrentStock();
						break;

					default:
						progressDialog.dismiss();
						break;
				}
				return false;
			}
		});
		
		tableLayout = (TableLayout) findViewById(R.id.currentstock_listview);
		Button refresh_c_s_button = (Button) findViewById(R.id.refresh_c_s_button);
		Button close_c_s_button = (Button) findViewById(R.id.close_c_s_button);
		refresh_c_s_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// removeAllViews also removes the header row, so it is added back before the data
				// rows are rebuilt.
				tableLayout.removeAllViews();
				tableLayout.addView(tableRow);
				getCurrentStock();
			}
		});
		
		close_c_s_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					finish();
			}
		});
		
		getCurrentStock();
	}

	private void getCurrentStock() {
		// Without a connection only an error toast appears, and the table keeps whatever it
		// currently shows.
		if (CheckConnectivity.isConnectingToInternet()) {
			menuItems.clear();
			String branch = DeviceUtil.getInstance().getBranchCode();
			String date = DeviceUtil.getInstance().getBusinessDate();
			String code = DeviceUtil.getInstance().getTenant();
			new Thread(new CurrentStockRunnable(branch, date,code)).start();
		} else {
			PosToast.getObject().showErrorToast("No Internet Connection!!");
		}

	}

	class CurrentStockRunnable implements Runnable {
		private String branch;
		private String businessDate;
		private String tenant;

		CurrentStockRunnable(String branch, String businessDate,String tenant) {
			this.branch = branch;
			this.businessDate = businessDate;
			this.tenant = tenant;
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(1);
			inventoryService = new InventoryServiceImpl();
			menuItems.clear();
			// The list starts with the device's cached menu items and the server results are
			// appended after them, so both sets appear as rows; a null server result adds nothing.
			menuItems.addAll(DeviceUtil.getInstance().getMenuItems());
			try {
				List<MenuItem> items=inventoryService.getCurrentStock(branch,
						businessDate,tenant);
				if(items!=null)
				     menuItems.addAll(items);
				handler.sendEmptyMessage(2);
			} catch (Exception e) {
				e.printStackTrace();
				// Message 0 falls to the default branch, so the spinner closes and no rows are
				// added.
				handler.sendEmptyMessage(0);
				PosToast.getObject().showErrorToast("Current stock not loaded!!");
			}

		}

	}

	/**
	 * Appends one row per item with seven cells (1-based position, item code, name, category,
	 * unit, price and stock, the last centred), each followed by a one-pixel dark grey divider.
	 * Three items, for example, add rows numbered 1 to 3 and three dividers after the header.
	 */
	private void loadCurrentStock() {
		int rowNumber = 0;
		for (MenuItem menuItem : menuItems) {
			rowNumber++;
			final TableRow productRow = new TableRow(this);
			productRow.setLayoutParams(new TableLayout.LayoutParams(
							TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

			TextView rowTextView1 = new TextView(this);
			rowTextView1.setText("" + rowNumber);
			rowTextView1.setTextSize(14);
			rowTextView1.setPadding(0, 15, 0, 15);
			rowTextView1.setTextColor(Color.BLACK);
			productRow.addView(rowTextView1);

			TextView rowTextView2 = new TextView(this);
			rowTextView2.setText(menuItem.getPrimaryItemCode());
			rowTextView2.setTextSize(14);
			rowTextView2.setPadding(0, 15, 0, 15);
			rowTextView2.setTextColor(Color.BLACK);
			productRow.addView(rowTextView2);

			TextView rowTextView3 = new TextView(this);
			rowTextView3.setText(menuItem.getPrimaryItemName());
			rowTextView3.setTextSize(14);
			rowTextView3.setPadding(0, 15, 0, 15);
			rowTextView3.setTextColor(Color.BLACK);
			productRow.addView(rowTextView3);

			TextView rowTextView4 = new TextView(this);
			rowTextView4.setText(menuItem.getCategory());
			rowTextView4.setTextSize(14);
			rowTextView4.setPadding(0, 15, 0, 15);
			rowTextView4.setTextColor(Color.BLACK);
			productRow.addView(rowTextView4);

			TextView rowTextView5 = new TextView(this);
			rowTextView5.setText(menuItem.getUom());
			rowTextView5.setTextSize(14);
			rowTextView5.setPadding(0, 15, 0, 15);
			rowTextView5.setTextColor(Color.BLACK);
			productRow.addView(rowTextView5);
			
			TextView rowTextView6 = new TextView(this);
			rowTextView6.setText(""+menuItem.getPrice());
			rowTextView6.setTextSize(14);
			rowTextView6.setPadding(0, 15, 0, 15);
			rowTextView6.setTextColor(Color.BLACK);
			productRow.addView(rowTextView6);

			TextView rowTextView7 = new TextView(this);
			rowTextView7.setText(menuItem.getCurrentStock() + "");
			rowTextView7.setTextSize(14);
			rowTextView7.setGravity(Gravity.CENTER);
			rowTextView7.setPadding(0, 15, 0, 15);
			rowTextView7.setTextColor(Color.BLACK);
			productRow.addView(rowTextView7);

			tableLayout.addView(productRow);
			View line = new View(this);
			line.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
			line.setBackgroundColor(Color.rgb(51, 51, 51));
			tableLayout.addView(line);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus) {
			Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			sendBroadcast(closeDialog);
		}
	}

}
