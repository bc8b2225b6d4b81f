package com.lorrenex.chefdesk;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.lorrenex.chefdesk.domain.PosSaleTax;
import com.lorrenex.chefdesk.domain.PosTax;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.Tax;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.CheckConnectivity;
import com.lorrenex.chefdesk.utils.DateFormater;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.google.common.collect.Multimap;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class PaymentActivity extends BaseActivity {
	Spinner spinner;
	private PopupWindow pw;
	private Context context;
	View layout;
	int width, height;
	private Sale sales;
	private RadioGroup payment_group;
	private RadioButton radioButton;
	private TextView toPayValueTxt;
	TextView net_amount, change_amount;
	EditText seat, tendered_amount;
	LinearLayout cash_fields;
	String payment_mode;
	private double tendered, change;
	public String seatNumber;
	String receiptNo;
	List<PosSaleTax> pos_taxs;

	public void openPaytm(){
		try {
			if (CheckConnectivity.isConnectingToInternet(context)){
				Intent intent = getPackageManager().getLaunchIntentForPackage("com.paytm.pos.debug");
				if(intent!=null){
					double billAmount = Double.parseDouble(toPayValueTxt.getText().toString())*100;
					String param1 = receiptNo;
					request = "paytmedc://paymentV2?callbackAction=com.paytm.pos.payment.CALL_BACK_RESULT&stackClear=true&callbackPkg=com.lorrenex.chefdesk&callbackDl=sampledeeplink://payment&requestPayMode=All&orderId="+param1+"&amount="+(int)billAmount+"&param1="+param1+"&param2="+billAmount;

					Log.i("SampleDeeplink", "Request Deeplink : " + request);

					intent.putExtra("deeplink", request);
					context.startActivity(intent);
				}
			}
			else {
				showDialog("Please check internet connection");
			}
		} catch (Exception e) {
			Toast.makeText(context, "No application can handle this request."
					+ " Please install a webbrowser",  Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if(intent!=null && intent.hasExtra("deeplink")){
			String uri = intent.getStringExtra("deeplink");

			Log.i("SampleDeeplink", "Response Deeplink : " + uri);

			response = uri;
			Uri u = Uri.parse(uri);
			String amount = u.getQueryParameter("amount");
			String orderId = u.getQueryParameter("orderId");
			String RRN = u.getQueryParameter("RRN") != null ? u
					.getQueryParameter("RRN") : "";
			String txnId = u.getQueryParameter("txnId");
			String cardNo = u.getQueryParameter("cardNo");
			String status = u.getQueryParameter("status");
			String action1 = u.getQueryParameter("stan");

			if(status.equalsIgnoreCase("SUCCESS")){
				double orderAmount = Double.parseDouble(amount)/100;
				double billAmount = Double.parseDouble(toPayValueTxt.getText().toString());
				if(orderAmount==billAmount){
					if (orderId.equalsIgnoreCase(receiptNo)) {
						sales.setMembershipNumber(action1+"@"+txnId+"@"+RRN);
						sales.setVoucherCode(action1+"@"+txnId+"@"+RRN);
						settleTransaction("CARD","PAYTM",cardNo.replaceAll("\u2022", ""),true);
					}else{
						if(sales.getParkCode()!=null && !sales.getParkCode().isEmpty()){
							showDialog("Different Receipt No's found "+orderId+" instead of "+receiptNo);
						}else{
							receiptNo = orderId;
							sales.setMembershipNumber(action1+"@"+txnId+"@"+RRN);
							sales.setVoucherCode(action1+"@"+txnId+"@"+RRN);
							settleTransaction("CARD","PAYTM",cardNo.replaceAll("\u2022", ""),true);
						}
					}
				}else{
					showDialog("Amounts are differed\nPaid : "+orderAmount+"\nBill Amount "+billAmount);
				}
			}else{
				showDialog("payment status "+status);
			}
		}
	}

	private void initiateSeatWindow(View v) {
		try {
			pw = new PopupWindow();
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.seat_selection,
					(ViewGroup) findViewById(R.id.views));
			Rect windowRect = new Rect();
			Window window = getWindow();
			View parent = window.getDecorView();
			parent.getWindowVisibleDisplayFrame(windowRect);
			pw = new PopupWindow(layout, (int) (windowRect.width() * 0.99f),
					(int) (windowRect.height() * 0.99f), true);
			pw.showAtLocation(v, Gravity.CENTER, 0, 0);
			spinner = (Spinner) layout.findViewById(R.id.screens);
			payment_group = (RadioGroup) layout.findViewById(R.id.payment_mode);
			spinner.performClick();
			seat = (EditText) layout.findViewById(R.id.seat_number);
			net_amount = (TextView) layout.findViewById(R.id.net_amount);
			cash_fields = (LinearLayout) layout.findViewById(R.id.cash_fields);
			change_amount = (TextView) layout.findViewById(R.id.change_amount);
			tendered_amount = (EditText) layout
					.findViewById(R.id.tendered_amount);
			net_amount.setText(""
					+ Double.parseDouble(toPayValueTxt.getText().toString()));
			final double netamt = Double.parseDouble(net_amount.getText()
					.toString());
			tendered_amount.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2,
						int arg3) {
					if (s.length() != 0) {
						tendered = Double.parseDouble(s.toString());
						if (tendered >= netamt) {
							change = tendered - netamt;
							change_amount.setText("" + change);
						} else {
							change_amount.setText("");
						}
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			payment_group
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup arg0, int arg1) {
							int selectedId = payment_group
									.getCheckedRadioButtonId();
							radioButton = (RadioButton) layout
									.findViewById(selectedId);
							payment_mode = radioButton.getText().toString();
							// Cash fields are only needed for cash payments
							if (payment_mode.equalsIgnoreCase(" CARD")) {
								cash_fields.setVisibility(View.GONE);
							} else {
								cash_fields.setVisibility(View.VISIBLE);
							}
						}
					});
			Button dismiss_btn = (Button) layout
					.findViewById(R.id.cancel_button);
			Button ok_btn = (Button) layout.findViewById(R.id.ok_button);
			ok_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (seat.getText().toString() != null
							&& seat.getText().toString().length() != 0) {
						if (!spinner.getSelectedItem().toString()
								.equalsIgnoreCase("SELECT SCREEN")) {

							seatNumber = spinner.getSelectedItem().toString()
									+ " : " + seat.getText().toString();
							setSeatNumber(spinner.getSelectedItem().toString()
									+ " : " + seat.getText().toString());
							sales.setForeignCurrency(getSeatNumber());
							sales.setChange(change);
							if (payment_mode.equalsIgnoreCase("CARD")
									|| payment_mode.equalsIgnoreCase(" CARD")) {
								doTransaction("CARD", "CARD","");
							} else if (tendered >= netamt) {
								doTransaction("CASH", "CASH","");
							} else {
								Toast.makeText(getApplicationContext(),
										"Tendered Amount is Lessthan Bill Value",
										Toast.LENGTH_SHORT).show();
								return;
							}
							pw.dismiss();
						} else {
							Toast.makeText(getApplicationContext(),
									"Select Screen", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getApplicationContext(),
								"Enter Seat id", Toast.LENGTH_SHORT).show();
					}
				}

			});
			dismiss_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pw.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}




	private void initiateRefWindow(View v, final String mode) {
		try {
			pw = new PopupWindow();
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.ref_window,
					(ViewGroup) findViewById(R.id.views));
			Rect windowRect = new Rect();
			Window window = getWindow();
			View parent = window.getDecorView();
			parent.getWindowVisibleDisplayFrame(windowRect);
			pw = new PopupWindow(layout, (int) (windowRect.width() * 0.99f),
					(int) (windowRect.height() * 0.99f), true);
			pw.showAtLocation(v, Gravity.CENTER, 0, 0);
			seat = (EditText) layout.findViewById(R.id.seat_number);
			if (DeviceUtil.getInstance().isAllowPaytmPayment()) {
				seat.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			TextView dismiss_btn = (TextView) layout
					.findViewById(R.id.cancel_button);
			Button ok_btn = (Button) layout.findViewById(R.id.ok_button);
			ok_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (seat.getText().toString() != null
							&& seat.getText().toString().length() != 0) {
						seatNumber = seat.getText().toString();
						if (mode.equalsIgnoreCase("CARD")) {
							createCardSale(seatNumber);
							pw.dismiss();
						}else{
							if (DeviceUtil.getInstance().isAllowPaytmPayment()) {
								seat.setInputType(InputType.TYPE_CLASS_NUMBER);
								if(sales.getNetAmount()==0) 
								 sales.setNetAmount(roundOff(Double.parseDouble(toPayValueTxt.getText().toString())));
								new PaytmPaymentCall(seat.getText().toString()).execute();
								pw.dismiss();
							}else{
								if (sales.getComments() == null)
									sales.setComments("");
								setRefNumber(sales.getComments() + (getSeatNumber() == null ? "" : "$" + getSeatNumber()));

								sales.setComments(getRefNumber());
								pw.dismiss();
								doTransaction("CARD", sales.getProfitCenter() == null ? "CARD": sales.getProfitCenter().toUpperCase(),"");
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), "Enter Ref id",
								Toast.LENGTH_SHORT).show();
					}
				}

			});
			dismiss_btn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pw.dismiss();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getBusinessDate() {
		int criticalHour = DeviceUtil.getInstance().getCriticalHour();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());

		// Before the critical hour the sale still belongs to the previous business day
		if (calendar.get(Calendar.HOUR_OF_DAY) < criticalHour) {
			calendar.set(Calendar.HOUR, 0);
			calendar.add(Calendar.DATE, -1);
		}
		return DateFormater.dateFormat_US.format(calendar.getTime());
	}

	private double taxCalculator(String item_name, double item_price) {
		pos_taxs.clear();
		Collection<PosTax> posTaxs_col = getTaxCategory(item_name);
		double total_tax = 0;
		if (posTaxs_col != null && posTaxs_col.size() > 0) {
			double tax_val = 0;
			for (PosTax posTax : posTaxs_col) {
				PosSaleTax posSaleTax = new PosSaleTax();
				tax_val = (posTax.getTax_value()/100.0)* item_price;
				posSaleTax.setTaxAmount(tax_val);
				posSaleTax.setTaxId(posTax.getTax_id());
				total_tax += tax_val;
				pos_taxs.add(posSaleTax);
			}
		}
		return total_tax;
	}

	private Collection<PosTax> getTaxCategory(String profitcenter_desc) {
		Multimap<Tax, PosTax> taxPosTaxes = DeviceUtil.getInstance().getPosTax();
		if (taxPosTaxes != null) {
			for (Tax tax : taxPosTaxes.keySet()) {
				if (tax.getProfit_center().equalsIgnoreCase(profitcenter_desc)) {
					try {
						return taxPosTaxes.get((LoadContext.getTaxCategoryDao().getTaxCategoryByTaxId(tax)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}
	
}
