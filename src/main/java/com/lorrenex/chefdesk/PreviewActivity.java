/*
 * Shows a preview of one Sale that arrives as a sticky EventBus event, and lets the user print it
 * or report an online order's status. onEvent stores the sale in the sales field, builds a single
 * list row from three newline-aligned columns, and fills in the totals. The print buttons read
 * that stored sale and pass it to a PaymentActivity object, so they do nothing until an event has
 * arrived. The food-ready button sends a PUT through OkHttp and, on a 2xx reply, flags the
 * matching local OnlineOrder, reporting each outcome through toasts posted to the UI thread.
 */
package com.lorrenex.chefdesk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.domain.SaleSubItems;
import com.lorrenex.chefdesk.onlineOrders.OnlineOrder;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PreviewActivity extends BaseActivity {
	ImageView bClose ;
	Button printKot,printReceipt,printBoth,foodReady;
	private ListView tableListView;
	private Sale sales;
	private TextView amountValueTxt, deliveryValueTxt, discValueTxt,
			toPayValueTxt;
	
	/**
	 * The adapter's backing list. onEvent clears it and adds one map, so the list always shows at
	 * most one row.
	 */
	List<HashMap<String, String>> fillMaps = new ArrayList<HashMap<String, String>>();
	int charLength = 0;
	PaymentActivity paymentActivity;
	Context context=null;
	private SimpleAdapter adapter;
	SharedPreferences preferences;
	LinearLayout linearLayout;
	/**
	 * Matched to values by index: key "orderNo" fills R.id.pay_receipt_no, and so on through
	 * "price" to R.id.pay_price. The two arrays must keep the same length and order.
	 */
	private String[] headers = new String[] { "orderNo", "profitCenter", "table", "service", "date", "time", "qty", "itemName", "price" };
	private int[] values = new int[] { R.id.pay_receipt_no, R.id.pay_profitcenter, R.id.pay_table, R.id.pay_serviceby,R.id.pay_date,R.id.pay_time, R.id.pay_qty, R.id.pay_itemname, R.id.pay_price};

	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);
		bClose = (ImageView) findViewById(R.id.back_button);
		printKot =(Button) findViewById(R.id.keypad_disc);
		printReceipt = (Button) findViewById(R.id.park_button);
		printBoth = (Button) findViewById(R.id.print_button);
		foodReady=(Button) findViewById(R.id.done_button);
		amountValueTxt = (TextView) findViewById(R.id.mode_amount_value);
		deliveryValueTxt = (TextView) findViewById(R.id.mode_delivery_value);
		discValueTxt = (TextView) findViewById(R.id.mode_dis_value);
		toPayValueTxt = (TextView) findViewById(R.id.mode_topay_value);
		// Kept so showToast, which runs from network callbacks, has a Context to build the toast
		// with.
		context=this;
		tableListView = (ListView) findViewById(R.id.saleTableData);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		linearLayout=(LinearLayout) findViewById(R.id.desc);
		// The adapter keeps a reference to fillMaps, so refilling that same list and calling
		// notifyDataSetChanged updates the screen without a new adapter.
		adapter = new SimpleAdapter(this, fillMaps, R.layout.activity_payment_order_list, headers, values);
		
		bClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
	    // PaymentActivity is made with new, not started as an activity; it is used only for its
	    // print methods. Each click handler repeats this null check.
	    if(paymentActivity == null) {
			paymentActivity = new PaymentActivity();
		}
		
		// Mode 2 is ListView's always-scroll transcript mode, which keeps the newest content in
		// view.
		tableListView.setTranscriptMode(2);
	    tableListView.setAdapter(adapter);
	    adapter.notifyDataSetChanged();

	    printKot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.err.println("Print kot clicked");
				
				if(sales!=null){
					
					if(paymentActivity == null) {
						paymentActivity = new PaymentActivity();
					}
					
					// The receipt number is copied into the park code before the KOT print. The
					// print-both handler below does not do this.
					sales.setParkCode(sales.getReceiptNo());
					paymentActivity.printKot(sales,true,false);
					
				}
			}
		});
	   
	   printReceipt.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			System.err.println("printReceipt clicked");
			
			if(sales!=null){
				if(paymentActivity == null) {
					paymentActivity = new PaymentActivity();
				}
				
				paymentActivity.print(sales, false, false);
				
			}
		}
	});
	   
	   printBoth.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					System.err.println("printBoth clicked");
					
					if(sales!=null){
						
						if(paymentActivity == null) {
							paymentActivity = new PaymentActivity();
						}
						// Prints the receipt first, then the KOT, with the same arguments as the
						// two single-print buttons.
						paymentActivity.print(sales, false, false);
						paymentActivity.printKot(sales,true,false);
						
					}
				}
			});
	   
	   foodReady.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			System.err.println("foodReady clicked");
			// The sale's comments value is used as the online order id, both in the request URL
			// and in the local lookup. onEvent enables this button only for one profit-center
			// name.
			updateOrderStatus("Food Ready", sales.getComments()); 
		}
	});
	   
	    // Registered last, after every view and the adapter exist, because a Sale already posted
	    // as sticky can be delivered during this call, and onEvent writes into those views.
	    EventBus.getDefault().registerSticky(this, Sale.class);
		
	}

	@Override
	public void onDestroy() {
		// Unregistered so the bus stops holding and calling this activity after it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

// Sends the new status of the online order to the ordering platform and marks it locally on success
public void updateOrderStatus(String status,String id){
	
	// Copied into a final local so the anonymous callback can still read the id the request was
	// sent with.
	final String orderId = id;
	OkHttpClient client = new OkHttpClient();

	MediaType mediaType = MediaType.parse("application/json");
	// The status is placed into the JSON text as it is, with no escaping, so it must not contain
	// quotes or backslashes. For "Food Ready" the body is {"new_status": "Food Ready", "message":
	// ...}, and the message is always the same fixed text.
	RequestBody body = RequestBody.create(mediaType, "{\n\t\"new_status\": \""+status+"\",\n\t\"message\": \"Order dispatched with rider\"\n}\n");
	// The URL is the configured base plus the path. For id "123" it is base +
	// "external/api/v1/orders/123/status/", so the base must end with a slash.
	Request request = new Request.Builder()
	  .url(DeviceUtil.getInstance().getUrbanPiperUrl() + "external/api/v1/orders/"+id+"/status/")
	  .put(body)
	  .addHeader("Content-Type", "application/json")
	  .addHeader("Authorization", "ApiKey YOUR_API_USERNAME:YOUR_API_KEY")
	  .addHeader("Cache-Control", "no-cache")
	  .build();

	// enqueue returns at once, and both callbacks run on an OkHttp worker thread, never the UI
	// thread. That is why every message goes through showToast.
	client.newCall(request).enqueue(new Callback() {
	            @Override public void onFailure(Call call, IOException e) {
	                Log.w("failure Response", e.getMessage());
	                showToast("update failed");
	            }

            @Override public void onResponse(Call call, Response response) throws IOException{
                // The body can be read only once, so it is read here before the success check, for
                // logging.
                String mMessage = response.body().string();
            	System.err.println(mMessage+" ,essdvb");
                System.err.println("HttpResponse>>>>>"+response.isSuccessful());
            	// isSuccessful means an HTTP code from 200 to 299; only then is the local order
            	// marked.
            	if(response.isSuccessful()){
            		
            		try{
            		// Uses the id that was sent with the request, so a Sale that arrived later does
            		// not change which order is looked up.
            		if(orderId!=null && !orderId.isEmpty()){
                		// A successful remote update with no local match still reports "not found"
                		// and leaves the local store unchanged.
                		OnlineOrder onlineOrder= LoadContext.getOnlineOrderDao().getOrderById(orderId);
            			if(onlineOrder!=null){
            				onlineOrder.setFoodReady(true);
            				LoadContext.getOnlineOrderDao().update(onlineOrder);
            				showToast("Order status updated");
            			}else{
            				showToast("Online order not found with id : "+orderId);
            			}
            			
            		}else{
            			showToast("selected sale is null");
            		}
            		}catch(Exception ex){
            			// Any DAO failure is printed and otherwise ignored, so the user sees no
            			// toast in that case.
            			ex.printStackTrace();
            		}
            	}else{
            		// For a non-2xx reply, the HTTP reason phrase is shown, such as "Not Found"
            		// for a 404.
            		showToast(response.message());
            	}
                
            }
        });
	
}
	
public void showToast(final String message){
	// Toasts must be shown from the UI thread, and callers here include OkHttp callbacks, so the
	// toast is posted to it.
	runOnUiThread(new Runnable() {
		public void run() {
		
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}	
);}
	
	public void onEvent(Sale sale){
		System.err.println("FROM onEvent");
		this.sales=sale;
		sale.setParkCode(sale.getParkCode());
		double itemAmt = 0;
		double itemDisc = 0;
		
		Date date=new Date();
		List<SaleItems> saleItemlist=new ArrayList<SaleItems>();
		// Copied into a new list, so the loop walks a snapshot of the sale's items.
		saleItemlist.addAll(sale.getSaleItems());
		
		fillMaps.clear();
		StringBuilder filldata_qty = new StringBuilder();
		StringBuilder filldata_itemname = new StringBuilder();
		StringBuilder filldata_amt = new StringBuilder();
		for(SaleItems items:saleItemlist){
			filldata_qty.append(items.getQty());
			filldata_qty.append("\n");
			
			// Read again for each item, so the current truncation width from DeviceUtil is always
			// used.
			charLength = DeviceUtil.getInstance().getCharLength();
			
			// A name longer than charLength keeps only charLength-1 characters. With a charLength
			// of 10, a 12-character name shows its first 9.
			if(items.getItemName().length()>charLength)
				filldata_itemname.append((items.getItemName().substring(0, charLength-1)));
			else
				filldata_itemname.append(items.getItemName());
			
			filldata_itemname.append("\n");
			filldata_amt.append(String.format("%.2f", items.getAmount()));
			filldata_amt.append("\n");
			
			if(items.getSubItems()!=null){
				for(SaleSubItems subItem:items.getSubItems()){
					
					// Each sub-item adds a blank quantity line and one name line and one amount
					// line, so the three columns stay aligned row for row.
					filldata_qty.append("\n");
					// A sub-item shows as its quantity in brackets, padded by applyWhiteSpace(2),
					// then its name. For example, a quantity of 2 shows as "(2)", the padding, and
					// the name.
					filldata_itemname.append("(");
					filldata_itemname.append(subItem.getQty());
	          		filldata_itemname.append(")");
	          		filldata_itemname.append(PaymentActivity.applyWhiteSpace(2));
					filldata_itemname.append(subItem.getItemName());
					filldata_itemname.append("\n");
					filldata_amt.append(String.format("%.2f", subItem.getAmount()));
					filldata_amt.append("\n");
					// Sub-item amounts and discounts are added on top of their parent item's own
					// values.
					itemAmt += subItem.getAmount();
					itemDisc += subItem.getDiscount();
				}
			}
			
			itemAmt += items.getAmount();
			itemDisc += items.getDiscount();
		}
			
		// Example: an item of 100.00 with a sub-item of 20.00, discount 10.00 and tax 5.50 gives
		// amount 120.00, discount 10.00, and to-pay 115.50, or 116.00 when rounding is on.
		amountValueTxt.setText(String.format("%.2f", itemAmt));
		discValueTxt.setText(String.format("%.2f", itemDisc)); 
		// The delivery field shows the sale's tax amount.
		deliveryValueTxt.setText(String.format("%.2f", sale.getTaxAmount()));
		toPayValueTxt.setText(String.format("%.2f", roundOff(itemAmt - itemDisc + sale.getTaxAmount())));
		
		// The keys must match the headers array, or that column stays empty.
		LinkedHashMap<String, String> hm=new LinkedHashMap<String, String>();
		
		hm.put("orderNo", "Order No : "+sale.getReceiptNo());
		hm.put("profitCenter",sale.getProfitCenter());
		hm.put("table", "");
		hm.put("service", "");
		hm.put("date", "Date : "+sale.getBusinessDate());
		hm.put("time", "Time : "+DeviceUtil.getInstance().getTimeFormat().format(date));
		hm.put("qty", filldata_qty.toString());
		hm.put("itemName", filldata_itemname.toString());
		hm.put("price", filldata_amt.toString());
		fillMaps.add(hm);
		adapter.notifyDataSetChanged();
		
		
		// The comparison ignores case and is the only place that sets whether the food-ready
		// button is enabled.
		if(sale.getProfitCenter().equalsIgnoreCase("swiggy"))
			foodReady.setEnabled(true);
		else
			foodReady.setEnabled(false);
		
	}
	
	/**
	 * When the preference is on, the total rounds to a whole number, with .5 and above going up.
	 * For example, 115.50 becomes 116, 115.49 becomes 115, and -2.3 becomes -2 because floor(-2.3)
	 * is -3 and the fraction is 0.7. Otherwise the total is returned unchanged.
	 */
	private double roundOff(double grandTotal){
		
		if(DeviceUtil.getInstance().isPrefAllowRoundoff()){
			double temp = grandTotal - Math.floor(grandTotal);
			if(temp >= 0.5)
				return Math.ceil(grandTotal);
			else
				return Math.floor(grandTotal);
		}
		
		return grandTotal;
	}

}
