/*
 * Runs a full cloud sync off the UI thread and reports it through a TextView and dialogs.
 * doInBackground first clears the local screen tables. It then uploads unsent sales and material
 * requests, and downloads reference data one InventoryService call after another. After the
 * downloads it registers the terminal in Firebase. Each publishProgress text is shown by
 * onProgressUpdate. The "SUCCESS" or "FAIL" result goes to onPostExecute, which opens the Restart
 * dialog or the Resume dialog. The three fields are shared by every step, and a Resume click
 * starts a fresh task that reuses the same TextView and context.
 */
package com.lorrenex.chefdesk.service;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.Constants;
import com.lorrenex.chefdesk.dialog.PosToast;
import com.lorrenex.chefdesk.domain.FB_Terminal;
import com.lorrenex.chefdesk.domain.MaterialRequest;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.Date;

/**
 * AsyncTask enables proper and easy use of the UI thread. This class allows to
 * perform background operations and publish results on the UI thread without
 * having to manipulate threads and/or handlers.
 * 
 */
public class AsyncCloudSyncService extends AsyncTask<String, String, String> {

	/**
	 * Receives the "Connecting" text and each progress step.
	 */
	private TextView textView;
	/**
	 * Progress dialog; it is made non-cancelable and is dismissed on success.
	 */
	private Dialog dialog;
	/**
	 * Used for system services, preferences, alert dialogs and Firebase initialization.
	 */
	private Context context;

	public AsyncCloudSyncService(TextView t, Dialog dialog, Context context) {
		this.textView = t;
		this.dialog = dialog;
		this.context = context;
		// Keeps the user from backing out of the dialog while the sync runs.
		dialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// update the UI immediately after the task is executed
		textView.setText("Connecting to server. Please wait.");
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// result is only ever "SUCCESS" or "FAIL" from doInBackground; the comparison ignores
		// case.
		if (result.equalsIgnoreCase("SUCCESS")) {
			PosToast.getObject().showSuccessToast("Data updated successfully");
			showSuccessDialog();
			dialog.dismiss();
		} else {
			// Logs the device identity on failure so the failing tenant and terminal can be told
			// apart.
			System.err.println("******************************");
			System.err.println("Tenant : " + DeviceUtil.getInstance().getTenant());
			System.err.println("Terminal : " + DeviceUtil.getInstance().getTerminal());
			System.err.println("Branch : " + DeviceUtil.getInstance().getBranchCode());
			System.err.println("User : " + DeviceUtil.getInstance().getCashierCode());
			System.err.println("Header : " + DeviceUtil.getInstance().getReceiptHeader());
			System.err.println("******************************");
			showFailDialog();
			dialog.setCancelable(false);
			// The second identity dump only prints when the progress dialog is no longer on
			// screen.
			if (!dialog.isShowing()) {
				System.err.println("******************************");
				System.err.println("Tenant : " + DeviceUtil.getInstance().getTenant());
				System.err.println("Terminal : " + DeviceUtil.getInstance().getTerminal());
				System.err.println("Branch : " + DeviceUtil.getInstance().getBranchCode());
				System.err.println("User : " + DeviceUtil.getInstance().getCashierCode());
				System.err.println("Header : " + DeviceUtil.getInstance().getReceiptHeader());
				System.err.println("******************************");
			}
		}
	}

