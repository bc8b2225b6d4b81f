/*
 * Runs the payment screen: it takes the current order as a sticky Sale event, shows a receipt
 * preview with amount, tax, discount and to-pay totals, and settles or parks the order. The
 * summary TextViews hold the running totals, so later steps parse their text back into doubles.
 * Settling runs doTransaction, then an optional print-choice dialog or loyalty AsyncTask, then
 * settleTransaction, which saves a PosSales and a Sale record, may mirror them to Firebase, prints
 * and ends in finishActivity. Parking stores the sale as PENDING under a park code and prints
 * kitchen tickets and voids. Popups, a deep-link reply, activity results and AsyncTasks feed
 * external payments into the same settle path.
 */
package com.lorrenex.chefdesk;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.pt.minilcd.MiniLcd;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import com.lorrenex.chefdesk.dialog.DiscountDialog;
import com.lorrenex.chefdesk.dialog.MosambeeDialog;
import com.lorrenex.chefdesk.dialog.NistDialog;
import com.lorrenex.chefdesk.dialog.StoreCreditDialog;
import com.lorrenex.chefdesk.dialog.TransparentProgressDialog;
import com.lorrenex.chefdesk.dialog.TrupayDialog;
import com.lorrenex.chefdesk.dialog.VoucherDialog;
import com.lorrenex.chefdesk.domain.Customer;
import com.lorrenex.chefdesk.domain.PaymentDetails;
import com.lorrenex.chefdesk.domain.PosSaleTax;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.domain.TaxByMenuCategory;
import com.lorrenex.chefdesk.service.InventoryServiceImpl;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.raltevan.sdk.vo.TransactionVO;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.List;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import com.lorrenex.chefdesk.dialog.PosToast;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.AndroidExceptionHandler;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.fasterxml.jackson.databind.DeserializationFeature;
import de.greenrobot.event.EventBus;
import java.util.Date;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.Toast;
import com.lorrenex.chefdesk.domain.PosTax;
import com.lorrenex.chefdesk.domain.Tax;
import com.lorrenex.chefdesk.utils.CheckConnectivity;
import com.lorrenex.chefdesk.utils.DateFormater;
import java.util.Calendar;
import java.util.Collection;
import com.lorrenex.chefdesk.domain.SaleSubItems;
import com.lorrenex.chefdesk.domain.TaxItem;
import java.util.Map;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.domain.FB_DiningTable;
import com.lorrenex.chefdesk.domain.FB_Sale;
import com.lorrenex.chefdesk.domain.FB_SaleItems;
import com.lorrenex.chefdesk.domain.FB_Terminal;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorrenex.chefdesk.domain.MappingGroupIDs;
import com.lorrenex.chefdesk.domain.PrinterMapping;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.TcpKotPrinterRunnable;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.TcpKotPrinterService;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.UsbKotPrinterService;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import org.apache.commons.lang3.text.WordUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import com.lorrenex.chefdesk.domain.PosItems;
import com.lorrenex.chefdesk.paynear.ActivationActivity;
import com.lorrenex.chefdesk.paynear.PaymentTransactionActivity;
import com.raltevan.sdk.auth.AccountValidator;
import java.util.Iterator;
import android.graphics.Color;
import android.widget.AdapterView;
import android.widget.TableRow;
import com.lorrenex.chefdesk.domain.DiscountCategory;
import android.graphics.Bitmap;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import android.widget.RelativeLayout;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.PrinterUtil;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import java.net.Socket;
import android.os.AsyncTask;
import com.lorrenex.chefdesk.domain.Epos_DebitCard;
import com.lorrenex.chefdesk.peripherals.hardware.KotPrinter;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.BluetoothKotPrinterService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltevan.sdk.vo.response.ICCTransactionResponse;
import com.pos.controller.restful.server.WebServiceController;

public class PaymentActivity extends BaseActivity {
    private SimpleAdapter adapter;
    Button add;
    ImageView amazon_pay;
    TextView amountE;
    private TextView amountValueTxt;
    EditText amt_field;
    private Button b0;
    private Button b1;
    private Button b2;
    private Button b3;
    private Button b4;
    private Button b5;
    private Button b6;
    private Button b7;
    private Button b8;
    private Button b9;
    private Button bBack;
    private Button bCard;
    private Button bCash;
    private Button bClear;
    private ImageView bClose;
    private Button bDiscount;
    private Button bDone;
    private Button bPoint;
    ImageView back_button;
    ImageView back_button_2;
    private Button bc1;
    private Button bc10;
    private Button bc100;
    private Button bc1000;
    private Button bc2;
    private Button bc5;
    private Button bc50;
    private Button bc500;
    /**
     * Keypad entry as text. Each key edits it and copies it into editText, whose watcher derives
     * cash, tendered and change. The denomination buttons replace it with the sum they compute, so
     * it can hold forms such as "62.0".
     */
    private StringBuffer buffer;
    ImageView card;
    private TextView cardValueTxt;
    EditText card_num;
    ImageView cash;
    private TextView cashValueTxt;
    LinearLayout cash_fields;
    String categoryForTax;
    private TextView changeValueTxt;
    TextView change_amount;
    TextView close;
    private Context context;
    Button creditButton;
    private Spinner currencyCodeSpinner;
    ImageView dabbawala;
    ArrayAdapter<String> dataAdapter;
    TextView datecreatedE;
    private TextView deliveryValueTxt;
    /**
     * Progress dialog that the handler h shows and dismisses for the message codes SendParkOrder
     * posts.
     */
    TransparentProgressDialog dialog;
    ImageView dineout;
    String disCategory;
    /**
     * Percent of the chosen discount category, set by setDiscountPCT and zeroed by resetData; the
     * three PosSales builders read it.
     */
    double disPct;
    private TextView discValueTxt;
    private DiscountDialog discountDialog;
    ImageView dunzo;
    private EditText editText;
    ImageView foodpanda;
    ImageView gourmet_passport;
    /**
     * Handler for the message codes posted by SendParkOrder. It is created in onCreate on the UI
     * thread, so its callback runs there whichever thread posts.
     */
    private Handler h;
    Handler handler;
    int height;
    ImageView imageView;
    InventoryServiceImpl inventoryService;
    View layout;
    LinearLayout linearLayout;
    ImageView little;
    ImageView magicpin;
    ObjectMapper mapper;
    TableLayout mapsView;
    ImageView member;
    ImageView mosambee;
    private MosambeeDialog mosambeeDialog;
    ImageView nearbuy;
    TextView net_amount;
    private NistDialog nistDialog;
    ImageView nistapp;
    TextView orderIdE;
    ImageView otherMode;
    private Button parkButton;
    Button pay1;
    Spinner pay_modes;
    private RadioGroup payment_group;
    ImageView payswiff;
    ImageView paytm;
    TextView pending;
    private Button printButton;
    /**
     * Kitchen printer routing built by printKot and printVoid: printer mapping serial number, then
     * mapping group id, then the items of that group. LinkedHashMap insertion order decides the
     * print order. Both methods clear it first, so it only describes the latest print.
     */
    LinkedHashMap<Long, LinkedHashMap<Long, List<SaleItems>>> printerHashMap;
    Spinner printers;
    ImageView promo;
    /**
     * Shared by every popup method: each one stores its new window here, so a click handler that
     * calls pw.dismiss() closes whichever popup was opened last.
     */
    private PopupWindow pw;
    private RadioButton radioButton;
    RadioGroup radioGroup;
    RadioButton radioSexButton;
    /**
     * Receipt number of the order on screen. onEvent sets it to the park code of a parked sale or
     * to a fresh number. Settling writes it onto both records, and the payment requests, loyalty
     * JSON and UPI QR code carry it as the order reference.
     */
    String receiptNo;
    public String refNumber;
    EditText ref_text;
    /**
     * The order delivered through onEvent. Most handlers read and change it without a null check,
     * so the screen relies on a Sale having been posted before it opens.
     */
    private Sale sales;
    ImageView scan_button;
    int screenWidth;
    EditText seat;
    public String seatNumber;
    ImageView sodexo;
    SharedPreferences sp;
    Spinner spinner;
    private StoreCreditDialog storeCreditDialog;
    Button submit;
    ImageView swiggy;
    private ListView tableListView;
    private TextView tenderedValueTxt;
    EditText tendered_amount;
    private TextView toPayValueTxt;
    /**
     * Token set in settleTransaction from getCurrentToken and passed through DeviceUtil to both
     * records.
     */
    private long token;
    TextView total_amount;
    ImageView trupay;
    private TrupayDialog trupayDialog;
    ImageView ubereats;
    ImageView upi;
    TextView upicode;
    private TransactionVO vo;
    private TextView voucValueTxt;
    /**
     * Voucher amount and code from setVoucherDetails; settleTransaction copies both onto the Sale
     * and the PosSales, and resetData clears them.
     */
    double voucherAmount;
    String voucherCode;
    private VoucherDialog voucherDialog;
    private Button voucherPayButton;
    ImageView wibrate;
    int width;
    ImageView zomato;
    ImageView zomato_gold;
    /**
     * Records held while PaymentTransactionActivity runs for request code 33. The settle call that
     * started it has returned by then, so onActivityResult and insertandPrint read them back from
     * here.
     */
    public PosSales final_PosSales = null;
    public Sale final_Sale = null;
    /**
     * Print choice stored with those records and read by insertandPrint when the external payment
     * comes back.
     */
    public boolean is_print_receipt = true;
    /**
     * Sum of the main items' own discounts, rebuilt by each onEvent; settleTransaction adds it to
     * the bill discount in the PosSales discount field.
     */
    public double line_item_discount = 0.0;
    private final String callBackAction;
    private final String EDC_PACKAGE;
    private final String packageName;
    private final String PAY_DEEP_LINK;
    /**
     * Mini display size in pixels; displayString draws inside these bounds.
     */
    public int LCD_HEIGHT;
    public int LCD_WIDTH;
    int charLength;
    /**
     * Payment mode last picked in the split-payment spinner of addTableWindow.
     */
    String selectedItem;
    /**
     * Split payments entered in addTableWindow, one PaymentDetails per part. resetData and each
     * opening of that window clear it; settleTransaction totals it by mode when the payment mode
     * is OTHER.
     */
    List<PaymentDetails> paymentDetailsList;
    DisplayMetrics metrics;
    /**
     * Working lists for parkSales when it updates a parked order: tempSaleItems holds the items
     * stored before, printedSaleItems the lines sent to the kitchen, deletedSaleItems those stored
     * before but gone now.
     */
    List<SaleItems> printedSaleItems;
    List<SaleItems> deletedSaleItems;
    List<SaleItems> tempSaleItems;
    /**
     * Per-tax totals of the last taxCalculator1 run, one PosSaleTax per tax id. The method clears
     * it first, and settling and parking attach it to the records.
     */
    List<PosSaleTax> pos_taxs;
    /**
     * Menu category to its tax definitions, filled by getAllTaxMenuCategories in onCreate; one
     * category can carry several taxes.
     */
    Multimap<String, TaxByMenuCategory> taxMultiMap_1;
    SimpleDateFormat dateTimeFormat;
    /**
     * Rows behind the receipt preview list; onEvent clears it and adds one row whose multi-line
     * texts hold all items.
     */
    List<HashMap<String, String>> fillMaps;
    Customer customer;
    /**
     * Customer id written onto the records by settleTransaction and the other PosSales builders;
     * it is 0 after construction and after resetData.
     */
    long customerId;
    /**
     * Step of the walkthrough in showWalkThrough; each tap on the showcase advances it by one.
     */
    int counter;
    ShowcaseView showcaseView;
    /**
     * Label text of the radio button last checked in the seat window; it stays CARD until the
     * cashier picks another.
     */
    String payment_mode;
    /**
     * Firebase push key, generated on the first insertIntoFireBase call and kept for the life of
     * this activity.
     */
    String userId;
    boolean status;
    /**
     * Scratch values of taxCalculator1 held in fields: the inclusive tax of the item being
     * processed and the price it taxes.
     */
    double inclusiveTaxAmount;
    double itemPriceForTax;
    MiniLcd miniLcd;
    /**
     * Set once openMiniLcd has opened the mini display.
     */
    boolean open_flg;
    /**
     * Name of the last dining table of the sale, set in onEvent; settling stores it in the city
     * field of both records.
     */
    private String tableName;
    private String[] headers;
    private int[] values;
    /**
     * Change owed, as last set by the editText watcher, the seat window, setVoucherDetails or
     * setDiscountPCT. settleTransaction stores this value as the final change on both records.
     */
    private double change;
    /**
     * Amount typed in the seat window's tendered field; its OK button needs it to reach the net
     * amount for a cash sale.
     */
    private double tendered;
    /**
     * Running total of the denomination buttons.
     */
    private double amount;

    public PaymentActivity() {
        callBackAction = "com.paytm.pos.payment.CALL_BACK_RESULT";
        EDC_PACKAGE = "com.paytm.pos.debug";
        packageName = "com.lorrenex.chefdesk";
        PAY_DEEP_LINK = "sampledeeplink://payment";
        LCD_HEIGHT = 320;
        LCD_WIDTH = 480;
        charLength = 0;
        selectedItem = "";
        paymentDetailsList = new ArrayList<>();
        metrics = new DisplayMetrics();
        printedSaleItems = new ArrayList<>();
        deletedSaleItems = new ArrayList<>();
        tempSaleItems = new ArrayList<>();
        pos_taxs = new ArrayList<>();
        taxMultiMap_1 = ArrayListMultimap.create();
        // Timestamp pattern with date, 24-hour time and seconds, used for the dateCreated fields
        // written when parking and settling.
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        fillMaps = new ArrayList<>();
        customer = null;
        customerId = 0L;
        counter = 1;
        showcaseView = null;
        payment_mode = "CARD";
        userId = "";
        status = false;
        inclusiveTaxAmount = 0.0;
        itemPriceForTax = 0.0;
        miniLcd = null;
        open_flg = false;
        tableName = "";
        // Keys of the receipt list rows and the views they are bound to
        headers = new String[]{"orderNo", "profitCenter", "table", "service", "date", "time", "qty", "itemName",
                "price"};
        // Parallel to headers: headers[i] is shown in view values[i], so both arrays must keep the
        // same length and order.
        values = new int[]{R.id.pay_receipt_no, R.id.pay_profitcenter, R.id.pay_table, R.id.pay_serviceby,
                R.id.pay_date, R.id.pay_time, R.id.pay_qty, R.id.pay_itemname, R.id.pay_price};
        change = 0.0;
        tendered = 0.0;
        amount = 0.0;
    }

    public PosSales getFinal_PosSales() {
        return final_PosSales;
    }

    public void setFinal_PosSales(PosSales final_PosSales) {
        this.final_PosSales = final_PosSales;
    }

    public Sale getFinal_Sale() {
        return final_Sale;
    }

    public void setFinal_Sale(Sale final_Sale) {
        this.final_Sale = final_Sale;
    }

    public TextView getAmountValueTxt() {
        return amountValueTxt;
    }

    public void setAmountValueTxt(TextView amountValueTxt) {
        this.amountValueTxt = amountValueTxt;
    }

    // Returns a string of i spaces, used for padding receipt columns
    public static String applyWhiteSpace(int i) {
        // A width of 0 would make the format "%0s", which Formatter rejects because the 0 flag
        // needs a width, so zero is answered without formatting.
        if (i == 0) {
            return "";
        }
        // Pads an empty string to width i, so i = 2 gives two spaces; onEvent puts two before each
        // sub-item name.
        return String.format("%" + i + "s", "");
    }

