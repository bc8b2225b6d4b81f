/*
 * Builds the custom title bar for the order screen: a profit-center spinner, an alternative-name
 * spinner, a search box and several buttons. Choices in the two spinners are pushed into the
 * OrdersActivity given through setOrdersActivityInstance, which clears the order or reloads
 * categories depending on DeviceUtil settings. setProfitCenter keeps the current profit center in
 * step across this object, the spinner and DeviceUtil. A customer for the order is held here until
 * a profit-center reset or the Clear choice in authDialog drops it. Picking DELIVERY or PICK UP
 * can open a delivery booking dialog.
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorrenex.chefdesk.dialog.DeliveryBookingDialog;
import com.lorrenex.chefdesk.domain.Customer;
import com.lorrenex.chefdesk.domain.ProfitCenter;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.AndroidExceptionHandler;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class OrdersActivityMenuBar extends Activity implements OnItemSelectedListener {
	

	public  AutoCompleteTextView autoCompleteTextView;
	
	ImageView scan_button;
	/**
	 * This is the profit-center spinner, whatever its name suggests; setProfitCenter and the
	 * listeners read it.
	 */
	Spinner linearLayout;
	
	ImageView mic_button,customer_button;
	/**
	 * Set only through setOrdersActivityInstance. The profit-center listener calls into it without
	 * a catch, so it has to be set before the user picks anything.
	 */
	OrdersActivity ordersActivity;
	RadioGroup radioGroup;
	ToggleButton[] buttons;
	
	ViewGroup.LayoutParams param;
	private Context context;
	private List<ProfitCenter> profitCenterList=new ArrayList<ProfitCenter>();
	private Customer customer;
	private String profitCenter;
	Spinner altnamesSpinner;
	/**
	 * Stays "ALL" until the alt-name spinner reports a selection, and is passed along with the
	 * profit center whenever categories are reset.
	 */
	public String selectedAltName="ALL";
	private DeliveryBookingDialog deliveryBookingDialog;

	
	public void setOrdersActivityInstance(OrdersActivity ordersActivity){
		this.ordersActivity=ordersActivity;
	}
	public String getProfitCenter() {
		return profitCenter;
	}
	/**
	 * Keeps the field, the spinner's shown entry and DeviceUtil's profit center in step.
	 * setSpinText leaves the spinner unchanged when no entry matches.
	 */
	public void setProfitCenter(String profitCenter) {
		this.profitCenter =profitCenter;
		setSpinText(linearLayout,profitCenter);
		DeviceUtil.getInstance().setProfitCenter(profitCenter);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Makes an AndroidExceptionHandler the default for uncaught exceptions on every thread of
		 // the process.
		 Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
		// The custom title feature has to be requested before setContentView, and its layout is
		// attached with setFeatureInt after that call.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_custom_menubar);
		context=this;
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.activity_order_menu_bar);
		linearLayout=(Spinner)findViewById(R.id.profit_container);
		altnamesSpinner=(Spinner)findViewById(R.id.altnames);
		ImageView back_button=(ImageView) findViewById(R.id.back_button);
		back_button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrdersActivityMenuBar.this.finish();
				
			}
		});
		
		param=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		radioGroup = new RadioGroup(getApplicationContext());
		radioGroup.setOrientation(LinearLayout.HORIZONTAL);
		
		autoCompleteTextView=(AutoCompleteTextView)findViewById(R.id.order_search_name);
		mic_button=(ImageView)findViewById(R.id.mic_button);
		customer_button=(ImageView)findViewById(R.id.customer_button);
		scan_button=(ImageView)findViewById(R.id.scan_button);
		
		
		try {
			// Any failure ends the process with exit status 1. This includes an empty list,
			// because resetProfitCenterSelection then reads entry 0 and throws.
			profitCenterList = LoadContext.getProfitCenterService().findAllProfitCenters();
			addProfitCenter();
		} catch (final Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

		List<String> altnames =new ArrayList<String>();
		try{
			// If this load fails, the spinner gets no adapter, but the listener below is still
			// set.
			altnames=LoadContext.getMenuCategoryDao().getDistinctAltNames();
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(OrdersActivityMenuBar.this, android.R.layout.simple_spinner_item,
					altnames) {
			};
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			altnamesSpinner.setAdapter(adapter);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		altnamesSpinner.setSelected(false);
		altnamesSpinner.setSelection(0, true);
		altnamesSpinner.setSelection(Integer.MIN_VALUE, true);

		altnamesSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Then rebuilds the item search and the categories for this name and the current
				// profit center. Any failure there, including ordersActivity not yet being set, is
				// only printed.
				selectedAltName = parent.getItemAtPosition(position).toString();
				try {
					ordersActivity.setItemSearchAdapter();
					ordersActivity.resetCategories(selectedAltName,getProfitCenter());
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				
			}
			
		});
	}
	
	/**
	 * An exact entry is chosen first; otherwise a case-sensitive substring match with no early
	 * exit is used, so the last matching entry wins. No match leaves the current selection.
	 */
	public void setSpinText(Spinner spin, String text)
	{
	    for(int i=0; i < spin.getAdapter().getCount(); i++){
	        if(spin.getAdapter().getItem(i).toString().equals(text)){
	            spin.setSelection(i);
	            return;
	        }
	    }
	    for(int i=0; i < spin.getAdapter().getCount(); i++){
	        // A null text never equals an entry here, but contains then throws a
	        // NullPointerException.
	        if(spin.getAdapter().getItem(i).toString().contains(text)){
	            spin.setSelection(i);
	        }
	    }
	}
	
	public void addProfitCenter(){
		List<String> pcNames =new ArrayList<String>();
		// Entries keep the order of profitCenterList, so its first profit center sits at index 0
		// and becomes the default.
		for(ProfitCenter pc:profitCenterList){
			pcNames.add(pc.getName());
		}

		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(OrdersActivityMenuBar.this, android.R.layout.simple_spinner_item,
				pcNames) {
		};
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		linearLayout.setAdapter(adapter);
		// The selection is reset before the listener below is attached.
		resetProfitCenterSelection();
		linearLayout.setOnItemSelectedListener(new OnItemSelectedListener() {
			
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
					
			}
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long flag) {
				// The spinner's first child is the view of the shown entry, and its text is turned
				// white.
				TextView tv = (TextView)parent.getChildAt(0);
				tv.setTextColor(Color.WHITE);//Change selected text color
				setProfitCenter(linearLayout.getSelectedItem().toString());
				// With profit-center pricing enabled, the current order is cleared. With
				// profit-center categories enabled, categories are reloaded for the new center.
				// The two settings are checked independently.
				if(DeviceUtil.getInstance().isEnableProfitcenterPricing()){
					ordersActivity.clear(false);
				}
				if(DeviceUtil.getInstance().isEnableProfitcenterCategories()){
					ordersActivity.resetCategories(selectedAltName,getProfitCenter());
				}

				// Unless the customer-for-all setting is on, picking DELIVERY or PICK UP (in any
				// case) opens the booking dialog. The dialog is created once and reused on later
				// picks.
				if(!DeviceUtil.getInstance().isCustomer4all() && (linearLayout.getSelectedItem().toString().equalsIgnoreCase("DELIVERY") || linearLayout.getSelectedItem().toString().equalsIgnoreCase("PICK UP"))){
					if(deliveryBookingDialog==null){
						deliveryBookingDialog = new DeliveryBookingDialog(OrdersActivityMenuBar.this);
					}
					deliveryBookingDialog.showDialog(OrdersActivityMenuBar.this);
				}
			}
		});
	}
	
	/**
	 * Also drops the held customer, so returning to the default profit center starts with no
	 * customer.
	 */
	public void resetProfitCenterSelection() {
		linearLayout.setSelection(0);
		customer=null;
		setProfitCenter(linearLayout.getItemAtPosition(0).toString());
	}
	
	
	/**
	 * Asks whether to keep the customer just added: Keep only closes the dialog, and Clear drops
	 * the customer. The dialog cannot be cancelled, so one of the two buttons must be used.
	 */
	public void authDialog(){

		
		final AlertDialog alertDialog=new AlertDialog.Builder(context)
												.setPositiveButton("Keep", null)
												.setNeutralButton("Clear", null)
												.setCancelable(false)
												.setTitle("Customer Info added")
												.setMessage("Do you want to keep it???")
												.show();
		// getButton returns the buttons only after show(). A click listener set on the button
		// itself replaces the dialog's own auto-dismiss, so each handler calls dismiss explicitly.
		alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();				
			}
		});
		alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
				customer=null;
				alertDialog.dismiss();
			}
		});
	
	}
	public Customer getCustomer() {
		return customer;
	}
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Shows the chosen entry's text in a long toast. The two spinners in onCreate use their
		// own anonymous listeners instead.
		String selectedProfitCenter = parent.getItemAtPosition(position).toString();
		Toast.makeText(parent.getContext(), "Selected: " + selectedProfitCenter, Toast.LENGTH_LONG).show();
		
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    getMenuInflater().inflate(R.menu.searchmenu, menu);
	    SearchView searchView=(SearchView) menu.findItem(R.id.action_search).getActionView();
	    // The search keyboard shows a Done action.
	    searchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
	    return true;
	}
	
	/**
	 * Returns this menu-bar activity, not the OrdersActivity.
	 */
	public Context getOrdersActivityContext(){
		return this;
	}
	

}