	/**
	 * Reports true whenever the system returns any active network info; it does not check that the
	 * network is actually connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}

	@Override
	protected String doInBackground(String... params) {
		// The first exception in any step below stops the remaining steps and returns "FAIL". Work
		// that already finished is kept, such as sales already flagged "Y".
		try {
			// Local screen tables are emptied before anything is uploaded; a failure here also
			// ends as "FAIL".
			clearData();
			String strTenant = DeviceUtil.getInstance().getTenant();
			String branchCode = DeviceUtil.getInstance().getBranchCode();
			// A single service instance serves every upload and download in this run.
			InventoryService service = new InventoryServiceImpl();
			// Settled sales not yet on the server go up first and are marked sent ("Y").
			for (PosSales unsent : LoadContext.getPosSalesDao().findAllUnsentSales()) {
				// Only a sale the server accepts is flagged; a rejected sale keeps its flag and is
				// tried again on the next sync.
				if (service.uploadSalesToServer(unsent, strTenant)) {
					unsent.setFlag("Y");
					LoadContext.getPosSalesDao().update(unsent);
				}
			}
			// Material requests not yet sent go up through MaterialRequestTask; its message 2 (sent)
			// marks the request sent ("Y").
			for (final MaterialRequest request : new MaterialRequestDaoImpl().findAllUnSentRequests()) {
				// The handler is bound to the main looper, so handleMessage runs on the UI thread.
				// Its exceptions are caught there and never turn the sync into "FAIL".
				new MaterialRequestTask(request, new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						try {
							if (msg.what == 2) {
								request.setSendFlag("Y");
								new MaterialRequestDaoImpl().update(request);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).run();
			}
			// Fetched before the listed downloads and with no progress text.
			service.getPosTenant(strTenant);

			// The downloads run strictly in this order, and each message is shown just before its
			// call.
			publishProgress("Downloading Branches");
			service.getBranches(strTenant);

			publishProgress("Downloading Shifts");
			service.getShifts(strTenant);

			publishProgress("Downloading Currencies");
			service.getCurrencies(strTenant);

			publishProgress("Downloading Currency rates");
			service.getCurrencyRates(strTenant);

			publishProgress("Downloading custom modifier");
			service.getCustomModifiers(strTenant);

			publishProgress("Downloading discount category");
			service.getDiscountCategoryService(strTenant);

			publishProgress("Downloading vouchers");
			service.getVouchers(strTenant);

			publishProgress("Downloading Cancel categories");
			service.getCancelCategories(strTenant);

			publishProgress("Downloading Inventory categories");
			service.getInventorycategories(strTenant);

			publishProgress("Downloading Inventory Items");
			service.getInventoryItems(strTenant);

			publishProgress("Downloading profit centers");
			service.getProfitCenters(strTenant, branchCode);

			publishProgress("Downloading credit customers");
			service.getCreditCustomers(strTenant);

			publishProgress("Downloading menu categories");
			service.getMenuCategories(strTenant);

			publishProgress("Downloading menu items");
			// Sub categories and menus both download under the one "menu items" message.
			service.getSubCategories(strTenant, branchCode);
			service.getMenus(strTenant);

			publishProgress("Downloading menu Prices");
			service.setProductPrices(branchCode, strTenant);

			// This message stays on screen while the unit conversion rules download.
			publishProgress("Product Prices Downloaded");
			service.setUnitConversionRules(branchCode, strTenant);

			publishProgress("UOM Downloaded");

			service.getVendors(strTenant, branchCode);
			publishProgress("Vendors Downloaded");

			// Taxes, expense categories and tax per menu category publish no progress; the println
			// goes only to standard output.
			service.getTaxes(strTenant, branchCode);
			service.getExpenseCategories(strTenant);
			service.getTaxByMenuCategory(strTenant, branchCode);
			System.out.println("E Categories Downloaded");

			service.getUoms(strTenant, branchCode);
			publishProgress("My UOMS Downloaded");
			
			service.getPricingTypes(strTenant, branchCode);
			
			publishProgress("Downloading Images");
			
			// The same text is published twice in a row, so the user sees no change.
			publishProgress("Downloading Images");

			service.downloadImages(strTenant);

			// Registration comes after every download. update_terminal catches its own exceptions,
			// so a Firebase failure still returns "SUCCESS".
			update_terminal(DeviceUtil.getDeviceIMEI(context), DeviceUtil.getInstance().getTerminal());
			dialog.dismiss();
			return "SUCCESS";
		} catch (Exception e) {
			e.printStackTrace();
			return "FAIL";
		}
	}

	/**
	 * Builds an FB_Terminal record from device, cashier and time data and writes it to this
	 * terminal's Firebase node.
	 */
	private void update_terminal(final String deviceId, final String terminal_code) {
		try {
			// The cashier is the stored "username" preference, or an empty string if it was never
			// set.
			String c = PreferenceManager.getDefaultSharedPreferences(context).getString("username", "");
			// Firebase is initialized here before getInstance is used.
			FirebaseApp.initializeApp(context);
			DatabaseReference myRef = FirebaseDatabase.getInstance().getReference(DeviceUtil.getInstance().getTenant());
			System.err.println(DeviceUtil.getInstance().getTenant() + " DeviceUtil.getInstance().getTenant()");

			FB_Terminal tb = new FB_Terminal();
			tb.setBusinessDate(DeviceUtil.getInstance().getBusinessDate());
			tb.setTerminal_code(terminal_code);
			// The timestamp is the current time formatted with Constants.dateTimeFormat.
			tb.setTime_stamp(Constants.dateTimeFormat.format(new Date()));
			tb.setCashier_code(c);
			tb.setImage_tag(mobile());
			tb.setStatus("");
			tb.setDevice_model(DeviceUtil.getInstance().getDeviceName());
			// The path is tenant/branch/Terminals/terminal code, the key registration, the start-up
			// check and the manager's terminal list use; tenant T1, branch B01: T1/B01/Terminals/<code>.
			myRef.child(DeviceUtil.getInstance().getBranchCode()).child("Terminals").child(terminal_code).setValue(null);
			// The node was cleared by the previous setValue(null), and this writes the new record
			// in its place.
			myRef.child(DeviceUtil.getInstance().getBranchCode()).child("Terminals").child(terminal_code).setValue(tb);
			System.err.println(tb.toString());
			System.err.println(myRef.getRef().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String mobile() {
		String mobile = "";
		try {
			TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if ((ActivityCompat.checkSelfPermission(context,
					Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) || (ActivityCompat
					.checkSelfPermission(context, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED)
							|| (ActivityCompat.checkSelfPermission(context,
									Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED))
				mobile = tMgr.getLine1Number();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mobile;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// show the current sync step
		textView.setText(values[0]);
	}

	/**
	 * Failure alert whose Resume button retries the whole sync.
	 */
	public void showFailDialog() {
		AlertDialog.Builder dialog_ = new AlertDialog.Builder(context);
		dialog_.setTitle("Internet Connection Failure");
		dialog_.setMessage("Resume  sync...");
		dialog_.setCancelable(false);

		// The builder's listener is empty; the real click handler is set on the button after
		// show(), which keeps the alert open when no network is found.
		dialog_.setPositiveButton("Resume", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog ad1 = dialog_.create();
		ad1.show();

		// getButton is called only after show(), because the button exists only from that point.
		Button okBtnResume = ad1.getButton(AlertDialog.BUTTON_POSITIVE);
		okBtnResume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (isNetworkAvailable()) {
					// An AsyncTask runs only once, so each retry needs a new instance. The alert
					// itself becomes the new task's dialog, and that task's constructor makes it
					// non-cancelable.
					AsyncCloudSyncService fetchRecords = new AsyncCloudSyncService(textView, ad1, context);
					fetchRecords.execute();
					ad1.dismiss();
				} else {
					// With no network the alert stays open, so the user can press Resume again.
					Toast.makeText(context, "Please Connect to Network", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	

	/**
	 * Success alert; its Restart button dismisses the alert and calls Constants.triggerRebirth
	 * with the context.
	 */
	public void showSuccessDialog() {
		AlertDialog.Builder dialog_ = new AlertDialog.Builder(context);
		dialog_.setTitle("Cloud Sync");
		dialog_.setMessage("Sync Successfully Completed");
		dialog_.setCancelable(false);
		dialog_.setPositiveButton("Restart", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog ad1 = dialog_.create();
		ad1.show();

		// As in showFailDialog, the click handler is attached after show().
		Button okBtnResume = ad1.getButton(AlertDialog.BUTTON_POSITIVE);
		okBtnResume.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ad1.dismiss();
				Constants.triggerRebirth(context);
			}
		});
	}


	/**
	 * Deletes all rows from the screen-cinema, seat matrix, screen layout and screen tables, in
	 * that order. Any DAO exception goes up to doInBackground and aborts the sync.
	 */
	private void clearData() throws Exception {
		LoadContext.getScreenCinemaDao().deleteAll();
		LoadContext.getSeatMatrixDao().deleteAll();
		LoadContext.getScreenLayoutDao().deleteAll();
		LoadContext.getScreenDao().deleteAll();
	}
}
