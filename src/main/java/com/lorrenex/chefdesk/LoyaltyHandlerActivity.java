/*
 * Runs a loyalty check on an order before payment and shows the resulting discounts. The order
 * arrives as a sticky Sale event; onEvent splits every line into single units, keeps the result in
 * the static sale and fills the list. If the device is online and the sale has a customer,
 * onCreate starts verifyLoyalty, which posts the JSON from createLoyaltyJSON and calls
 * applyBenefits on its worker thread. applyBenefits rewrites the affected units and refreshes the
 * table on the UI thread. The payment button then either forwards the regrouped sale to
 * PaymentActivity or hands control back to OrdersActivity, and onActivityResult passes a
 * successful payment on to the caller.
 */
package com.lorrenex.chefdesk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.service.InventoryServiceImpl;
import com.lorrenex.chefdesk.utils.AndroidExceptionHandler;
import com.lorrenex.chefdesk.utils.CheckConnectivity;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoyaltyHandlerActivity extends BaseActivity {
	
	private Context context;
	/**
	 * Static, so onEvent, applyBenefits, createLoyaltyJSON and the background task all work on the
	 * same Sale object and change its item list in place.
	 */
	private static Sale sale;
	private ImageView back_button;
	private ListView listview;	
	private LinearLayout voucher_pane;
	private TextView voucher_detail;
	private AppCompatButton back,payment;
	private TextView before_discount_value,after_discount_value,discount_value,sub_total_value;
	private double discount_pct,discount_amount;
	
	DecimalFormat df = new DecimalFormat("0.00");
	private InventoryServiceImpl inventoryService = null;
	/**
	 * Backing list of the adapter. It is cleared and refilled in place rather than replaced,
	 * because the adapter keeps a reference to this exact list.
	 */
	private List<Map<String, String>> fillMaps = new ArrayList<Map<String, String>>();
	/**
	 * Row keys, matched by position to the view ids in values; "qty" fills R.id.order_qty and so
	 * on through "subprice".
	 */
	private final String[] headers = new String[] {"qty","item","discount","total","subitem","subprice"};
	private final int[] values = new int[] { R.id.order_qty,R.id.order_itemName,R.id.order_parkStatus,R.id.order_price,R.id.suborder_itemName,R.id.suborder_amount};
	private SimpleAdapter itemListAdapter;   
	/**
	 * Set only by applyBenefits, when at least one benefit with offerApplied matched a sale unit;
	 * it decides which path the payment button takes.
	 */
	private boolean is_loyalty_applied = false;
	private double sale_amount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
		getPackageManager().addPackageToPreferred(getPackageName());
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_loyalty_handler);
		context = this;	
		back_button = (ImageView)findViewById(R.id.back_button);
		before_discount_value = (TextView)findViewById(R.id.before_discount_value);
		after_discount_value = (TextView)findViewById(R.id.after_discount_value);
		discount_value = (TextView)findViewById(R.id.discount_value);
		sub_total_value = (TextView)findViewById(R.id.sub_total_value);
		listview = (ListView)findViewById(R.id.listview);
		voucher_pane = (LinearLayout)findViewById(R.id.voucher_pane);
		voucher_detail = (TextView)findViewById(R.id.voucher_detail);
		listview.setScrollingCacheEnabled(false);	
		payment = (AppCompatButton)findViewById(R.id.payment);
		back = (AppCompatButton)findViewById(R.id.back);	
		
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		
		payment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loyalty path: the split units are merged back by DeviceUtil.groupLoyaltyItems
				// and the sale is posted as a sticky event for PaymentActivity. The post still
				// reaches it because the new activity is created only after this click handler
				// returns.
				if(is_loyalty_applied){
					Intent paymentIntent = new Intent(context, PaymentActivity.class);
					startActivityForResult(paymentIntent, 3);
					sale.setSaleItems(DeviceUtil.groupLoyaltyItems(sale.getSaleItems()));
					EventBus.getDefault().postSticky(sale);
				}else{
					// No offer was applied, so OrdersActivity's settle action is called with false
					// and this screen closes.
					OrdersActivity.getInstance().settleButtonActionPerformed(false);
					finish();
				}
			}
		});
		
		back_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();		
			}
		});  
		
		this.itemListAdapter = new SimpleAdapter(this,this.fillMaps,
				R.layout.activity_selected_order_list_activity, this.headers, this.values);
		
		listview.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		listview.setAdapter(this.itemListAdapter);
		listview.setItemsCanFocus(true);	
	    // Sticky registration hands over the Sale that was already posted, through onEvent, so the
	    // sale checks further down can see it.
	    EventBus.getDefault().registerSticky(this,Sale.class);
	    
		// Offline: a non-cancelable dialog makes the user either close this screen or skip
		// loyalty. The return below keeps the verification task from starting.
		if(!CheckConnectivity.isConnectingToInternet(context)){			
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
			.setTitle("No Internet..").setMessage("Loyalty will not work..\n\nPlease check internet connection");  
			builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss(); 
					finish();

				}
			});

			builder.setNegativeButton("Skip Loyalty", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					OrdersActivity.getInstance().settleButtonActionPerformed(false);
					finish();
				}
			});
			builder.setCancelable(false);
			AlertDialog alert = builder.create();
			alert.show();
			return;
		}
		if(sale!=null){
			// The loyalty request needs both a customer code and a customer name. The code is what
			// createLoyaltyJSON sends as customer_code.
			if(sale.getCustomerCode()==null || sale.getCustomerCode().isEmpty() || sale.getCustomer()==null || sale.getCustomer().isEmpty()){
				AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle("Add Customer..").setMessage("Please add customer to verify loyalty");  
				builder.setPositiveButton("Add Customer", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();     
						OrdersActivity.getInstance().addCustomer();
						finish();

					}
				});

				builder.setNegativeButton("Skip Loyalty", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						OrdersActivity.getInstance().settleButtonActionPerformed(false);
						finish();
					}
				});
				builder.setCancelable(false);
				AlertDialog alert = builder.create();
				alert.show();
			}else{				
				is_loyalty_applied = false;
		        // The park code is passed as the receipt so that a failure dialog can show it.
		        new verifyLoyalty(createLoyaltyJSON(),sale.getParkCode()).execute();				
			}
		}		
	} 
	 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Also covers the case where onEvent never ran and so never unregistered.
		 EventBus.getDefault().unregister(this, Sale.class);
	}
	
	/**
	 * Appends a trailing space. With decimals allowed, 2.5 gives "2.5 "; otherwise it is cast
	 * down, so 2.5 gives "2 ".
	 */
	public static String getQTY(double qty){
		if(DeviceUtil.getInstance().isAllow_decimal_qty()){
			return ""+qty+" ";
		}else{
			return ""+(int)qty+" ";
		}
	}  
	
	public void loadOrderTableData(Collection<SaleItems> saleItems){
		try {
			voucher_pane.setVisibility(View.GONE);
			fillMaps.clear();

			if(itemListAdapter!=null)
				itemListAdapter.notifyDataSetChanged();	
			Map<String,String> mapLine = null;
			double before_discount = 0,after_discount=0,total_discount=0,sub_total = 0;
			// The table shows grouped lines, while the sale itself keeps the split units.
			for(SaleItems saleItem: DeviceUtil.groupLoyaltyItems(saleItems)){      	       
				mapLine = new LinkedHashMap<String,String>();
				mapLine.put("qty",""+getQTY(saleItem.getQty()));
				mapLine.put("item",saleItem.getItemName());
				mapLine.put("discount", String.format("%.2f", saleItem.getDiscount()));
				mapLine.put("total",""+String.format("%.2f", saleItem.getAmount()));
				StringBuilder subItemSB = new StringBuilder();
				StringBuilder subItemAmountSB = new StringBuilder();
				total_discount = total_discount+saleItem.getDiscount();
				sub_total = sub_total+saleItem.getAmount();
				// Before-discount adds each discount back onto its net amount. A unit at 200 with
				// a 20 discount has an amount of 180 and adds 200 here, 180 to after_discount and
				// sub_total, and 20 to total_discount.
				before_discount = before_discount+saleItem.getDiscount()+saleItem.getAmount();
				after_discount = after_discount+saleItem.getAmount();		
				// The offer label appears only on lines that carry both a discount and a loyalty
				// category; subprice is always left empty.
				if(saleItem.getDiscount()>0 && saleItem.getLoyaltyCategory()!=null){
					subItemSB.append("Offer Name : "+saleItem.getLoyaltyCategory()+" | Id : "+saleItem.getLoyaltyOfferId());
				}	
				if(!subItemSB.toString().isEmpty()){
					mapLine.put("subitem",""+subItemSB.toString());	
					mapLine.put("subprice",""+subItemAmountSB.toString());
				}			
				fillMaps.add(mapLine);					
			}

			if(itemListAdapter!=null)
				itemListAdapter.notifyDataSetChanged();
				// Only the notify call above depends on the adapter check; these four totals are
				// always set, as raw doubles.
				before_discount_value.setText(""+before_discount);
				after_discount_value.setText(""+after_discount);
				discount_value.setText(""+total_discount);
				sub_total_value.setText(""+sub_total);
			 
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	public void onEvent(Sale sale){
		try{
			if(sale!=null && sale.getSaleItems()!=null){

				if(sale.getSaleItems().size()>0){
					// A copy is taken because the loop below rebuilds the sale's own list after
					// clearing it.
					List<SaleItems> lstSaleItems = new LinkedList<SaleItems>(sale.getSaleItems());
					
					// Loyalty works per unit, so every line is split into items of quantity 1, with any fractional remainder as its own item
				
					sale.getSaleItems().clear();					
					for (SaleItems saleItems : lstSaleItems) {
						// Ceiling counts a partial unit as an extra item. A quantity of 2.5 gives
						// qty 3 and unit quantities 1, 1 and 0.5, each priced at unitPrice times
						// its quantity.
						int qty = (int) Math.ceil(saleItems.getQty());						
						for (int i = 1; i <=qty; i++) {
							double unitQty = Math.min(1.0, saleItems.getQty()-(i-1));
							SaleItems item = new SaleItems();
							item.setQty(unitQty);
							item.setAmount(saleItems.getUnitPrice()*unitQty);
							item.setUnitPrice(saleItems.getUnitPrice());
							item.setCategory(saleItems.getCategory());
							item.setItemCode(saleItems.getItemCode());
							item.setItemName(saleItems.getItemName());
							item.setNotes(saleItems.getNotes());
							item.setSubItems(saleItems.getSubItems());
							item.setCustomizations(saleItems.getCustomizations());
							item.setPrinted(saleItems.isPrinted());
							item.setUom(saleItems.getUom());
							// The line's existing discount is copied onto every unit; loyalty
							// offer fields are not copied.
							item.setDiscount(saleItems.getDiscount());							
							sale.getSaleItems().add(item);
						}
					}	
					
					LoyaltyHandlerActivity.sale = sale;				
					loadOrderTableData(sale.getSaleItems());
					// Unregistering after the first non-empty sale stops the sticky post made by
					// the payment button from being split again.
					EventBus.getDefault().unregister(this, Sale.class);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}
 
	public String createLoyaltyJSON(){
		try {
			JSONObject mainObj = new JSONObject();
			mainObj.put("customer_code", sale.getCustomerCode());
			mainObj.put("tenant", DeviceUtil.getInstance().getTenant()); 
			mainObj.put("branch", DeviceUtil.getInstance().getBranchCode());
			mainObj.put("created_by", DeviceUtil.getInstance().getCashierCode());
			mainObj.put("transaction_code", sale.getParkCode());
			mainObj.put("terminal", DeviceUtil.getInstance().getTerminal());
			mainObj.put("requestee", DeviceUtil.getInstance().getCashierCode()); 
			
			// A coupon code is sent only when the sale's invoiced value is non-empty.
			if(sale.getInvoiced()!=null && !sale.getInvoiced().isEmpty()){
				mainObj.put("coupon_code",sale.getInvoiced());
			}
			mainObj.put("details", getProductsCartList(sale.getSaleItems()));
			
			// After the split every whole unit has quantity 1, so three units at 200 give a sale_amount of
			// 600.
			double sale_amount = 0;
			for (SaleItems saleItems : sale.getSaleItems()) {
				sale_amount+=(saleItems.getUnitPrice()*saleItems.getQty());
			}
			
			mainObj.put("sale_amount",sale_amount);
			
			return mainObj.toString();           

		} catch (Exception e) {		
			e.printStackTrace();
		}  
		// Returned in place of JSON when building the request throws.
		return "failed";
	}

	public JSONArray getProductsCartList(Collection<SaleItems> saleItems){

		JSONArray productArray = new JSONArray();
		try {

			for (SaleItems items : saleItems) { 
				
				// Each split item is rounded to whole entries of quantity 1. A 0.5 remainder
				// rounds to 1 and is listed at the full unit price; a 0.4 remainder rounds to 0
				// and is left out.
				int qty = (int) Math.round(items.getQty());				
				for (int i = 1; i <=qty; i++) {
				JSONObject product = new JSONObject();
				product.put("productName",""+items.getItemName());
				product.put("productCode",""+items.getItemCode());
				product.put("price", items.getUnitPrice());
				product.put("quantity",1);
				product.put("productTotalCost", items.getUnitPrice());   				
				productArray.put(product);
			}
		
	}
} catch (Exception e) {
	e.printStackTrace();
}      
return productArray;
}        


public void applyBenefits(String loyaltyResponse){
	try{ 
		// Plain text checks run before parsing, so an error or unexpected reply shows a toast and
		// leaves the sale unchanged.
		if(loyaltyResponse.contains("FAIL") || loyaltyResponse.contains("Exception")){			
			showToast("No Redemption-Options/Coupon found");
			return;
		}else{
			if(!loyaltyResponse.contains("redemptionOptions")){
				showToast("No Redemption-Options/Coupon found");
				return;
			}
		}
		JSONObject loyalty_data = new JSONObject(loyaltyResponse);    		
		JSONObject loyalty_obj = null;   	
		JSONArray loyalty_array = null;    
		JSONArray queuing_redemption = null;
		JSONObject queuing_redemption_obj = null;
		List<SaleItems> lst = new ArrayList<>();
		Iterator<SaleItems> orgIterate = null;
		loyalty_obj = loyalty_data.getJSONObject("redemptionOptions");
			
		if(loyalty_obj.getInt("statusCode")==200){ 
			loyalty_array = loyalty_obj.getJSONArray("body");

			for (int i = 0; i < loyalty_array.length(); i++) {
				JSONObject obj = loyalty_array.getJSONObject(i);
				// Only lineItemDiscount entries are used; every other benefit type is skipped.
				if(!obj.getString("benfitType").equalsIgnoreCase("lineItemDiscount")){					
					continue;
				}
				queuing_redemption = obj.getJSONArray("benfits");

				if( queuing_redemption!=null && queuing_redemption.length()>0){

					for (int j = 0; j < queuing_redemption.length(); j++) {

						queuing_redemption_obj = queuing_redemption.getJSONObject(j);
						SaleItems selectedSaleItem = null;
						// The loop runs over a copy because the match is removed from the live
						// list. Since the match stays out until the addAll below, a second benefit
						// for the same productCode finds a different unit.
						orgIterate = new LinkedList<SaleItems>(sale.getSaleItems()).iterator();						

						// Take the first matching item out of the sale; it is added back with or without the discount
						while(orgIterate.hasNext()){
							SaleItems orgSaleItem = orgIterate.next();
							if(orgSaleItem.getItemCode().equalsIgnoreCase(queuing_redemption_obj.getString("productCode"))){
								sale.getSaleItems().remove(orgSaleItem);
								selectedSaleItem = orgSaleItem;
								break;
							}
						}							


						// A matched unit is put back in every case; it gets a discount only when
						// offerApplied is true.
						if(selectedSaleItem!=null && queuing_redemption_obj.has("offerApplied") && queuing_redemption_obj.getBoolean("offerApplied") && queuing_redemption_obj.getString("productCode").equalsIgnoreCase(selectedSaleItem.getItemCode())){
							if(queuing_redemption_obj.getString("basis").equalsIgnoreCase("pct")){
								double item_price = selectedSaleItem.getUnitPrice()*selectedSaleItem.getQty();
								// Percentage basis, capped at the unit price. With a val of 10 on
								// one unit at 200, the discount is 20 and the amount is 180.
								double discount = ((double)queuing_redemption_obj.getInt("val")/100)*item_price;
								if(discount>item_price){
									discount = item_price;
								}
								selectedSaleItem.setLoyaltyOfferId(queuing_redemption_obj.getString("offer"));
								selectedSaleItem.setLoyaltyCategory(queuing_redemption_obj.getString("offer_name"));	
								selectedSaleItem.setDiscount(discount); 
								selectedSaleItem.setAmount(item_price-discount);								
								lst.add(selectedSaleItem);
							}else if(queuing_redemption_obj.getString("basis").equalsIgnoreCase("val")){
								double item_price = selectedSaleItem.getUnitPrice()*selectedSaleItem.getQty();
								// Flat basis, capped at the unit price. A val of 250 on a unit at
								// 200 gives a discount of 200 and an amount of 0.
								double discount = queuing_redemption_obj.getInt("val");
								if(discount>item_price){
									discount = item_price;
								}
								selectedSaleItem.setLoyaltyOfferId(queuing_redemption_obj.getString("offer"));
								selectedSaleItem.setLoyaltyCategory(queuing_redemption_obj.getString("offer_name"));	
								selectedSaleItem.setDiscount(discount); 
								selectedSaleItem.setAmount(item_price-discount);								
								lst.add(selectedSaleItem);
							}else{
								lst.add(selectedSaleItem);
							}
							is_loyalty_applied = true;
						}else{
							if(selectedSaleItem!=null)
								lst.add(selectedSaleItem);
						}	
					}	

					// Units are put back after each benefit entry, so a later lineItemDiscount
					// entry can match and rewrite them again.
					sale.getSaleItems().addAll(lst);
					lst.clear();
					
					// applyBenefits runs on the task's worker thread, so the list refresh is
					// posted to the UI thread.
					runOnUiThread(new Runnable() {					
						@Override					
						public void run() {
							
						loadOrderTableData(sale.getSaleItems());
							
						}					
					});
				}else{
					showToast("No Benefits found");
				}
			}
		}else{
			showToast("Status code not ok");
		}

	}catch(Exception pe){
		pe.printStackTrace();
	}
} 




/**
 * Shows a progress dialog, posts the loyalty JSON on a background thread, applies the benefits
 * there, and reacts to failure replies once back on the UI thread.
 */
class verifyLoyalty extends AsyncTask<String, String, String> {
	String response = "";
	String receipt = "";
	String json;  

	public verifyLoyalty(String json,String receipt){
		this.json = json;
		this.receipt = receipt;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		showProgressDialog("Loading applicable offers....");
	}

	@Override
	protected String doInBackground(String... params) { 
		try {   
			// The service is created once, on first use, and kept in the activity field for
			// retries.
			if(inventoryService==null){
				inventoryService = new InventoryServiceImpl();		
			}
			response = inventoryService.verifyLoyalty(json); 					
			 
			// Called before onPostExecute, so the sale already has its discounts by the time the
			// progress dialog closes.
			applyBenefits(response);

		} catch (Exception e) {
			response = e.getMessage();
			e.printStackTrace();
		}        	
		return response;
	}            

	protected void onPostExecute(final String result_data) {
		super.onPostExecute(result_data);   
		hideProgressDialog();
		// For a receipt "P1" and tenant "T", the message ends with "for P1/T". Retry builds new
		// JSON from the current sale, which a FAIL reply has left unchanged.
		if(result_data.contains("FAIL")){
			
			String tenantName = DeviceUtil.getInstance().getTenant() == null ? "" : DeviceUtil.getInstance().getTenant();

			String receiptNumber = receipt != null ? receipt+"/" : "";
						
			AlertDialog.Builder builder = new AlertDialog.Builder(context)
			.setTitle("Sorry...").setMessage(result_data+"\n\nfor "+receiptNumber+tenantName); 
			builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();  
					new verifyLoyalty(createLoyaltyJSON(),receipt).execute();

				}
			});
			
			builder.setNegativeButton("Skip Loyalty", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					OrdersActivity.getInstance().settleButtonActionPerformed(false);
					finish();
				}
			});
			builder.setCancelable(false);
			AlertDialog alert = builder.create();
			alert.show();
		}    	
		
	}
}   


@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);

	try {
		// A result without data closes this screen.
		if(data == null){
			finish();
		}

		// Receiving payment processed results
		if(requestCode==3 && data!=null && resultCode==RESULT_OK && data!=null && data.getStringExtra("MESSAGE").equalsIgnoreCase("SUCCESS")){
			// Request code 3 is the PaymentActivity launch; a SUCCESS result is passed upward with
			// result 3 so the caller sees the payment as complete.
			Intent returnIntent = new Intent();
			returnIntent.putExtra("result",3);				
			returnIntent.putExtra("MESSAGE", "SUCCESS");
			setResult(RESULT_OK, returnIntent);				
			finish();
		}

	} catch (Exception e) {
		e.printStackTrace(); 
	}
}

/**
 * Posted through runOnUiThread because applyBenefits calls this from the background task.
 */
public void showToast(final String mesg){
	try{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, mesg, Toast.LENGTH_SHORT).show(); 
			}
		}); 
	}catch(Exception e){
		e.printStackTrace();
	}
}
}