    // Plays a short beep tone
    public static void playBeep() {
        // The ring stream at volume 100 (the maximum), played for 500 ms. startTone returns at
        // once, so the caller does not wait for the beep to finish.
        final ToneGenerator toneGenerator = new ToneGenerator(AudioManager.STREAM_RING, 100);
        toneGenerator.startTone(ToneGenerator.TONE_PROP_PROMPT, 500);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Frees the native tone generator after the 500 ms tone has had time to play.
                toneGenerator.release();
            }
        }, 500);
    }

    public String getRefNumber() {
        return refNumber;
    }

    public void setRefNumber(String refNumber) {
        this.refNumber = refNumber;
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    public long getToken() {
        return token;
    }

    public void setToken(long token) {
        this.token = token;
    }

	/**
	 * Sets up window, views and listeners. Two steps depend on their order: tax definitions load
	 * before the Sale event arrives, and resetData runs before registerSticky so its zeros do not
	 * overwrite what onEvent writes.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		printerHashMap = new LinkedHashMap<Long, LinkedHashMap<Long, List<SaleItems>>>();
		super.onCreate(savedInstanceState);

		// Sets the default handler for uncaught exceptions on all threads of the process, so the
		// choice outlives this screen.
		Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(
				this));
		this.getPackageManager().addPackageToPreferred(this.getPackageName());
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Both branches inflate the same layout; only a device set to portrait also has its
		// orientation locked.
		if(DeviceUtil.getInstance().isPortrait()){
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_payment_portrait);
		}else{
			setContentView(R.layout.activity_payment_portrait);

		}
		// Pixel size of the display; width and height size the payment popups that take the whole
		// screen.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		height = metrics.heightPixels;
		width = metrics.widthPixels;

		context = this;
		// Loads menu category taxes into taxMultiMap_1 before registerSticky below delivers the
		// Sale, because onEvent calls taxCalculator1, which reads that map.
		getAllTaxMenuCategories();
		buffer = new StringBuffer();
		screenWidth = getResources().getDisplayMetrics().widthPixels;

		editText = (EditText) findViewById(R.id.editText1);
		tableListView = (ListView) findViewById(R.id.saleTableData);
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		 linearLayout = (LinearLayout)findViewById(R.id.desc);

		// Shows fillMaps through headers and values; the list stays empty until onEvent adds its
		// row.
		adapter = new SimpleAdapter(this, fillMaps,
				R.layout.activity_payment_order_list, headers, values);
		// Lenient JSON reader: unknown properties are ignored and a single value is accepted where
		// a list is expected. DebitCardDetails and DebitCardTransaction use it to read the card
		// object.
		if (mapper == null) {
			mapper = new ObjectMapper();
			mapper.configure(
					DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
					false);
			mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY,
					true);
		} 
		// Scrolls the list to its end whenever its data changes.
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
		
		handler = new Handler(Looper.getMainLooper());
		printButton = (Button) findViewById(R.id.print_button);
		parkButton = (Button) findViewById(R.id.park_button);
		// With seat selection or card scanning the print button is removed and the park button is
		// relabelled SEAT; with seat selection its click opens the seat window instead of parking.
		if(DeviceUtil.getInstance().isSeatselection() ||DeviceUtil.getInstance().isShowScanCard()){
			printButton.setVisibility(View.GONE);
			parkButton.setText("SEAT");
		}
		// The click already runs on the UI thread, so runOnUiThread calls parkSalesWithReceipt at
		// once rather than queueing it.
		printButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						parkSalesWithReceipt();
					}
				});

			}
		});

		// Park and print stay usable only with the allow-park setting and without card scanning.
		// setEnabled does not change visibility, so a print button removed above stays removed.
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
		
		// Fills every summary field with "0.00" so the parsing code never sees empty text. This
		// must precede registerSticky, which may call onEvent at once.
		resetData();
		loadCurrencyCodes();
		// Registers onEvent for Sale only. If a Sale was posted sticky earlier, EventBus hands it
		// to onEvent during this call, before the listeners below exist.
		EventBus.getDefault().registerSticky(PaymentActivity.this,
				Sale.class);
		

		// The credit, discount and voucher dialogs are each created on the first tap and reused
		// after that, each receiving this activity.
		creditButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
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
		

		// On devices whose name passes this check the mini display is drawn once here, after the
		// Sale has arrived; displayString catches its own exceptions, so a missing Sale cannot
		// stop onCreate.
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
				// 123.45 to pay, change shows 26.55. Change below zero is shown as 0.00. Empty
				// text resets all three to 0.00. toPayValueTxt must hold parseable numeric text.
				if (editText.getText().toString().length() > 0) {
					double editValue = Double.parseDouble(editText.getText()
							.toString());
					double ToPayValue = Double.parseDouble(toPayValueTxt
							.getText().toString());
					double toChange = editValue - ToPayValue;
					cashValueTxt.setText(String.format(Locale.US, "%.2f",
							editValue));
					tenderedValueTxt.setText(String.format(Locale.US, "%.2f",
							editValue));
					if (toChange > 0.0) {
						change = toChange;
						changeValueTxt
								.setText(String.format(Locale.US, "%.2f",
										toChange));
					} else {
						change = 0.0;
						changeValueTxt.setText("0.00");
					}
				} else {
					change = 0.0;
					cashValueTxt.setText("0.00");
					tenderedValueTxt.setText("0.00");
					changeValueTxt.setText("0.00");
				}

			}
		});

		// Each digit key appends to buffer and copies it into editText, firing the watcher above;
		// keys 1, 5, 0 give "150".
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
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

				// Appends "." (or "0." on an empty entry) so the text always parses as a double,
				// and allows only one point: "12", point, 5 gives "12.5".
				if (!buffer.toString().contains(".")) {
					buffer.append(buffer.length() == 0 ? "0." : ".");
					editText.setText(buffer.toString());
				}
			}
		});
		bBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Backspace on an empty entry does nothing. Removing the last character leaves "",
				// and the watcher resets cash, tendered and change to 0.00.
				if (buffer.length() > 0) {
					buffer.deleteCharAt(buffer.length() - 1);
					editText.setText(buffer.toString());
				}
			}
		});
		bClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clears the entry; the empty text makes the watcher reset its three fields.
				buffer.delete(0, buffer.length());
				editText.setText(buffer.toString());
			}
		});

		bClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Leaves the screen without setting a result or saving; the empty catch swallows
				// anything finish throws.
				try {
					finish();
				} catch (Throwable t) {
				}
			}
		});

		

		// Adds the note value to the current entry: "12" becomes 62.0, and buffer takes the
		// double's text "62.0". That text already has a point, so a later point key is ignored and
		// a digit 5 makes "62.05". On an empty entry buffer gets "50" while editText shows "50.0".
		bc50.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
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
		// The 1, 2, 5 and 10 buttons follow the same add-to-entry steps as the notes above.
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

		
		// setCardDetails passes its first argument on as doTransaction's card type and its second
		// as the card number, so this settles as CARD with card type CARD and card number "CARD
		// NUMBER".
		bCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					setCardDetails("CARD","CARD NUMBER");
			}
		});

		bDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Settle paths in priority order: the NitsApp flow, the seat window, the card scan
				// dialog, and otherwise the payment-mode popup, which online orders may precede
				// with a reference window.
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
					// With showRefDialog set, the reference window asks for a reference and
					// settles with the profit center as card type; without it the normal mode
					// popup opens.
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
				// With seat selection this button reads SEAT and opens the seat window; otherwise
				// it parks the order.
				if(DeviceUtil.getInstance().isSeatselection()){
					initiateSeatWindow(view);
				}else{
				parkSales();
				}
			} 
		});

		dialog = new TransparentProgressDialog(context, 0);
		// Codes: 1 shows progress, 2 means the server accepted the park order and it is saved
		// locally, 4 reports a null reply and 6 a failed connection. Code 3 and any other code
		// only dismiss. SendParkOrder ends with 5, which lands in default.
		h = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					dialog.show();
					break;
				case 2:
					try {
						// Without a park code the sale is inserted as a new PENDING sale. With
						// one, the stored sale of that code gets the current items, time and
						// subtotal, and the sale is inserted instead when none is stored.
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
								sale1.getSaleItems().clear();
								sale1.setDateCreated(dateTimeFormat
										.format(new Date()));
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
						// finishActivity(null) closes the screen with a success result; the
						// dismiss below still runs after it.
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
				// Returning false lets Handler.handleMessage run as well; the base implementation
				// does nothing.
				return false;
			}
		});

	}


	/**
	 * Launches the external payment app with a deep-link request for the to-pay amount. An offline
	 * device gets an alert. If the package is not installed, getLaunchIntentForPackage returns
	 * null and nothing happens. The reply comes back through onNewIntent.
	 */
	public void openPaytm(){
		try {
			if (CheckConnectivity.isConnectingToInternet(context)){
				Intent intent = getPackageManager().getLaunchIntentForPackage("com.paytm.pos.debug");
				if(intent!=null){
					// Amount in hundredths: to pay 123.45 gives 12345.0, which is sent rounded as
					// 12345 in amount, while param2 carries the double's own text.
					double billAmount = Double.parseDouble(toPayValueTxt.getText().toString())*100;
					// The receipt number serves as orderId and param1 so onNewIntent can match the
					// reply to this order.
					String param1 = receiptNo;
					request = "paytmedc://paymentV2?callbackAction=com.paytm.pos.payment.CALL_BACK_RESULT&stackClear=true&callbackPkg=com.lorrenex.chefdesk&callbackDl=sampledeeplink://payment&requestPayMode=All&orderId="+param1+"&amount="+Math.round(billAmount)+"&param1="+param1+"&param2="+billAmount;

					Log.i("SampleDeeplink", "Request Deeplink : " + request);

					intent.putExtra("deeplink", request);
					context.startActivity(intent);
				}
			}
			else {
				showDialog("Please check internet connection");
			}
		} catch (Exception e) {
			// Any failure here, including a parse error in the to-pay text, shows the same toast.
			Toast.makeText(context, "No application can handle this request."
					+ " Please install a webbrowser",  Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Reads the payment app's reply deep link. A SUCCESS status settles as CARD only when the
	 * returned amount equals the to-pay text and the order id matches. An order that was never
	 * parked may instead adopt the returned id as its receipt number.
	 */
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
			// A missing RRN becomes "", so the reference string keeps its three parts, as in
			// "000123@T1@".
			String RRN = u.getQueryParameter("RRN") != null ? u
					.getQueryParameter("RRN") : "";
			String txnId = u.getQueryParameter("txnId");
			String cardNo = u.getQueryParameter("cardNo");
			String status = u.getQueryParameter("status");
			String action1 = u.getQueryParameter("stan");
			if (cardNo == null) {
				cardNo = "";
			}

			if("SUCCESS".equalsIgnoreCase(status)){
				// The amount comes in hundredths: "12345" becomes 123.45 and is compared exactly
				// with the to-pay text 123.45. Any difference shows both values and nothing is
				// saved.
				double orderAmount = Double.parseDouble(amount)/100;
				double billAmount = Double.parseDouble(toPayValueTxt.getText().toString());
				if(orderAmount==billAmount){
					if (orderId.equalsIgnoreCase(receiptNo)) {
						// The stan, txnId and RRN are kept as "stan@txnId@RRN" in both membership
						// number and voucher code; settleTransaction keeps the membership number
						// on devices whose name passes its check.
						sales.setMembershipNumber(action1+"@"+txnId+"@"+RRN);
						sales.setVoucherCode(action1+"@"+txnId+"@"+RRN);
						// The masked card number loses its bullet characters, so "••••1234"
						// becomes "1234".
						settleTransaction("CARD","PAYTM",cardNo.replaceAll("\u2022", ""),true);
					}else{
						// A parked order already has its receipt number in storage, so a different
						// id is refused; an unparked order takes the returned id.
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

	/**
	 * Seat-delivery popup: the cashier picks a screen, enters a seat and chooses cash or card. For
	 * cash the tendered amount must cover the net amount. The seat goes into the sale's foreign
	 * currency field before doTransaction.
	 */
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
			// 99% of the visible window frame in each direction.
			pw = new PopupWindow(layout, (int) (windowRect.width() * 0.99f),
					(int) (windowRect.height() * 0.99f), true);
			pw.showAtLocation(v, Gravity.CENTER, 0, 0);
			spinner = (Spinner) layout.findViewById(R.id.screens);
			payment_group = (RadioGroup) layout.findViewById(R.id.payment_mode);
			// Opens the screen spinner's dropdown as soon as the popup shows.
			spinner.performClick();
			seat = (EditText) layout.findViewById(R.id.seat_number);
			net_amount = (TextView) layout.findViewById(R.id.net_amount);
			cash_fields = (LinearLayout) layout.findViewById(R.id.cash_fields);
			change_amount = (TextView) layout.findViewById(R.id.change_amount);
			tendered_amount = (EditText) layout
					.findViewById(R.id.tendered_amount);
			// The net amount shown is the to-pay text parsed to a double, so "250.00" shows 250.0,
			// and the watcher compares against that value.
			net_amount.setText(""
					+ Double.parseDouble(toPayValueTxt.getText().toString()));
			final double netamt = Double.parseDouble(net_amount.getText()
					.toString());
			tendered_amount.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2,
						int arg3) {
					// With net 250 and tendered 300, change becomes 50.0; below 250 change is 0
					// and the label is cleared. Clearing the field keeps the last tendered and
					// change, because empty text is skipped.
					if (s.length() != 0) {
						tendered = Double.parseDouble(s.toString());
						if (tendered >= netamt) {
							change = tendered - netamt;
							change_amount.setText("" + change);
						} else {
							change = 0;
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
							// The mode comes from the radio's label text, so the labels must match
							// the strings tested here and in the OK handler, including " CARD"
							// with its leading space.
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
					// Needs a seat and a real screen choice; the seat is stored as "screen :
					// seat", as in "Screen 2 : A5".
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
							// CARD is the default mode, so without a radio change the seat sale
							// settles by card.
							if (payment_mode.equalsIgnoreCase("CARD")
									|| payment_mode.equalsIgnoreCase(" CARD")) {
								doTransaction("CARD", "CARD","");
							} else if (tendered >= netamt) {
								doTransaction("CASH", "CASH","");
							} else {
								Toast.makeText(getApplicationContext(),
										"Tendered Amount is Lessthan Bill Value",
										Toast.LENGTH_SHORT).show();
								// Returning before pw.dismiss() keeps the popup open so the
								// cashier can raise the tendered amount.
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




	/**
	 * Asks for a reference number. Mode CARD charges the entered value as a card through
	 * createCardSale. Any other mode either verifies a code through PaytmPaymentCall, when
	 * isAllowPaytmPayment is set, or records the value in the comments and settles as CARD.
	 */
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
			// The reference is typed into the seat_number field of this layout, and seatNumber
			// receives it.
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
								// The verification call sends the sale's net amount, so a zero net
								// amount is first filled from the rounded to-pay text.
								if(sales.getNetAmount()==0) 
								 sales.setNetAmount(roundOff(Double.parseDouble(toPayValueTxt.getText().toString())));
								new PaytmPaymentCall(seat.getText().toString()).execute();
								pw.dismiss();
							}else{
								if (sales.getComments() == null)
									sales.setComments("");
								// seatNumber was just set to the typed reference, so with empty
								// comments and reference A12 the comments become "$A12", which
								// settleTransaction later writes into both records.
								setRefNumber(sales.getComments() + (getSeatNumber() == null ? "" : "$" + getSeatNumber()));

								sales.setComments(getRefNumber());
								pw.dismiss();
								// The card type is the profit center in upper case, or CARD when
								// the sale has none.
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

	/**
	 * Business day for the current time. With critical hour 4, at 02:30 the previous day is
	 * returned and at 04:00 the current one; critical hour 0 never shifts the day.
	 */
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

	/**
	 * Taxes configured for a profit center: scans the Tax keys for the first whose profit center
	 * matches, ignoring case. It returns that key's PosTax entries after the DAO maps the key to
	 * its tax category. A lookup failure moves on to the next match; no match returns null.
	 */
	private Collection<PosTax> getTaxCategory(String profitcenter_desc) {
		Multimap<Tax, PosTax> taxPosTaxes = DeviceUtil.getInstance().getPosTax();
		if (taxPosTaxes != null) {
			for (Tax tax : taxPosTaxes.keySet()) {
				if (tax.getProfit_center().equalsIgnoreCase(profitcenter_desc)) {
					try {
						// Multimap.get never returns null; a key without entries yields an empty
						// collection.
						return taxPosTaxes.get((LoadContext.getTaxCategoryDao().getTaxCategoryByTaxId(tax)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}



/**
 * Recomputes tax for every item of sales and returns only the tax to add on top of prices. Callers
 * pass the profit center as itemCode, which selects the fallback taxes, and line_discount as a
 * percent taken off each taxable amount. Per-item TaxItem maps and the per-tax totals in pos_taxs
 * are rebuilt as side effects.
 */
private double taxCalculator1(String itemCode, double amount, double line_discount) {
    // Totals from an earlier run are discarded, so a recalculation after a discount replaces them
    // instead of adding to them.
    pos_taxs.clear();
    final Map<Integer, PosSaleTax> taxMap = new HashMap<>();

    Collection<PosTax> items = getTaxCategory(itemCode);
    if (items != null && taxMultiMap_1 != null) {
        for (final PosTax i : items) {
        }

        for (final String taxCode : taxMultiMap_1.keySet()) {
        }
    }

    double taxableAmount = 0, tax = 0, sum_tax = 0;
    for (SaleItems items_1 : sales.getSaleItems()) {
        // Item tax maps are cleared too, since InsertLineItemTax adds to an existing entry of the
        // same tax id and would otherwise double it.
        if (items_1.getTaxItemsMap() != null) {
            items_1.getTaxItemsMap().clear();
        }

        inclusiveTaxAmount = 0.0;
        items_1.setInclusiveTaxAmount(0.0);
        if (items_1.getCategory() != null) {
            try {
                // Categories marked inclusive take the branch below. A category absent from the
                // inclusive map unboxes a null Boolean, which the catch further down handles, and
                // that item then gets no tax.
                if (DeviceUtil.getInstance().getInclusiveTaxMap().get(items_1.getCategory())) {
                    // prices of this category already include tax: back the tax out of the amount
                    if (taxMultiMap_1.get(items_1.getCategory()) != null && taxMultiMap_1.get(items_1.getCategory()).size() > 0) {
                        for (TaxByMenuCategory aTaxMultiMap : taxMultiMap_1.get(items_1.getCategory())) {
                            PosSaleTax pos_tax = new PosSaleTax();
                            // Backs tax out with the category's combined rate: 118 with two 9%
                            // taxes gives 100. A 10% line discount leaves 90, and each tax is then
                            // 8.1.
                            double itemTaxable = getTaxableAmount(items_1.getAmount(), taxMultiMap_1.get(items_1.getCategory()));
                            taxableAmount = itemTaxable - (itemTaxable * line_discount / 100);
                            double selectedTax = (aTaxMultiMap.getTaxRate() / 100) * taxableAmount;
                            // The inclusive share is measured on the undiscounted base, 9% of 100
                            // = 9 per tax and 18 for the item; none of it goes into sum_tax.
                            inclusiveTaxAmount = inclusiveTaxAmount + (aTaxMultiMap.getTaxRate() / 100) * itemTaxable;
                            pos_tax.setTaxId((int) aTaxMultiMap.getTaxId());
                            pos_tax.setTaxAmount(selectedTax);

                            InsertLineItemTax(items_1, pos_tax.getTaxId(), pos_tax.getTaxAmount(),
                                    pos_tax.getTaxableGroupId(), taxableAmount, aTaxMultiMap.getTaxRate());

                            // The same tax id across items adds up: 5 from one item and 3 from
                            // another give one PosSaleTax of 8.
                            if (taxMap.get(pos_tax.getTaxId()) != null) {
                                pos_tax.setTaxAmount(pos_tax.getTaxAmount() + taxMap.get(pos_tax.getTaxId()).getTaxAmount());
                                taxMap.put(pos_tax.getTaxId(), pos_tax);
                            } else {
                                taxMap.put(pos_tax.getTaxId(), pos_tax);
                            }
                        }//For Loop
                        items_1.setInclusiveTaxAmount(inclusiveTaxAmount);
                    }

                } else {
                    PosSaleTax pos_tax;
                    double taxPercent = 0, selectedTax = 0;
                    if (taxMultiMap_1.get(items_1.getCategory()) != null && taxMultiMap_1.get(items_1.getCategory()).size() > 0) {
                        for (TaxByMenuCategory aTaxMultiMap : taxMultiMap_1.get(items_1.getCategory())) {
                            pos_tax = new PosSaleTax();
                            // Each tax decides on its own. 105 with a 5% inclusive tax is taxed on
                            // 100, giving 5, which stays inside the price. 200 with 5% exclusive
                            // gives 10, which is added to sum_tax.
                            if (aTaxMultiMap.getTaxInclusive() != null && aTaxMultiMap.getTaxInclusive()) {
                                itemPriceForTax = items_1.getAmount() * (100 / (100 + aTaxMultiMap.getTaxRate()));
                            } else {
                                itemPriceForTax = items_1.getAmount();
                            }
                            // The line discount percent applies to the price before the rate, so
                            // 200 less 10% is taxed on 180.
                            taxableAmount = itemPriceForTax - (itemPriceForTax * line_discount / 100);
                            taxPercent = aTaxMultiMap.getTaxRate();
                            selectedTax = (taxPercent / 100) * taxableAmount;
                            pos_tax.setTaxId((int) aTaxMultiMap.getTaxId());
                            pos_tax.setTaxAmount(selectedTax);

                            InsertLineItemTax(items_1, pos_tax.getTaxId(), pos_tax.getTaxAmount(),
                                    pos_tax.getTaxableGroupId(), taxableAmount, aTaxMultiMap.getTaxRate());

                            if (taxMap.get(pos_tax.getTaxId()) != null) {
                                pos_tax.setTaxAmount(pos_tax.getTaxAmount() + taxMap.get(pos_tax.getTaxId()).getTaxAmount());
                                taxMap.put(pos_tax.getTaxId(), pos_tax);
                            } else {
                                taxMap.put(pos_tax.getTaxId(), pos_tax);
                            }

                            if (aTaxMultiMap.getTaxInclusive() != null && aTaxMultiMap.getTaxInclusive()) {
                                inclusiveTaxAmount = inclusiveTaxAmount + (aTaxMultiMap.getTaxRate() / 100) * itemPriceForTax;
                            } else {
                                sum_tax += selectedTax;
                            }

                        }//For Loop
                        items_1.setInclusiveTaxAmount(inclusiveTaxAmount);
                    } else {
                        // A category without its own taxes falls back to the profit center's
                        // PosTax list, with the same inclusive or exclusive split.
                        if (items != null && items.size() > 0) {
                            for (PosTax posTax : items) {
                                pos_tax = new PosSaleTax();

                                if (posTax.getTaxInclusive() != null && posTax.getTaxInclusive()) {
                                    itemPriceForTax = items_1.getAmount() * (100.0 / (100.0 + posTax.getTax_value()));
                                } else {
                                    itemPriceForTax = items_1.getAmount();
                                }
                                taxableAmount = itemPriceForTax - (itemPriceForTax * line_discount / 100);
                                selectedTax = (posTax.getTax_value() / 100.0) * taxableAmount;
                                pos_tax.setTaxAmount(selectedTax);
                                pos_tax.setTaxId(posTax.getTax_id());


                                InsertLineItemTax(items_1, pos_tax.getTaxId(), pos_tax.getTaxAmount(),
                                        pos_tax.getTaxableGroupId(), taxableAmount, posTax.getTax_value());

                                if (taxMap.get(pos_tax.getTaxId()) != null) {
                                    pos_tax.setTaxAmount(pos_tax.getTaxAmount() + taxMap.get(pos_tax.getTaxId()).getTaxAmount());
                                    taxMap.put(pos_tax.getTaxId(), pos_tax);
                                } else {
                                    taxMap.put(pos_tax.getTaxId(), pos_tax);
                                }

                                if (posTax.getTaxInclusive() != null && posTax.getTaxInclusive()) {
                                    inclusiveTaxAmount = inclusiveTaxAmount + (posTax.getTax_value() / 100.0) * itemPriceForTax;
                                } else {
                                    sum_tax += selectedTax;
                                }
                            }
                            items_1.setInclusiveTaxAmount(inclusiveTaxAmount);
                        }
                    }


                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (items_1.getSubItems() != null && items_1.getSubItems().size() > 0) {
            for (SaleSubItems saleSubItems : items_1.getSubItems()) {
                if (saleSubItems.getTaxItemsMap() != null) {
                    saleSubItems.getTaxItemsMap().clear();
                }
                categoryForTax = null;
                PosSaleTax pos_tax;
                String condiment_inclusive = "false";
                if (condiment_inclusive.equals("true")) {
                    try {
                        HashMap<String, Boolean> inclusiveTaxMap = DeviceUtil.getInstance().getInclusiveTaxMap();

                        if (inclusiveTaxMap != null && DeviceUtil.getInstance().getInclusiveTaxMap().containsKey(categoryForTax)
                                && DeviceUtil.getInstance().getInclusiveTaxMap().get(categoryForTax)) {
                            if (taxMultiMap_1.get(categoryForTax) != null && taxMultiMap_1.get(categoryForTax).size() > 0) {

                                for (TaxByMenuCategory taxMultiMap : taxMultiMap_1.get(categoryForTax)) {
                                    pos_tax = new PosSaleTax();
                                    if (taxMultiMap.getTaxInclusive() != null && taxMultiMap.getTaxInclusive()) {
                                        itemPriceForTax = items_1.getAmount() * (100 / (100 + taxMultiMap.getTaxRate()));
                                    } else {
                                        itemPriceForTax = items_1.getAmount();
                                    }
                                    getTaxableAmount(items_1.getAmount(), taxMultiMap_1.get(items_1.getCategory()));
                                    double taxAmount = itemPriceForTax - (itemPriceForTax * line_discount / 100);
                                    double selectedTax = (taxMultiMap.getTaxRate() / 100) * taxAmount;
                                    pos_tax.setTaxId((int) taxMultiMap.getTaxId());
                                    pos_tax.setTaxAmount(selectedTax);

                                    InsertLineItemTax(saleSubItems, pos_tax.getTaxId(), pos_tax.getTaxAmount(),
                                            pos_tax.getTaxableGroupId(), taxAmount, taxMultiMap.getTaxRate());

                                    if (taxMap.get(pos_tax.getTaxId()) != null) {
                                        pos_tax.setTaxAmount(pos_tax.getTaxAmount() + taxMap.get(pos_tax.getTaxId()).getTaxAmount());
                                        taxMap.put(pos_tax.getTaxId(), pos_tax);
                                    } else {
                                        taxMap.put(pos_tax.getTaxId(), pos_tax);
                                    }
                                }
                            }

                        } else {
                            if (taxMultiMap_1.get(categoryForTax) != null && taxMultiMap_1.get(categoryForTax).size() > 0) {
                                for (TaxByMenuCategory taxMultiMap : taxMultiMap_1.get(categoryForTax)) {
                                    pos_tax = new PosSaleTax();
                                    taxableAmount = saleSubItems.getAmount();
                                    taxableAmount = taxableAmount - (taxableAmount * line_discount / 100);
                                    double selectedTax = (taxMultiMap.getTaxRate() / 100) * taxableAmount;
                                    pos_tax.setTaxId((int) taxMultiMap.getTaxId());
                                    pos_tax.setTaxAmount(selectedTax);

                                    InsertLineItemTax(saleSubItems, pos_tax.getTaxId(), pos_tax.getTaxAmount(),
                                            pos_tax.getTaxableGroupId(), taxableAmount, taxMultiMap.getTaxRate());
                                    if (taxMap.get(pos_tax.getTaxId()) != null) {
                                        pos_tax.setTaxAmount(pos_tax.getTaxAmount() + taxMap.get(pos_tax.getTaxId()).getTaxAmount());
                                        taxMap.put(pos_tax.getTaxId(), pos_tax);
                                    } else {
                                        taxMap.put(pos_tax.getTaxId(), pos_tax);
                                    }
                                    sum_tax += selectedTax;
                                }
                            } else {
                                if (items != null && items.size() > 0) {
                                    for (PosTax posTax : items) {
                                        pos_tax = new PosSaleTax();
                                        taxableAmount = saleSubItems.getAmount();
                                        taxableAmount = taxableAmount - (taxableAmount * line_discount / 100);
                                        double selectedTax = (posTax.getTax_value() / 100.0) * taxableAmount;
                                        pos_tax.setTaxAmount(selectedTax);
                                        pos_tax.setTaxId(posTax.getTax_id());
                                        InsertLineItemTax(saleSubItems, pos_tax.getTaxId(), pos_tax.getTaxAmount(),
                                                pos_tax.getTaxableGroupId(), taxableAmount, posTax.getTax_value());
                                        if (taxMap.get(pos_tax.getTaxId()) != null) {
                                            pos_tax.setTaxAmount(pos_tax.getTaxAmount() + taxMap.get(pos_tax.getTaxId()).getTaxAmount());
                                            taxMap.put(pos_tax.getTaxId(), pos_tax);
                                        } else {
                                            taxMap.put(pos_tax.getTaxId(), pos_tax);
                                        }

                                        if (posTax.getTaxInclusive() != null && posTax.getTaxInclusive()) {
                                            inclusiveTaxAmount = inclusiveTaxAmount + (posTax.getTax_value() / 100.0) * itemPriceForTax;
                                        } else {
                                            sum_tax += selectedTax;
                                        }
                                    }
                                }
                            }
                            items_1.setInclusiveTaxAmount(inclusiveTaxAmount);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    // The per-tax totals go into pos_taxs in HashMap order, which is not defined.
    for (int i : taxMap.keySet()) {
        pos_taxs.add(taxMap.get(i));
    }
    // Only exclusive taxes are returned: one 200 item at 5% exclusive returns 10, which onEvent
    // adds to the subtotal for the amount to pay.
    tax = sum_tax;

    return tax;
}
    /**
     * Reloads every category tax definition from the DAO into taxMultiMap_1. A DAO exception is
     * logged and leaves whatever was put before it; a null list leaves the map empty.
     */
    private void getAllTaxMenuCategories() {
        taxMultiMap_1.clear();
        try {
            List<TaxByMenuCategory> tax_defined = LoadContext.getTaxByMenuCategoryDao().getAlltaxByMenuCategories();
            if (tax_defined != null) {
                for (TaxByMenuCategory o : tax_defined) {
                    taxMultiMap_1.put(o.getMenuCategory(), o);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the combined rate from a tax-inclusive amount: 118 with rates 9 and 9 gives 118 ×
     * 100 / 118 = 100. An empty collection gives rate 0 and returns the amount unchanged.
     */
    private double getTaxableAmount(double amount, Collection<TaxByMenuCategory> menuTaxes) {

        double totalRate = 0;
        for (TaxByMenuCategory taxByMenuCategory : menuTaxes) {
            totalRate += taxByMenuCategory.getTaxRate();
        }

        return amount * (100 / (100 + totalRate));
    }

    /**
     * Records one tax on a sub item. A second call for the same tax id only adds the tax amount;
     * the taxable amount and rate of the first entry stay. The sub item's own taxable amount is
     * overwritten with the last value passed.
     */
    private void InsertLineItemTax(SaleSubItems subItems, int taxid, double taxamount, long taxablegroupid, double taxableamount, double taxRate) {
        if(subItems.getTaxItemsMap() == null){
            subItems.setTaxItemsMap(new HashMap<>());
        }
        TaxItem taxItem=new TaxItem();
        taxItem.setTaxableGroupId(taxablegroupid);
        taxItem.setTaxId(taxid);
        taxItem.setTaxAmount(taxamount);
        taxItem.setTaxableAmount(taxableamount);
        taxItem.setTaxRate(taxRate);

        if (subItems.getTaxItemsMap().containsKey(taxItem.getTaxId())){
            TaxItem taxItem1 = subItems.getTaxItemsMap().get(taxItem.getTaxId());
            taxItem1.setTaxAmount(taxItem1.getTaxAmount() + taxItem.getTaxAmount());
            subItems.getTaxItemsMap().put(taxItem1.getTaxId(),taxItem1);
        }else {
            subItems.getTaxItemsMap().put(taxItem.getTaxId(), taxItem);
        }

        subItems.setTaxableAmount(taxableamount);
    }

    /**
     * Main-item twin of the method above with the same merge rules. settleTransaction and the
     * other builders copy the resulting map values into each PosItems.
     */
    private void InsertLineItemTax(SaleItems subItems, int taxid, double taxamount, long taxablegroupid, double taxableamount, double taxRate) {
        if(subItems.getTaxItemsMap() == null){
            subItems.setTaxItemsMap(new HashMap<>());
        }
        TaxItem taxItem=new TaxItem();
        taxItem.setTaxableGroupId(taxablegroupid);
        taxItem.setTaxId(taxid);
        taxItem.setTaxAmount(taxamount);
        taxItem.setTaxableAmount(taxableamount);
        taxItem.setTaxRate(taxRate);

        if (subItems.getTaxItemsMap().containsKey(taxItem.getTaxId())){
            TaxItem taxItem1 = subItems.getTaxItemsMap().get(taxItem.getTaxId());
            taxItem1.setTaxAmount(taxItem1.getTaxAmount() + taxItem.getTaxAmount());
            subItems.getTaxItemsMap().put(taxItem1.getTaxId(),taxItem1);
        }else {
            subItems.getTaxItemsMap().put(taxItem.getTaxId(), taxItem);
        }

        subItems.setTaxableAmount(taxableamount);
    }

    /**
     * Builds one TaxItem per tax defined for a category, storing the rate in the tax amount field,
     * so a 5% tax gives taxAmount 5. DAO errors are logged and yield an empty list.
     */
    private List<TaxItem> getTaxItems(String category_code) {
        List<TaxItem> taxItems = new ArrayList<>();
        try {
            List<TaxByMenuCategory> tax_defined = LoadContext.getTaxByMenuCategoryDao().taxByMenuCategories(category_code);
            if (tax_defined != null) {
                for (TaxByMenuCategory o : tax_defined) {
                    TaxItem taxItem = new TaxItem();
                    taxItem.setTaxId(o.getTaxId());
                    taxItem.setTaxAmount(o.getTaxRate());
                    taxItems.add(taxItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return taxItems;
    }


    /**
     * Parks the order, prints a receipt and stays on the screen. An existing park code updates
     * that stored sale; otherwise a new code from Constants.getReceiptNo inserts a PENDING sale.
     * Any failure is only logged.
     */
    public void parkSalesWithReceipt() {
        boolean update;
        String parkCode;
        if (sales != null) {
            if (sales.getParkCode() != null && !sales.getParkCode().isEmpty()) {
                parkCode = sales.getParkCode();
                update = true;
            } else {
                parkCode = Constants.getReceiptNo();
                update = false;
            }
            sales.setPosSaleTaxes(pos_taxs);
            this.sales.setParkCode(parkCode);
            this.sales.setReceiptNo("");
            // Net amount 0 makes printReceipt fill it from the to-pay text, and there the receipt
            // number is set to the park code because isParked is true.
            this.sales.setNetAmount(0);

            this.sales.setBusinessDate(getBusinessDate());
            this.sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
            this.sales.setDateCreated(dateTimeFormat.format(new Date()));
            this.sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
            this.sales.setParkOrder(true);
            this.sales.setCancelled(false);
            this.sales.setDiscount(Double.parseDouble(discValueTxt.getText().toString()));
            try {
                Sale curSale;
                if (!update) {
                    this.sales.setStatusFlag("PENDING");
                    LoadContext.getSaleDao().insert(this.sales);
                } else {
                    // If no stored sale has the code, nothing is written locally, though Firebase
                    // and the printer still get the sale.
                    curSale = LoadContext.getSaleDao().getSaleByParkCode(parkCode);
                    if (curSale != null) {
                        curSale.setStatusFlag("PENDING");
                        curSale.getSaleItems().clear();
                        curSale.setDiscount(Double.parseDouble(discValueTxt.getText().toString()));
                        curSale.setDateCreated(dateTimeFormat.format(new Date()));
                        curSale.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));

                        curSale.getSaleItems().addAll(this.sales.getSaleItems());
                        LoadContext.getSaleDao().update(curSale);
                    }
                }
                if (DeviceUtil.getInstance().isAllowfbcloud()) insertIntoFireBase(this.sales);

                printReceipt(this.sales,true);


            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }


    }



    /**
     * Saves the current order as a parked sale (new or updating an existing parked sale),
     * prints it to the kitchen and prints voids for removed items.
     */
    public void parkSales() {

        // Parking saves order into local database immediately
        if (sales != null) {

            // A stored sale with the current park code is updated. A DAO failure or no stored sale
            // falls back to inserting, and a sale without a park code gets a new number.
            String parkCode;
            boolean update_park_sale=false;
            if (sales.getParkCode() != null && !sales.getParkCode().isEmpty()){
                parkCode = sales.getParkCode();
                try {
                    Sale existSale = LoadContext.getSaleDao().getSaleByParkCode(parkCode);
                    if (existSale != null) {
                        update_park_sale=true;
                    }else{
                        update_park_sale=false;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }


            } else {
                parkCode = generateReceiptNo(sales, new Date());
            }

            sales.setPosSaleTaxes(pos_taxs);
            sales.setParkCode(parkCode);
            sales.setReceiptNo("");
            // A parked sale carries no receipt number or net amount until it is settled.
            sales.setNetAmount(0.0);
            sales.setBusinessDate(getBusinessDate());
            sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
            sales.setDateCreated(dateTimeFormat.format(new Date()));
            sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
            sales.setParkOrder(true);
            sales.setCancelled(false);
            sales.setTenant(DeviceUtil.getInstance().getTenant());
            sales.setBranch_code(DeviceUtil.getInstance().getBranchCode());
            for (SaleItems items : sales.getSaleItems()) {
            }

            try {

                // New park: insert, mirror to Firebase and toast. deletedSaleItems is not
                // recomputed on this path.
                if (!update_park_sale) {
                    sales.setStatusFlag("PENDING");
                    LoadContext.getSaleDao().insert(sales);
                    if (DeviceUtil.getInstance().isAllowfbcloud()) insertIntoFireBase(sales);
                    Toast.makeText(getApplicationContext(), "Park success", Toast.LENGTH_SHORT).show();
                } else {
                    Sale existingSale = LoadContext.getSaleDao().getSaleByParkCode(parkCode);
                    if (existingSale != null) {

                        existingSale.setStatusFlag("PENDING");
                        // The stored items are copied into tempSaleItems before they are replaced,
                        // so the comparison below sees the order as the kitchen last received it.
                        tempSaleItems.clear();
                        tempSaleItems.addAll(existingSale.getSaleItems());
                        existingSale.getSaleItems().clear();
                        existingSale.setDateCreated(dateTimeFormat.format(new Date()));
                        existingSale.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
                        existingSale.getSaleItems().addAll(sales.getSaleItems());
                        LoadContext.getSaleDao().update(existingSale);
                        if (DeviceUtil.getInstance().isAllowfbcloud()) insertIntoFireBase(sales);
                        printedSaleItems.clear();
                        printedSaleItems.addAll(sales.getSaleItems());
                        // Items whose code was stored before but is absent now: stored A, B, C
                        // against current A, C gives B.
                        deletedSaleItems = getDeletedSaleItems(printedSaleItems, tempSaleItems);
                        // Narrows printedSaleItems to what the kitchen has not seen. An item
                        // identical in code, amount and quantity to a stored one is dropped. If
                        // both amount and quantity differ, it keeps only the difference, so
                        // quantity 3 to 5 and amount 300 to 500 become 2 and 200. If only one
                        // differs, the item stays with its full values. The stored sale was
                        // updated before these changes.
                        for (SaleItems items : sales.getSaleItems()) {
                            for (SaleItems item : tempSaleItems) {
                                if (item.getItemCode().equalsIgnoreCase(items.getItemCode()) && item.getAmount() == items.getAmount() && item.getQty() == items.getQty()) {
                                    printedSaleItems.remove(items);
                                    continue;
                                } else if (item.getItemCode().equalsIgnoreCase(items.getItemCode()) && item.getAmount() != items.getAmount() && item.getQty() != items.getQty()) {
                                    if (items.getQty() - item.getQty() < 0) {
                                        items.setQty(items.getQty() - item.getQty());
                                    } else {
                                        items.setQty(items.getQty() - item.getQty());
                                    }

                                    if (items.getAmount() - item.getAmount() < 0) {
                                        items.setAmount(items.getAmount());
                                    } else {
                                        items.setAmount(items.getAmount() - item.getAmount());
                                    }
                                    printedSaleItems.remove(items);
                                    printedSaleItems.add(items);
                                }
                            }
                        }
                        Toast.makeText(getApplicationContext(), "Park Update success", Toast.LENGTH_SHORT).show();
                    }
                    // The sale now holds only the delta, which printKot below sends to the
                    // kitchen.
                    sales.getSaleItems().clear();
                    sales.setSaleItems(printedSaleItems);
                }



                // Deleted items get their category from the menu so the kitchen printer mapping,
                // which routes by category, can place the voids.
                for (SaleItems tempItem : deletedSaleItems) {
                    tempItem.setCategory(LoadContext.getMenuItemDao().getMenuItemByCode(tempItem.getItemCode()).getCategory());
                }

                //-- Print the parked order to the kitchen
                printKot(sales, true, false);

                // Voids print as a cancelled sale of the deleted items, after which the cancelled
                // flag is cleared again.
                if (deletedSaleItems.size() > 0) {
                    sales.getSaleItems().clear();
                    sales.setSaleItems(deletedSaleItems);
                    sales.setCancelled(true);
                    printVoid(sales, true, true);
                    sales.setCancelled(false);
                }

                // Passing null skips the chat invoice step in finishActivity.
                finishActivity(null);


            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }



        }
    }

    /**
     * Mirrors a sale to Firebase under tenant, branch, Transactions, business date and terminal.
     * Parked sales go below Parked by park code; settled sales go below Sales by receipt number
     * after their parked copies are removed. Each dining table of the sale is rewritten too.
     */
    public void insertIntoFireBase(Sale sales){

        FirebaseDatabase dbo = FirebaseDatabase.getInstance();
        DatabaseReference scanReference;

        scanReference = dbo.getReference(DeviceUtil.getInstance().getTenant());

        // push().getKey() only generates a key locally; it is made once and kept in userId.
        if(TextUtils.isEmpty(userId)) {
            userId = scanReference.push().getKey();
        }
        // The terminal entry is refreshed at most once per business date; see update_terminal.
        update_terminal(scanReference);
        if(sales.isParkOrder()){
            String parkOrderCode;
            parkOrderCode = sales.getParkCode();

            scanReference.child(DeviceUtil.getInstance().getBranchCode()).child("Transactions").child (sales.getBusinessDate()).child(DeviceUtil.getInstance().getTerminal()).child("Parked").child(parkOrderCode).setValue(saleToFbSale(sales));
        }else {
            String saleReceipt = sales.getReceiptNo();
            delete_fb_parkSale(sales);
            scanReference.child(DeviceUtil.getInstance().getBranchCode()).child("Transactions").child (sales.getBusinessDate()).child(DeviceUtil.getInstance().getTerminal()).child("Sales").child(saleReceipt).setValue(saleToFbSale(sales));
        }

        if(sales.getDiningTables()!=null && sales.getDiningTables().size()>0){
            for (DiningTable diningTable : sales.getDiningTables()) {

                    updateTable(scanReference,diningTable,sales);
            }
        }

    }

    /**
     * Writes this terminal's record once per business date. The last date written is kept in the
     * shared preference is_saved, so later calls on the same date do nothing. The node is set to
     * null first, then to the new record.
     */
    private void update_terminal(DatabaseReference scanReference){
        String business_date=getBusinessDate();
        if (!business_date.equalsIgnoreCase(sp.getString("is_saved",""))) {
            FB_Terminal terminal= new FB_Terminal();
            terminal.setBusinessDate(getBusinessDate());
            terminal.setTerminal_code(DeviceUtil.getInstance().getTerminal());
            terminal.setStatus("False");
            terminal.setIs_manager(DeviceUtil.getInstance().isManagerDevice());
            terminal.setCashier_code(DeviceUtil.getInstance().getCashierCode());
            terminal.setDevice_model(getDeviceName());
            scanReference.child(DeviceUtil.getInstance().getBranchCode()).child("Terminals").child(terminal.getTerminal_code()).setValue(null);
            scanReference.child(DeviceUtil.getInstance().getBranchCode()).child("Terminals").child(terminal.getTerminal_code()).setValue(terminal);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("is_saved",getBusinessDate());
                editor.commit();

        }
    }

    /**
     * Manufacturer plus model, unless the model already starts with the manufacturer: acme and X1
     * give "Acme X1", while Acme and "Acme X1" give "Acme X1". The prefix test is case sensitive.
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases the first character only; null or empty gives "".
     */
    private String capitalize(String s) {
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

    /**
     * Replaces the table's Firebase node under Dining Tables, floor name and table name; a null
     * table only shows an alert.
     */
    public void updateTable(DatabaseReference scanReference,DiningTable diningTable,Sale sales) {
        if (diningTable != null) {

            scanReference.child(DeviceUtil.getInstance().getBranchCode()).child("Dining Tables").child(diningTable.getFloorName()).child(diningTable.getTableName()).removeValue();
            scanReference.child(DeviceUtil.getInstance().getBranchCode()).child("Dining Tables").child(diningTable.getFloorName()).child(diningTable.getTableName()).setValue(tableToFB_Table(diningTable,sales));

        } else {
            showDialog("Dining Tables Are EMPTY");
        }
    }

    /**
     * Modal alert with a single Okay button; setCancelable(false) blocks dismissal by back press
     * or outside touch.
     */
    public void showDialog(String alert) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(alert)
                .setCancelable(false)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Lets the cashier settle with or without a receipt. Both buttons run the same steps and
     * differ only in the print flag. A sale with customer code and name goes through
     * addLoyaltyTransaction when online; any other sale runs settleTransaction directly. Offline
     * loyalty sales show a toast and stay unsettled.
     */
    public void showPrintOptionsDialog(String alert,String payType,String cardType,String cardNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(alert)
                .setCancelable(false)
                .setPositiveButton("Settle With Print", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        try {
                            if(DeviceUtil.getInstance().isAllow_loyalty() && (isLoyaltyAdded(sales))) {
                                if(CheckConnectivity.isConnectingToInternet(context)) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("payType", payType);
                                    params.put("cardType", cardType);
                                    params.put("cardNo", cardNo);
                                    params.put("printReceipt", "true");
                                    new addLoyaltyTransaction(getJSON(sales), params).execute();


                                }else{
                                    Toast.makeText(context,"Check Internet Connection",Toast.LENGTH_LONG).show();
                                    return;
                                }

                            }else {
                                settleTransaction(payType, cardType, cardNo, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context,e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                }).setNegativeButton("Settle Without Print", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {

                dialog.cancel();
                try {
                    if(DeviceUtil.getInstance().isAllow_loyalty() && (isLoyaltyAdded(sales))) {
                        if(CheckConnectivity.isConnectingToInternet(context)) {
                            Map<String, String> params = new HashMap<>();
                            params.put("payType", payType);
                            params.put("cardType", cardType);
                            params.put("cardNo", cardNo);
                            params.put("printReceipt", "false");
                            new addLoyaltyTransaction(getJSON(sales), params).execute();
                        }else{
                            Toast.makeText(context,"Check Internet Connection",Toast.LENGTH_LONG).show();
                            return;
                        }

                    }else {
                        settleTransaction(payType, cardType, cardNo, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context,e.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        });

        final AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Prints the customer receipt for a settled sale. Customer details are copied from the DAO
     * when a code is set, a parked sale prints under its park code, and a zero net amount is taken
     * from the to-pay text. Failures are only logged.
     */
    public void print(final Sale sales, boolean isParkedSale, final boolean skipKotPrinting) {

        if(sales.getCustomerCode()!=null && !sales.getCustomerCode().isEmpty()){
            try {
                Customer customer=LoadContext.getCustomerDao().getCustomer(sales.getCustomerCode());
                if(customer!=null){
                    sales.setAddress(customer.getAddress());
                    sales.setMobileNo(customer.getPhoneNumber());
                    sales.setCustomer(customer.getName());
                    sales.setCity(customer.getCity());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        try {
            if (isParkedSale) {
                sales.setReceiptNo(sales.getParkCode());
            }
            if (sales.getNetAmount() == 0) {
                double netAmount = Double.parseDouble(toPayValueTxt.getText().toString());
                sales.setNetAmount(netAmount);
            }

            final StringBuilder tableNamesStr = new StringBuilder();

            if(sales.getDiningTables()!=null && sales.getDiningTables().size()!=0){
                for (DiningTable tempDiningTable : sales.getDiningTables()) {
                    if(tempDiningTable.getTableName().equalsIgnoreCase(tableNamesStr.toString()))
                        continue;
                    tableNamesStr.append(tempDiningTable.getTableName());
                }
            }


            // Printing needs the printer setting; the device name then chooses between the tab
            // printer, a device-specific service and the general POS printer.
            if (DeviceUtil.getInstance().isEnablePrinter()) {
                if (DeviceUtil.getInstance().getDeviceName().contains("Alps ")) {
                    DeviceUtil.getTabPrinter().printSaleOrder(sales);
                } else if (DeviceUtil.getInstance().getDeviceName().contains("Newland")) {
                    DeviceUtil.getTabPrinter().printNewlandSale(sales, this);
                } else if (DeviceUtil.getInstance().getDeviceName().contains("PAX")) {
                    DeviceUtil.getPaxPrinterService(context).printSaleOrder(sales);
                } else {
                    DeviceUtil.getPosPrinter().printSaleOrder(sales);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Firebase form of a dining table: a parked sale marks it selected and links the park code, a
     * settled sale marks it free with no order.
     */
    public FB_DiningTable tableToFB_Table(DiningTable table,Sale sale){
        FB_DiningTable fb_diningTable= new FB_DiningTable();
        fb_diningTable.setFloorName( table.getFloorName());
        fb_diningTable.setId(table.getId());
        fb_diningTable.setIsReserved("N");
        fb_diningTable.setIsSelected(sale.isParkOrder()?"Y":"N");
        fb_diningTable.setSale_order(sale.isParkOrder()?sale.getParkCode():"");
        fb_diningTable.setTableName(table.getTableName());
        fb_diningTable.setLeft(table.getLeft());
        fb_diningTable.setTable_x_pos(table.getTable_x_pos());
        fb_diningTable.setTable_y_pos(table.getTable_y_pos());
        fb_diningTable.setTop(table.getTop());
        fb_diningTable.setType(table.getType());
        return fb_diningTable;
    }
    // The listener runs asynchronously; the current value of status is returned right away.
    public boolean isNew(String orderId){
        FirebaseDatabase dbo = FirebaseDatabase.getInstance();
        DatabaseReference scanReference;
        scanReference = dbo.getReference().child(DeviceUtil.getInstance().getTenant()).child(DeviceUtil.getInstance().getBranchCode()).child("Terminals");

        scanReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        return status;
    }
    /**
     * Converts a Sale to the flat FB_Sale form. Tax and table lists are only set when non-empty,
     * so those nodes are absent otherwise.
     */
    public FB_Sale saleToFbSale(Sale sale){
        List<PosSaleTax> posSaleTaxes =new ArrayList<>();


        if(sale.getPosSaleTaxes()!=null && sale.getPosSaleTaxes().size()>0) {
            for (PosSaleTax posSaleTax : sale.getPosSaleTaxes()) {
                // Clears the back reference on the sale's own PosSaleTax objects, which are shared
                // with this list, not copied.
                posSaleTax.setPosSales(null);
                posSaleTaxes.add(posSaleTax);
            }
        }




        List<FB_SaleItems> fb_saleItems = new ArrayList<>();

        for (SaleItems saleItem : sale.getSaleItems()){
            FB_SaleItems fbsaleItem= new FB_SaleItems();
            fbsaleItem.setAmount(saleItem.getAmount());
            fbsaleItem.setCategory(saleItem.getCategory());
            fbsaleItem.setCustomizations(saleItem.getCustomizations());
            fbsaleItem.setId(saleItem.getId());
            fbsaleItem.setDiscount(saleItem.getDiscount());
            fbsaleItem.setItemCode(saleItem.getItemCode());
            fbsaleItem.setItemName(saleItem.getItemName());
            fbsaleItem.setNotes(saleItem.getNotes());
            fbsaleItem.setPricingType(saleItem.getPricingType());
            fbsaleItem.setPrinted(saleItem.isPrinted());
            fbsaleItem.setQty(saleItem.getQty());
            fbsaleItem.setSubItems(saleItem.getSubItems());
            fbsaleItem.setUnitPrice(saleItem.getUnitPrice());
            fbsaleItem.setUom(saleItem.getUom());
            fbsaleItem.setTaxInclusive(saleItem.isTaxInclusive());

            fb_saleItems.add(fbsaleItem);
        }

        List<FB_DiningTable> fb_diningTables = new ArrayList<>();

        if(sale.getDiningTables()!=null) {
            for (DiningTable diningTable : sale.getDiningTables()) {
                FB_DiningTable fb_diningTable = new FB_DiningTable();
                fb_diningTable.setFloorName(diningTable.getFloorName());
                fb_diningTable.setId(diningTable.getId());
                fb_diningTable.setIsReserved("N");
                // Tables point to the park code for a parked sale and to the receipt number once
                // it is settled.
                fb_diningTable.setSale_order(sale.isParkOrder() ? sale.getParkCode() : sale.getReceiptNo());
                fb_diningTable.setIsSelected(diningTable.getIsSelected());
                fb_diningTable.setTableName(diningTable.getTableName());
                fb_diningTable.setLeft(diningTable.getLeft());
                fb_diningTable.setTable_x_pos(diningTable.getTable_x_pos());
                fb_diningTable.setTable_y_pos(diningTable.getTable_y_pos());
                fb_diningTable.setTop(diningTable.getTop());
                fb_diningTable.setType(diningTable.getType());
                fb_diningTables.add(fb_diningTable);
            }
        }
        FB_Sale fbSale= new FB_Sale();
        fbSale.setTaxAmount(sale.getTaxAmount());
        fbSale.setDateCreated(sale.getDateCreated());
        fbSale.setParkOrder(sale.isParkOrder());
        fbSale.setBusinessDate(sale.getBusinessDate());
        fbSale.setMobileNo(sale.getMobileNo());
        if (posSaleTaxes.size()>0){
        fbSale.setPosSaleTaxes(posSaleTaxes);
        }
        fbSale.setCashierCode(sale.getCashierCode());
        fbSale.setSaleItems(fb_saleItems);
        fbSale.setUpdated(true);
        if(fb_diningTables.size()>0){
            fbSale.setDiningTables(fb_diningTables);
        }
        fbSale.setForeignCurrency(sale.getForeignCurrency());
        fbSale.setAddress(sale.getAddress());
        fbSale.setCashierCode(sale.getCashierCode());
        fbSale.setBranch_code(sale.getBranch_code());
        fbSale.setCancelled(sale.isCancelled());
        fbSale.setParkCode(sale.getParkCode());
        fbSale.setReceiptNo(sale.getReceiptNo());
        fbSale.setPaymentMode(sale.getPaymentMode());
        fbSale.setNetAmount(sale.getNetAmount());
        fbSale.setTaxAmount(sale.getTaxAmount());
        fbSale.setFcyAmount(sale.getFcyAmount());
        fbSale.setVoucherAmount(sale.getVoucherAmount());
        fbSale.setUserPayAmount(sale.getUserPayAmount());
        fbSale.setTotalAmount(sale.getTotalAmount());
        fbSale.setCustomerCode(sale.getCustomerCode());
        fbSale.setProfitCenter(sale.getProfitCenter());
        fbSale.setTerminalCode(DeviceUtil.getInstance().getTerminal());
        return fbSale;
    }

    private void attachDatabaseReadListener(DatabaseReference scanReference) {

        scanReference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
    public void delete_fb_parkSale(Sale sale){
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        // The terminal list is read once. The parked entry keyed by the sale's receipt number is
        // then removed under each terminal's code.
        ref.child(DeviceUtil.getInstance().getTenant()).child(DeviceUtil.getInstance().getBranchCode()).child("Terminals").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                attachDatabaseReadListener(ref.child(DeviceUtil.getInstance().getTenant()).child(DeviceUtil.getInstance().getBranchCode()).child("Transactions").child(getBusinessDate()).child("OT").child("Parked"));

                // Remove the parked entry of this sale under every terminal
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                    ref.child(DeviceUtil.getInstance().getTenant()).child(DeviceUtil.getInstance().getBranchCode()).child("Transactions").child(getBusinessDate()).child(postSnapshot.getKey()).child("Parked").child(sale.getReceiptNo()).removeValue();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }


    /**
     * Prints kitchen tickets. With printer mapping on, each item is routed by category to mapped
     * printers and groups, and each group prints as its own ticket; items whose category no
     * mapping names are not printed. Otherwise the KOT printer picked by device name prints the
     * whole sale. flag reaches only the TCP runnable.
     */
    public void printKot(final Sale sale, final boolean isParked,boolean flag) {
        if (sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty()) {
            try {
                Customer customer = LoadContext.getCustomerDao().getCustomer(sale.getCustomerCode());
                if (customer != null) {
                    sale.setAddress(customer.getAddress());
                    sale.setMobileNo(customer.getPhoneNumber());
                    sale.setCustomer(customer.getName());
                    sale.setCity(customer.getCity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {

            if (isParked) {
                sale.setReceiptNo(sale.getParkCode());
            }

            if (sale.getNetAmount() == 0) {

                sale.setNetAmount(Double.parseDouble(toPayValueTxt.getText().toString()));
            }

            if (DeviceUtil.getInstance().isAllowKotMapping()) {
                List<PrinterMapping> printerMappings = LoadContext.getMappingService().findAllMappings();

                if (printerHashMap == null) {
                    printerHashMap = new LinkedHashMap<>();
                }
                if (printerHashMap != null) {
                    // The routing map is shared with printVoid and cleared here, so each call
                    // routes from scratch.
                    printerHashMap.clear();
                }
                // On these device names the whole sale prints through the tab printer before any
                // routing, and the method returns.
                if (DeviceUtil.getInstance().getDeviceName().contains("Newland") || DeviceUtil.getInstance().getDeviceName().contains("newland") || DeviceUtil.getInstance().getDeviceName().contains("N910")) {
                    DeviceUtil.getTabPrinter().printKotOrderList(Arrays.asList(sale), 1);
                    return;
                }
                if (printerMappings != null && printerMappings.size() > 0) {
                    if (sale.getSaleItems() != null && sale.getSaleItems().size() > 0) {
                        Collection<SaleItems> items = sale.getSaleItems();
                        try {
                            List<SaleItems> itemsList = new ArrayList<>(items);
                            // Routes over a copy of the item list. For each mapping the first
                            // group whose category matches takes the item, and the break moves on
                            // to the next mapping, so two mappings naming the same category both
                            // print it.
                            for (SaleItems itmes : itemsList) {
                                for (PrinterMapping printerMapping : printerMappings) {
                                    for (MappingGroupIDs mappingGroupIDs : printerMapping.getMappingGroupIDs()) {
                                        if (mappingGroupIDs.getCategory().equalsIgnoreCase(itmes.getCategory())) {
                                            if (printerHashMap.containsKey(printerMapping.getSno())) {
                                                LinkedHashMap<Long, List<SaleItems>> itemGroups = printerHashMap.get(printerMapping.getSno());
                                                if (itemGroups.containsKey(mappingGroupIDs.getGroupId())) {
                                                    itemGroups.get(mappingGroupIDs.getGroupId()).add(itmes);
                                                    break;
                                                } else {
                                                    LinkedHashMap<Long, List<SaleItems>> itemGroups2 = printerHashMap.get(printerMapping.getSno());
                                                    List<SaleItems> newlist = new ArrayList<>();
                                                    newlist.add(itmes);
                                                    itemGroups2.put(mappingGroupIDs.getGroupId(), newlist);
                                                    break;
                                                }
                                            } else {
                                                LinkedHashMap<Long, List<SaleItems>> itemGroups = new LinkedHashMap<>();
                                                List<SaleItems> itemsList1 = new ArrayList<>();
                                                itemsList1.add(itmes);
                                                itemGroups.put(mappingGroupIDs.getGroupId(), itemsList1);
                                                printerHashMap.put(printerMapping.getSno(), itemGroups);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (printerHashMap != null && printerHashMap.size() > 0) {

                            // One ticket per group: a bare Sale copies the header fields and gets
                            // that group's items, so a printer with groups 1 and 2 receives two
                            // tickets.
                            for (Long printerId : printerHashMap.keySet()) {
                                PrinterMapping printerMapping = LoadContext.getMappingService().getPrinterMappingBySNo(printerId);
                                if (printerMapping != null) {
                                    switch (printerMapping.getPrinterType()) {
                                        case "USB":
                                            Toast.makeText(context, " USB PRINT ", Toast.LENGTH_SHORT).show();
                                            UsbKotPrinterService posPrinter = new UsbKotPrinterService();
                                            // The mapping's printer code is parsed as an int for
                                            // USB; a non-numeric code throws, and the outer catch
                                            // ends printing for this call with a toast.
                                            posPrinter.init(context, Integer.parseInt(printerMapping.getPrinterCode()), "");

                                            List<Sale> kotSales = new ArrayList<>();
                                            for (Long noOfItems : printerHashMap.get(printerId).keySet()) {
                                                Sale sale1 = new Sale();
                                                sale1.setProfitCenter(sale.getProfitCenter());
                                                sale1.setCardNo(sale.getCardNo());
                                                sale1.setPaymentMode(sale.getPaymentMode());
                                                sale1.setCardType(sale.getCardType());
                                                sale1.setCustomerCode(sale.getCustomerCode());
                                                sale1.setMobileNo(sale.getMobileNo());
                                                sale1.setCustomer(sale.getCustomer());
                                                sale1.setToken(sale.getToken());
                                                sale1.setReceiptNo(sale.getReceiptNo());
                                                sale1.setCashierCode(sale.getCashierCode());
                                                sale1.setBusinessDate(sale.getBusinessDate());
                                                sale1.setDateCreated(sale.getDateCreated());
                                                sale1.setDiningTables(sale.getDiningTables());
                                                sale1.setForeignCurrency(sale.getForeignCurrency());
                                                sale1.setSaleItems(printerHashMap.get(printerId).get(noOfItems));
                                                sale1.setNetAmount(sale.getNetAmount());
                                                sale1.setCancelled(sale.isCancelled());

                                                kotSales.add(sale1);

                                            }
                                            DeviceUtil.getPosPrinter().printKotOrderList(kotSales, printerMapping.getNoOfPrints());
                                            break;
                                        case "TCP":
                                            List<Sale> kotSales1 = new ArrayList<>();
                                            for (Long noOfItems : printerHashMap.get(printerId).keySet()) {
                                                Sale sale1 = new Sale();
                                                sale1.setProfitCenter(sale.getProfitCenter());
                                                sale1.setCardNo(sale.getCardNo());
                                                sale1.setToken(sale.getToken());
                                                sale1.setPaymentMode(sale.getPaymentMode());
                                                sale1.setCardType(sale.getCardType());
                                                sale1.setCustomerCode(sale.getCustomerCode());
                                                sale1.setMobileNo(sale.getMobileNo());
                                                sale1.setCustomer(sale.getCustomer());
                                                sale1.setReceiptNo(sale.getReceiptNo());
                                                sale1.setCashierCode(sale.getCashierCode());
                                                sale1.setBusinessDate(sale.getBusinessDate());
                                                sale1.setDateCreated(sale.getDateCreated());
                                                sale1.setDiningTables(sale.getDiningTables());
                                                sale1.setForeignCurrency(sale.getForeignCurrency());
                                                sale1.setSaleItems(printerHashMap.get(printerId).get(noOfItems));
                                                sale1.setNetAmount(sale.getNetAmount());
                                                sale1.setCancelled(sale.isCancelled());
                                                kotSales1.add(sale1);
                                            }
                                            // TCP printing runs on DeviceUtil's pool against the
                                            // mapping's printer code on port 9100, so it does not
                                            // block this thread.
                                            DeviceUtil.getPool().execute(new TcpKotPrinterRunnable(printerMapping.getPrinterCode(), 9100, kotSales1, printerMapping.getNoOfPrints(),context,sale,flag));
                                            break;
                                        case "BLUETOOTH":
                                            List<Sale> kotSales11 = new ArrayList<>();
                                            for (Long noOfItems : printerHashMap.get(printerId).keySet()) {
                                                Sale sale1 = new Sale();
                                                sale1.setProfitCenter(sale.getProfitCenter());
                                                sale1.setToken(sale.getToken());
                                                sale1.setReceiptNo(sale.getReceiptNo());
                                                sale1.setCardType(sale.getCardType());
                                                sale1.setPaymentMode(sale.getPaymentMode());
                                                sale1.setCustomerCode(sale.getCustomerCode());
                                                sale1.setMobileNo(sale.getMobileNo());
                                                sale1.setCustomer(sale.getCustomer());
                                                sale1.setCardNo(sale.getCardNo());
                                                sale1.setCashierCode(sale.getCashierCode());
                                                sale1.setBusinessDate(sale.getBusinessDate());
                                                sale1.setDateCreated(sale.getDateCreated());
                                                sale1.setDiningTables(sale.getDiningTables());
                                                sale1.setForeignCurrency(sale.getForeignCurrency());
                                                sale1.setNetAmount(sale.getNetAmount());
                                                sale1.setCancelled(sale.isCancelled());
                                                sale1.setSaleItems(printerHashMap.get(printerId).get(noOfItems));
                                                kotSales11.add(sale1);
                                            }
                                            DeviceUtil.getPosPrinter().printKotOrderList(kotSales11, printerMapping.getNoOfPrints());
                                            break;
                                    }
                                }
                            }
                        }

                    }
                }
            } else if (DeviceUtil.getInstance().isPrefAllowKOtPrint()) {
                // Without mapping, the KOT print setting decides, and the device name or the KOT
                // printer's class picks the printer.
                if (DeviceUtil.getInstance().getDeviceName().contains("Alps")) {
                    DeviceUtil.getTabPrinter().printKotOrder(sale, DeviceUtil.getInstance().getNoOfKotPrints());
                } else if (DeviceUtil.getInstance().getDeviceName().contains("Newland")) {
                    // Newland devices print no KOT here
                } else if (DeviceUtil.getKotPrinter().getClass().getSimpleName().equalsIgnoreCase(TcpKotPrinterService.class.getSimpleName())) {
                    DeviceUtil.getKotPrinter().printKotOrder(sale, DeviceUtil.getInstance().getNoOfKotPrints());
                } else if (DeviceUtil.getInstance().getDeviceName().contains("PAX")) {
                    DeviceUtil.getPaxPrinterService(context).printKotOrder(sale,DeviceUtil.getInstance().getNoOfKotPrints());
                } else {
                    DeviceUtil.getKotPrinter().printKotOrder(sale, DeviceUtil.getInstance().getNoOfKotPrints());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            PosToast.getObject().showErrorToast(e.getMessage());
        }

    }

    /**
     * Draws the order on the small customer display: a header bar, up to the last six items with
     * quantity, name and line total, and a footer with subtotal, discount, tax and amount to pay
     * read from the summary TextViews. It acts only on devices passing the name check, and all
     * errors are logged.
     */
    public void displayString() {
        try {
            if (DeviceUtil.getInstance().getDeviceName().contains("Alps")) {
                if (miniLcd == null) {
                    miniLcd = DeviceUtil.getInstance().getMiniLcd();
                }
                // A non-zero result from open makes openMiniLcd try again and report the code.
                int ii = miniLcd.open();
                if (ii != 0) {
                    openMiniLcd();
                }
                Log.i("MINI LCD", "displayString");
                int wwidth = LCD_WIDTH;
                int wheight = LCD_HEIGHT;
                Log.i("123", "wwidth:" + wwidth + "wheight:" + wheight);
                int color = -1;
                miniLcd.fullScreen(color);
                int h = 4800 / (wwidth);
                miniLcd.drawLine(5, 30, 475, 30, -16777216);
                miniLcd.fullRectangle(0, 0, 475, 35, -7829368);
                miniLcd.displayString(150, 5, -16776961, -7829368, "ORDERED ITEMS", 1);
                // Rows start at Constants.yValue and move 30 pixels down per item, so six rows
                // span 180 pixels.
                int height = Constants.yValue;
                List<SaleItems> sortedItems = new ArrayList<>(sales.getSaleItems());
                // only the last six items fit on the display
                if (sortedItems.size() > 6) {
                    sortedItems = sortedItems.subList(sortedItems.size() - 6, sortedItems.size());
                }
                for (SaleItems items : sortedItems) {
                    // Names are cut to 25 characters, lower-cased and title-cased, so "PANEER
                    // TIKKA" becomes "Paneer Tikka".
                    String itemName = (items.getItemName().length() > 25 ? items.getItemName().substring(0, 25) : items.getItemName()).toLowerCase();
                    String itemNameMini = WordUtils.capitalize(itemName);
                    miniLcd.displayString(5, height, 0, -1, items.getQty() + "", 0);
                    miniLcd.displayString(40, height, 0, -1, itemNameMini, 0);
                    // Line total as unit price times quantity in Java's double text, so 2 × 120.0
                    // gives "240.0".
                    String total = String.valueOf(items.getUnitPrice() * items.getQty());
                    miniLcd.displayString(400, height, 0, -1, total, 0);
                    height = height + 30;
                }
                miniLcd.fullRectangle(0, 245, 475, 315, -7829368);
                miniLcd.drawLine(5, 245, 475, 245, -16777216);
                miniLcd.drawLine(195, 245, 195, 315, -16777216);
                miniLcd.displayString(230, 255, -65536, -7829368, "Subtotal  : " + amountValueTxt.getText().toString(), 0);
                miniLcd.displayString(5, 255, -65536, -7829368, "Discount : " + discValueTxt.getText().toString(), 0);
                miniLcd.drawLine(5, 280, 475, 280, -16777216);
                miniLcd.displayString(230, 285, -65536, -7829368, "To be Paid: " + toPayValueTxt.getText().toString(), 0);
                miniLcd.displayString(5, 285, -65536, -7829368, "Tax : " + deliveryValueTxt.getText().toString(), 0);
                miniLcd.drawLine(5, 315, 475, 315, -16777216);

                // setFontSize(2) is called by reflection on a new MiniLcd instance; any reflective
                // failure is logged.
                try {
                    MiniLcd cFontSet = MiniLcd.class.newInstance();
                    Method cmdMethod = MiniLcd.class.getDeclaredMethod("setFontSize", int.class);
                    cmdMethod.setAccessible(true);
                    cmdMethod.invoke(cFontSet, 2);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens the mini display. A non-zero code is reported and stops here; success sets open_flg,
     * clears the screen on a background thread and shows success.
     */
    public void openMiniLcd() {
        Log.i("guanjie", "openMiniLcd");
        if (miniLcd == null) {
            miniLcd = DeviceUtil.getInstance().getMiniLcd();
        }
        int ret = miniLcd.open();
        if (ret != 0) {
            show_result(ret);
            return;
        }
        open_flg = true;
        startTask();
        show_result(ret);
        Log.i("guanjie", "ret:" + ret);
    }

    /**
     * Toasts for the open result codes 0, -2 and -3; -1 and any other code show nothing.
     */
    private void show_result(int ret) {
        switch (ret) {
            case 0:
                show(this, "success ");
                break;
            case -1:
                break;
            case -2:
                show(this, "time out");
                break;
            case -3:
                show(this, "in parameters error");
                break;
            default:
                break;
        }

    }

    /**
     * Clears the mini display off the UI thread, filling it twice with the same value.
     */
    private void startTask() {
        new Thread() {
            @Override
            public void run() {

                int num = 0;
                int color = -1;
                Log.i("MINI LCD", "color:" + num++);
                miniLcd.fullScreen(color);
                miniLcd.fullScreen(-1);
            }
        }.start();
    }

    public void show(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }


    /**
     * Receipt printing used when parking: fills customer details, sets the park code as receipt
     * number for parked sales, fills a zero net amount from the to-pay text, and prints through
     * the device's printer. Errors show a toast.
     */
    public void printReceipt(final Sale sale, final boolean isParked) {
        if (sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty()) {
            try {
                Customer customer = LoadContext.getCustomerDao().getCustomer(sale.getCustomerCode());
                // A code with no stored customer throws inside this try, so the details stay as
                // they were.
                sale.setAddress(customer.getAddress());
                sale.setMobileNo(customer.getPhoneNumber());
                sale.setCustomer(customer.getName());
                sale.setCity(customer.getCity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (isParked) {
                sale.setReceiptNo(sale.getParkCode());
            }
            if (sale.getNetAmount() == 0) {
                sale.setNetAmount(Double.parseDouble(toPayValueTxt.getText().toString()));
            }
            if (DeviceUtil.getInstance().isEnablePrinter()) {
                if (DeviceUtil.getInstance().getDeviceName().contains("Alps")) {
                    DeviceUtil.getTabPrinter().printSaleOrder(sale);
                } else if (DeviceUtil.getInstance().getDeviceName().contains("Newland")||DeviceUtil.getInstance().getDeviceName().contains("newland") ||DeviceUtil.getInstance().getDeviceName().contains("N910")) {
                    DeviceUtil.getTabPrinter().printNewlandSale(sale, PaymentActivity.this);
                } else if (DeviceUtil.getInstance().getDeviceName().contains("PAX")) {
                    DeviceUtil.getPaxPrinterService(context).printSaleOrder(sale);
                } else {
                    DeviceUtil.getPosPrinter().printSaleOrder(sale);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PosToast.getObject().showErrorToast(e.getMessage());
        }
    }



    /**
     * Prints removed items to the kitchen. With printer mapping it routes them by category like
     * printKot; the USB case also prints the whole sale on the POS printer after the tickets, and
     * the Bluetooth case marks each ticket with isCancelled. Without mapping the KOT printer
     * prints the sale when KOT printing is on.
     */
    public void printVoid(Sale sale, boolean isCashNote, boolean isCancelled) {
        try {

            if (DeviceUtil.getInstance().isAllowKotMapping()) {//Mapping Logic

                List<PrinterMapping> printerMapping = LoadContext.getMappingService().findAllMappings();
                if (printerHashMap != null) {
                    printerHashMap.clear();
                }
                if (printerMapping != null && printerMapping.size() > 0) {
                    if (sale.getSaleItems() != null && sale.getSaleItems().size() > 0) {
                        for (SaleItems item : sale.getSaleItems()) {
                            for (PrinterMapping map : printerMapping) {
                                // Only the first matching group of each mapping takes the item
                                for (MappingGroupIDs groupIDs : map.getMappingGroupIDs()) {

                                    if (groupIDs.getCategory().equalsIgnoreCase(item.getCategory())) {
                                        if (printerHashMap.containsKey(map.getSno())){
                                            LinkedHashMap<Long,List<SaleItems>> linkedHashMap = printerHashMap.get(map.getSno());
                                            if (linkedHashMap.containsKey(groupIDs.getGroupId())) {
                                                linkedHashMap.get(groupIDs.getGroupId()).add(item);
                                            }else {
                                                LinkedHashMap<Long,List<SaleItems>> linkedHashMap2 = printerHashMap.get(map.getSno());
                                                List<SaleItems> saleItemsList = new ArrayList<>();
                                                saleItemsList.add(item);
                                                linkedHashMap2.put(groupIDs.getGroupId(),saleItemsList);
                                            }
                                            break;
                                        }else {
                                            LinkedHashMap<Long,List<SaleItems>> linkedHashMap = new LinkedHashMap<>();
                                            List<SaleItems> saleItemsList = new ArrayList<>();
                                            saleItemsList.add(item);
                                            linkedHashMap.put(groupIDs.getGroupId(),saleItemsList);
                                            printerHashMap.put(map.getSno(),linkedHashMap);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (printerHashMap != null && printerHashMap.size() > 0) {
                        for (Long printerId : printerHashMap.keySet()) {
                            PrinterMapping mapping = LoadContext.getMappingService().getPrinterMappingBySNo(printerId);
                            if (mapping != null) {
                                switch (mapping.getPrinterType()) {
                                    case "USB":
                                        UsbKotPrinterService printer = new UsbKotPrinterService();
                                        printer.init(context, Integer.parseInt(mapping.getPrinterCode()), "");

                                        List<Sale> saleList = new ArrayList<>();
                                        for (Long groupId : printerHashMap.get(printerId).keySet()) {
                                            Sale newsale = new Sale();
                                            newsale.setProfitCenter(sale.getProfitCenter());
                                            newsale.setToken(sale.getToken());
                                            newsale.setReceiptNo(sale.getReceiptNo());
                                            newsale.setCashierCode(sale.getCashierCode());
                                            newsale.setBusinessDate(sale.getBusinessDate());
                                            newsale.setDateCreated(sale.getDateCreated());
                                            newsale.setDiningTables(sale.getDiningTables());
                                            newsale.setSaleItems(printerHashMap.get(printerId).get(groupId));
                                            saleList.add(newsale);
                                        }
                                        DeviceUtil.getPosPrinter().printKotOrderList(saleList, mapping.getNoOfPrints());
                                        DeviceUtil.getPosPrinter().printSaleOrder(sale);
                                        break;
                                    case "TCP":
                                        saleList = new ArrayList<>();
                                        for (Long groupId : printerHashMap.get(printerId).keySet()) {
                                            Sale newsale = new Sale();
                                            newsale.setProfitCenter(sale.getProfitCenter());
                                            newsale.setToken(sale.getToken());
                                            newsale.setReceiptNo(sale.getReceiptNo());
                                            newsale.setCashierCode(sale.getCashierCode());
                                            newsale.setBusinessDate(sale.getBusinessDate());
                                            newsale.setDateCreated(sale.getDateCreated());
                                            newsale.setDiningTables(sale.getDiningTables());
                                            newsale.setSaleItems(printerHashMap.get(printerId).get(groupId));
                                            saleList.add(newsale);
                                        }
                                        // The cancelled flag goes to the TCP runnable instead of
                                        // to the ticket copies.
                                        DeviceUtil.getPool().execute(new TcpKotPrinterRunnable(mapping.getPrinterCode(), 9100, saleList, mapping.getNoOfPrints(), context, sale, isCancelled));
                                        break;
                                    case "BLUETOOTH":
                                        List<Sale> salesList = new ArrayList<>();
                                        for (Long groupId : printerHashMap.get(printerId).keySet()) {
                                            Sale newsale = new Sale();
                                            newsale.setCancelled(isCancelled);
                                            newsale.setProfitCenter(sale.getProfitCenter());
                                            newsale.setToken(sale.getToken());
                                            newsale.setReceiptNo(sale.getReceiptNo());
                                            newsale.setCashierCode(sale.getCashierCode());
                                            newsale.setBusinessDate(sale.getBusinessDate());
                                            newsale.setDateCreated(sale.getDateCreated());
                                            newsale.setDiningTables(sale.getDiningTables());
                                            newsale.setForeignCurrency(sale.getForeignCurrency());
                                            newsale.setSaleItems(printerHashMap.get(printerId).get(groupId));
                                            salesList.add(newsale);
                                        }
                                        DeviceUtil.getPosPrinter().printKotOrderList(salesList, mapping.getNoOfPrints());
                                        break;

                                }
                            }
                        }
                    }

                }
            }
            else if (DeviceUtil.getInstance().isPrefAllowKOtPrint()) {//Non-Mapping Logic

                if (DeviceUtil.getKotPrinter().getClass().getSimpleName().equalsIgnoreCase(TcpKotPrinterService.class.getSimpleName()))
                    DeviceUtil.getKotPrinter().printKotOrder(sale, DeviceUtil.getInstance().getNoOfKotPrints());
                else {
                    DeviceUtil.getKotPrinter().printKotOrder(sale, DeviceUtil.getInstance().getNoOfKotPrints());
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            PosToast.getObject().showErrorToast(ex.getMessage());
        }
    }

    /**
     * Entry point of all payment buttons. The print-choice dialog opens when its setting is on,
     * card scanning is off and the card type is not the one routed to PaymentTransactionActivity.
     * Otherwise loyalty sales go through addLoyaltyTransaction and all others settle at once with
     * printing.
     */
    public void doTransaction(String payType, String cardType, String cardNo) {
        if (!cardType.equalsIgnoreCase("PAYSWIFF") && DeviceUtil.getInstance().isShowPrintOptionDialog() && !DeviceUtil.getInstance().isShowScanCard())
            showPrintOptionsDialog("Do you want to print receipt???", payType, cardType, cardNo);
        else {
            try {
                // A loyalty sale offline only shows a toast; nothing is settled until the cashier
                // tries again.
                if (DeviceUtil.getInstance().isAllow_loyalty() && isLoyaltyAdded(sales)) {
                    if (CheckConnectivity.isConnectingToInternet()) {
                        Map<String, String> data = new HashMap<>();
                        data.put("payType", payType);
                        data.put("cardType", cardType);
                        data.put("cardNo", cardNo);
                        data.put("printReceipt", "true");
                        //Transact For Loyalty
                        new addLoyaltyTransaction(getJSON(sales), data).execute();
                    } else {
                        Toast.makeText(context, "Check Internet Connection", Toast.LENGTH_LONG).show();
                    }
                } else {
                    settleTransaction(payType, cardType, cardNo, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * JSON for coupon redemption. org.json's put with a null value stores nothing, so a sale
     * without a customer code sends no phone number or customer code. The coupon code is read from
     * the sale's invoiced field and left out when empty.
     */
    public String getCouponJSON(Sale sale) {
        JSONObject saleData = new JSONObject();
        try {
            saleData.put("sale_amount", Double.parseDouble(toPayValueTxt.getText().toString()));
            saleData.put("transaction_code", receiptNo);
            saleData.put("phone_number", sale.getCustomerCode());
            saleData.put("customer_code", sale.getCustomerCode());
            saleData.put("tenant", DeviceUtil.getInstance().getTenant());
            saleData.put("branch", DeviceUtil.getInstance().getBranchCode());
            saleData.put("created_by", DeviceUtil.getInstance().getCashierCode());
            if (sale.getInvoiced() != null && !sale.getInvoiced().isEmpty())
                saleData.put("coupon_code", sale.getInvoiced());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saleData.toString();
    }

    /**
     * JSON for the loyalty transaction: amount to pay, receipt number, tenant, branch, customer,
     * cashier and the item list. Exceptions are logged and the JSON built so far is returned.
     */
    public String getJSON(Sale sale) {
        JSONObject saleData = new JSONObject();
        try {
            saleData.put("sale_amount", Double.parseDouble(toPayValueTxt.getText().toString()));
            saleData.put("transaction_code", receiptNo);
            saleData.put("tenant", DeviceUtil.getInstance().getTenant());
            saleData.put("branch", DeviceUtil.getInstance().getBranchCode());
            saleData.put("phone_number", sale.getCustomerCode());
            saleData.put("customer_code", sale.getCustomerCode());
            saleData.put("name", sale.getCustomer());
            saleData.put("created_by", DeviceUtil.getInstance().getCashierCode());
            saleData.put("details", getProductsList(sale.getSaleItems()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saleData.toString();
    }

    /**
     * One JSON object per item of the field sales: quantity 2 at 150 gives productTotalCost 300, a
     * positive discount sets redeemFlag, and rewardRate is fixed at 10. offer_code carries the
     * offer id when the loyalty category is set; offer carries the category when the offer id is
     * set.
     */
    public JSONArray getProductsList(Collection<SaleItems> saleItems) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (SaleItems item : sales.getSaleItems()) {
                JSONObject saleItemObj = new JSONObject();
                saleItemObj.put("productName", item.getItemName() + "");
                saleItemObj.put("productCode", item.getItemCode() + "");
                saleItemObj.put("productPrice", item.getUnitPrice());
                saleItemObj.put("quantity", item.getQty());
                saleItemObj.put("productTotalCost", item.getQty() * item.getUnitPrice());
                saleItemObj.put("rewardRate", 10);
                saleItemObj.put("discount", item.getDiscount());
                if (item.getDiscount() > 0)
                    saleItemObj.put("redeemFlag", true);
                else
                    saleItemObj.put("redeemFlag", false);
                if (item.getLoyaltyCategory() != null && !item.getLoyaltyCategory().isEmpty())
                    saleItemObj.put("offer_code", item.getLoyaltyOfferId());
                if (item.getLoyaltyOfferId() != null && !item.getLoyaltyOfferId().isEmpty())
                    saleItemObj.put("offer", item.getLoyaltyCategory());
                jsonArray.put(saleItemObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }


    /**
     * A sale counts as a loyalty sale only when both customer code and customer name are
     * non-empty.
     */
    public boolean isLoyaltyAdded(Sale sale) {
        if (sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty())
            if (sale.getCustomer() != null && !sale.getCustomer().isEmpty())
                return true;
        return false;
    }


	/**
	 * Final settle step: builds a PosSales record and its line items from the sale and the summary
	 * TextViews. For every card type except the one routed to PaymentTransactionActivity, it then
	 * saves the PosSales and the Sale, mirrors to Firebase, prints and finishes. That card type
	 * instead stores both objects and starts PaymentTransactionActivity with request code 33.
	 */
	private void settleTransaction(String paymentMode, String pos, String rfNo, boolean is_print_receipt) {

		PosSales posSales = new PosSales();
		posSales.setPendingPaymentFlag(false);
		posSales.setTips(0.0);
		posSales.setChangeGiven(0.0);
		posSales.setIsDelivered("N");
		posSales.setIsSelected(false);
		posSales.setIsDeliveryBoyAssaigned("N");
		posSales.setDeliveryBoy("");
		posSales.setIsCanceled(false);
		posSales.setFlag("N");
		posSales.setReceiptNo(receiptNo);
		// All summary TextViews are parsed here and below, so each must hold numeric text, as
		// resetData and the other updaters keep it.
		posSales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));
		posSales.setDiscountPct(disPct);
		posSales.setTaxItems(pos_taxs);

		sales.setPosSaleTaxes(pos_taxs);
		posSales.setDeliveryBy("");
		posSales.setNetAmount(Double.parseDouble(toPayValueTxt.getText().toString()));
		posSales.setAmount(Double.parseDouble(amountValueTxt.getText().toString()));
		// Bill discount 20 and item discounts 5 give discount 25, while discountAmount keeps only
		// the 20.
		posSales.setDiscount(Double.parseDouble(discValueTxt.getText().toString()) + line_item_discount);
		posSales.setDiscountAmount(Double.parseDouble(discValueTxt.getText().toString()));

		posSales.setComments(sales.getComments());
		posSales.setCustomer(0L);
		posSales.setCustomerName("");

		posSales.setDateCreated(dateTimeFormat.format(new Date()));

		posSales.setGuests(0);
		posSales.setMembershipNumber("");
		posSales.setMembershipType("");
		posSales.setPaymentMode(paymentMode);

		posSales.setStatus("OPEN");

		// The token is whatever findSalesSizeByBusinessDate returns for the business date, 0 if
		// the DAO throws; DeviceUtil keeps it and hands it to both records.
		setToken(getCurrentToken());
		sales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));
		posSales.setVoucherCode(voucherCode);
		posSales.setVoucherAmount(voucherAmount);
		sales.setVoucherCode(voucherCode);
		sales.setVoucherAmount(voucherAmount);
		// On devices passing this name check, the reference set in onNewIntent stays on the
		// PosSales; elsewhere its membership number is blank.
		if (DeviceUtil.getInstance().getDeviceName().contains("PAX")) {
			posSales.setMembershipNumber(sales.getMembershipNumber());
			posSales.setVoucherCode(sales.getVoucherCode());
		} else {
			posSales.setMembershipNumber("");
		}
		sales.setPaymentMode(paymentMode);
		sales.setTerminalCode(DeviceUtil.getInstance().getTerminal());
		posSales.setTerminalCode(DeviceUtil.getInstance().getTerminal());
		posSales.setBusinessDate(getBusinessDate());

		posSales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
		DeviceUtil.getInstance().setToken(getToken());
		posSales.setToken(DeviceUtil.getInstance().getToken());
		sales.setToken(DeviceUtil.getInstance().getToken());
		posSales.setBranchCode(DeviceUtil.getInstance().getBranchCode());
		posSales.setProfitCenter(DeviceUtil.getInstance().getProfitCenter());
		posSales.setShiftCode(DeviceUtil.getInstance().getShift());

		// Only CARD and Membership payments keep rfNo as card number, unless card scanning or card
		// details on print is set, which keep it for every mode.
		if (paymentMode.equalsIgnoreCase("CARD") || paymentMode.equalsIgnoreCase("Membership")) {
			posSales.setCardNumber(rfNo);
			posSales.setCardType(pos);
		} else {
			posSales.setCardNumber("");
			posSales.setCardType(pos);
		}
		if (DeviceUtil.getInstance().isShowScanCard() || DeviceUtil.getInstance().isCardDetailsOnPrint())
			posSales.setCardNumber(rfNo);
		sales.setCardNo(posSales.getCardNumber());
		sales.setCardType(posSales.getCardType());
		sales.setDiscCategory(disCategory);
		posSales.setDiscountCategory(disCategory);
		posSales.setDiscountPct(0.0);
		posSales.setChangeGiven(Double.parseDouble(changeValueTxt.getText().toString()));

		posSales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));
		posSales.setConversionRate(0.0);
		posSales.setFcyAmount(0.0);
		posSales.setForeignCurrency("");
		sales.setConversionRate(posSales.getConversionRate());
		sales.setFcyAmount(posSales.getFcyAmount());
		sales.setForeignCurrency(posSales.getForeignCurrency());

		posSales.setCustomerCode(sales.getCustomerCode());
		posSales.setAddress(sales.getAddress());
		posSales.setCity(sales.getCity());
		posSales.setCustomerName(sales.getCustomer());
		posSales.setMobile(sales.getMobileNo());

		posSales.setCustomer(customerId);
		sales.setCustomerId(posSales.getCustomer());
		// A CREDIT settlement marks the sale invoiced, books the whole amount to pay as credit and
		// clears the comments; the Sale then gets "Y" or "N" from the invoiced flag.
		if (paymentMode.equalsIgnoreCase("CREDIT")) {

			posSales.setInvoiced(true);
			posSales.setCredit(Double.parseDouble(toPayValueTxt.getText().toString()));
			posSales.setPaymentMode("CREDIT");
			posSales.setComments("");
			posSales.setCustomer(customerId);
			sales.setPaymentMode(posSales.getPaymentMode());
			sales.setComments(posSales.getComments());
			sales.setCustomerId(posSales.getCustomer());
		}
		sales.setInvoiced(posSales.isInvoiced() ? "Y" : "N");
		List<PosItems> pi = new ArrayList<PosItems>();
		double loyalty_discount = 0.0;
		PosItems posItems;
		// Each item becomes a PosItems, with one more after it for each sub item. loyalty_discount
		// sums the main items' discounts for the loyalty fields further down.
		for (SaleItems obj : sales.getSaleItems()) {

			posItems = new PosItems();
			loyalty_discount = loyalty_discount + obj.getDiscount();
			posItems.setAmount(obj.getUnitPrice() * obj.getQty());
			posItems.setDiscountAmount(obj.getDiscount());

			// Discount percent of the line: 20 off 200 gives 10. A line with amount 0 divides by
			// zero and stores NaN or infinity.
			posItems.setDiscountPct(posItems.getDiscountAmount() / posItems.getAmount() * 100.0);
			posItems.setMenuItemCode(obj.getItemCode());

			posItems.setUom(obj.getUom());
			posItems.setMenuItemSeq(1);
			posItems.setModifier(false);
			// Discounted lines carry their loyalty data: the serial number reads "category/offer
			// id", and an offer id of COUPON also sets colorDesc.
			if (obj.getDiscount() > 0.0) {
				posItems.setSerialNo(obj.getLoyaltyCategory() + "/" + obj.getLoyaltyOfferId());
				posItems.setColorDesc(obj.getLoyaltyOfferId().equalsIgnoreCase("COUPON") ? "COUPON" : "");
				posItems.setLoyaltyCategory(obj.getLoyaltyCategory());
				posItems.setLoyaltyOfferId(obj.getLoyaltyOfferId());
			}
			// Net amount is the taxable amount set by taxCalculator1 when positive, else the item
			// amount; the line's tax is its inclusive share.
			if (obj.getTaxableAmount() > 0.0)
				posItems.setNetAmount(obj.getTaxableAmount());
			else {
				posItems.setNetAmount(obj.getAmount());
			}
			posItems.setOptionalItem(true);
			posItems.setProductDesc(obj.getItemName());
			posItems.setSeq(1);
			posItems.setShowBill(false);
			posItems.setTaxAmount(obj.getInclusiveTaxAmount());
			posItems.setUnitPrice(obj.getUnitPrice());
			posItems.setQuantity(obj.getQty());
			posItems.setPricingType(obj.getPricingType());
			if (obj.getTaxItemsMap() != null && obj.getTaxItemsMap().size() > 0) {
				posItems.setTaxItems(new ArrayList<>(obj.getTaxItemsMap().values()));
			}
			pi.add(posItems);
			// Sub items are recorded at price times quantity with tax 0; only their TaxItem lists
			// carry tax.
			if (obj.getSubItems() != null) {
				for (SaleSubItems subItem : obj.getSubItems()) {

					posItems = new PosItems();

					posItems.setAmount(subItem.getUnitPrice() * subItem.getQty());
					posItems.setDiscountAmount(subItem.getDiscount());
					posItems.setDiscountPct(0.0);
					posItems.setMenuItemCode(subItem.getItemCode());
					posItems.setMenuItemSeq(1);
					posItems.setModifier(false);

					posItems.setNetAmount(subItem.getUnitPrice() * subItem.getQty());
					posItems.setOptionalItem(true);
					posItems.setSeq(1);
					posItems.setShowBill(false);
					posItems.setTaxAmount(0.0);
					posItems.setUnitPrice(subItem.getUnitPrice());
					posItems.setQuantity(subItem.getQty());
					if (subItem.getTaxItemsMap() != null && subItem.getTaxItemsMap().size() > 0) {
						posItems.setTaxItems(new ArrayList<>(subItem.getTaxItemsMap().values()));
					}
					pi.add(posItems);

				}

			}

		}

		posSales.setLineItems(pi);
		try {

			// The park code is saved before the sale takes the receipt number as both receipt and
			// park code, so the stored parked copy can be deleted by its old code.
			String parkCode;
			parkCode = sales.getParkCode();
			sales.setReceiptNo(receiptNo);
			sales.setParkCode(receiptNo);
			sales.setBusinessDate(getBusinessDate());
			sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
			sales.setDateCreated(dateTimeFormat.format(new Date()));
			
			sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
			sales.setParkOrder(true);
			sales.setCancelled(false);
			sales.setDiscount(posSales.getDiscount());
			sales.setNetAmount(roundOff(posSales.getNetAmount()));
			sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
			sales.setDiscount(roundOff(Double.parseDouble(discValueTxt.getText().toString())));

			sales.setChange(Double.parseDouble(changeValueTxt.getText().toString()));
			sales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));

			sales.setStatusFlag("PENDING");
			if (parkCode != null && !parkCode.isEmpty())
				LoadContext.getSaleDao().deleteSaleByParkCode(parkCode);
			sales.setStatusFlag("N");
			posSales.setFlag("N");
			posSales.setProfitCenter(sales.getProfitCenter());
			posSales.setCity(tableName);
			if (DeviceUtil.getInstance().isAllow_loyalty()) {
				posSales.setLoyalty_discount(loyalty_discount);
				sales.setLoyalty_discount(loyalty_discount);
			} else {
				posSales.setLoyalty_discount(0.0);
				sales.setLoyalty_discount(0.0);
			}
			if (parkCode != null && !parkCode.isEmpty())
				LoadContext.getSaleDao().deleteSaleByParkCode(parkCode);
			// The settled sale is no longer a parked order and has no park code.
			sales.setParkOrder(false);
			sales.setParkCode("");
			posSales.setCity(tableName);
			sales.setCity(tableName);
			// without a seat number the card type is stored in the foreign currency field
			sales.setForeignCurrency(getSeatNumber() != null ? getSeatNumber() : pos);
			posSales.setForeignCurrency(getSeatNumber() != null ? getSeatNumber() : pos);

			// With loyalty on, the comments are kept; otherwise the Sale gets the reference number
			// and the PosSales appends it after " $ ".
			if (DeviceUtil.getInstance().isAllow_loyalty()) {
				posSales.setComments(sales.getComments());
			} else {

				sales.setComments((getRefNumber() != null ? getRefNumber() : ""));
				posSales.setComments(posSales.getComments() + (getRefNumber() != null ? " $ " + getRefNumber() : ""));
			}
			// The first dining table's name becomes the PosSales asset code.
			if (sales.getDiningTables() != null && sales.getDiningTables().size() > 0)
				posSales.setAssetCode(((DiningTable) sales.getDiningTables().iterator().next()).getTableName());
			// The change field (the change shown, or the seat window's) goes on both records.
			sales.setChange(change);
			posSales.setChangeGiven(change);
			// Split payments are summed by mode: Cash 100 and Card 150 give cash paid 100 and card
			// paid 150. Modes other than Cash, Card, Cheque and Credit add to the voucher amount.
			if (paymentMode.equalsIgnoreCase("OTHER") && paymentDetailsList != null && paymentDetailsList.size() > 0) {
				double voucherAmount = 0.0, cash_paid = 0.0, card_paid = 0.0, cheque_amount = 0.0, credit_amount = 0.0;

				Iterator<PaymentDetails> iterator = paymentDetailsList.iterator();
				while (iterator.hasNext()) {
					PaymentDetails next = iterator.next();
					if (next.getPaymentMode().equalsIgnoreCase("Cash")) {
						cash_paid = cash_paid + next.getAmount();

					} else if (next.getPaymentMode().equalsIgnoreCase("Card")) {
						card_paid = card_paid + next.getAmount();
					} else if (next.getPaymentMode().equalsIgnoreCase("Cheque")) {
						cheque_amount = cheque_amount + next.getAmount();
					} else if (next.getPaymentMode().equalsIgnoreCase("Credit")) {
						credit_amount = credit_amount + next.getAmount();
					} else
						voucherAmount = voucherAmount + next.getAmount();

				}
				posSales.setPaymentDetails(paymentDetailsList);

				posSales.setCashPaid(cash_paid);
				posSales.setCardPaid(card_paid);
				posSales.setChequePaid(cheque_amount);
				posSales.setCredit(credit_amount);
				posSales.setVoucherAmount(voucherAmount);
			}
			if (!pos.equalsIgnoreCase("PAYSWIFF")) {
				boolean saved = false;
				try {
					posSales.setMembershipNumber(sales.getMembershipNumber());
					posSales.setMembershipType(sales.getMembershipType());

					// The PosSales is inserted before the Sale. saved turns true only after both,
					// so a failure in either shows the toast and leaves the screen open.
					LoadContext.getPosSalesDao().insert(posSales);

					LoadContext.getSaleDao().insert(sales);
					saved = true;
					if (DeviceUtil.getInstance().isAllowfbcloud()) insertIntoFireBase(sales);

					// Printing is skipped entirely with settle-without-print; otherwise the
					// receipt prints when the cashier asked for it.
					if (!DeviceUtil.getInstance().isSettlewithoutprint()) {
						if (is_print_receipt) {
							print(sales, false, false);
						}
						// KOT rule: settle-with-KOT prints for any non dine-in sale; else card
						// scanning or card details on print prints; else, since && binds tighter
						// than ||, a DINEIN sale with a card number or any DINE IN sale prints.
						// Seat selection prints one more KOT carrying the seat.
						if (DeviceUtil.getInstance().isSettlewithkot()
								&& !sales.getProfitCenter().equalsIgnoreCase("DINEIN") && !sales.getProfitCenter().equalsIgnoreCase("DINE IN"))
							printKot(sales, sales.isParkOrder(), false);
						else if (DeviceUtil.getInstance().isShowScanCard() || DeviceUtil.getInstance().isCardDetailsOnPrint())
							printKot(sales, sales.isParkOrder(), false);
						else if ((sales.getCardNo() != null && !sales.getCardNo().isEmpty() && sales.getProfitCenter().equalsIgnoreCase("DINEIN")) || sales.getProfitCenter().equalsIgnoreCase("DINE IN"))
							printKot(sales, sales.isParkOrder(), false);
						if (DeviceUtil.getInstance().isSeatselection()) {
							sales.setForeignCurrency(getSeatNumber());
							printKot(sales, sales.isParkOrder(), false);
						}
					}
					Toast.makeText(context, "Payment Done By " + (sales.getCardType() == null ? paymentMode : sales.getCardType().toUpperCase()), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					if (!saved) {
						Toast.makeText(context, "Could not save the sale", Toast.LENGTH_LONG).show();
						return;
					}
				}
				// Reached unless saving the sale threw.
				finishActivity(sales);
			} else {
				// This card type is paid on the device. An inactive account first opens
				// ActivationActivity, the records and print choice are stored for
				// onActivityResult, and the payment activity starts when Constants.checkAmount
				// accepts the net amount.
				if (pos.equalsIgnoreCase("PAYSWIFF")) {

					AccountValidator accountValidator = new AccountValidator(getApplicationContext());
					if (!accountValidator.isAccountActivated()) {
						startActivity(new Intent(this, ActivationActivity.class));
					}
					this.is_print_receipt = is_print_receipt;
					setFinal_PosSales(posSales);
					setFinal_Sale(sales);

					if (Constants.checkAmount("" + posSales.getNetAmount())) {
						Intent i = new Intent(this, PaymentTransactionActivity.class);
						i.putExtra("paymentType", "Sale");
						i.putExtra("amount", "" + posSales.getNetAmount());
						i.putExtra("referanceno", posSales.getReceiptNo());
						this.startActivityForResult(i, 33);

					} else {
						Toast.makeText(context, "Amount should be greater than 11/-", Toast.LENGTH_LONG).show();
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Card scan popup: the card number is typed and entered by the keyboard's Enter or Done
	 * action, or scanned through ScannerActivity with request code 15, and then charged through
	 * createCardSale. The pending label shows the rounded amount to pay.
	 */
	private void showScanDialog(View v) {

		try {

			pw = new PopupWindow();

			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.add_scan_dailog, (ViewGroup) findViewById(R.id.views));

			pw = new PopupWindow(layout, width - 5, height - 10, true);

			pw.showAtLocation(v, Gravity.CENTER, 0, 0);
			back_button_2 = (ImageView) layout.findViewById(R.id.back_button_2);

			card_num = (EditText) layout.findViewById(R.id.card_num);
			close = (TextView) layout.findViewById(R.id.close);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (v != null) {
				imm.showSoftInput(v, 0);

			}
			card_num.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Enter key or Done action; an empty field only shows a toast and keeps the
					// popup open.
					if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
						if (card_num.getText().toString().isEmpty()) {
							Toast.makeText(context, "Enter Card Number", Toast.LENGTH_SHORT).show();
						} else {
							try {
								if (CheckConnectivity.isConnectingToInternet(context)) {
									createCardSale(card_num.getText().toString().trim());
								} else {
									Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							} finally {
								pw.dismiss();
							}

						}
					}
					// Returning false lets the text view run its default action handling as well.
					return false;
				}
			});

			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					pw.dismiss();
				}
			});
			submit = (Button) layout.findViewById(R.id.submit);
			submit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (card_num.getText().toString().isEmpty()) {
						Toast.makeText(context, "Enter Card Number", Toast.LENGTH_SHORT).show();
					} else {
						try {
							createCardSale(card_num.getText().toString().trim());
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							pw.dismiss();
						}

					}
				}
			});
			pending = (TextView) layout.findViewById(R.id.pending);
			Double pend_amt = roundOff(Double.parseDouble(toPayValueTxt.getText().toString()));
			pending.setText(pend_amt + "");
			scan_button = (ImageView) layout.findViewById(R.id.scan_button);
			scan_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						// The scanned code returns in onActivityResult as the ITEMCODE extra and
						// is charged from there.
						Intent i = new Intent(PaymentActivity.this, ScannerActivity.class);
						startActivityForResult(i, 15);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						pw.dismiss();
					}
				}

			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    /**
     * Split-payment popup: the cashier adds parts of the bill by mode until the pending amount
     * reaches 0, and then submit settles as OTHER. Each opening starts a fresh list.
     */
    private void addTableWindow(View view) {
        paymentDetailsList.clear();
        try {

            pw = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View inflatedView = inflater.inflate(R.layout.add_payment_dailog, (ViewGroup) findViewById(R.id.views));
            pw = new PopupWindow(
                    inflatedView, width - 5, height - 10, true);

            pw.showAtLocation(view, Gravity.CENTER, 0, 0);
            back_button_2 = (ImageView) inflatedView.findViewById(R.id.back_button_2);
            add = (Button) inflatedView.findViewById(R.id.add);

            pay_modes = (Spinner) inflatedView.findViewById(R.id.pay_modes);
            submit = (Button) inflatedView.findViewById(R.id.submit);
            ref_text = (EditText) inflatedView.findViewById(R.id.ref_text);
            amt_field = (EditText) inflatedView.findViewById(R.id.amt_field);
            mapsView = (TableLayout) inflatedView.findViewById(R.id.mapids);
            total_amount = (TextView) inflatedView.findViewById(R.id.total_amount);
            pending = (TextView) inflatedView.findViewById(R.id.pending);
            // Submit stays disabled until the pending amount is exactly 0.
            submit.setEnabled(false);
            back_button_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pw.dismiss();
                }
            });
            Double toPayValue = roundOff(Double.parseDouble(toPayValueTxt.getText().toString()));
            total_amount.setText("" + toPayValue);
            amt_field.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                    if (s != null && s.toString().length() != 0) {
                        // An amount above the pending amount disables add and warns; an emptied
                        // field leaves add as it was.
                        if (Double.parseDouble(pending.getText().toString()) >= Double.parseDouble(s.toString())) {
                            add.setEnabled(true);
                        } else {
                            add.setEnabled(false);
                            Toast.makeText(context, "amount should be less than or equal pending amount", Toast.LENGTH_SHORT).show();

                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }
            });
            pending.setText("" + toPayValue);

            //Spinner click listener
            pay_modes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // On selecting a spinner item
                    selectedItem = parent.getItemAtPosition(position).toString();
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (amt_field.getText().toString() == null || amt_field.getText().toString().length() <= 0) {
                            amt_field.setError("Enter Amount");
                        } else {
                            double amt = Double.parseDouble(amt_field.getText().toString());
                            // The spinner's Select entry or a non-positive amount is refused with
                            // a toast.
                            if (selectedItem.equalsIgnoreCase("Select") || amt <= 0) {
                                Toast.makeText(context, "Select Payment Mode", Toast.LENGTH_SHORT).show();
                            } else {

                                PaymentDetails details = new PaymentDetails();
                                if (selectedItem.equalsIgnoreCase("CASH") || selectedItem.equalsIgnoreCase("CARD") || selectedItem.equalsIgnoreCase("CHEQUE")) {
                                    details.setPaymentMode(selectedItem);
                                    details.setRefNo(ref_text.getText().toString());
                                } else {
                                    // Other modes are stored as CARD with the mode name appended to the reference
                                    details.setPaymentMode("CARD");
                                    // With reference 1234 and mode X this stores refNo "1234~X",
                                    // which loadGroupIds later shows.
                                    details.setRefNo(ref_text.getText().toString() + "~" + selectedItem);
                                }
                                details.setAmount(Double.parseDouble(amt_field.getText().toString()));
                                paymentDetailsList.add(details);

                                Double pendingValue = Double.parseDouble(pending.getText().toString());
                                amt_field.setText("");
                                pay_modes.setSelection(0);
                                pending.setText("");
                                ref_text.setText("");
                                // Pending is rounded to cents after each part: 250.00 less 100.10
                                // gives 149.9. At 0, add turns off and submit on.
                                double remaining = Math.round((pendingValue - amt) * 100) / 100.0;
                                pending.setText("" + remaining);
                                if (remaining == 0) {
                                    add.setEnabled(false);
                                    submit.setEnabled(true);
                                }
                                loadGroupIds();
                            }


                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Settles only when the pending label reads 0.
                        if (Double.parseDouble(pending.getText().toString()) == 0) {
                            doTransaction("OTHER", "OTHER", "");
                            pw.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the split-payment table with one row per part, showing its mode and amount. A CARD
     * part whose reference holds "~" shows the reference with "~" removed, so "1234~X" shows
     * "1234X".
     */
    public void loadGroupIds() {
        mapsView.removeAllViews();
        if (paymentDetailsList != null && paymentDetailsList.size() > 0) {
            try {
                for (PaymentDetails records : paymentDetailsList) {
                    View row = getLayoutInflater().inflate(R.layout.grouprow, null);
                    TableRow tblRow = new TableRow(context);
                    tblRow.setLongClickable(true);
                    TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams
                            (TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    tblRow.setLayoutParams(tableRowParams);

                    TextView id = (TextView) row.findViewById(R.id.group_id);
                    if (records.getPaymentMode().equalsIgnoreCase("CARD")) {
                        if (records.getRefNo().contains("~")) {
                            id.setText("" + records.getRefNo().replace("~", ""));
                        } else {
                            id.setText("" + records.getPaymentMode());
                        }

                    } else {
                        id.setText("" + records.getPaymentMode());
                    }

                    id.setMinHeight(tableRowParams.height);
                    id.setTextSize(16);
                    id.setTextColor(Color.parseColor("#22313F"));
                    id.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
                    id.setPadding(0, 20, 0, 20);

                    TextView category = (TextView) row.findViewById(R.id.category);
                    category.setText("" + records.getAmount());
                    category.setMinHeight(tableRowParams.height);
                    category.setTextSize(16);
                    category.setTextColor(Color.parseColor("#22313F"));
                    category.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
                    category.setPadding(0, 20, 0, 20);


                    TableRow.LayoutParams params = new TableRow.LayoutParams
                            (TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1);

                    tableRowParams.setMargins(0, 1, 0, 1);

                    tblRow.addView(row, params);
                    mapsView.addView(tblRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));

                }
            } catch (Exception e) {

                e.printStackTrace();

            }
        }

    }




    /**
     * Prepares the sale for the NitsApp flow without saving anything: builds a PosSales from the
     * sale and the summary TextViews, stamps the Sale with the receipt number, and hands both to
     * NistDialog.showNistDialog. Inside, the local variable sales is the PosSales and this.sales
     * is the Sale field.
     */
    private void doNitsTransaction() {
        PosSales sales = new PosSales();
        sales.setPendingPaymentFlag(false);
        sales.setTips(0.0);
        sales.setChangeGiven(0.0);
        sales.setIsDelivered("N");
        sales.setIsSelected(false);
        sales.setIsDeliveryBoyAssaigned("N");
        sales.setDeliveryBoy("");
        sales.setIsCanceled(false);
        sales.setFlag("N");
        sales.setReceiptNo(receiptNo);
        sales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));
        sales.setDiscount(disPct);
        sales.setTaxItems(pos_taxs);
        this.sales.setPosSaleTaxes(pos_taxs);

        sales.setDeliveryBy("");
        sales.setNetAmount(Double.parseDouble(toPayValueTxt.getText().toString()));
        sales.setAmount(Double.parseDouble(amountValueTxt.getText().toString()));
        sales.setDiscount(Double.parseDouble(discValueTxt.getText().toString()));
        sales.setComments("");
        sales.setCustomer(0L);
        sales.setCustomerName("");
        sales.setDateCreated(dateTimeFormat.format(new Date()));
        sales.setGuests(0);
        sales.setMembershipNumber("");
        sales.setMembershipType("");
        sales.setPaymentMode("");
        sales.setStatus("OPEN");
        this.sales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));
        sales.setVoucherCode(voucherCode);
        sales.setVoucherAmount(voucherAmount);
        this.sales.setVoucherCode(voucherCode);
        this.sales.setVoucherAmount(voucherAmount);
        this.sales.setPaymentMode("");
        this.sales.setTerminalCode(DeviceUtil.getInstance().getTerminal());
        sales.setTerminalCode(DeviceUtil.getInstance().getTerminal());
        sales.setBusinessDate(getBusinessDate());
        sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
        sales.setToken(DeviceUtil.getInstance().getToken());
        sales.setBranchCode(DeviceUtil.getInstance().getBranchCode());
        sales.setProfitCenter(DeviceUtil.getInstance().getProfitCenter());
        sales.setShiftCode(DeviceUtil.getInstance().getShift());
        this.sales.setCardNo(sales.getCardNumber());
        this.sales.setCardType(sales.getCardType());
        this.sales.setDiscCategory(disCategory);
        sales.setDiscountCategory(disCategory);
        sales.setDiscountPct(0.0);
        sales.setChangeGiven(Double.parseDouble(changeValueTxt.getText().toString()));
        sales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));
        sales.setConversionRate(0.0);
        sales.setFcyAmount(0.0);
        sales.setForeignCurrency("");
        this.sales.setConversionRate(sales.getConversionRate());
        this.sales.setFcyAmount(sales.getFcyAmount());
        this.sales.setForeignCurrency(sales.getForeignCurrency());
        sales.setCustomerCode(this.sales.getCustomerCode());
        sales.setAddress(this.sales.getAddress());
        sales.setCity(this.sales.getCity());
        sales.setCustomerName(this.sales.getCustomer());
        sales.setMobile(this.sales.getMobileNo());
        sales.setCustomer(customerId);
        this.sales.setCustomerId(sales.getCustomer());
        this.sales.setInvoiced(sales.isInvoiced() ? "Y" : "N");
        List<PosItems> list = new ArrayList<>();
        for (SaleItems saleItem : this.sales.getSaleItems()) {
            PosItems items = new PosItems();
            items.setAmount(saleItem.getUnitPrice() * saleItem.getQty());
            items.setDiscountAmount(saleItem.getDiscount());
            items.setDiscountPct(0.0);
            items.setMenuItemCode(saleItem.getItemCode());
            items.setUom(saleItem.getUom());
            items.setMenuItemSeq(1);
            items.setModifier(false);
            items.setNetAmount(saleItem.getAmount());
            items.setOptionalItem(true);
            items.setSeq(1);
            items.setShowBill(false);
            items.setTaxAmount(saleItem.getInclusiveTaxAmount());
            items.setUnitPrice(saleItem.getUnitPrice());
            items.setQuantity(saleItem.getQty());
            items.setPricingType(saleItem.getPricingType());
            if ((saleItem.getTaxItemsMap() != null) && (saleItem.getTaxItemsMap().size() > 0)) {
                items.setTaxItems(new ArrayList<>(saleItem.getTaxItemsMap().values()));
            }
            list.add(items);
            if (saleItem.getSubItems() != null) {
                for (SaleSubItems subItem : saleItem.getSubItems()) {
                    PosItems subItems = new PosItems();
                    subItems.setAmount(subItem.getUnitPrice() * subItem.getQty());
                    subItems.setDiscountAmount(subItem.getDiscount());
                    subItems.setDiscountPct(0.0);
                    subItems.setMenuItemCode(subItem.getItemCode());
                    subItems.setMenuItemSeq(1);
                    subItems.setModifier(false);
                    subItems.setNetAmount(subItem.getUnitPrice() * subItem.getQty());
                    subItems.setOptionalItem(true);
                    subItems.setSeq(1);
                    subItems.setShowBill(false);
                    subItems.setTaxAmount(0.0);
                    subItems.setUnitPrice(subItem.getUnitPrice());
                    subItems.setQuantity(subItem.getQty());
                    if ((subItem.getTaxItemsMap() != null) && (subItem.getTaxItemsMap().size() > 0)) {
                        subItems.setTaxItems(new ArrayList<>(subItem.getTaxItemsMap().values()));
                    }
                    list.add(subItems);
                }
            }
        }
        sales.setLineItems(list);
        try {
            this.sales.getParkCode();
            this.sales.setReceiptNo(receiptNo);
            // The receipt number doubles as park code and as the foreign currency field here; the
            // park flags are cleared again before the dialog opens.
            this.sales.setParkCode(receiptNo);
            this.sales.setForeignCurrency(this.sales.getParkCode());
            this.sales.setBusinessDate(getBusinessDate());
            this.sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
            this.sales.setDateCreated(dateTimeFormat.format(new Date()));
            this.sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));

            this.sales.setParkOrder(true);
            this.sales.setCancelled(false);
            this.sales.setDiscount(sales.getDiscount());
            this.sales.setNetAmount(sales.getNetAmount());
            this.sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
            this.sales.setDiscount(Double.parseDouble(discValueTxt.getText().toString()));
            this.sales.setChange(Double.parseDouble(changeValueTxt.getText().toString()));
            this.sales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));
            this.sales.setStatusFlag("PENDING");
            this.sales.setStatusFlag("N");
            sales.setFlag("N");
            sales.setProfitCenter(this.sales.getProfitCenter());

            mapper.writeValueAsString(sales);
            sales.setCity(tableName);

            this.sales.setParkOrder(false);
            this.sales.setParkCode("");
            this.sales.setCity(tableName);
            try {
                if (nistDialog == null) {
                    nistDialog = new NistDialog(context);
                }

                nistDialog.showNistDialog(PaymentActivity.this,sales, this.sales);

            } catch (Exception e) {
                e.printStackTrace();
            }



        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }


    // Builds the POS sale from the current order and opens the dialog of the chosen payment provider
    private void createTruPaysale(String paymentMode) {

        // Uses the same steps as doNitsTransaction. paymentMode picks one of two provider dialogs,
        // and any other value builds the records without opening a dialog.
        PosSales pos_sales = new PosSales();


        pos_sales.setPendingPaymentFlag(false);
        pos_sales.setTips(0d);
        pos_sales.setChangeGiven(0d);
        pos_sales.setIsDelivered("N");
       pos_sales.setIsSelected(false);
        pos_sales.setIsDeliveryBoyAssaigned("N");
        pos_sales.setDeliveryBoy("");
        pos_sales.setIsCanceled(false);
        pos_sales.setFlag("N");

        pos_sales.setReceiptNo(receiptNo);
		
        pos_sales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));
        pos_sales.setDiscount(disPct);
        pos_sales.setTaxItems(pos_taxs);
        sales.setPosSaleTaxes(pos_taxs);
        pos_sales.setDeliveryBy("");
        pos_sales.setNetAmount(Double.valueOf(toPayValueTxt.getText().toString()));
        pos_sales.setAmount(Double.valueOf(amountValueTxt.getText().toString()));
        pos_sales.setDiscount(Double.valueOf(discValueTxt.getText().toString()));
        pos_sales.setComments("");
        pos_sales.setCustomer(0L);
        pos_sales.setCustomerName("");
        pos_sales.setDateCreated(dateTimeFormat.format(new Date()));
        pos_sales.setGuests(0);
        pos_sales.setMembershipNumber("");
        pos_sales.setMembershipType("");
        pos_sales.setPaymentMode("");
        pos_sales.setStatus("OPEN");
        
        sales.setTaxAmount(Double.parseDouble(deliveryValueTxt.getText().toString()));
        pos_sales.setVoucherCode(voucherCode);
        pos_sales.setVoucherAmount(voucherAmount);
        sales.setVoucherCode(voucherCode);
        sales.setVoucherAmount(voucherAmount);
        sales.setPaymentMode("");
        sales.setTerminalCode(DeviceUtil.getInstance().getTerminal());
        pos_sales.setTerminalCode(DeviceUtil.getInstance().getTerminal());
        pos_sales.setBusinessDate(getBusinessDate());
        pos_sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
        pos_sales.setToken(DeviceUtil.getInstance().getToken());
        pos_sales.setBranchCode(DeviceUtil.getInstance().getBranchCode());
        pos_sales.setProfitCenter(DeviceUtil.getInstance().getProfitCenter());
        pos_sales.setShiftCode(DeviceUtil.getInstance().getShift());

        sales.setCardNo(pos_sales.getCardNumber());
        sales.setCardType(pos_sales.getCardType());
        sales.setDiscCategory(disCategory);
        pos_sales.setDiscountCategory(disCategory);
        pos_sales.setDiscountPct(0d);
        pos_sales.setChangeGiven(Double.parseDouble(changeValueTxt.getText().toString()));
        pos_sales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));

        pos_sales.setConversionRate(0d);
        pos_sales.setFcyAmount(0d);
        pos_sales.setForeignCurrency("");

        sales.setConversionRate(pos_sales.getConversionRate());
        sales.setFcyAmount(pos_sales.getFcyAmount());
        sales.setForeignCurrency(pos_sales.getForeignCurrency());

        pos_sales.setCustomerCode(sales.getCustomerCode());
        pos_sales.setAddress(sales.getAddress());
        pos_sales.setCity(sales.getCity());
        pos_sales.setCustomerName(sales.getCustomer());
        pos_sales.setMobile(sales.getMobileNo());
        pos_sales.setCustomer(customerId);
        sales.setCustomerId(pos_sales.getCustomer());
        sales.setInvoiced(pos_sales.isInvoiced() ? "Y" : "N");
        List<PosItems> posItemsList = new ArrayList<PosItems>();
        PosItems posItems;

        for (SaleItems item : sales.getSaleItems()) {

            posItems = new PosItems();
            posItems.setAmount(item.getUnitPrice() * item.getQty());
            posItems.setDiscountAmount(item.getDiscount());
            posItems.setDiscountPct(0d);
            posItems.setMenuItemCode(item.getItemCode());
            posItems.setUom(item.getUom());
            posItems.setMenuItemSeq(1);
            posItems.setModifier(false);
            posItems.setNetAmount(item.getAmount());
            posItems.setOptionalItem(true);
            posItems.setSeq(1);
            posItems.setShowBill(false);
            posItems.setTaxAmount(item.getInclusiveTaxAmount());
            posItems.setUnitPrice(item.getUnitPrice());
            posItems.setQuantity(item.getQty());
            posItems.setPricingType(item.getPricingType());
            if( item.getTaxItemsMap() !=null && item.getTaxItemsMap().size()>0) {
                posItems.setTaxItems(new ArrayList<>(item.getTaxItemsMap().values()));
            }
            posItemsList.add(posItems);

            if (item.getSubItems() != null) {
                for (SaleSubItems subItem : item.getSubItems()) {
                    PosItems subItems = new PosItems();
                    subItems.setAmount(subItem.getUnitPrice() * subItem.getQty());
                    subItems.setDiscountAmount(subItem.getDiscount());
                    subItems.setDiscountPct(0d);
                    subItems.setMenuItemCode(subItem.getItemCode());
                    subItems.setMenuItemSeq(1);
                    subItems.setModifier(false);
                    subItems.setNetAmount(subItem.getUnitPrice() * subItem.getQty());
                    subItems.setOptionalItem(true);
                    subItems.setSeq(1);
                    subItems.setShowBill(false);
                    subItems.setTaxAmount(0d);
                    subItems.setUnitPrice(subItem.getUnitPrice());
                    subItems.setQuantity(subItem.getQty());
                    if( subItem.getTaxItemsMap() !=null && subItem.getTaxItemsMap().size()>0) {
                        subItems.setTaxItems(new ArrayList<>(subItem.getTaxItemsMap().values()));
                    }
                    posItemsList.add(subItems);
                }
            }
        }

        pos_sales.setLineItems(posItemsList);

        try {
            sales.getParkCode();
            sales.setReceiptNo(receiptNo);
            sales.setParkCode(receiptNo);
            sales.setForeignCurrency(sales.getParkCode());
            sales.setBusinessDate(getBusinessDate());
            sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
            sales.setDateCreated(dateTimeFormat.format(new Date()));
            sales.setTotalAmount(Double.valueOf(amountValueTxt.getText().toString()));
            sales.setParkOrder(true);
            sales.setCancelled(false);


            sales.setDiscount(pos_sales.getDiscount());
            sales.setNetAmount(pos_sales.getNetAmount());
            sales.setTotalAmount(Double.valueOf(amountValueTxt.getText().toString()));
            sales.setDiscount(Double.valueOf(discValueTxt.getText().toString()));
            sales.setChange(Double.parseDouble(changeValueTxt.getText().toString()));
            sales.setUserPayAmount(Double.parseDouble(cashValueTxt.getText().toString()));
            sales.setStatusFlag("PENDING");
            sales.setStatusFlag("N");
            pos_sales.setFlag("N");

            pos_sales.setProfitCenter(sales.getProfitCenter());

            mapper.writeValueAsString(pos_sales);

           pos_sales.setCity(tableName);

            sales.setParkOrder(false);
            sales.setParkCode("");
            sales.setCity(tableName);

            // Matched ignoring case; the dialog receives the PosSales and the Sale.
            if (paymentMode.equalsIgnoreCase("trupay")) {
                try {

                    if ( trupayDialog == null ) {
                        trupayDialog = new TrupayDialog(context);
                    }
                    trupayDialog.showTrupayDialog(PaymentActivity.this, pos_sales, sales);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            else if (paymentMode.equalsIgnoreCase("mosambee")) {
                try {

                    if ( mosambeeDialog == null ) {
                        mosambeeDialog = new MosambeeDialog(context);
                    }
                    mosambeeDialog.showMosambeeDialog(PaymentActivity.this, sales, pos_sales);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }


    }




    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
	 * function to load currency codes from DB
	 */
	private void loadCurrencyCodes() {
		try {


			ArrayAdapter currencyAdapter = new ArrayAdapter<>(this,
					android.R.layout.simple_spinner_item, LoadContext.getCurrencyDao().findAllCurrency());

			// Specify the layout to use when the list of choices appears
			currencyAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Apply the adapter to the spinner
			currencyCodeSpinner.setAdapter(currencyAdapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * Zeroes the summary fields as "0.00", which keeps every later parse of them valid, and clears
	 * split payments, discount category and percent, voucher and customer.
	 */
	public void resetData() {

		DeviceUtil.getInstance().getBaseCurrency();

		amountValueTxt.setText("0.00");
        deliveryValueTxt.setText("0.00");
        discValueTxt.setText("0.00");
        toPayValueTxt.setText("0.00");
        cashValueTxt.setText("0.00");
        cardValueTxt.setText("0.00");
        voucValueTxt.setText("0.00");

        tenderedValueTxt.setText("0.00");
        changeValueTxt.setText("0.00");

		paymentDetailsList.clear();


        disPct = 0.0d;
        disCategory = null;
        voucherCode = null;
        voucherAmount = 0.0;

        customer = null;
        customerId = 0L;
    }


	/**
	 * Quantity text with a trailing space: 2.5 gives "2.5 " when decimal quantities are allowed;
	 * otherwise the cast drops the fraction and gives "2 ".
	 */
	public static String getQTY(double qty) {
		if(DeviceUtil.getInstance().isAllow_decimal_qty()) {
			return qty+" ";
		} else {
			return ((int)qty)+" ";
		}
	}

	/**
	 * Receives the order by EventBus, including the sticky one at registration. It keeps the Sale,
	 * picks the receipt number, builds the one-row receipt preview, and sets subtotal, tax and
	 * amount to pay. A parked sale with a stored discount category gets that discount applied
	 * again.
	 */
	public void onEvent(Sale sale) {

        // Reset so the sum below counts this sale only.
        line_item_discount = 0;
        sales = sale;
        sales.setParkCode(sale.getParkCode());

        // tableName ends as the last table's name; a sale without tables keeps the previous value,
        // "" at first.
        if (sale.getDiningTables() != null && sale.getDiningTables().size() > 0) {
            for (DiningTable diningTable : sale.getDiningTables()) {
                tableName = "";
                tableName = diningTable.getTableName();
            }
        }

        Date date = new Date();
        List<SaleItems> saleItemsList = new ArrayList<SaleItems>();
        saleItemsList.addAll(sale.getSaleItems());
		// A parked sale reuses its park code as receipt number; any other sale gets a new one.
		if (sale != null && sale.getParkCode() != null && !sale.getParkCode().isEmpty()
                    && sale.isParkOrder()) {
                receiptNo = sale.getParkCode();
            } else {
                receiptNo = generateReceiptNo(sale, date);

            }

        fillMaps.clear();
        StringBuilder QTY_b = new StringBuilder();
        StringBuilder itemName_b = new StringBuilder();
        StringBuilder itemPrice_b = new StringBuilder();


        double discount = 0, sub_amt = 0;


        // Names longer than the configured length are cut to one less: with 20, a 25-character
        // name keeps 19. Quantity, name and price go into three parallel multi-line texts, one
        // line per entry.
        for (SaleItems item : saleItemsList) {
            charLength = DeviceUtil.getInstance().getCharLength();
            itemName_b.append((item.getItemName().length() > charLength ? item.getItemName().substring(0, charLength - 1) : item.getItemName()));
            itemName_b.append("\n");
            QTY_b.append(PaymentActivity.getQTY(item.getQty()));
            QTY_b.append("\n");
            itemPrice_b.append(String.format(Locale.US, "%.2f", item.getAmount()));
            itemPrice_b.append("\n");
            // Each sub item adds a blank quantity line and a name line such as "(2 )  Extra
            // Cheese", since getQTY adds a space and applyWhiteSpace two more. Its amount and
            // discount count toward the totals.
            if (item.getSubItems() != null) {
                for (SaleSubItems subItem : item.getSubItems()) {
                    QTY_b.append("\n");
                    itemName_b.append("(");
                    itemName_b.append(PaymentActivity.getQTY(subItem.getQty()));
                    itemName_b.append(")");
                    itemName_b.append(PaymentActivity.applyWhiteSpace(2));
                    itemName_b.append(subItem.getItemName());
                    itemName_b.append("\n");
                    itemPrice_b.append(String.format(Locale.US, "%.2f", subItem.getAmount()));
                    itemPrice_b.append("\n");
                    sub_amt += subItem.getAmount();
                    discount += subItem.getDiscount();

                }
            }

            // line_item_discount counts only main item discounts, while discount also includes sub
            // items.
            sub_amt += item.getAmount();
            discount += item.getDiscount();
            line_item_discount += item.getDiscount();

        }
        amountValueTxt.setText(String.format(Locale.US, "%.2f", sub_amt));

        // Any discount on the items disables bill discount, print and park.
        if (discount > 0) {
            bDiscount.setEnabled(false);
            printButton.setEnabled(false);
            parkButton.setEnabled(false);
        }
        // Tax is computed with no line discount, or 0 when tax is off; subtotal 200 with 5%
        // exclusive tax gives 10 and a to-pay of 210 before roundOff.
        double tax_amt = DeviceUtil.getInstance().isAllowTax() ? taxCalculator1(sale.getProfitCenter(), sub_amt, 0) : 0;


        deliveryValueTxt.setText(String.format(Locale.US, "%.2f", tax_amt));
        toPayValueTxt.setText(String.format(Locale.US, "%.2f", roundOff((sub_amt + tax_amt))));
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("orderNo", "Invoice No" +" : " + receiptNo);
        linkedHashMap.put("profitCenter", sale.getProfitCenter());
        if (!tableName.isEmpty()) {
            linkedHashMap.put("table", "Dining Table" +" : " + tableName);
        } else {
            linkedHashMap.put("table", "");
        }
        if (sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty()) {
            linkedHashMap.put("service", "Customer" +" : " + sale.getCustomerCode());
        } else {
            linkedHashMap.put("service", "");
        }
        linkedHashMap.put("date", "Date" +" : " + getBusinessDate());
        linkedHashMap.put("time", "Time" + " : "+ DeviceUtil.getInstance().getTimeFormat().format(date));
        linkedHashMap.put("qty", QTY_b.toString());
        linkedHashMap.put("itemName", itemName_b.toString());
        linkedHashMap.put("price", itemPrice_b.toString());

        fillMaps.add(linkedHashMap);

        adapter.notifyDataSetChanged();
        // A parked sale's stored discount category is looked up and reapplied through
        // setDiscountPCT.
        if (sales.isParkOrder()) {
            try {
                Sale sale1 = LoadContext.getSaleDao().getSaleByParkCode(sales.getParkCode());
                if (sale1 != null && sale1.getDiscount() > 0 && sale1.getDiscCategory() != null
                        && !sale1.getDiscCategory().isEmpty()) {
                    DiscountCategory discount_category = LoadContext.getDiscountCategoryDao().getDiscCategoryByName(sale1.getDiscCategory());
                    if (discount_category != null){
                        setDiscountPCT(discount_category);
                        Toast.makeText(context,"Park sale discount applied",Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


	/**
	 * Delegates to Constants.getReceiptNo for a new receipt or park number.
	 */
	private String generateReceiptNo(Sale sale, Date date) {
        return Constants.getReceiptNo();
	}
	/**
	 * Applies a voucher: its amount is taken off the current to-pay text and change is recomputed
	 * against tendered, floored at 0. To pay 500 and voucher 100 give 400; tendered 450 then gives
	 * change 50. Each call subtracts again from the value shown.
	 */
	public void setVoucherDetails(String voucherCode, double amount) {

        this.voucherCode = voucherCode;
        this.voucherAmount = amount;


        double tenderedValue = Double.parseDouble(tenderedValueTxt.getText().toString());
        double toPayValue = Double.parseDouble(toPayValueTxt.getText().toString());


        voucValueTxt.setText(String.format(Locale.US, "%.2f", amount));
        toPayValue = toPayValue - amount;

        toPayValueTxt.setText(String.format(Locale.US, "%.2f", roundOff(toPayValue)));


        change = tenderedValue - toPayValue;
        if(change < 0){
            change = 0;
        }
        changeValueTxt.setText(String.format(Locale.US, "%.2f", change));

    }



    /**
     * Card settle shortcut: cash and change are zeroed and the card field shows the subtotal. The
     * two arguments move into doTransaction's card type and card number slots, in that order.
     */
    public void setCardDetails(String cardNo, String cardType) {

        cashValueTxt.setText("0.00");
        changeValueTxt.setText("0.00");
        change = 0.0;
        cardValueTxt.setText(amountValueTxt.getText());
        doTransaction("CARD", cardNo, cardType);
    }




    @Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Drops the Sale subscription made in onCreate, so EventBus stops delivering to this activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this,Sale.class);
	}

	/**
	 * Applies a discount category: the discount is that percent of the subtotal, tax is recomputed
	 * with the same percent taken off each taxable amount, and to-pay and change follow. Subtotal
	 * 1000 at 10% gives discount 100; one item at 5% exclusive is taxed on 900, giving 45, so to
	 * pay is 945. The category name and percent are also stored on the sale.
	 */
	public void setDiscountPCT(DiscountCategory dis) {
        disPct = dis.getDiscountPct();
        disCategory = dis.getName();
        double to_pay = Double.parseDouble(amountValueTxt.getText().toString());
		double delivery = Double.parseDouble(deliveryValueTxt.getText().toString());
		double discount = 0d;
			discount = (to_pay * disPct) / 100;
			discValueTxt.setText(String.format(Locale.US, "%.2f", discount));
        double tax_amt = 0;
        if(DeviceUtil.getInstance().isAllowTax()) {
            // Tax only when the tax setting is on; the rounded tax is also shown in the delivery
            // field below.
            tax_amt = roundOff(PaymentActivity.this.taxCalculator1(sales.getProfitCenter(), to_pay - discount, dis.getDiscountPct()));
        }
        toPayValueTxt.setText(String.format(Locale.US, "%.2f", roundOff((to_pay - discount + tax_amt))));

        double tenderedValue = Double.parseDouble(tenderedValueTxt.getText().toString());
		// Change is measured against the unrounded total and floored at 0.
		change = (tenderedValue - (to_pay - discount + tax_amt));

		if(change < 0){
			change = 0;
		}
        sales.setDiscCategory(dis.getName());
        sales.setDiscPct(disPct);

        deliveryValueTxt.setText(String.format(Locale.US, "%.2f", tax_amt));
		changeValueTxt.setText(String.format(Locale.US, "%.2f", change));
	}

    /**
     * When the screen loses focus and online orders are off, ACTION_CLOSE_SYSTEM_DIALOGS closes
     * system dialogs such as the notification shade.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(!hasFocus && !DeviceUtil.getInstance().isAllowOnlineOrders()) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }





    /**
     * Payment-mode popup covering the display size. Each icon can be hidden by its own preference,
     * and each click dismisses the popup and starts its payment path, mostly doTransaction as CARD
     * with the icon's label as card type.
     */
    private void initiatePopupWindow(View V) {
        try {
            pw = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.select_payment_mode, (ViewGroup) findViewById(R.id.views));
            pw = new PopupWindow(layout, width, height, true);
            pw.showAtLocation(V, Gravity.TOP, 0, 0);
            //initialize payments
            card = (ImageView) layout.findViewById(R.id.card_mode);
            cash = (ImageView) layout.findViewById(R.id.cash_mode);
            paytm = (ImageView) layout.findViewById(R.id.paytm);
            upi = (ImageView) layout.findViewById(R.id.upi);
            swiggy = (ImageView) layout.findViewById(R.id.swiggy);
            ubereats = (ImageView) layout.findViewById(R.id.ubereats);
            sodexo = (ImageView) layout.findViewById(R.id.sodexo);
            otherMode = (ImageView) layout.findViewById(R.id.other_mode);
            trupay = (ImageView) layout.findViewById(R.id.trupay);
            nistapp = (ImageView) layout.findViewById(R.id.nistapp);
            payswiff = (ImageView) layout.findViewById(R.id.payswiff);
            foodpanda = (ImageView) layout.findViewById(R.id.food_panda);
            zomato = (ImageView) layout.findViewById(R.id.zomato);
            promo = (ImageView) layout.findViewById(R.id.promo);
            member = (ImageView) layout.findViewById(R.id.member);
            mosambee = (ImageView) layout.findViewById(R.id.mosambee);
            amazon_pay = (ImageView) layout.findViewById(R.id.amazon_pay);
            dineout = (ImageView) layout.findViewById(R.id.dineout);
            zomato_gold = (ImageView) layout.findViewById(R.id.zomato_gold);
            little = (ImageView) layout.findViewById(R.id.little);
            gourmet_passport = (ImageView) layout.findViewById(R.id.gourmet_passport);
            nearbuy = (ImageView) layout.findViewById(R.id.nearbuy);
            magicpin = (ImageView) layout.findViewById(R.id.magicpin);
            wibrate = (ImageView) layout.findViewById(R.id.wibrate);
            dabbawala = (ImageView) layout.findViewById(R.id.dabbawala);
            dunzo = (ImageView) layout.findViewById(R.id.dunzo);






            //Payments: a mode is shown unless its preference is set

            //Show cash payment
            if (sp.getBoolean("cash", false) == false){
                cash.setVisibility(View.VISIBLE);
            }else {
                // INVISIBLE rather than GONE, so hidden icons keep their space in the layout.
                cash.setVisibility(View.INVISIBLE);
            }

            //Show Card Payment
            if (sp.getBoolean("card", false) == false){
                card.setVisibility(View.VISIBLE);
            }else {
                card.setVisibility(View.INVISIBLE);
            }


            //Show member
            if (sp.getBoolean("member", false) == false){
                member.setVisibility(View.VISIBLE);
            }else {
                member.setVisibility(View.INVISIBLE);
            }



            //Show zomato
            if (sp.getBoolean("zomato", false) == false){
                zomato.setVisibility(View.VISIBLE);
            }else {
                zomato.setVisibility(View.INVISIBLE);
            }

            //show swiggy
            if (sp.getBoolean("swiggy", false) == false){
                swiggy.setVisibility(View.VISIBLE);
            }else {
                swiggy.setVisibility(View.INVISIBLE);
            }


            //Show sodexo
            if (sp.getBoolean("sodexo", false) == false){
                sodexo.setVisibility(View.VISIBLE);
            }else {
                sodexo.setVisibility(View.INVISIBLE);
            }

            //Other Mode
            if (sp.getBoolean("other_mode", false) == false){
                otherMode.setVisibility(View.VISIBLE);
            }else {
                otherMode.setVisibility(View.INVISIBLE);
            }

            if (sp.getBoolean("upi", false) == false){
                upi.setVisibility(View.VISIBLE);
            }else
            {
                upi.setVisibility(View.INVISIBLE);
            }

            //Show paytm
            if (sp.getBoolean("paytm", false) == false){
                paytm.setVisibility(View.VISIBLE);
            }else {
                paytm.setVisibility(View.INVISIBLE);
            }

            //amazon_pay
            if (sp.getBoolean("amazon_pay", false) == false){
                amazon_pay.setVisibility(View.VISIBLE);
            }else {
                amazon_pay.setVisibility(View.INVISIBLE);
            }

            //dineout
            if (sp.getBoolean("dineout", false) == false){
                dineout.setVisibility(View.VISIBLE);
            }else {
                dineout.setVisibility(View.INVISIBLE);
            }

            //gourmet_passport
            if (sp.getBoolean("gourmet_passport", false) == false){
                gourmet_passport.setVisibility(View.VISIBLE);
            }else {
                gourmet_passport.setVisibility(View.INVISIBLE);
            }

            //zomato_gold
            if (sp.getBoolean("zomato_gold", false) == false){
                zomato_gold.setVisibility(View.VISIBLE);
            }else {
                zomato_gold.setVisibility(View.INVISIBLE);
            }

            //little
            if (sp.getBoolean("little", false) == false){
                little.setVisibility(View.VISIBLE);
            }else {
                little.setVisibility(View.INVISIBLE);
            }

            //nearbuy
            if (sp.getBoolean("nearbuy", false) == false){
                nearbuy.setVisibility(View.VISIBLE);
            }else {
                nearbuy.setVisibility(View.INVISIBLE);
            }

            //magicpin
            if (sp.getBoolean("magicpin", false) == false){
                magicpin.setVisibility(View.VISIBLE);
            }else {
                magicpin.setVisibility(View.INVISIBLE);
            }

            //wibrate
            if (sp.getBoolean("wibrate", false) == false){
                wibrate.setVisibility(View.VISIBLE);
            }else {
                wibrate.setVisibility(View.INVISIBLE);
            }

            //dunzo
            if (sp.getBoolean("dunzo", false) == false){
                dunzo.setVisibility(View.VISIBLE);
            }else {
                dunzo.setVisibility(View.INVISIBLE);
            }

            //dabbawala
            if (sp.getBoolean("dabbawala", false) == false){
                dabbawala.setVisibility(View.VISIBLE);
            }else {
                dabbawala.setVisibility(View.INVISIBLE);
            }








            // This icon depends on the device name rather than a preference.
            if (DeviceUtil.getInstance().getDeviceName().contains("Newland")) {
                payswiff.setVisibility(View.VISIBLE);
            } else {
                payswiff.setVisibility(View.INVISIBLE);
            }

            ImageView cancelImg = (ImageView) layout.findViewById(R.id.cancel_button);
            cancelImg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    pw.dismiss();
                }
            });
            cash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    doTransaction("CASH", "CASH","");
                    pw.dismiss();
                }
            });
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        doTransaction("CARD", "CARD","");
                        pw.dismiss();
                    }

            });
            // Three paths: devices passing the first name check pay through the deep link in
            // openPaytm; with isAllowPaytmPayment the reference window verifies a code; otherwise
            // a plain CARD settle with this label runs.
            paytm.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    if (DeviceUtil.getInstance().getDeviceName().contains("PAX")) {

                        pw.dismiss();
                        openPaytm();

                    }else {

                        if (DeviceUtil.getInstance().isAllowPaytmPayment()) {
                            pw.dismiss();
                            initiateRefWindow(v,"Ref");

                        } else {
                            doTransaction("CARD", "PAYTM","");
                            pw.dismiss();
                        }
                    }
                }

            });

            // Shows a UPI QR code for the amount to pay with no rewards deducted.
            upi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        pw.dismiss();
                        initiateQRCodeWindow(v,receiptNo,Double.parseDouble(toPayValueTxt.getText().toString()),0);

                }

            });
            promo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTransaction("CARD", "PROMO","");
                    pw.dismiss();
                }

            });
            ubereats.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                        doTransaction("CARD", "U-EATS","");
                        pw.dismiss();

                }
            });
            sodexo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    doTransaction("CARD", "SODEXO","");
                    pw.dismiss();

                }
            });
            magicpin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    doTransaction("CARD", "MAGIC PIN","");
                    pw.dismiss();

                }
            });
            wibrate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    doTransaction("CARD", "WIBRATE","");
                    pw.dismiss();

                }
            });

            dunzo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    doTransaction("CARD", "DUNZO","");
                    pw.dismiss();

                }
            });
            dabbawala.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    doTransaction("CARD", "DABBAWALA","");
                    pw.dismiss();

                }
            });
            // Opens the split-payment window once this popup has closed.
            otherMode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pw.dismiss();
                    addTableWindow(v);
                }
            });

            nistapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doNitsTransaction();
                    pw.dismiss();
                }

            });

            swiggy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    doTransaction("CARD", "SWIGGY","");
                    pw.dismiss();

                }
            });

            foodpanda.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTransaction("CARD", "F PANDA","");
                    pw.dismiss();
                }
            });

            payswiff.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTransaction("CARD", "PAYSWIFF","");
                    pw.dismiss();
                }
            });
            zomato.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTransaction("CARD", "ZOMATO","");
                    pw.dismiss();
                }
            });
            amazon_pay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTransaction("CARD", "AMAZON_PAY","");
                    pw.dismiss();
                }
            });
            gourmet_passport.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTransaction("CARD", "GOURMET_PASSPORT","");
                    pw.dismiss();
                }
            });


            dineout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTransaction("CARD", "DINEOUT","");
                    pw.dismiss();
                }
            });
            little.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTransaction("CARD", "LITTLE","");
                    pw.dismiss();
                }
            });
            nearbuy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTransaction("CARD", "NEARBUY","");
                    pw.dismiss();
                }
            });
            zomato_gold.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doTransaction("CARD", "ZOMATO_GOLD","");
                    pw.dismiss();
                }
            });

            // Member payment goes through the card scan dialog.
            member.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pw.dismiss();
                    showScanDialog(v);
                }
            });
            // These two build their records through createTruPaysale and open the matching
            // provider dialog.
            mosambee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createTruPaysale("mosambee");
                    pw.dismiss();
                }
            });
            trupay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createTruPaysale("trupay");
                    pw.dismiss();
                }
            });



        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * UPI payment popup: shows the payee address, date, amount and receipt number, and a 200 by
     * 200 QR code of a UPI pay URI. The pay button settles with card type ERP UPI, through
     * NistDialog when rewards were deducted.
     */
    public void initiateQRCodeWindow(final View V, final String receiptno,final double upiEdtVal,final double nistrewards) {
        try {
            pw = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            final  View layout = inflater.inflate(R.layout.activity_upiqrcode_generator_, (ViewGroup) findViewById(R.id.views));
            pw = new PopupWindow(layout, width, height, true);
            // The popup is shown after a short delay
             Handler handler = new Handler(Looper.getMainLooper());
             handler.postDelayed((new Runnable() {
                @Override
                 public void run()
                  {
                     pw.showAtLocation(V, Gravity.CENTER, 0, 0);

                }
            }), 1000L);
            imageView = layout.findViewById(R.id.imageView);
            close = layout.findViewById(R.id.close);
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    pw.dismiss();
                }
            });
            pay1 = layout.findViewById(R.id.pay1);
            pay1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (nistrewards == 0)
                    {
                        doTransaction("CARD", "ERP UPI", "");
                    }else
                    {
                        if(nistDialog == null) {
                            nistDialog = new NistDialog(context);
                        }
                        nistDialog.doTransaction("CARD", "ERP UPI","");
                    }

                    pw.dismiss();
                }
            });

            upicode = layout.findViewById(R.id.upicode);
            datecreatedE = layout.findViewById(R.id.datecreatedE);
            amountE = layout.findViewById(R.id.amountE);
            orderIdE = layout.findViewById(R.id.orderIdE);
            upicode.setText(DeviceUtil.getInstance().getVap_address());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = new Date();
            datecreatedE.setText(dateFormat.format(date));
            // The amount shown and encoded is the bill less rewards: 500 with 50 rewards gives
            // 450.0.
            amountE.setText("" + (upiEdtVal-nistrewards));
            orderIdE.setText(receiptno);

            // The URI carries payee address, payee name, the receipt number as transaction
            // reference, the amount and INR as currency; the name is followed by a space in the
            // text.
            String data = "upi://pay?pa=" + DeviceUtil.getInstance().getVap_address() + "&pn=" + DeviceUtil.getInstance().getVpa_name() + " &mc=1&tr=" + receiptno + "&tn=pd&am=" + (upiEdtVal-nistrewards) + "&cu=INR";
            MultiFormatWriter writer = new MultiFormatWriter();
            try {
                // A WriterException leaves the image empty while the rest of the popup still
                // shows.
                BitMatrix bitmatrix = writer.encode(data, BarcodeFormat.QR_CODE, 200, 200);
                BarcodeEncoder encoder = new BarcodeEncoder();
                Bitmap bitmap = encoder.createBitmap(bitmatrix);
                imageView.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


	/**
	 * Payment-mode popup for the reward flow, shown after one second. Every payment icon calls
	 * nistDialog, which must already exist, and the cancel icon is hidden. Its preference keys
	 * partly differ from initiatePopupWindow's, such as fp and promos.
	 */
	public void initiateWindow(View anchorView, double nistrewards) {
		try {

			pw = new PopupWindow();

			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			View popupView = layoutInflater.inflate(R.layout.select_payment_mode, (ViewGroup) findViewById(R.id.views));

			pw = new PopupWindow(popupView, width, height, true);

			Handler handler = new Handler(Looper.getMainLooper());

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					pw.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

				}
			}, 1000);

			card = (ImageView) popupView.findViewById(R.id.card_mode);
			card = (ImageView) popupView.findViewById(R.id.card_mode);
			cash = (ImageView) popupView.findViewById(R.id.cash_mode);
			paytm = (ImageView) popupView.findViewById(R.id.paytm);
			upi = (ImageView) popupView.findViewById(R.id.upi);
			swiggy = (ImageView) popupView.findViewById(R.id.swiggy);
			ubereats = (ImageView) popupView.findViewById(R.id.ubereats);
			sodexo = (ImageView) popupView.findViewById(R.id.sodexo);
			otherMode = (ImageView) popupView.findViewById(R.id.other_mode);
			foodpanda = (ImageView) popupView.findViewById(R.id.food_panda);
			zomato = (ImageView) popupView.findViewById(R.id.zomato);
			promo = (ImageView) popupView.findViewById(R.id.promo);
			trupay = (ImageView) popupView.findViewById(R.id.trupay);
			nistapp = (ImageView) popupView.findViewById(R.id.nistapp);

			if (!sp.getBoolean("cash", false)) {
				cash.setVisibility(View.VISIBLE);

			} else {
				cash.setVisibility(View.INVISIBLE);
			}
			if (!sp.getBoolean("card", false)) {
				card.setVisibility(View.VISIBLE);

			} else {
				card.setVisibility(View.INVISIBLE);
			}

			if (!sp.getBoolean("zomato", false)) {
				zomato.setVisibility(View.VISIBLE);

			} else {
				zomato.setVisibility(View.INVISIBLE);
			}
			if (!sp.getBoolean("swiggy", false)) {
				swiggy.setVisibility(View.VISIBLE);

			} else {
				swiggy.setVisibility(View.INVISIBLE);
			}
			if (!sp.getBoolean("fp", false)) {
				foodpanda.setVisibility(View.VISIBLE);

			} else {
				foodpanda.setVisibility(View.INVISIBLE);
			}
			if (!sp.getBoolean("sodexo", false)) {
				sodexo.setVisibility(View.VISIBLE);

			} else {
				sodexo.setVisibility(View.INVISIBLE);
			}

			if (!sp.getBoolean("upi", false)) {
				upi.setVisibility(View.VISIBLE);

			} else {
				upi.setVisibility(View.INVISIBLE);
			}

			if (!sp.getBoolean("paytru", false)) {
				trupay.setVisibility(View.INVISIBLE);

			} else {
				trupay.setVisibility(View.INVISIBLE);
			}

			if (!sp.getBoolean("other_mode", false)) {
				otherMode.setVisibility(View.VISIBLE);

			} else {
				otherMode.setVisibility(View.INVISIBLE);
			}

			if (!sp.getBoolean("ubereats", false)) {
				ubereats.setVisibility(View.VISIBLE);

			} else {
				ubereats.setVisibility(View.INVISIBLE);
			}

			if (!sp.getBoolean("nistapp", false)) {
				nistapp.setVisibility(View.INVISIBLE);

			} else {
				nistapp.setVisibility(View.INVISIBLE);
			}

			if (!sp.getBoolean("promos", false)) {
				promo.setVisibility(View.VISIBLE);

			} else {
				promo.setVisibility(View.INVISIBLE);
			}
			if (!sp.getBoolean("paytm", false)) {
				paytm.setVisibility(View.VISIBLE);

			} else {
				paytm.setVisibility(View.INVISIBLE);
			}

			ImageView cancel = (ImageView) popupView.findViewById(R.id.cancel_button);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					pw.dismiss();

				}
			});

			cancel.setVisibility(View.INVISIBLE);
			cash.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					nistDialog.doTransaction("CASH", "CASH", "");
					pw.dismiss();

				}
			});
			card.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					nistDialog.doTransaction("CARD", "CARD", "");
					pw.dismiss();

				}
			});
			paytm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					nistDialog.doTransaction("CARD", "PAYTM", "");
					pw.dismiss();
				}
			});
			sodexo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					nistDialog.doTransaction("CARD", "SODEXO", "");
					pw.dismiss();
				}
			});
			ubereats.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					nistDialog.doTransaction("CARD", "U-EATS", "");
					pw.dismiss();
				}
			});
			otherMode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					pw.dismiss();
					Toast.makeText(context, "Coming soon", Toast.LENGTH_SHORT).show();

				}
			});

			upi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					pw.dismiss();

					initiateQRCodeWindow(arg0, receiptNo, Double.parseDouble(toPayValueTxt.getText().toString()),
							nistrewards);

				}
			});
			promo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					nistDialog.doTransaction("CARD", "PROMO", "");
					pw.dismiss();

				}
			});

			swiggy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					nistDialog.doTransaction("CARD", "SWIGGY", "");
					pw.dismiss();

				}
			});

			foodpanda.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					nistDialog.doTransaction("CARD", "F PANDA", "");
					pw.dismiss();

				}
			});
			zomato.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					nistDialog.doTransaction("CARD", "ZOMATO", "");
					pw.dismiss();

				}
			});
			trupay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {

					// Opens the provider dialog only when NistDialog holds both records; the
					// PosSales customer is set from its mobile number parsed as a long.
					if (nistDialog.getPosSales() != null && nistDialog.getSale() != null) {
						nistDialog.getPosSales().setCustomer(Long.parseLong(nistDialog.getPosSales().getMobile()));

						if (trupayDialog == null) {
							trupayDialog = new TrupayDialog(context);
						}
						try {
							trupayDialog.showTrupayDialog(PaymentActivity.this, nistDialog.getPosSales(), nistDialog.getSale());
						} catch (Exception e) {
							e.printStackTrace();
						}
						pw.dismiss();
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Settles the NitsApp sale through nistDialog, which must have been created before.
	 */
	public void nistAppSale() {
		nistDialog.doTransaction("CARD", "NISTAPP", "");

	}

	/**
	 * new Socket connects in its constructor, so an unreachable printer throws before the try;
	 * when the method returns it reports true and the socket has been closed.
	 */
	public boolean checkPrinterStatus(String ip, int port) throws Throwable {
		boolean reachable = false;
		Socket socket = null;
		socket = new Socket(ip, port);
		try {
			reachable = socket.isConnected();
		} finally {
			socket.close();
		}
		return reachable;
	}

	/**
	 * Value of findSalesSizeByBusinessDate for the business date; 0 when the DAO throws.
	 */
	public long getCurrentToken() {
		long currentToken = 0;
		try {
			currentToken = LoadContext.getSaleDao().findSalesSizeByBusinessDate(getBusinessDate());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentToken;

	}

	/**
	 * Rounds half up to a whole amount when the round-off setting is on: 12.49 gives 12, 12.50
	 * gives 13, and -2.3 gives -2 since its fraction above the floor is 0.7. With the setting off
	 * the value is returned unchanged.
	 */
	private double roundOff(double value) {
		double temp = value;

		if (DeviceUtil.getInstance().isPrefAllowRoundoff()) {
			value = value - Math.floor(value);
			if (value >= 0.50) {
				temp = Math.ceil(temp);
			} else {
				temp = Math.floor(temp);

			}
		}

		return temp;
	}

	/**
	 * Opens the SMS composer with a fixed recipient and sample text; the user still has to send
	 * it.
	 */
	public void sendSMS(View view) {
		Uri uri = Uri.parse("smsto:5550100000");
		Intent i = new Intent(Intent.ACTION_SENDTO, uri);
		i.putExtra("sms_body", "The SMS text");
		startActivity(i);
	}

	/**
	 * Opens the SMS composer with the given number and text; a failure to start it, such as no SMS
	 * app, is logged.
	 */
	private void sendMessage(String num, String msg) {
		try {
			Uri uri = Uri.parse("smsto:" + num);
			Intent i = new Intent(Intent.ACTION_SENDTO, uri);
			i.putExtra("sms_body", msg);
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ends the screen after a park or settle: beeps, may open an SMS, returns RESULT_OK with
	 * result 3 and message SUCCESS, and finishes. When a sale is passed and the chat-invoice
	 * setting is on, a chat link with the invoice text opens for the customer code, except on
	 * devices passing the name check.
	 */
	public void finishActivity(Sale sale) {
		playBeep();

		// The message uses the field sales, not the argument, for net amount and receipt number.
		String message = "Dear valued customer, thank you for choosing " + DeviceUtil.getInstance().getTenant().toUpperCase()
				+ ". We have received amount of Rs." + sales.getNetAmount() + " for receipt no : " + sales.getReceiptNo() + ". Thank you, visit again.. ";

		if (DeviceUtil.getInstance().isEnableSendSmsService()) {
			if (sales.getMobileNo() != null && !sales.getMobileNo().isEmpty())
				sendMessage(sales.getMobileNo(), message);
		}

		if (Constants.isTrailVersion(context)) {
			Intent intent = new Intent();
			intent.putExtra("result", 3);
			intent.putExtra("MESSAGE", "SUCCESS");
			setResult(RESULT_OK, intent);
			finish();

		} else {

			Intent intent = new Intent();
			intent.putExtra("result", 3);
			intent.putExtra("MESSAGE", "SUCCESS");
			setResult(RESULT_OK, intent);
			finish();
		}

		// finish() does not stop this method, so the chat link still starts after the result is
		// set.
		if (sale != null && DeviceUtil.getInstance().isEnableWhatsappInvoice()) {
			if (!DeviceUtil.getInstance().getDeviceName().contains("Newland")) {

				if (sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty()) {

					String message_to_send = PrinterUtil.convertSaletoString_whatsApp(sales);

					String destination = sale.getCustomerCode();

					// prefix the country code when it is missing
					if (!destination.startsWith("91")) {
						destination = "91" + sale.getCustomerCode();
					}

					String url = "https://wa.me/" + destination + "?text=" + message_to_send.toString();
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));

					startActivity(i);
				}
			}
		}
	}


	/**
	 * Returns the entries of items whose item code appears in tempSaleItems but not in
	 * printedSaleItems. parkSales passes tempSaleItems as items, so stored A, B, C against current
	 * A, C returns B.
	 */
	public List<SaleItems> getDeletedSaleItems(List<SaleItems> orderedItems, List<SaleItems> items) {
		List<String> printedItems = new ArrayList<>();
		List<String> currentItems = new ArrayList<>();
		List<SaleItems> deletedItems = new ArrayList<>();
		for (SaleItems saleItems : printedSaleItems) {
			printedItems.add(saleItems.getItemCode());
		}
		for (SaleItems saleItems : tempSaleItems) {
			currentItems.add(saleItems.getItemCode());

		}

		for (String s : currentItems) {

			if (printedItems.contains(s))
				continue;
			for (SaleItems saleItems : items) {
				if (saleItems.getItemCode().equalsIgnoreCase(s))
					deletedItems.add(saleItems);


			}
		}
		return deletedItems;
	}

	/**
	 * Printer check popup: lists the receipt and KOT printer addresses and every mapping's printer
	 * code, and tests a socket connection on port 9100 to the chosen one.
	 */
	private void printer_status_dialog(View anchorView) {
		try {

			pw = new PopupWindow();

			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

			View popupView = layoutInflater.inflate(R.layout.check_printer_status, (ViewGroup) findViewById(R.id.views));
			final TextView statusText = (TextView) findViewById(R.id.status_text);

			pw = new PopupWindow(popupView, width, height, true);

			pw.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

			printers = (Spinner) popupView.findViewById(R.id.floor_spinner);

			try {
				List<String> list = new ArrayList<String>();
				list.add(DeviceUtil.getInstance().getPrinterIp());
				list.add(DeviceUtil.getInstance().getKotPrinterIp());
				List<PrinterMapping> mappingList = LoadContext.getMappingService().findAllMappings();

				for (PrinterMapping mapping : mappingList) {
					list.add(mapping.getPrinterCode());
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);

				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				printers.setAdapter(adapter);

			} catch (Exception e) {
				e.printStackTrace();
			}
			final Button send = (Button) popupView.findViewById(R.id.delete_button);
			ImageView cancel = (ImageView) popupView.findViewById(R.id.cancel_button);
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					pw.dismiss();


				}
			});
			send.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The placeholder Select Floor entry is refused with a toast.
					if (!printers.getSelectedItem().toString().equalsIgnoreCase("Select Floor")) {
						String hostName = ((String) printers.getSelectedItem());
						try {
							boolean status = checkPrinterStatus(hostName, 9100);
							if (status == true) {
								statusText.setText("Connected");

							} else {
								statusText.setText(" Not Connected");

							}

						} catch (Exception e) {
							e.printStackTrace();
						} catch (Throwable e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(getApplicationContext(), "Select Floor", Toast.LENGTH_SHORT).show();
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * First-run walkthrough: highlights discount, then park, print and settle, dimming the others
	 * to 0.1 alpha and disabling each highlighted button. The fourth tap hides the guide, restores
	 * alpha and enabling, and calls Constants.isFirstTime.
	 */
	public void showWalkThrough() {

		counter = 1;
		setAlpha(0.1f, parkButton, printButton, bDone);
		setAlpha(1f, bDiscount);

		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lps.addRule(RelativeLayout.CENTER_IN_PARENT);
		lps.addRule(RelativeLayout.CENTER_IN_PARENT);
		bDiscount.setEnabled(false);
		lps.setMargins(20, 20, 20, 20);
		showcaseView = new ShowcaseView.Builder(this)
				.withMaterialShowcase()
				.setStyle(R.style.CustomShowcaseTheme2)
				.setTarget(new ViewTarget(bDiscount))
				.setContentTitle("Click On Disc Button to add Discounts")
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// counter is read before it is incremented, so tap 1 shows step 1, and a
						// fifth or later tap matches no case.
						switch (counter) {
							case 1:

								showcaseView.setStyle(R.style.CustomShowcaseTheme2);
								showcaseView.setShowcase(new ViewTarget(parkButton), true);
								showcaseView.setContentTitle("Click on Save button to save order and settle later");
								showcaseView.setContentText("");
								showcaseView.setHideOnTouchOutside(false);
								showcaseView.setButtonText("Got It");
								setAlpha(0.1f, bDiscount);
								setAlpha(0.1f, printButton);
								setAlpha(0.1f, bDone);
								setAlpha(1f, parkButton);
								showcaseView.setButtonPosition(lps);
								parkButton.setEnabled(false);
								break;
							case 2:
								showcaseView.setStyle(R.style.CustomShowcaseTheme2);
								showcaseView.setShowcase(new ViewTarget(printButton), true);
								showcaseView.setContentTitle("Click on Print button to print order in SAVE state");
								showcaseView.setContentText("Payment to be done ");
								setAlpha(0.1f, bDiscount);
								setAlpha(0.1f, parkButton);
								setAlpha(0.1f, bDone);
								showcaseView.setButtonText("Got It");
								setAlpha(1f, printButton);
								showcaseView.setHideOnTouchOutside(false);
								showcaseView.setButtonPosition(lps);

								printButton.setEnabled(false);
								break;

							case 3:
								showcaseView.setStyle(R.style.CustomShowcaseTheme2);
								showcaseView.setShowcase(new ViewTarget(bDone), true);
								showcaseView.setContentTitle("Click on Settle button to select the payment mode to settle the order");
								showcaseView.setContentText("Receipt will be generated with respect to selected payment mode on next dialog");
								setAlpha(0.1f, bDiscount);
								setAlpha(0.1f, printButton);
								setAlpha(0.1f, parkButton);
								setAlpha(1f, bDone);
								showcaseView.setHideOnTouchOutside(false);
								showcaseView.setButtonText("Close");
								showcaseView.setButtonPosition(lps);
								bDone.setEnabled(false);

								break;


							case 4:
								showcaseView.setStyle(R.style.CustomShowcaseTheme2);
								showcaseView.setTarget(Target.NONE);
								showcaseView.hide();
								showcaseView.setHideOnTouchOutside(false);
								showcaseView.setButtonText("Got It");
								setAlpha(1f, bDiscount, printButton, parkButton, bDone);
								showcaseView.setButtonPosition(lps);
								setAlpha(1f, linearLayout);
								bDiscount.setEnabled(true);
								printButton.setEnabled(true);
								parkButton.setEnabled(true);
								bDone.setEnabled(true);
								Constants.isFirstTime(context);
								break;

						}
						counter++;
					}
				})
				.build();
		showcaseView.setButtonPosition(lps);
		showcaseView.setButtonText(this.getString(R.string.next));  //set the button text here

	}

	/**
	 * View.setAlpha exists from API 11, so older versions leave alpha unchanged.
	 */
	private void setAlpha(float v, View... views) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			int length = views.length;

			for (int i = 0; i < length; ++i)
				views[i].setAlpha(v);
		}
	}

	/**
	 * Charges a scanned or typed card through DebitCardTransaction with a minimal Sale: receipt
	 * number, business date, cashier, card, customer, rounded net amount, time, terminal, tenant
	 * and branch. Offline, it only shows a toast.
	 */
	private void createCardSale(String cardNo) {

		if (CheckConnectivity.isConnectingToInternet(context)) {

			Sale sale = new Sale();
			sale.setReceiptNo(receiptNo);

			sale.setBusinessDate(getBusinessDate());

			sale.setCashierCode(DeviceUtil.getInstance().getCashierCode());
			sale.setCardNo(cardNo);
			sale.setCustomer(sales.getCustomer());
			sale.setCustomerCode(sales.getCustomerCode());
			sale.setNetAmount(roundOff(Double.parseDouble(toPayValueTxt.getText().toString())));
			sale.setDateCreated(dateTimeFormat.format(new Date()));
			sale.setTerminalCode(DeviceUtil.getInstance().getTerminal());
			sale.setTenant(DeviceUtil.getInstance().getTenant());
			sale.setBranch_code(DeviceUtil.getInstance().getBranchCode());

			new DebitCardTransaction(cardNo, sale, "Card").execute();

		} else {
			Toast.makeText(context, "Internet not available", Toast.LENGTH_SHORT).show();

		}
	}



	
	/**
	 * Request code 15 carries a scanned card code to charge; request code 33 with result code 22
	 * carries the ICC transaction result of PaymentTransactionActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == 15 && data!=null) {
				createCardSale(data.getStringExtra("ITEMCODE"));
			}
			if(resultCode == 22 && requestCode == 33){
				try {
					ICCTransactionResponse transactionResponse = (ICCTransactionResponse) data.getSerializableExtra("vo");
					if(transactionResponse!=null){
						
						// Both status and message must read APPROVED, the RRN and reference number
						// must be present, and the amount must equal the stored PosSales net
						// amount before insertandPrint runs; each failed check only toasts.
						if(transactionResponse.getTransactionStatus().equalsIgnoreCase("APPROVED") && transactionResponse.getResponseMessage().equalsIgnoreCase("APPROVED")){
							
							if(transactionResponse.getRrn()!=null && transactionResponse.getReferenceNumber()!=null){
								PosSales sales2 = getFinal_PosSales();
								if(sales2!=null){
									if(transactionResponse.getAmount() == sales2.getNetAmount()){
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

	/**
	 * Completes a payment approved by PaymentTransactionActivity. When oRDERID matches both stored
	 * records, the reference "status@transaction@payment" goes onto them, and both are saved,
	 * mirrored and printed as in settleTransaction. The screen then finishes whether or not the
	 * ids matched.
	 */
	public void insertandPrint(String paymentId, String responseString, String paymentStatus, String transactionId, String oRDERID){
		try {
			
			PosSales sales2 = getFinal_PosSales();
			Sale sale = getFinal_Sale();
			if(sales2!=null && sale!=null){
				
				if(oRDERID.equalsIgnoreCase(sale.getReceiptNo()) && oRDERID.equalsIgnoreCase(sales2.getReceiptNo()) ){
					
					sales2.setMembershipNumber(paymentStatus+"@"+transactionId+"@"+paymentId);
					sales2.setCardNumber(responseString);
					
					sale.setVoucherCode(paymentStatus+"@"+transactionId+"@"+paymentId);
					sale.setCardNo(responseString);
					LoadContext.getPosSalesDao().insert(sales2);
					// this.sales is inserted; in the settle path final_Sale was set to that same
					// object.
					LoadContext.getSaleDao().insert(this.sales);
					if (DeviceUtil.getInstance().isAllowfbcloud()) insertIntoFireBase(this.sales);
					if(!DeviceUtil.getInstance().isSettlewithoutprint()){
						if(is_print_receipt){
							print(this.sales, false, false);
						}
						// The KOT rule differs from settleTransaction: settle-with-KOT or any non
						// dine-in sale prints.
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
						if(DeviceUtil.getInstance().isSeatselection()){
							this.sales.setForeignCurrency(getSeatNumber());
							printKot(this.sales, this.sales.isParkOrder(), false);
						}
					}
					Toast.makeText(context, sales.getCardType()== null ? "Payment Done By CARD" : "Payment Done By "+sales.getCardType().toUpperCase(), Toast.LENGTH_SHORT).show();
				}
			}
			finishActivity(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Result alert for code verification. A button labelled Settle sale, matched ignoring case,
	 * settles as CARD with the sale's comments as card number; Try again only toasts.
	 */
	public void showCustomDialog(String title, String contentMsg, final String button, final Sale paytmSale)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(contentMsg);
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton(button, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(button.equalsIgnoreCase("Try again")){
					Toast.makeText(context, "please try payment again", Toast.LENGTH_LONG).show();
				}else if(button.equalsIgnoreCase("Settle sale")){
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
	 * AsyncTask that prints a ticket list on a Bluetooth printer behind a progress dialog. It
	 * replaces the shared KOT printer with a new Bluetooth service for the mapping's code unless
	 * the current printer's class text contains the mapping's type.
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
	 * Verifies a customer payment code with inventoryService.paytmPayment in the background and
	 * checks the JSON reply on the UI thread.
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
				JSONObject jsonObject = new JSONObject(result);
				JSONObject bodyObject = jsonObject.getJSONObject("body");
				JSONObject respObject = bodyObject.getJSONObject("resultInfo");
				// The reply must show resultStatus SUCCESS, transaction status SUCCESS, the same
				// code, and the receipt number as merchantPosOrderId; otherwise a Try again alert
				// shows resultMsg.
				if(respObject.getString("resultStatus").equalsIgnoreCase("SUCCESS"))
				{
					JSONObject transDetailsObject = bodyObject.getJSONObject("transactionDetails");
					if(transDetailsObject.getString("status").equalsIgnoreCase("SUCCESS"))
					{
						JSONObject validDetailObject = bodyObject.getJSONObject("validationDetails");
						if(validDetailObject.getString("prnCode").equalsIgnoreCase(pnrCode))
						{
							String paytxtId = transDetailsObject.getString("txnId");
							String membershipnmberno= transDetailsObject.getString("bankTxnId") + "@" +transDetailsObject.getString("orderId") + "@" + validDetailObject.getString("prnCode");
								if(sales.getReceiptNo().equalsIgnoreCase(validDetailObject.getString("merchantPosOrderId")))
								{
									Double txnAmount = Double.parseDouble(transDetailsObject.getString("txnAmount"));
									// A mismatched amount is shown but can still be settled: paid
									// 510 against 500 asks to refund 10.0, and paid 490 asks to
									// collect 10.0. membershipType keeps
									// "bankTxnId@orderId@prnCode".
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
			// A missing receipt number is generated before the call, and the net amount is sent as
			// its double text, such as "500.0". A failure returns "fail", which the JSON parse in
			// onPostExecute rejects, so only the progress dialog closes.
			if (inventoryService == null) {
				inventoryService = new InventoryServiceImpl();
			}
			String val = "fail";
			try {
				sales.setReceiptNo(receiptNo);
				if(sales.getReceiptNo()== null || sales.getReceiptNo().isEmpty()){
					if(receiptNo.equalsIgnoreCase("") || receiptNo.isEmpty()){
						receiptNo = generateReceiptNo(sales,new Date());
						sales.setReceiptNo(receiptNo);
					}
				}
				val = inventoryService.paytmPayment(pnrCode, sales.getNetAmount()+"", sales.getReceiptNo());
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return val;
		}

	}
	
	/**
	 * Records the loyalty transaction before settling. A reply containing FAIL or Exception offers
	 * Retry, which runs a new task with the same JSON and map, or Close. Any other reply settles
	 * with the map's payType, cardType, cardNo and printReceipt.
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
				// A sale with a coupon code in its invoiced field redeems the coupon first when an
				// item's discount came from COUPON. Only an ok reply marks the comments COUPON and
				// records the transaction; any other reply leaves FAIL.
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
	 * Looks up a debit card and copies its contact number and customer onto both sales; a reply
	 * that does not parse shows an alert.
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
					// Uses the lenient mapper from onCreate to read the card object.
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
	 * Charges a debit card in the background and settles on success. With card details on print it
	 * also looks the card up to fill the contact details.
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
						if(balanceObject.get("status").toString().replaceAll("\"", "").equalsIgnoreCase("success")){
							
							// The card reference becomes "card/transRef" with quotes removed, and
							// the returned balance is stored as the sale's credit.
							txnCard = cardNumber+"/"+balanceObject.get("transRef").toString().replaceAll("\"", "");
							sales.setCredit(Double.parseDouble(balanceObject.get("balance").toString()));
							// Gson's toString keeps JSON quotes, so they are stripped; a JSON null
							// gives "null", which becomes Card below. Card details on print forces
							// OTHER.
							String payMode = balanceObject.get("payMode").toString() == null ? "CARD" : balanceObject.get("payMode").toString().replaceAll("\"", "");
							
							if(DeviceUtil.getInstance().isCardDetailsOnPrint()){
								payMode = "OTHER";
							}
							
							if(payMode.equalsIgnoreCase("null") || payMode == null){
								payMode = "Card";
							}

								// cash settles as CASH, card as CARD, and any other mode as OTHER
								// with the mode as card type.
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
							// A fail status shows the message text as Gson prints it, quotes
							// included.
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
	 * Sends a park order to the web service and reports through h: 1 before the call, 2 for OK, 3
	 * for another reply, 4 for null, 6 for an exception, and 5 at the end, which only dismisses.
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
