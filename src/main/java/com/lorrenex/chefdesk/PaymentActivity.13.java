package com.lorrenex.chefdesk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;
import com.lorrenex.chefdesk.domain.Epos_DebitCard;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.PrinterMapping;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.peripherals.hardware.KotPrinter;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.BluetoothKotPrinterService;
import com.lorrenex.chefdesk.service.InventoryServiceImpl;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltevan.sdk.vo.response.ICCTransactionResponse;
import com.pos.controller.restful.server.WebServiceController;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity {

	
	private Context context;
	public PosSales final_PosSales = null;
	public Sale final_Sale = null;
	public boolean is_print_receipt = true;
	private Sale sales;
	ImageView card;
	private Handler h;
	InventoryServiceImpl inventoryService;
	ObjectMapper mapper;
	String receiptNo;
	private double amount;


	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Request 15 returns a scanned item code. Request 33 with result 22 carries the card
			// terminal response under the "vo" extra. Both checks run for every result.
			if (requestCode == 15 && data!=null) {
				createCardSale(data.getStringExtra("ITEMCODE"));
			}
			if(resultCode == 22 && requestCode == 33){
				try {
					ICCTransactionResponse transactionResponse = (ICCTransactionResponse) data.getSerializableExtra("vo");
					if(transactionResponse!=null){
						
						// Both the transaction status and the response message must read APPROVED.
						// Any other pair is shown as "status/message" and nothing is stored.
						if(transactionResponse.getTransactionStatus().equalsIgnoreCase("APPROVED") && transactionResponse.getResponseMessage().equalsIgnoreCase("APPROVED")){
							
							if(transactionResponse.getRrn()!=null && transactionResponse.getReferenceNumber()!=null){
								PosSales sales2 = getFinal_PosSales();
								if(sales2!=null){
									// The sale is settled only when the terminal amount equals the
									// net amount exactly. Any difference stops with a toast.
									if(transactionResponse.getAmount() == sales2.getNetAmount()){
										// The RRN is passed both as the payment id and, prefixed
										// with "RRN : ", as the card text. The status is left
										// empty.
										insertandPrint(transactionResponse.getRrn(), "RRN : "+transactionResponse.getRrn(), "", transactionResponse.getReferenceNumber(), sales2.getReceiptNo());
									}else{
										Toast.makeText(context, "Response : Sale amount not matched",Toast.LENGTH_LONG).show();
									}
								}else{
									Toast.makeText(context, "Response : Sale not found",Toast.LENGTH_LONG).show();
								}
							}else{
								
								Toast.makeText(context, "Response : rrn/referenceNumber is null",Toast.LENGTH_LONG).show();
							}
							
						}else{
							Toast.makeText(context, transactionResponse.getTransactionStatus()+"/"+transactionResponse.getResponseMessage(),Toast.LENGTH_LONG).show();
						}
					}else{
						Toast.makeText(context, "Transaction failed",Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void insertandPrint(String paymentId, String responseString, String paymentStatus, String transactionId, String oRDERID){
		try {
			
			PosSales sales2 = getFinal_PosSales();
			Sale sale = getFinal_Sale();
			if(sales2!=null && sale!=null){
				
				// Saving and printing happen only when oRDERID equals the receipt number of both
				// the PosSales and the Sale, ignoring case.
				if(oRDERID.equalsIgnoreCase(sale.getReceiptNo()) && oRDERID.equalsIgnoreCase(sales2.getReceiptNo()) ){
					
					// Payment fields are packed as "status@transactionId@paymentId". With an empty
					// status and reference TX9, RRN R1, the stored value is "@TX9@R1". The same
					// string goes into both records.
					sales2.setMembershipNumber(paymentStatus+"@"+transactionId+"@"+paymentId);
					sales2.setCardNumber(responseString);
					
					sale.setVoucherCode(paymentStatus+"@"+transactionId+"@"+paymentId);
					sale.setCardNo(responseString);
					LoadContext.getPosSalesDao().insert(sales2);
					LoadContext.getSaleDao().insert(this.sales);
					// With settle-without-print enabled, the sale is saved but nothing is printed.
					if(!DeviceUtil.getInstance().isSettlewithoutprint()){
						if(is_print_receipt){
							print(this.sales, false, false);
						}
						// A KOT prints when settle-with-KOT is on or the profit center is not
						// dine-in. Both spellings "DINEIN" and "DINE IN" count as dine-in.
						if(DeviceUtil.getInstance().isSettlewithkot() || !(this.sales.getProfitCenter().equalsIgnoreCase("DINEIN") || this.sales.getProfitCenter().equalsIgnoreCase("DINE IN"))){
							printKot(this.sales, this.sales.isParkOrder(), false);
						}else{
							if(DeviceUtil.getInstance().isShowScanCard() || DeviceUtil.getInstance().isCardDetailsOnPrint()){
								printKot(this.sales, this.sales.isParkOrder(), false);
							}else{
								if(this.sales.getCardNo()!=null && !this.sales.getCardNo().isEmpty() && this.sales.getProfitCenter().equalsIgnoreCase("DINEIN") || this.sales.getProfitCenter().equalsIgnoreCase("DINE IN")){
									printKot(this.sales, this.sales.isParkOrder(), false);		
								}
							}
						}
						// Seat selection writes the seat number into the foreign currency field
						// and prints one more KOT. A sale can therefore print its KOT twice.
						if(DeviceUtil.getInstance().isSeatselection()){
							this.sales.setForeignCurrency(getSeatNumber());
							printKot(this.sales, this.sales.isParkOrder(), false);
						}
					}
					Toast.makeText(context, sales.getCardType()== null ? "Payment Done By CARD" : "Payment Done By "+sales.getCardType().toUpperCase(), Toast.LENGTH_SHORT).show();
				}
			}
			// Runs whether or not the sale was saved, so every call that doesn't throw closes the
			// screen.
			finishActivity(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showCustomDialog(String title, String contentMsg, final String button, final Sale paytmSale)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(contentMsg);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton(button, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The button label picks the action, ignoring case. Callers pass both "Settle
				// sale" and "Settle Sale", and both settle.
				if(button.equalsIgnoreCase("Try again")){
					Toast.makeText(context, "please try payment again", Toast.LENGTH_LONG).show();
				}else if(button.equalsIgnoreCase("Settle sale")){
					// Settles as CARD with card type PAYTM, using the sale's comments as the card
					// reference.
					doTransaction("CARD", "PAYTM", paytmSale.getComments());
				}
				dialog.dismiss();
				dialog.cancel();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}
	
	
	
	/**
	 * Prints the KOT off the UI thread. If the current KOT printer doesn't match the mapping's
	 * type, it is replaced globally by a Bluetooth printer, which later prints reuse.
	 */
	class sendBTData extends AsyncTask<String, String, String> {


		KotPrinter kotPrinter ;
		PrinterMapping printerMapping ;
		List<Sale> saleLists_bt ;
		
		public sendBTData(KotPrinter kotP, PrinterMapping pMapping, List<Sale> saleListsbt){
			this.kotPrinter = kotP;
			this.printerMapping = pMapping;
			this.saleLists_bt = saleListsbt;
			}
		

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Connecting Printer");
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgressDialog();
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(String... arg0) {
			try {
				// The printer type is matched as a substring of the class's toString, which has
				// the form "class <full name>".
				if (!DeviceUtil.getKotPrinter().getClass().toString().contains(printerMapping.getPrinterType())) {
					kotPrinter = new BluetoothKotPrinterService();
					kotPrinter.init(context, 0, printerMapping.getPrinterCode());
					DeviceUtil.setKotPrinter(kotPrinter);
					DeviceUtil.getKotPrinter().printKotOrderList(saleLists_bt,printerMapping.getNoOfPrints());
				} else {
					DeviceUtil.getKotPrinter().printKotOrderList(saleLists_bt,printerMapping.getNoOfPrints());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

	}
	
	/**
	 * Verifies a payment by PRN against this sale's receipt number. The outcome is reported
	 * through showCustomDialog.
	 */
	class PaytmPaymentCall extends AsyncTask<String, String, String> {

		String pnrCode;
		
		public PaytmPaymentCall(String pnrauth)
		{
			pnrCode = pnrauth;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgressDialog();
			try {
				// The response is read as body.resultInfo, body.transactionDetails and
				// body.validationDetails. A missing key or the "fail" default throws and is only
				// logged, so no dialog appears.
				JSONObject jsonObject = new JSONObject(result);
				JSONObject bodyObject = jsonObject.getJSONObject("body");
				JSONObject respObject = bodyObject.getJSONObject("resultInfo");
				if(respObject.getString("resultStatus").equalsIgnoreCase("SUCCESS"))
				{
					JSONObject transDetailsObject = bodyObject.getJSONObject("transactionDetails");
					if(transDetailsObject.getString("status").equalsIgnoreCase("SUCCESS"))
					{
						JSONObject validDetailObject = bodyObject.getJSONObject("validationDetails");
						if(validDetailObject.getString("prnCode").equalsIgnoreCase(pnrCode))
						{
							String paytxtId = transDetailsObject.getString("txnId");
							// The membership type is stored as "bankTxnId@orderId@prnCode".
							String membershipnmberno= transDetailsObject.getString("bankTxnId") + "@" +transDetailsObject.getString("orderId") + "@" + validDetailObject.getString("prnCode");
								if(sales.getReceiptNo().equalsIgnoreCase(validDetailObject.getString("merchantPosOrderId")))
								{
									Double txnAmount = Double.parseDouble(transDetailsObject.getString("txnAmount"));
									// Over- and underpayments still record the payment ids and
									// offer to settle, showing the difference. Paying 105.0
									// against 100.0 asks to refund 5.0.
									if(txnAmount > sales.getNetAmount())
									{
										sales.setMembershipNumber(paytxtId);
										sales.setMembershipType(membershipnmberno);
										setRefNumber(pnrCode);
										showCustomDialog("Extra amount paid by customer", " please refund amount : "+(txnAmount - sales.getNetAmount()), "Settle Sale", sales);
									}
									else if(txnAmount < sales.getNetAmount())
									{
										sales.setMembershipNumber(paytxtId);
										sales.setMembershipType(membershipnmberno);
										setRefNumber(pnrCode);
										showCustomDialog("Less amount paid by customer", " please collect amount : "+(sales.getNetAmount() - txnAmount), "Settle Sale", sales);
									}
									else if (txnAmount == sales.getNetAmount())
									{
										sales.setMembershipNumber(paytxtId);
										sales.setMembershipType(membershipnmberno);
										setRefNumber(pnrCode);
										showCustomDialog("Payment Successful", "", "Settle sale", sales);
									}
									else
									{
										showCustomDialog("Sale amount ("+ amount +")", " and transaction amount ("+txnAmount +")" + " are not matched..", "Try again", sales);
									}
									
								}else
								{
									showCustomDialog("Receipt numbers not matched..", "", "Try again", sales);
								}
						}else
						{
							showCustomDialog(respObject.getString("resultMsg")+" for PRN :  " + pnrCode, "", "Try again", sales);
						}
					}else
					{
						showCustomDialog(respObject.getString("resultMsg")+" for PRN :  " + pnrCode, "", "Try again", sales);
					}
				}
				else
				{
					showCustomDialog(respObject.getString("resultMsg")+" for PRN :  " + pnrCode, "", "Try again", sales);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Verifying card details...");
		}

		@Override
		protected String doInBackground(String... arg0) {
			if (inventoryService == null) {
				inventoryService = new InventoryServiceImpl();
			}
			String val = "fail";
			try {
				// The receipt number is copied from the field first. Only if that leaves it empty
				// is a new one generated from the sale and the current time. It is stored back so
				// later dialogs use the same number.
				sales.setReceiptNo(receiptNo);
				if(sales.getReceiptNo()== null || sales.getReceiptNo().isEmpty()){
					if(receiptNo.equalsIgnoreCase("") || receiptNo.isEmpty()){
						receiptNo = generateReceiptNo(sales,new Date());
						sales.setReceiptNo(receiptNo);
					}
				}
				// The amount is sent as a string from double concatenation, e.g. "250.0".
				val = inventoryService.paytmPayment(pnrCode, sales.getNetAmount()+"", sales.getReceiptNo());
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return val;
		}

	}
	
	/**
	 * Records a loyalty transaction. A result containing "FAIL" or "Exception" offers a retry with
	 * the same json and map. Otherwise the sale settles from the map keys payType, cardType,
	 * cardNo and printReceipt.
	 */
	class addLoyaltyTransaction extends AsyncTask<String, String, String> {

		String json ="";
		Map<String, String> map = new HashMap<>();
		
		public addLoyaltyTransaction(String jsonCartItem, Map<String, String> mapCart)
		{
			this.json = jsonCartItem;
			this.map = mapCart;
		}
		
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				hideProgressDialog();
				if(result.contains("FAIL") || result.contains("Exception")){
					String tenant = DeviceUtil.getInstance().getTenant() == null ? "" : DeviceUtil.getInstance().getTenant();
					String receipt = receiptNo != null ? (receiptNo + "/") : "";
					String msg= result + "\n\nfor "+ receipt + tenant;
					AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setTitle("Sorry...")
					.setMessage(msg);
					builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							new addLoyaltyTransaction(json, map).execute();
						}
					});
					builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setCancelable(false);
					builder.create().show();
				}else{
					// printReceipt must be present in the map. Otherwise the exception is caught
					// and the sale does not settle.
					boolean isPrintReceipt = map.get("printReceipt").equalsIgnoreCase("true") ? true : false;
					settleTransaction(map.get("payType"), map.get("cardType"), map.get("cardNo"), isPrintReceipt);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Validating loyalty...");
		}

		@Override
		protected String doInBackground(String... arg0) {
			try{
				String val = "FAIL";
				if (inventoryService == null) {
					inventoryService =  new InventoryServiceImpl();
				}
				// A coupon check is made only for invoiced sales. A coupon is an item with a
				// positive discount and loyalty offer id "COUPON".
				if(sales.getInvoiced()== null || sales.getInvoiced().isEmpty() ){
					val = inventoryService.addLoyaltyTransaction(json);
				}else{
					boolean isCouponApplied = false;
					for (SaleItems saleItems : sales.getSaleItems()) {
						if(saleItems.getDiscount() > 0 && saleItems.getLoyaltyOfferId().equalsIgnoreCase("COUPON")){
							isCouponApplied = true;
							break;
						}
					}
					
					if(isCouponApplied == true){
						// redeem the coupon before recording the loyalty transaction
						String couponJSON = getCouponJSON(sales);
						String redeemCoupon = inventoryService.redeemCoupon(couponJSON);
						
						// If redemption is not "ok", val stays FAIL. The retry dialog then appears
						// and no loyalty transaction is recorded.
						if(redeemCoupon.equalsIgnoreCase("ok")){
							sales.setComments("COUPON");
							val = inventoryService.addLoyaltyTransaction(json);
						}
					}else{
						val = inventoryService.addLoyaltyTransaction(json);
					}
				}
				return val;
			}catch (Exception e) {
				e.printStackTrace();
				return "FAIL";
			}
		}

	}
	
	
	
	/**
	 * Looks up a debit card and copies its contact number and customer into both the passed sale
	 * and the activity's sale. The contact number also becomes the customer code.
	 */
	class DebitCardDetails extends AsyncTask<String, String, String> {

		String cardNumber;String txnCard ; Sale sale;
		
		public DebitCardDetails(String card, Sale sale)
		{
			
			this.cardNumber = card;
			this.sale = sale;
			
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgressDialog();
			try {
				
				JsonObject balanceObject = (JsonObject) new JsonParser().parse(result);
				if(balanceObject!=null)
				{
					Epos_DebitCard debitCard =  mapper.readValue(balanceObject.get("card").toString(), Epos_DebitCard.class);
					if(debitCard!=null){
						sale.setMobileNo(debitCard.getContactNo());
						sales.setMobileNo(debitCard.getContactNo());
						sales.setCustomer(debitCard.getCustomer());
						sales.setCustomerCode(debitCard.getContactNo());
						sale.setCustomer(debitCard.getCustomer());
						sale.setCustomerCode(debitCard.getContactNo());
					}
				}
				
				
			} catch (Exception e) {
				e.printStackTrace();
				showDialog("Could not process this card");
				
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Verifying card details...");
		}

		@Override
		protected String doInBackground(String... arg0) {
			if (inventoryService == null) {
				inventoryService = new InventoryServiceImpl();
			}
			String val = "fail";
			try {
				val = inventoryService.searchDebitCard(cardNumber, DeviceUtil.getInstance().getTenant());
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return val;
		}

	}
	
	
	/**
	 * Debits the card on a background thread. On success it sets the sale's credit to the returned
	 * balance and settles under the card's pay mode.
	 */
	class DebitCardTransaction extends AsyncTask<String, String, String> {

		String cardNumber;String txnCard ; Sale sale;String saleType;
		
		public DebitCardTransaction(String card, Sale sale, String type)
		{
			
			this.cardNumber = card;
			this.sale = sale;
			this.saleType = type;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			hideProgressDialog();
			try {
				
				if(result.equalsIgnoreCase("fail")){
					showDialog("Could not process this card "+cardNumber);
				}else{
					JsonObject balanceObject = (JsonObject) new JsonParser().parse(result);
					if(balanceObject!=null)
					{
						// Gson's toString keeps the JSON quotes, so they are stripped before
						// comparing. "\"success\"" becomes success.
						if(balanceObject.get("status").toString().replaceAll("\"", "").equalsIgnoreCase("success")){
							
							txnCard = cardNumber+"/"+balanceObject.get("transRef").toString().replaceAll("\"", "");
							sales.setCredit(Double.parseDouble(balanceObject.get("balance").toString()));
							String payMode = balanceObject.get("payMode").toString() == null ? "CARD" : balanceObject.get("payMode").toString().replaceAll("\"", "");
							
							// When card details go on the print, the pay mode is forced to OTHER,
							// whatever the server sent.
							if(DeviceUtil.getInstance().isCardDetailsOnPrint()){
								payMode = "OTHER";
							}
							
							// A JSON null prints as "null" and falls back to "Card", which then
							// settles as CARD.
							if(payMode.equalsIgnoreCase("null") || payMode == null){
								payMode = "Card";
							}

								// cash settles as CASH and card as CARD. Any other mode settles as
								// OTHER with the mode as card type. In every case the reference is
								// "cardNumber/transRef".
								if(payMode.equalsIgnoreCase("cash")){
									doTransaction("CASH", payMode, txnCard);
								}else{
									if(payMode.equalsIgnoreCase("card"))
									{
										doTransaction("CARD", payMode, txnCard);
									}
									else
									{
										doTransaction("OTHER", payMode, txnCard);
									}
								}
						}else if(balanceObject.get("status").toString().replaceAll("\"", "").equalsIgnoreCase("fail")){
							showDialog(balanceObject.get("message").toString());	
						}else{
							balanceObject.get("status").toString();
						}
					}else{
						showDialog("Could not process this card "+cardNumber);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				showDialog("Could not process this card "+cardNumber);
				
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog("Verifying card details...");
		}

		@Override
		protected String doInBackground(String... arg0) {
			if (inventoryService == null) {
				inventoryService = new InventoryServiceImpl();
			}
			String val = "fail";
			try {
				val = inventoryService.debitTransaction(cardNumber, sale);
				if(DeviceUtil.getInstance().isCardDetailsOnPrint()){
					String debitCard = inventoryService.searchDebitCard(cardNumber, DeviceUtil.getInstance().getTenant());
					JsonObject balanceObject = (JsonObject) new JsonParser().parse(debitCard);
					if(balanceObject!=null)
					{
						Epos_DebitCard debitCard2 =  mapper.readValue(balanceObject.get("card").toString(), Epos_DebitCard.class);
						if(debitCard2!=null){
							sale.setMobileNo(debitCard2.getContactNo());
							sales.setMobileNo(debitCard2.getContactNo());
							sales.setCustomer(debitCard2.getCustomer());
							sales.setCustomerCode(debitCard2.getContactNo());
							sale.setCustomer(debitCard2.getCustomer());
							sale.setCustomerCode(debitCard2.getContactNo());
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				val = "fail";
			}
			return val;
		}

	}
	
	
	/**
	 * Sends a park order and reports through the handler. It sends 1 before the call, then 2 for
	 * OK, 3 for another reply, 4 for null or 6 on an exception. It always sends 5 last.
	 */
	class SendParkOrder implements Runnable 
	{
		private String saleObj;
		SendParkOrder(String orders) {
			saleObj=orders;
		}
		@Override
		public void run() 
		{

			try 
			{
				com.lorrenex.pos.controller.restful.server.WebServiceController wsproxy = new com.lorrenex.pos.controller.restful.server.WebServiceController() ;
				WebServiceController objproxy = wsproxy.getWebServiceControllerImplPort();
				h.sendEmptyMessage(1);
				String mess = objproxy.updateTabParkOrder(saleObj);
				
				if (mess != null) 
				{
					if ("OK".equalsIgnoreCase(mess)) 
					{
						h.sendEmptyMessage(2);
						
					}
					else 
					{
						h.sendEmptyMessage(3);
					}
				}
				else
				{
					h.sendEmptyMessage(4);
					
				}
			} 
			catch (Exception ex) 
			{
				ex.printStackTrace();
				h.sendEmptyMessage(6);
			}
			
			h.sendEmptyMessage(5);
		}
	}
	
}
