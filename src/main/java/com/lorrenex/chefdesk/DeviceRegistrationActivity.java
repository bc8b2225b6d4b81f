/*
 * Registers this device with the server for the tenant passed in the launching intent, then
 * downloads that tenant's data and opens LoginScreen. The user loads the branch list with
 * GetBranchesTask, picks a branch, and fetches a suggested terminal code with GetTerminalCodeTask.
 * The proceed button then starts SyncResourcesTask with the tenant, the upper-cased terminal code
 * and the selected Branch's code. That task clears local tables, downloads each resource through
 * InventoryService, records the device and checks its registration status. It then writes a
 * terminal record to Firebase through update_terminal. Each background task reports back to the UI
 * in onPostExecute, or through runOnUiThread for views touched from the worker thread.
 */
package com.lorrenex.chefdesk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.domain.Branch;
import com.lorrenex.chefdesk.domain.Device;
import com.lorrenex.chefdesk.domain.FB_Terminal;
import com.lorrenex.chefdesk.service.InventoryService;
import com.lorrenex.chefdesk.service.InventoryServiceImpl;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.lorrenex.chefdesk.utils.ResourceLoader;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every AsyncTask here is an inner class, so each one reads and changes this activity's views and
 * fields directly.
 */
public class DeviceRegistrationActivity extends AppCompatActivity{
	Context context;
	private Activity activity;
	Button proceedButton, terminalButton, branchButton;
	private Spinner branchSpinner;
	private EditText companyTxt,machineTxt;
	private TextView statusTxt, device_title;
	private ProgressBar statusImage;
	private InventoryService inventoryService;
	ArrayAdapter<Branch> dataAdapter;
	/**
	 * Default shared preferences. SyncResourcesTask writes "isRegistered" here, and
	 * update_terminal reads "username" from the same default preferences.
	 */
	SharedPreferences sp;
	private Dialog dialog;

