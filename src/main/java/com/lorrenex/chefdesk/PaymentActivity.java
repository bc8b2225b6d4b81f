package com.lorrenex.chefdesk;

import android.content.Context;
import android.content.SharedPreferences;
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
import java.util.List;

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
    TransparentProgressDialog dialog;
    ImageView dineout;
    String disCategory;
    double disPct;
    private TextView discValueTxt;
    private DiscountDialog discountDialog;
    ImageView dunzo;
    private EditText editText;
    ImageView foodpanda;
    ImageView gourmet_passport;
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
    LinkedHashMap<Long, LinkedHashMap<Long, List<SaleItems>>> printerHashMap;
    Spinner printers;
    ImageView promo;
    private PopupWindow pw;
    private RadioButton radioButton;
    RadioGroup radioGroup;
    RadioButton radioSexButton;
    String receiptNo;
    public String refNumber;
    EditText ref_text;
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
    private long token;
    TextView total_amount;
    ImageView trupay;
    private TrupayDialog trupayDialog;
    ImageView ubereats;
    ImageView upi;
    TextView upicode;
    private TransactionVO vo;
    private TextView voucValueTxt;
    double voucherAmount;
    String voucherCode;
    private VoucherDialog voucherDialog;
    private Button voucherPayButton;
    ImageView wibrate;
    int width;
    ImageView zomato;
    ImageView zomato_gold;
    /**
     * Both stay null until a sale is completed and assigned through the setters or directly.
     */
    public PosSales final_PosSales = null;
    public Sale final_Sale = null;
    /**
     * A receipt is printed unless this flag is cleared.
     */
    public boolean is_print_receipt = true;
    /**
     * No line-item discount applies until one is set.
     */
    public double line_item_discount = 0.0;
    private final String callBackAction;
    private final String EDC_PACKAGE;
    private final String packageName;
    private final String PAY_DEEP_LINK;
    public int LCD_HEIGHT;
    public int LCD_WIDTH;
    int charLength;
    String selectedItem;
    List<PaymentDetails> paymentDetailsList;
    DisplayMetrics metrics;
    List<SaleItems> printedSaleItems;
    List<SaleItems> deletedSaleItems;
    List<SaleItems> tempSaleItems;
    List<PosSaleTax> pos_taxs;
    Multimap<String, TaxByMenuCategory> taxMultiMap_1;
    SimpleDateFormat dateTimeFormat;
    List<HashMap<String, String>> fillMaps;
    Customer customer;
    long customerId;
    int counter;
    ShowcaseView showcaseView;
    String payment_mode;
    String userId;
    boolean status;
    double inclusiveTaxAmount;
    double itemPriceForTax;
    MiniLcd miniLcd;
    boolean open_flg;
    private String tableName;
    private String[] headers;
    private int[] values;
    private double change;
    private double tendered;
    private double amount;

    public PaymentActivity() {
        callBackAction = "com.paytm.pos.payment.CALL_BACK_RESULT";
        EDC_PACKAGE = "com.paytm.pos.debug";
        packageName = "com.lorrenex.chefdesk";
        PAY_DEEP_LINK = "sampledeeplink://payment";
        // The mini LCD size defaults to 480 x 320 pixels and can be reassigned later, since the
        // fields are public and not final.
        LCD_HEIGHT = 320;
        LCD_WIDTH = 480;
        charLength = 0;
        selectedItem = "";
        // The lists and maps are created here so that they are empty, not null, before any sale is
        // loaded.
        paymentDetailsList = new ArrayList<>();
        metrics = new DisplayMetrics();
        printedSaleItems = new ArrayList<>();
        deletedSaleItems = new ArrayList<>();
        tempSaleItems = new ArrayList<>();
        pos_taxs = new ArrayList<>();
        // ArrayListMultimap keeps duplicate values under one key, in insertion order.
        taxMultiMap_1 = ArrayListMultimap.create();
        // A SimpleDateFormat keeps mutable parse state, so this one instance is for use from a
        // single thread.
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        fillMaps = new ArrayList<>();
        customer = null;
        customerId = 0L;
        // counter starts at 1, not 0.
        counter = 1;
        showcaseView = null;
        // Card is the payment mode until another one is chosen.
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
        // Must keep the same length and order as headers, because SimpleAdapter binds each key to
        // the view id at the same index.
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
        // The zero case must return early, because "%0s" would read 0 as a flag with no width and
        // make String.format throw. A negative count reaches the format as a left-justify flag, so
        // -3 still gives three spaces.
        if (i == 0) {
            return "";
        }
        // Pads the empty string to a width of i, so i = 4 gives "    ".
        return String.format("%" + i + "s", "");
    }

    // Plays a short beep tone
    public static void playBeep() {
        // Stream 2 is AudioManager.STREAM_RING at volume 100 (the maximum), and tone 27 is
        // TONE_PROP_BEEP played for 500 ms. startTone returns at once, so the caller does not wait
        // for the beep to finish.
        new ToneGenerator(2, 100).startTone(27, 500);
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
}
