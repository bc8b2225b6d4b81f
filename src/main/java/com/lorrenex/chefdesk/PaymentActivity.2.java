package com.lorrenex.chefdesk;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorrenex.chefdesk.dialog.DiscountDialog;
import com.lorrenex.chefdesk.dialog.PosToast;
import com.lorrenex.chefdesk.dialog.StoreCreditDialog;
import com.lorrenex.chefdesk.dialog.TransparentProgressDialog;
import com.lorrenex.chefdesk.dialog.VoucherDialog;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.AndroidExceptionHandler;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.greenrobot.event.EventBus;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PaymentActivity extends BaseActivity {
	private ListView tableListView;
	private Sale sales;
	private double amount;
	private String[] headers;
	private int[] values;

	private Button b0, b1, b2, b3,
			b4, b5, b6, b7,
			b8, b9, bPoint, bBack, bClear, bDone,
			bc50, bc100, bc500,
			bc1000, bDiscount, parkButton, printButton,
			bc1, bc2, bc5, bc10,
			bCash, bCard, voucherPayButton;
	private ImageView bClose;
	private TextView toPayValueTxt,cashValueTxt,cardValueTxt,voucValueTxt,discValueTxt,tenderedValueTxt,changeValueTxt,amountValueTxt,deliveryValueTxt;
	private EditText editText;
	private StringBuffer buffer;
	private Spinner currencyCodeSpinner;
	private VoucherDialog voucherDialog;
	private DiscountDialog discountDialog;
	private Context context;
	Button creditButton;
	TransparentProgressDialog dialog;
	Handler handler;
	int width;
	int height;
	DisplayMetrics metrics;
	View layout;
	ImageView back_button;
	private SimpleAdapter adapter;
	ObjectMapper mapper;
	private Handler h;
	int screenWidth;
	LinearLayout linearLayout;
	SimpleDateFormat dateTimeFormat;
	List<HashMap<String, String>> fillMaps;
	LinkedHashMap<Long, LinkedHashMap<Long, List<SaleItems>>> printerHashMap;

	SharedPreferences sp;

	private StoreCreditDialog storeCreditDialog;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		printerHashMap = new LinkedHashMap<Long, LinkedHashMap<Long, List<SaleItems>>>();
		super.onCreate(savedInstanceState);

		// Replaces the handler for uncaught exceptions on every thread in the process, not just
		// this screen.
		Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(
				this));
		this.getPackageManager().addPackageToPreferred(this.getPackageName());
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Orientation is locked only for portrait devices. Both branches inflate the same layout.
		if(DeviceUtil.getInstance().isPortrait()){
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_payment_portrait);
		}else{
			setContentView(R.layout.activity_payment_portrait);

		}
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		height = metrics.heightPixels;
		width = metrics.widthPixels;

		context = this;
		getAllTaxMenuCategories();
		// The buffer is the keypad entry. Every key rewrites editText from it, so the two stay in
		// step.
		buffer = new StringBuffer();
		screenWidth = getResources().getDisplayMetrics().widthPixels;

		editText = (EditText) findViewById(R.id.editText1);
		tableListView = (ListView) findViewById(R.id.saleTableData);
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		 linearLayout = (LinearLayout)findViewById(R.id.desc);

		// Each row map's values are looked up by the keys in headers and bound to the view ids in
		// values, matched by position.
		adapter = new SimpleAdapter(this, fillMaps,
				R.layout.activity_payment_order_list, headers, values);
		// Unknown JSON fields are ignored, and a single value is accepted where an array is
		// expected.
		if (mapper == null) {
			mapper = new ObjectMapper();
			mapper.configure(
					DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
					false);
			mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
					true);
		} 
		// Keeps the list scrolled to the newest row whenever the data changes.
		tableListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		tableListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		b1 = (Button) findViewById(R.id.keypad_1);
		b2 = (Button) findViewById(R.id.keypad_2);
		b3 = (Button) findViewById(R.id.keypad_3);
		b4 = (Button) findViewById(R.id.keypad_4);
		b5 = (Button) findViewById(R.id.keypad_5);
		b6 = (Button) findViewById(R.id.keypad_6);
		b7 = (Button) findViewById(R.id.keypad_7);
		b8 = (Button) findViewById(R.id.keypad_8);
		b9 = (Button) findViewById(R.id.keypad_9);
		b0 = (Button) findViewById(R.id.keypad_0);
		bPoint = (Button) findViewById(R.id.keypad_point);
		bBack = (Button) findViewById(R.id.keypad_back);
		bClear = (Button) findViewById(R.id.keypad_c);

		bc1 = (Button) findViewById(R.id.button18);
		bc2 = (Button) findViewById(R.id.button19);
		bc5 = (Button) findViewById(R.id.button20);
		bc10 = (Button) findViewById(R.id.button21);
		bc50 = (Button) findViewById(R.id.button14);
		bc100 = (Button) findViewById(R.id.button15);
		bc500 = (Button) findViewById(R.id.button16);
		bc1000 = (Button) findViewById(R.id.button17);
		bCash = (Button) findViewById(R.id.keypad_cash);
		bCard = (Button) findViewById(R.id.keypad_card);
		bDiscount = (Button) findViewById(R.id.keypad_disc);
		voucherPayButton = (Button) findViewById(R.id.keypad_other);
		bDone = (Button) findViewById(R.id.done_button);
		bClose = (ImageView) findViewById(R.id.back_button);

		creditButton = (Button) findViewById(R.id.keypad_void);
		
		// Bound to the main looper so posted work can touch views.
		handler = new Handler(Looper.getMainLooper());
		printButton = (Button) findViewById(R.id.print_button);
		parkButton = (Button) findViewById(R.id.park_button);
		// In seat or scan-card mode, Print is hidden and Park is relabelled SEAT.
		if(DeviceUtil.getInstance().isSeatselection() ||DeviceUtil.getInstance().isShowScanCard()){
			printButton.setVisibility(View.GONE);
			parkButton.setText("SEAT");
		}
		printButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Click callbacks already run on the UI thread, so runOnUiThread executes the
				// action immediately instead of queueing it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						parkSalesWithReceipt();
					}
				});

			}
		});

		// Park and Print stay visible only when parking is allowed and scan card is off. Otherwise
		// both are hidden even if relabelled above.
		if (DeviceUtil.getInstance().isAllowPark() && !DeviceUtil.getInstance().isShowScanCard()) {
			parkButton.setEnabled(true);
			printButton.setEnabled(true);
		} else {
			parkButton.setVisibility(View.GONE);
			printButton.setVisibility(View.GONE);
		}
		currencyCodeSpinner = (Spinner) findViewById(R.id.spinner_curr_code);
		amountValueTxt=(TextView)findViewById(R.id.mode_amount_value);
		deliveryValueTxt=(TextView)findViewById(R.id.mode_delivery_value);
		discValueTxt=(TextView)findViewById(R.id.mode_dis_value);
		toPayValueTxt=(TextView)findViewById(R.id.mode_topay_value);
		cashValueTxt=(TextView)findViewById(R.id.mode_cash_value);
		cardValueTxt=(TextView)findViewById(R.id.mode_card_value);
		voucValueTxt=(TextView)findViewById(R.id.mode_vouc_value);
		
		tenderedValueTxt=(TextView)findViewById(R.id.mode_tendered_value);
		changeValueTxt=(TextView)findViewById(R.id.mode_change_value);
		
		resetData();
		loadCurrencyCodes();
		// Registered after every view is bound. registerSticky delivers the last posted sticky
		// Sale at once, so its handling can update these fields.
		EventBus.getDefault().registerSticky(PaymentActivity.this,
				Sale.class);
		

		creditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each dialog is built on first use and reused on later clicks.
				if(storeCreditDialog == null)
					storeCreditDialog = new StoreCreditDialog(PaymentActivity.this);
				storeCreditDialog.showDialog(PaymentActivity.this);
				
			}
		});
		
		bDiscount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(discountDialog == null)
					discountDialog = new DiscountDialog(PaymentActivity.this);
				discountDialog.showDialog(PaymentActivity.this);
				
			}
		});
		
		voucherPayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(voucherDialog == null)
					voucherDialog = new VoucherDialog(PaymentActivity.this);
				voucherDialog.showDialog(PaymentActivity.this);
			}
		});
		

		// displayString runs only on devices whose name contains "Alps".
		if (DeviceUtil.getInstance().getDeviceName().contains("Alps")) {
			displayString();
		}

		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable etd) {
				// Any text change recomputes cash, tendered and change. With 150 entered and
				// 123.45 to pay, change shows 26.55. Change is written only when positive. Empty
				// text resets all three to 0.00. toPayValueTxt must hold parseable numeric text.
				if (editText.getText().toString().length() > 0) {
					double editValue = Double.parseDouble(editText.getText()
							.toString());
					double ToPayValue = Double.parseDouble(toPayValueTxt
							.getText().toString());
					double toChange = editValue - ToPayValue;
					cashValueTxt.setText(String.format("%.2f",
							editValue));
					tenderedValueTxt.setText(String.format("%.2f",
							editValue));
					if (toChange > 0.0) {
						changeValueTxt
								.setText(String.format("%.2f",
										toChange));
					}
				} else {
					cashValueTxt.setText("0.00");
					tenderedValueTxt.setText("0.00");
					changeValueTxt.setText("0.00");
				}

			}
		});

		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Setting the text fires afterTextChanged, which refreshes the payment totals.
				buffer.append(1);
				editText.setText(buffer.toString());
			}
		});
		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				buffer.append(2);
				editText.setText(buffer.toString());
			}
		});
		b3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				buffer.append(3);
				editText.setText(buffer.toString());
			}
		});
		b4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				buffer.append(4);
				editText.setText(buffer.toString());
			}
		});
		b5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				buffer.append(5);
				editText.setText(buffer.toString());
			}
		});
		b6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				buffer.append(6);
				editText.setText(buffer.toString());
			}
		});
		b7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				buffer.append(7);
				editText.setText(buffer.toString());
			}
		});
		b8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				buffer.append(8);
				editText.setText(buffer.toString());
			}
		});
		b9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				buffer.append(9);
				editText.setText(buffer.toString());
			}
		});
		b0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				buffer.append(0);
				editText.setText(buffer.toString());
			}
		});
		bPoint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Appends ".0" rather than "." so the text always parses as a double, and allows
				// only one point. Later digits follow that zero: "12", point, 5 gives "12.05".
				if (!buffer.toString().contains(".")) {
					buffer.append(".0");
					editText.setText(buffer.toString());
				}
			}
		});
		bBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (buffer.length() > 0) {
					// Removes only the last character. A trailing point such as "12." still parses
					// as 12.0.
					buffer.deleteCharAt(buffer.length() - 1);
					editText.setText(buffer.toString());
				}
			}
		});
		bClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				buffer.delete(0, buffer.length());
				editText.setText(buffer.toString());
			}
		});

		bClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					finish();
				} catch (Throwable t) {
				}
			}
		});

		

		bc50.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Adds the note value to the current entry: "20" then 50 gives 70.0. The buffer
				// then holds Double.toString text such as "70.0", so a later digit press appends
				// to it. On an empty buffer it stores "50" while the field shows "50.0".
				if (buffer.length() != 0) {
					amount = Double.parseDouble(buffer.toString());
					amount += 50;
					buffer.delete(0, buffer.length());
					buffer.append(amount);
					editText.setText(amount + "");
				} else {
					amount = 50;
					buffer.append(50);
					editText.setText(amount + "");
				}
			}
		});
		bc100.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (buffer.length() != 0) {
					amount = Double.parseDouble(buffer.toString());
					amount += 100;
					buffer.delete(0, buffer.length());
					buffer.append(amount);
					editText.setText(amount + "");
				} else {
					amount = 100;
					buffer.append(100);
					editText.setText(amount + "");
				}
			}
		});
		bc500.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (buffer.length() != 0) {
					amount = Double.parseDouble(buffer.toString());
					amount += 500;
					buffer.delete(0, buffer.length());
					buffer.append(amount);
					editText.setText(amount + "");
				} else {
					amount = 500;
					buffer.append(500);
					editText.setText(amount + "");
				}
			}
		});
		bc1000.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (buffer.length() != 0) {
					amount = Double.parseDouble(buffer.toString());
					amount += 1000;
					buffer.delete(0, buffer.length());
					buffer.append(amount);
					editText.setText(amount + "");
				} else {
					amount = 1000;
					buffer.append(1000);
					editText.setText(amount + "");
				}
			}
		});
		bc1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (buffer.length() != 0) {
					amount = Double.parseDouble(buffer.toString());
					amount += 1;
					buffer.delete(0, buffer.length());
					buffer.append(amount);
					editText.setText(amount + "");
				} else {
					amount = 1;
					buffer.append(1);
					editText.setText(amount + "");
				}
			}
		});
		bc2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (buffer.length() != 0) {
					amount = Double.parseDouble(buffer.toString());
					amount += 2;
					buffer.delete(0, buffer.length());
					buffer.append(amount);
					editText.setText(amount + "");
				} else {
					amount = 2;
					buffer.append(2);
					editText.setText(amount + "");
				}
			}
		});
		bc5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (buffer.length() != 0) {
					amount = Double.parseDouble(buffer.toString());
					amount += 5;
					buffer.delete(0, buffer.length());
					buffer.append(amount);
					editText.setText(amount + "");
				} else {
					amount = 5;
					buffer.append(5);
					editText.setText(amount + "");
				}
			}
		});
		bc10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (buffer.length() != 0) {
					amount = Double.parseDouble(buffer.toString());
					amount += 10;
					buffer.delete(0, buffer.length());
					buffer.append(amount);
					editText.setText(amount + "");
				} else {
					amount = 10;
					buffer.append(10);
					editText.setText(amount + "");
				}
			}
		});

		
		bCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					setCardDetails("CARD","CARD NUMBER");
			}
		});

		bDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checked in order: Nits app, seat selection, scan card, then the profit-center
				// rule. Only the first matching mode runs. sales and its profit center must be
				// non-null by the time Done is pressed.
				if(DeviceUtil.getInstance().isAllowNitsApp()){
					doNitsTransaction();
				}else if(DeviceUtil.getInstance().isSeatselection()){
					initiateSeatWindow(view);
				}else if(DeviceUtil.getInstance().isShowScanCard()){
					showScanDialog(view);
				}else{
				// Online and delivery-platform orders may ask for a reference first
				if (sales.getProfitCenter().equalsIgnoreCase("FOOD PANDA")
						|| sales.getProfitCenter().equalsIgnoreCase("FOODPANDA")
						|| sales.getProfitCenter()
								.equalsIgnoreCase("UBER EATS")
						|| sales.getProfitCenter().equalsIgnoreCase("UBEREATS")
						|| sales.getProfitCenter().equalsIgnoreCase("ZOMATO")
						|| sales.getProfitCenter().equalsIgnoreCase("SWIGGY")
						|| sales.getProfitCenter().equalsIgnoreCase("ONLINE") 
						|| sales.getProfitCenter().equalsIgnoreCase("ON LINE")) {
					if (DeviceUtil.getInstance().showRefDialog) {
						initiateRefWindow(view,"Ref");
					} else {
						initiatePopupWindow(view);
					}
				} else {
					initiatePopupWindow(view);
				}
			}}
		});
		
		
		parkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// In seat-selection mode Park opens the seat window instead of parking.
				if(DeviceUtil.getInstance().isSeatselection()){
					initiateSeatWindow(view);
				}else{
				parkSales();
				}
			} 
		});

		dialog = new TransparentProgressDialog(context, 0);
		// Message codes: 1 shows progress, 2 saves the parked sale, 3 only dismisses, 4 reports a
		// null response, 6 reports no connection. Any other code just dismisses.
		h = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					dialog.show();
					break;
				case 2:
					try {
						// A sale with no park code is stored as a new PENDING sale. With a park
						// code, the stored sale is updated in place. If no stored sale has that
						// code, the current sale is inserted instead. dateTimeFormat is not
						// assigned here and must be set before message 2 arrives.
						boolean result = sales.getParkCode() != null
								&& !sales.getParkCode().isEmpty();
						if (result == false) {
							sales.setStatusFlag("PENDING");
							LoadContext.getSaleDao().insert(sales);
							PosToast.getObject().showSuccessToast(
									"Park success");
						} else {
							Sale sale1 = LoadContext.getSaleDao()
									.getSaleByParkCode(sales.getParkCode());
							if (sale1 != null) {
								sale1.setStatusFlag("PENDING");
								// Clearing then adding all keeps the stored sale's own item list
								// and replaces its contents with the current sale's items.
								sale1.getSaleItems().clear();
								sale1.setDateCreated(dateTimeFormat
										.format(new Date()));
								// The parked total comes from the displayed amount text, so that
								// view must hold plain numeric text.
								sale1.setTotalAmount(Double
										.parseDouble(amountValueTxt.getText()
												.toString()));
								sale1.getSaleItems().addAll(
										sales.getSaleItems());
								LoadContext.getSaleDao().update(sale1);
								PosToast.getObject().showSuccessToast(
										"Park Update success1");
							} else {
								sales.setStatusFlag("PENDING");
								LoadContext.getSaleDao().insert(sales);
								PosToast.getObject().showSuccessToast(
										"Park success");
							}
						}
						finishActivity(null);
					} catch (Exception e) {
						e.printStackTrace();
						dialog.dismiss();
					}
					dialog.dismiss();
					break;
				case 3:
					dialog.dismiss();
					break;
				case 4:
					PosToast.getObject().showErrorToast("Got null response....");
					dialog.dismiss();
					break;
				case 6:
					dialog.dismiss();
					PosToast.getObject().showErrorToast(
							"No Connection to server\n please check network connection");
					break;
				default:
					dialog.dismiss();
					break;
				}
				return false;
			}
		});

	}

}