	/**
	 * Firebase handles are created lazily in update_terminal and then kept in these fields, so a
	 * second call reuses them.
	 */
	DatabaseReference mFirebaseDatabase = null;
	FirebaseDatabase mFirebaseInstance = null;
	BackupActivity backupActivity = null;
	/**
	 * Formats the Firebase record's timestamp as year-month-day and 24-hour time with seconds;
	 * insertTerminal builds its own formatter with the same pattern.
	 */
	public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * The screen is kept on while this activity is shown, and the views are bound here. Each of
	 * the three buttons checks for a network before doing any work.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_device_registration_dialog);
		inventoryService = new InventoryServiceImpl();
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		this.activity = (Activity) context;
		this.branchSpinner = (Spinner)this.findViewById(R.id.spinner_branch);
		this.proceedButton = (Button)this.findViewById(R.id.device_next_button);
		this.terminalButton = (Button)this.findViewById(R.id.device_terminal_button);
		this.branchButton = (Button)this.findViewById(R.id.device_branch_button);
		this.companyTxt = (EditText)this.findViewById(R.id.companycode_text);
		this.machineTxt = (EditText)this.findViewById(R.id.devicecode_text);
		this.statusImage = (ProgressBar) this.findViewById(R.id.device_status_img);
		this.statusImage.setVisibility(View.INVISIBLE);
		this.statusTxt = (TextView)this.findViewById(R.id.device_status);
		device_title = (TextView) findViewById(R.id.device_title);
		// getExtras is null when the intent has no extras, so the launching intent must carry
		// extras; a missing "tenant" key falls back to "".
		Bundle extras = getIntent().getExtras();
		String tenant = extras.getString("tenant", "");
		// Branch loading needs a company code; when it is empty, an inline error is set on the
		// field instead of starting a task.
		this.branchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isNetworkAvailable()){Toast.makeText(context, "Please Connect to Network", Toast.LENGTH_SHORT).show(); return;}
				if(!DeviceRegistrationActivity.this.companyTxt.getText().toString().isEmpty()){
					new GetBranchesTask(DeviceRegistrationActivity.this.companyTxt.getText().toString(), DeviceRegistrationActivity.this.inventoryService).execute();
				}else{
					DeviceRegistrationActivity.this.companyTxt.setError("Enter Company Code");
				}
				
			}
		});
		// The terminal button needs both a company code and a non-empty branch selection, so
		// branches must be loaded and one picked first.
		this.terminalButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					if(!isNetworkAvailable()){Toast.makeText(context, "Please Connect to Network", Toast.LENGTH_SHORT).show(); return;}
					if(DeviceRegistrationActivity.this.companyTxt.getText().toString().isEmpty() || DeviceRegistrationActivity.this.branchSpinner.getSelectedItem() == null ||
							DeviceRegistrationActivity.this.branchSpinner.getSelectedItem().toString().isEmpty()){
						Toast.makeText(context, "Please select branch", Toast.LENGTH_SHORT).show();
						return ;
					}
					Toast.makeText(context, "Please wait...", Toast.LENGTH_SHORT).show();
					// Here the branch is passed as the selected item's toString(), whereas the
					// proceed button passes the Branch's getCode().
					new GetTerminalCodeTask(DeviceRegistrationActivity.this.companyTxt.getText().toString(), DeviceRegistrationActivity.this.branchSpinner.getSelectedItem().toString(), DeviceRegistrationActivity.this.inventoryService).execute();

				}catch(Exception e1){
					e1.printStackTrace();
					machineTxt.setEnabled(true);
				}

			}
		});
		// The company field is filled from the intent and then disabled, so the user cannot edit
		// the tenant on this screen.
		this.companyTxt.setText(tenant);
		this.companyTxt.setClickable(false);
		this.companyTxt.setEnabled(false);
		// The terminal field starts empty; GetTerminalCodeTask fills it, or the user types a code
		// after it is enabled.
		this.machineTxt.getText().clear();
		this.machineTxt.setFocusable(true);
		this.proceedButton.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				if (!isNetworkAvailable()) {
					Toast.makeText(context, "Please Connect to Network", Toast.LENGTH_SHORT).show();
					return;
				}
				// Sync starts only when the company code, the terminal code and a non-empty branch
				// selection are all present; otherwise no task runs.
				if (!DeviceRegistrationActivity.this.companyTxt.getText().toString().isEmpty() && !DeviceRegistrationActivity.this.machineTxt.getText().toString().isEmpty() && DeviceRegistrationActivity.this.branchSpinner.getSelectedItem() != null
						&& !DeviceRegistrationActivity.this.branchSpinner.getSelectedItem().toString().isEmpty()) {
					// The terminal code is upper-cased before use, so "tc3" is sent as "TC3".
					new SyncResourcesTask(DeviceRegistrationActivity.this.companyTxt.getText().toString(), DeviceRegistrationActivity.this.machineTxt.getText().toString().toUpperCase(), DeviceRegistrationActivity.this.inventoryService, ((Branch) DeviceRegistrationActivity.this.branchSpinner.getSelectedItem()).getCode()).execute();
				}else if(DeviceRegistrationActivity.this.machineTxt.getText() == null || DeviceRegistrationActivity.this.machineTxt.getText().toString().isEmpty()){
					machineTxt.setEnabled(true);
				}

			}
		});
		// A long press on the title enables manual entry of the terminal code.
		this.device_title.setLongClickable(true);
		this.device_title.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				DeviceRegistrationActivity.this.machineTxt.setEnabled(true);
				DeviceRegistrationActivity.this.machineTxt.setFocusable(true);
				return true;
			}
		});
	}
	
	/**
	 * Empties four local tables through LoadContext DAOs; SyncResourcesTask calls this first,
	 * before any download. Any DAO failure propagates to that task's catch.
	 */
	private void clearData() throws Exception{
		LoadContext.getScreenCinemaDao().deleteAll();
		LoadContext.getSeatMatrixDao().deleteAll();
		LoadContext.getScreenLayoutDao().deleteAll();
		LoadContext.getScreenDao().deleteAll();
	}
	/**
	 * This only tests that an active network is reported; it does not check that the connection
	 * works.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
				= (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null;
	}
	/**
	 * Offers a retry after a failed sync. The dialog cannot be cancelled, so Resume is the only
	 * way out.
	 */
	public void showFailDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Internet Connection Failure");
		builder.setMessage("Resume  download...");
		builder.setCancelable(false);
		builder.setPositiveButton("Resume", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
		Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		// The button listener is replaced after show(), because getButton returns the button only
		// once the dialog is shown. This keeps the dialog open when the network check or the field
		// check fails. The dialog is dismissed only after a new SyncResourcesTask has been started
		// with the same inputs as the proceed button.
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isNetworkAvailable()) {
					Toast.makeText(context, "Please Connect to Network", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!DeviceRegistrationActivity.this.companyTxt.getText().toString().isEmpty() && !DeviceRegistrationActivity.this.machineTxt.getText().toString().isEmpty() && DeviceRegistrationActivity.this.branchSpinner.getSelectedItem() != null && !DeviceRegistrationActivity.this.branchSpinner.getSelectedItem().toString().isEmpty()) {
					new SyncResourcesTask(DeviceRegistrationActivity.this.companyTxt.getText().toString(), DeviceRegistrationActivity.this.machineTxt.getText().toString().toUpperCase(), DeviceRegistrationActivity.this.inventoryService, ((Branch) DeviceRegistrationActivity.this.branchSpinner.getSelectedItem())
							.getCode()).execute();
					dialog.dismiss();
				}
			}
		});
	}

	/**
	 * Shown when getPosTenant reports the tenant as not active. Okay only dismisses the dialog,
	 * and the controls that SyncResourcesTask disabled stay disabled.
	 */
	public void showInActiveDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Error");
		builder.setMessage("Tenant is Not Active...\n\nContact Support Team");
		builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
		Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		positive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Runs the full download and registration, reporting progress as "percent,label" strings. The
	 * outcome is passed to onPostExecute through the two flags, not through the return value.
	 */
	class SyncResourcesTask extends AsyncTask<String, String, String> {
		private InventoryService inventoryService;
		private String tenant, terminal;
		/**
		 * isDownloaded is set only after the registration check passes; isInactive only when
		 * getPosTenant returns false. Both false means failure: an exception, or a blocked device.
		 */
		private boolean isDownloaded = false, isInactive = false;
		private String code;

		SyncResourcesTask(String s_code, String terminalCode, InventoryService is, String branch_code){
			this.tenant = s_code;
			this.terminal = terminalCode;
			this.inventoryService = is;
			this.code = branch_code;
		}

		/**
		 * Shows the progress bar and disables the inputs and the proceed and branch buttons so a
		 * second sync cannot be started during this one.
		 */
		protected void onPreExecute() {
			super.onPreExecute();

			DeviceRegistrationActivity.this.statusImage.setVisibility(View.VISIBLE);
			DeviceRegistrationActivity.this.companyTxt.setEnabled(false);
			DeviceRegistrationActivity.this.machineTxt.setEnabled(false);
			DeviceRegistrationActivity.this.proceedButton.setEnabled(false);
			DeviceRegistrationActivity.this.branchButton.setEnabled(false);
			DeviceRegistrationActivity.this.branchSpinner.setEnabled(false);
			DeviceRegistrationActivity.this.statusTxt.setText("Data Downloading... Please wait...");
		}

		/**
		 * The download order matters. clearData runs first, and the DeviceUtil tenant and branch
		 * are set before any service call. update_terminal runs last because it reads those
		 * DeviceUtil values. Any exception skips the remaining steps and leaves both flags false,
		 * which leads to the fail dialog.
		 */
		protected String doInBackground(String... seasonName) {
			try {
				clearData();
				DeviceUtil.getInstance().setTenant(this.tenant);
				DeviceUtil.getInstance().setBranchCode(this.code);
				String current_branch = this.code;
				// getPosTenant decides between the download path and the inactive-tenant dialog.
				if (this.inventoryService.getPosTenant(this.tenant)) {
					publishProgress(new String[]{"10,Downloading Branches"});
					this.inventoryService.getBranches(this.tenant);
					publishProgress(new String[]{"12,Downloading Shifts"});
					this.inventoryService.getShifts(this.tenant);
					publishProgress(new String[]{"15,Downloading Currencies"});
					this.inventoryService.getCurrencies(this.tenant);
					publishProgress(new String[]{"20,Downloading Currency rates"});
					this.inventoryService.getCurrencyRates(this.tenant);
					publishProgress(new String[]{"25,Downloading custom modifier"});
					this.inventoryService.getCustomModifiers(this.tenant);
					publishProgress(new String[]{"30,Downloading discount category"});
					this.inventoryService.getDiscountCategoryService(this.tenant);
					publishProgress(new String[]{"35,Downloading vouchers"});
					this.inventoryService.getVouchers(this.tenant);
					publishProgress(new String[]{"40,Downloading Cancel categories"});
					this.inventoryService.getCancelCategories(this.tenant);
					publishProgress(new String[]{"45,Downloading Inventory categories"});
					this.inventoryService.getInventorycategories(this.tenant);
					publishProgress(new String[]{"48,Downloading Inventory Items"});
					this.inventoryService.getInventoryItems(this.tenant);
					publishProgress(new String[]{"50,Downloading profit centers"});
					this.inventoryService.getProfitCenters(this.tenant, current_branch);
					publishProgress(new String[]{"60,Downloading credit customers"});
					publishProgress(new String[]{"70,Downloading product categories"});
					this.inventoryService.getMenuCategories(this.tenant);
					publishProgress(new String[]{"80,Downloading product items"});
					this.inventoryService.getSubCategories(this.tenant,this.code);
					this.inventoryService.getMenus(this.tenant);
					publishProgress(new String[]{"90,Downloading product options"});
					this.inventoryService.getMenuOptions(this.tenant);
					this.inventoryService.setProductPrices(current_branch,this.tenant);
					System.err.println("Product Prices Downloaded");
					this.inventoryService.setUnitConversionRules(current_branch,this.tenant);
					System.err.println("UOM Downloaded");
					this.inventoryService.getVendors(this.tenant,current_branch);
					System.err.println("Vendors Downloaded");
					this.inventoryService.getTaxes(this.tenant,current_branch);
					this.inventoryService.getExpenseCategories(this.tenant);
					this.inventoryService.getTaxByMenuCategory(this.tenant, current_branch);
					System.out.println("E Categories Downloaded");
					this.inventoryService.getUoms(this.tenant,current_branch);
					System.out.println("My UOMS Downloaded");
					this.inventoryService.getPricingTypes(this.tenant,current_branch);
					publishProgress(new String[]{"93,Downloading Images"});
					publishProgress(new String[]{"95,Downloading Images"});

					// After the downloads, one Device row is stored locally with the tenant,
					// branch, terminal and a fixed shift of "GENERAL".
					Device device = new Device();
					device.setTenant(this.tenant);
					device.setBranch(this.code);
					device.setTerminal(this.terminal);
					device.setShift("GENERAL");
					LoadContext.getDeviceDao().insert(device);

					// The device id from DeviceUtil is used both for the server status check and
					// for registration.
					String deviceIMEI = DeviceUtil.getDeviceIMEI(DeviceRegistrationActivity.this.context);

					SharedPreferences.Editor editor = sp.edit();
					String dev_response = inventoryService.check_device_status(deviceIMEI,DeviceUtil.getInstance().getBranchCode(),DeviceUtil.getInstance().getTenant());
					System.err.println("check_device_status --->  "+dev_response);
					// A response containing "FAIL: NOT REGISTERED" triggers registration with an
					// empty third argument. "isRegistered" becomes "YES" only for an "OK" reply,
					// ignoring case, and "NO" otherwise; either way the sync continues.
					if(dev_response.contains("FAIL: NOT REGISTERED")){
						String device_response = inventoryService.register_device(deviceIMEI,this.code,"",this.tenant);
						System.err.println("register_device --->  "+device_response);
						System.err.println(device_response+"   register_device "+deviceIMEI+"           "+this.code+"                 "+this.tenant);
						if(device_response.equalsIgnoreCase("OK")){editor.putString("isRegistered", "YES");editor.apply();}
						else{editor.putString("isRegistered", "NO");editor.apply();}

					}else {
						// Any other response must be JSON with a boolean "active"; text that
						// cannot be parsed throws and ends in the fail dialog.
						JSONObject jsonObject = new JSONObject(dev_response);
						if (jsonObject.getBoolean("active")) {
							editor.putString("isRegistered", "YES");
							editor.apply();
						}else if(!jsonObject.getBoolean("active")){
							DeviceRegistrationActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(DeviceRegistrationActivity.this.context, "Device Blocked", Toast.LENGTH_SHORT).show();
								}
							});
							// Returning here skips image download and the Firebase write with
							// isDownloaded still false, so onPostExecute shows the fail dialog
							// after the "Device Blocked" toast.
							return null;
						}
					}
					
					// The flag is set before the image download and the Firebase write, so a
					// failure in downloadImages still leads to LoginScreen.
					this.isDownloaded = true;
					this.inventoryService.downloadImages(this.tenant);
					update_terminal(deviceIMEI, this.terminal);
				} else {
					// An inactive tenant skips every download; clearData has already run at this
					// point.
					this.isInactive = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onProgressUpdate(String... progress) {
			// Each message holds exactly one comma. For example, "45,Downloading Inventory
			// categories" sets the bar to 45 and the status text to the label. A label containing
			// a comma would be cut at that comma.
			String[] data = progress[0].split(",");
			DeviceRegistrationActivity.this.statusImage.setProgress(Integer.parseInt(data[0]));
			DeviceRegistrationActivity.this.statusTxt.setText(data[1]);
		}

		/**
		 * On success LoginScreen is opened; this activity is not finished here.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (this.isDownloaded) {
				if (DeviceRegistrationActivity.this.dialog != null && DeviceRegistrationActivity.this.dialog.isShowing()) {
					DeviceRegistrationActivity.this.dialog.dismiss();
				}
				Intent intent = new Intent(context, LoginScreen.class);
				context.startActivity(intent);
			} else if (this.isInactive) {
				DeviceRegistrationActivity.this.showInActiveDialog();
			} else {
				DeviceRegistrationActivity.this.showFailDialog();
			}
		}
	}
	/**
	 * Fetches the tenant's branches in the background, then fills the spinner on the UI thread.
	 */
	class GetBranchesTask extends AsyncTask<Void, Void, Void>{
		private InventoryService inventoryService;
		private String tenant;
		
		GetBranchesTask(String s_code, InventoryService is){
			this.tenant = s_code;
			this.inventoryService = is;
		}
		/**
		 * A failure is only printed. onPostExecute still runs and fills the spinner from whatever
		 * findAllBranchs returns.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try{
					inventoryService.getBranches(this.tenant);
			
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			try{
				// The adapter is rebuilt from LoadContext's branch service each time, so loading
				// again replaces the spinner's contents.
				DeviceRegistrationActivity.this.dataAdapter = new ArrayAdapter<Branch>(
						DeviceRegistrationActivity.this.context, 
						android.R.layout.simple_spinner_item, LoadContext.getBranchService().findAllBranchs()); 
				DeviceRegistrationActivity.this.dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				DeviceRegistrationActivity.this.branchSpinner.setAdapter(dataAdapter);	
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Writes this terminal's record to Firebase under tenant, then branch, then "Terminals", then
	 * the terminal code. The tenant and branch come from DeviceUtil, so they must be set before
	 * this is called, as SyncResourcesTask does. Any failure is printed and ignored.
	 */
	private void update_terminal(String device_id, String terminal_code){
		try{
			// The cashier code is the stored "username", or "" when none is stored.
			String cashier_code = PreferenceManager.getDefaultSharedPreferences(context).getString("username", "");
			FirebaseApp.initializeApp(context);
			if(mFirebaseInstance == null)
				mFirebaseInstance = FirebaseDatabase.getInstance();
			if(mFirebaseDatabase == null){
				// The root reference is fixed to the tenant at first use; later calls in this
				// activity keep that tenant even if DeviceUtil changes.
				mFirebaseDatabase = mFirebaseInstance.getReference(DeviceUtil.getInstance().getTenant());
			}
			FB_Terminal fb_data = new FB_Terminal();
			fb_data.setBusinessDate(DeviceUtil.getInstance().getBusinessDate());
			fb_data.setTerminal_code(terminal_code);
			fb_data.setTime_stamp(dateTimeFormat.format(new Date()));
			fb_data.setCashier_code(cashier_code);
			// The image tag holds the phone number from mobile(), which may be empty.
			fb_data.setImage_tag(mobile());
			fb_data.setStatus("");
			fb_data.setDevice_model(DeviceUtil.getInstance().getDeviceName());
			
			// The node at tenant/branch/Terminals/terminal code (the key the start-up check and the
			// manager's terminal list write) is set to null, and then the full record is written.
			mFirebaseDatabase.child(DeviceUtil.getInstance().getBranchCode()).child("Terminals").child(terminal_code).setValue(null);
			mFirebaseDatabase.child(DeviceUtil.getInstance().getBranchCode()).child("Terminals").child(terminal_code).setValue(fb_data);
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Asks the server for the terminal codes known for this tenant, branch and device, then picks
	 * one and registers it with insertTerminal. The chosen code is shown in the terminal field.
	 */
	class GetTerminalCodeTask extends AsyncTask<Void, Void, Void>{
		private InventoryService inventoryService;
		private String tenant,branch;
		/**
		 * Starts empty so that onPostExecute can tell whether a code was chosen; if none was,
		 * manual entry is enabled.
		 */
		String terminal="";
		
		GetTerminalCodeTask(String s_code, String branch_code, InventoryService is){
			this.tenant = s_code;
			this.branch = branch_code;
			this.inventoryService = is;
		}
		@Override
		protected Void doInBackground(Void... params) {
			try{
				// The response must be JSON with a "data" array of codes and a "status" string;
				// any other shape throws and enables manual entry.
				String get_termial_response = inventoryService.getTerminalCode(this.tenant,this.branch, DeviceUtil.getDeviceIMEI(DeviceRegistrationActivity.this.context),false);
				JSONObject json_Object = new JSONObject(get_termial_response);
				System.err.println("getTerminalCode "+json_Object.toString());
				JSONArray json_Array = json_Object.getJSONArray("data");
				List<String> term_codes = new ArrayList<String>();
				// After the loop, cout is the number of codes plus one. For example, three codes
				// give cout 4, so "T4" is tried first.
				int cout=1;
				for(int i =0; i<json_Array.length();i++){
					term_codes.add(String.valueOf(json_Array.getString(i)));
					cout++;
				}
				
				// Pick the next free terminal code unless the server matched this device to an existing one
				if(!json_Object.get("status").equals("matched") && !term_codes.contains("T"+cout)){
					terminal = "T"+cout;
				}else if(!json_Object.get("status").equals("matched") && term_codes.contains("T"+cout)){
					try{
						// The sort orders by length, then lexicographically, so "T9" sorts before
						// "T10" and the last element is the numerically highest.
						Collections.sort(term_codes, new Comparator<String>() {
							@Override
							public int compare(String a, String b) {
								return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
							}
						});
						String[] m_terminal = term_codes.get(term_codes.size()-1).split("T");
						// One is added to the number. For example, a highest sorted code "T3"
						// gives "T4". A code such as "TC2" splits to "C2", fails to parse, and
						// falls to the catch below.
						terminal = "T"+(Integer.parseInt(m_terminal[1])+1);
					}catch(Exception e1){
						// This fallback uses the first two characters of the tenant plus cout; a
						// tenant shorter than two characters throws here and ends in the outer
						// catch.
						terminal = tenant.substring(0, 2)+cout;
					}
				}else{
					// On a match, the first code in "data" is reused; an empty array throws and
					// enables manual entry.
					if(json_Object.get("status").equals("matched")){
						terminal = term_codes.get(0);
					}else{
						terminal = "T"+cout;
					}
				}
				// Codes without "TC" have their first "T" replaced with "TC", so "T5" becomes
				// "TC5". A code with no "T" is left unchanged.
				if(!terminal.contains("TC")){
					terminal = terminal.replaceFirst("T", "TC");
				}
				// The terminal is registered with the server here, before the user confirms it;
				// insertTerminal handles its own failures.
				insertTerminal(tenant, branch, terminal, DeviceUtil.getDeviceIMEI(DeviceRegistrationActivity.this.context));
			}catch(Exception e){
				// Views can only be changed on the UI thread, so the field is enabled through
				// runOnUiThread from this worker thread.
				DeviceRegistrationActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						machineTxt.setEnabled(true);
					}
				});
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
				if(!terminal.isEmpty()){
					DeviceRegistrationActivity.this.machineTxt.setText(terminal);
				}else{
					machineTxt.setEnabled(true);
				}
			}catch(Exception e){
				machineTxt.setEnabled(true);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns "" on large or larger screens, or when none of the three phone permissions is
	 * granted; otherwise it returns TelephonyManager's line number.
	 */
	public String mobile() {
		String mobile_number ="";
		boolean isTablet = DeviceRegistrationActivity.isTablet(context);
		if (!isTablet) {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (ActivityCompat.checkSelfPermission(DeviceRegistrationActivity.this,
					android.Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED ||
					ActivityCompat.checkSelfPermission(DeviceRegistrationActivity.this,
							android.Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED ||
					ActivityCompat.checkSelfPermission(DeviceRegistrationActivity.this,
							android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				mobile_number = telephonyManager.getLine1Number();
			}
		}
		return mobile_number;
	}

	/**
	 * Size classes large and above count as tablets, because the masked size is compared with >=.
	 */
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Sends two maps to setDeviceDetails. The first holds the tenant, branch, app mode and server
	 * host. The second holds device details: id, model, phone number, SDK level, OS release,
	 * terminal and the current time. Any failure, including a missing "epos/" in
	 * ResourceLoader.branchService, is printed and ignored.
	 */
	public void insertTerminal(String tenant_code, String branch_code,String terminal_code,String uuid){
		try {
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Map<String, Object> data = new HashMap<>();
			Map<String, Object> insert_data = new HashMap<>();

			String date_time = mSimpleDateFormat.format(new Date());
			data.put("tenant", tenant_code);
			data.put("branch", branch_code);
			data.put("app_mode", "CHEFDESK");
			// The host is everything before "epos/", so "X/epos/Y" gives "X/". If "epos/" is
			// absent, indexOf returns -1 and substring throws.
			data.put("server_host",ResourceLoader.branchService.substring(0, ResourceLoader.branchService.indexOf("epos/")));
			insert_data.clear();
			insert_data.put("UUID",uuid);

			insert_data.put("MODEL",getDeviceName());
			int sdk = android.os.Build.VERSION.SDK_INT;
			String os_version=android.os.Build.VERSION.RELEASE;
			TelephonyManager tMgr = (TelephonyManager) DeviceRegistrationActivity.this.context.getSystemService(Context.TELEPHONY_SERVICE);
			String mPhoneNumber = null;
			try {
				// Reading the number can throw SecurityException without permission; it is caught
				// and MOBILE is then sent as null.
				mPhoneNumber = tMgr.getLine1Number();
			} catch (SecurityException se) {
				se.printStackTrace();
			}


			insert_data.put("MOBILE",mPhoneNumber);
			insert_data.put("MODE","CHEFDESK ANDROID");
			insert_data.put("SDK VERSION",sdk);
			insert_data.put("HOST",ResourceLoader.branchService.substring(0, ResourceLoader.branchService.indexOf("epos/")));
			insert_data.put("BUILD VERSION RELEASE",os_version);

			insert_data.put("TERMINAL",terminal_code);
			insert_data.put("date", date_time);
			insert_data.put("APP VERSION", "");


			// Both maps are built fresh on each call and handed to the service together.
			this.inventoryService.setDeviceDetails(tenant_code, branch_code, terminal_code, data, insert_data);



		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Avoids repeating the maker's name: maker "abc" with model "abc X1" gives "Abc X1", while
	 * maker "abc" with model "Z5" gives "Abc Z5".
	 */
	public  String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}
	/**
	 * Upper-cases only the first character and leaves the rest as they are; null or empty input
	 * gives "".
	 */
	private  String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}


}
