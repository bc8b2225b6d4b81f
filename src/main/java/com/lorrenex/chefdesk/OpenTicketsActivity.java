/*
 * Shows the tickets (sales) for one business date in a RecyclerView, lets the user filter them by
 * profit center or pick another date, and acts on the row last tapped, which is kept in
 * selectedSale: reprint, split, unpark into the order screen, or void. A void first passes a
 * manager login started with startActivityForResult; onActivityResult then calls voidSales.
 * voidSales takes one of three paths: a card refund through PaymentInitialization that answers on
 * voidHandler, an external payment app launched by openPaytm that answers through onNewIntent, or
 * a direct cancellation. Each successful path starts VoidSalesTask on its own thread. That task
 * cancels the sale on the server, updates the local DAOs, prints if configured, and reports its
 * progress as numbered messages to statusHandler on the main thread.
 */
package com.lorrenex.chefdesk;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.adapter.OpenTicketsAdapter;
import com.lorrenex.chefdesk.dialog.NistDialog;
import com.lorrenex.chefdesk.dialog.PosToast;
import com.lorrenex.chefdesk.dialog.TransparentProgressDialog;
import com.lorrenex.chefdesk.domain.CancelSale;
import com.lorrenex.chefdesk.domain.CustomMenuModifier;
import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.domain.ItemModifier;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.MenuOption;
import com.lorrenex.chefdesk.domain.OpenPark;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.ProfitCenter;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.domain.SaleSubItems;
import com.lorrenex.chefdesk.service.InventoryService;
import com.lorrenex.chefdesk.service.InventoryServiceImpl;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.AndroidExceptionHandler;
import com.lorrenex.chefdesk.utils.CheckConnectivity;
import com.lorrenex.chefdesk.utils.DateFormater;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.raltevan.sdk.payment.PaymentInitialization;
import com.raltevan.sdk.vo.response.TransactionResponse;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class OpenTicketsActivity extends BaseActivity {

    private TransparentProgressDialog progressDialog;
    PopupWindow popupWindow;
    Handler statusHandler;
    TextView oldReceipt = null;
    View oldSelection = null;
    private TableLayout listView;
    TableRow oldRow = null;
    int width;

    /**
     * Date last chosen in either date picker, seeded with today in onCreate; mMonth is zero-based
     * like Calendar.MONTH, so each picker reopens on the previous choice.
     */
    private int mYear, mMonth, mDay;
    ImageView selectedDate;
    InventoryService inventoryService;
    List<TableRow> selectedTR = null;
    Spinner pc_spinner;
    TransparentProgressDialog loadingDialog;
    Context context;
    NistDialog nistDialog;
    Button voidButton;

    TextView date_text;
    TextView back_button_split;
    Button submit_split;
    /**
     * Created directly with new and never started as an activity; this class only calls its print
     * and printKot methods, from rePrintSale and voidSaleCall.
     */
    PaymentActivity paymentActivity = new PaymentActivity();
    private SimpleDateFormat businessDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    int height;
    /**
     * Request code for the manager login; onActivityResult acts only on results carrying this
     * code.
     */
    private static final int RESULT = 9;
    private RecyclerView recyclerView;
    /**
     * The list handed to the adapter; refresh and resetData clear and refill this same list and
     * then notify the adapter, and row taps read it by position.
     */
    List<Sale> sales = null;
    private OpenTicketsAdapter mAdapter;
    private List<ProfitCenter> profitCenterList = new ArrayList<>();
    SwipeRefreshLayout mSwipeRefreshLayout;

    AppCompatSpinner split_spinner;
    NumberPicker numberPicker;
    /**
     * These four constants are spliced into the URI that openPaytm builds: the callback action,
     * the callback package and the callback deep link, while EDC_PACKAGE names the app whose
     * launch intent is used.
     */
    private final String callBackAction = "com.paytm.pos.payment.CALL_BACK_RESULT";
    private final String EDC_PACKAGE = "com.paytm.pos.debug";
    private final String packageName = "com.lorrenex.chefdesk";
    private final String PAY_DEEP_LINK = "sampledeeplink://void";


    /**
     * Set by a row tap and kept across refreshes; every button and every void callback
     * (statusHandler case 2, voidHandler, onNewIntent) reads it at the moment it runs, not at the
     * moment the void began.
     */
    Sale selectedSale = null;
    /**
     * Holds the approving manager's name while the external payment app is in front, because
     * onNewIntent only gets query parameters back and reads the approver from here.
     */
    String paytmApprover = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed as the default handler for uncaught exceptions, so it also covers the
        // VoidSalesTask threads started below.
        Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both branches load the same layout; the portrait branch also locks the orientation.
        if (DeviceUtil.getInstance().isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_openticket_dialog);
        } else {
            setContentView(R.layout.activity_openticket_dialog);
        }
        context = this;
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The screen size is stored so that initiatePopupWindow can give the split popup the full
        // display.
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        progressDialog = new TransparentProgressDialog(context, R.drawable.spinner);
        selectedDate = (ImageView) findViewById(R.id.txn_select_date);
        date_text = (TextView) findViewById(R.id.date_text);
        date_text.setText(getBusinessDate());
        Button reprintButton = (Button) findViewById(R.id.reprint_button);
        Button unparkButton = (Button) findViewById(R.id.unpark_button);
        Button splitButton = (Button) findViewById(R.id.split_button);
        ImageView back_button = (ImageView) findViewById(R.id.back_button);


        // A synthetic ProfitCenter with only its name set is inserted at index 0, so the spinner
        // starts on it; the spinner passes the selected item's toString to resetData, which
        // matches it against "All". If loading fails, the process exits.
        try {
            profitCenterList = LoadContext.getProfitCenterService().findAllProfitCenters();
            ProfitCenter profitCenter = new ProfitCenter();
            profitCenter.setName("All");
            profitCenterList.add(0, profitCenter);
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ArrayAdapter<ProfitCenter> spnDateAdapter = new ArrayAdapter<ProfitCenter>(this,
                android.R.layout.simple_spinner_item, profitCenterList);
        spnDateAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        pc_spinner = (Spinner) findViewById(R.id.pc_spinner);
        pc_spinner.setAdapter(spnDateAdapter);
        pc_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int pos, long id) {
                resetData(pc_spinner.getSelectedItem().toString());
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // In scan-card mode the unpark button is hidden, so unparkSale cannot be reached from this
        // screen.
        if (DeviceUtil.getInstance().isShowScanCard()) {
            unparkButton.setVisibility(View.GONE);
        } else {
            unparkButton.setVisibility(View.VISIBLE);
        }
        // Same query as getAllSales, but the DAO's list is used directly as sales, so later clear
        // and addAll calls change that list object. The println calls only write to the log.
        try {
            sales = LoadContext.getSaleDao().findSalesByBusinessDate(getBusinessDate());
            for (Sale sale :
                    sales) {
                System.err.println(sale.getParkCode());
                System.err.println(sale.getDiscCategory() + " DISC CHECK");
                System.err.println(sale.getDiscount() + " DISC CHECK");
                System.err.println(sale.getDiscPct() + " DISC CHECK");
                System.err.println(sale.getParkCode() + " ------------------------------------");

            }
            if (DeviceUtil.getInstance().isShowCancelledSales()) {
                List<Sale> cancelledSale = LoadContext.getSaleDao().findCancelledSalesByBusinessDate(getBusinessDate());
                if (cancelledSale != null && cancelledSale.size() > 0) {
                    sales.addAll(cancelledSale);
                }
            }
        } catch (Exception e) {
            Constants.triggerRebirth(context);
            e.printStackTrace();
        }
        // The adapter gets the sales list built above; every later change goes through that list
        // followed by notifyDataSetChanged.
        mAdapter = new OpenTicketsAdapter(sales);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setAdapter(mAdapter);
        // Built once here; voidSaleCall uses it to send the void to the other app when that app is
        // enabled and the device is online.
        if (nistDialog == null) {
            nistDialog = new NistDialog(context);
        }


        splitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.err.println("SPLIT CLICK");
                splitSale(selectedSale, v);
            }
        });


        // A tap only records the sale at that adapter position; positions index sales directly, so
        // a refresh between tap and action can change which sale a position means, while
        // selectedSale keeps the old object. Long press does nothing.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (sales != null && position >= 0) {
                    selectedSale = sales.get(position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        // Kept as a field because refresh shows it only for the current business date and its own
        // listener disables it while the checks run.
        voidButton = (Button) findViewById(R.id.void_button);

        ImageView refresh = (ImageView) findViewById(R.id.refresh);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.red);
        // refresh runs on the UI thread and returns after loading, so the spinner is stopped right
        // away. Swiping always reloads the current business date, not the date shown in date_text.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(getBusinessDate());
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Unlike a swipe, this also resets date_text to the current business date before
        // reloading.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                date_text.setText(getBusinessDate());
                refresh(getBusinessDate());
                Snackbar.make(v, "Refresh Done", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenTicketsActivity.this.finish();
            }
        });
        selectedDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // monthOfYear is zero-based, hence the +1, and %02d pads to two digits, so
                // monthOfYear 2 with dayOfMonth 5 gives the parts "03" and "05". refresh then
                // compares this text with getBusinessDate(), so the void button stays visible only
                // when both strings match exactly. Future dates are blocked by setMaxDate.
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {


                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;
                                date_text.setText(year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d",dayOfMonth));
                                refresh(date_text.getText().toString());
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.updateDate(mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }

        });
        // Tapping the date text opens the same picker with the same behaviour as the calendar
        // icon.
        date_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {


                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mYear = year;
                                mMonth = monthOfYear;
                                mDay = dayOfMonth;
                                date_text.setText(year + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d",dayOfMonth));

                                refresh(date_text.getText().toString());
                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.updateDate(mYear, mMonth, mDay);
                datePickerDialog.show();
            }

        });

        // The sale is read again from the DAO by receipt number, so printing uses the stored
        // record rather than the adapter's row object.
        reprintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Sale sale = LoadContext.getSaleDao().getSaleByReceipt(selectedSale.getReceiptNo());
                    rePrintSale(sale);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });


        unparkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unparkSale(selectedSale, v);
            }
        });


        // The checks run in order: no selection sends 7, an already cancelled sale sends 18, and a
        // sale without a PosSales record whose flag is "Y" sends 8, which the handler shows as not
        // uploaded. Only a sale passing all three opens the manager login with check_manager set;
        // the void itself continues in onActivityResult.
        voidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                try {
                    // The button is disabled during the checks and enabled again on every return
                    // path, including the line after the catch.
                    voidButton.setEnabled(false);
                    if (selectedSale == null) {
                        statusHandler.sendEmptyMessage(7);
                        voidButton.setEnabled(true);
                        return;
                    }
                    if (selectedSale.isCancelled()) {
                        statusHandler.sendEmptyMessage(18);
                        voidButton.setEnabled(true);
                        return;
                    }
                    if (selectedSale != null && selectedSale.getReceiptNo() != null && !selectedSale.getReceiptNo().isEmpty()) {

                        PosSales posSales = LoadContext.getPosSalesDao().getSalesByReceiptNo(selectedSale.getReceiptNo());
                        if (posSales != null && posSales.getFlag().equalsIgnoreCase("Y")) {
                            Intent intent = new Intent(getApplicationContext(), SecLoginDailog.class);
                            intent.putExtra("userName", "");
                            intent.putExtra("disableUser", false);
                            intent.putExtra("check_manager", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivityForResult(intent, RESULT);
                        } else {
                            statusHandler.sendEmptyMessage(8);
                        }
                    } else {
                        statusHandler.sendEmptyMessage(8);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                voidButton.setEnabled(true);
            }
        });
        // Assigned after the listeners that use it; they read the field only when clicked, which
        // happens after onCreate returns. Created on the main thread, so VoidSalesTask can post to
        // it from its own thread. Codes: 1 shows progress; 2 means void done; 3 means cancel
        // failed; 4 and 5 report the membership credit reversal, and 5 also covers any exception
        // in run; 7, 8 and 18 come from the void button's checks.
        statusHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        System.err.println(" in case 1");
                        progressDialog.show();
                        break;
                    case 2:
                        progressDialog.dismiss();
                        System.err.println(" in case 2");
                        Toast.makeText(getApplicationContext(), "Ticket deleted Successfully", Toast.LENGTH_SHORT).show();
                        // This marks selectedSale as it is when the message arrives and saves it,
                        // then reloads the current business date; voidSaleCall has already saved
                        // its own copy, loaded by receipt number.
                        try {
                            selectedSale.setCancelled(true);
                            if(DeviceUtil.getInstance().isAllowNitsApp()){
                                selectedSale.setComments("NistApp Sale Void");
                            }
                            LoadContext.getSaleDao().update(selectedSale);
                            refresh(getBusinessDate());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 3:
                        progressDialog.dismiss();
                        System.err.println(" in case 3");
                        Toast.makeText(getApplicationContext(), "Ticket Cancel failed", Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        progressDialog.dismiss();
                        System.err.println(" in case 3");
                        Toast.makeText(getApplicationContext(), "RETURNS SUCCESS", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        progressDialog.dismiss();
                        System.err.println(" in case 3");
                        Toast.makeText(getApplicationContext(), "RETURNS FAILED", Toast.LENGTH_SHORT).show();
                        break;
                    case 7:
                        progressDialog.dismiss();
                        System.err.println(" in case 3");
                        Toast.makeText(getApplicationContext(), "Select Sale to void", Toast.LENGTH_SHORT).show();
                        break;
                    case 8:
                        progressDialog.dismiss();
                        System.err.println(" in case 3");
                        Toast.makeText(getApplicationContext(), "Sale is not uploaded to server ", Toast.LENGTH_SHORT).show();
                        break;
                    case 18:
                        progressDialog.dismiss();
                        System.err.println(" in case 3");
                        Toast.makeText(getApplicationContext(), "Sale is already cancelled ", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        progressDialog.dismiss();
                        System.err.println(" in case 4");

                        break;
                }
                return false;
            }
        });

    }

    /**
     * Always queries the current business date, whatever date_text shows, so filtering by profit
     * center returns to today's sales. On an exception it returns whatever was added before the
     * failure, possibly an empty list.
     */
    public List<Sale> getAllSales() {
        List<Sale> tempSale = new ArrayList<>();
        try {
            tempSale.addAll(LoadContext.getSaleDao().findSalesByBusinessDate(getBusinessDate()));
            if (DeviceUtil.getInstance().isShowCancelledSales()) {
                List<Sale> cancelledSale = LoadContext.getSaleDao().findCancelledSalesByBusinessDate(getBusinessDate());
                if (cancelledSale != null && cancelledSale.size() > 0) {
                    tempSale.addAll(cancelledSale);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempSale;
    }

    /**
     * Case-insensitive, and name.equalsIgnoreCase(null) is false, so sales without a profit center
     * never match a named filter.
     */
    Predicate<Sale> nameEqualsTo(final String name) {
        return new Predicate<Sale>() {
            @Override
            public boolean apply(Sale s) {
                return name.equalsIgnoreCase(s.getProfitCenter());
            }
        };
    }

    /**
     * "All" reloads everything; any other name keeps only the matching sales. Collections2.filter
     * returns a live view over the fresh list from getAllSales, and addAll copies it into sales
     * before anything else can change that list. Any exception falls back to refresh for the
     * current business date.
     */
    public void resetData(String profitCenter) {

        try {
            if (profitCenter.equalsIgnoreCase("All")) {
                if (sales != null) {
                    sales.clear();
                    sales.addAll(getAllSales());
                    System.err.println(sales.size() + " size");
                    mAdapter.notifyDataSetChanged();

                }
            } else {
                Collection<Sale> tempItems = Collections2.filter(getAllSales(), nameEqualsTo(profitCenter));
                if (tempItems != null) {
                    sales.clear();
                    sales.addAll(tempItems);
                    System.err.println(tempItems.size() + " tableItems");
                    mAdapter.notifyDataSetChanged();

                }
            }

        } catch (Exception e) {
            refresh(getBusinessDate());
            e.printStackTrace();
        }
    }

    /**
     * Hours before the critical hour belong to the previous business day. With a critical hour of
     * 4, a call at 02:30 yields yesterday's date and a call at 04:00 yields today's. With a
     * critical hour of 0 it never rolls back, because HOUR_OF_DAY is never below 0.
     */
    private String getBusinessDate() {
        int criticalHour = DeviceUtil.getInstance().getCriticalHour();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        if (calendar.get(Calendar.HOUR_OF_DAY) < criticalHour) {
            calendar.set(Calendar.HOUR, 0);
            calendar.add(Calendar.DATE, -1);
        }
        return DateFormater.dateFormat_US.format(calendar.getTime());
    }

    /**
     * Null and parked sales get only an error toast. With reprint-all enabled, both the receipt
     * and the KOT go through the paymentActivity helper with the void flag false. Otherwise one
     * printer is chosen by matching substrings of the device name, checked in the order written,
     * and the last branch is the default. Any exception is shown as a toast carrying its message.
     */
    private void rePrintSale(Sale sale) {
        if (sale == null || sale.isParkOrder()) {
            PosToast.getObject().showErrorToast("Order in park state!!!");
            return;
        }
        try {
            if (DeviceUtil.getInstance().isPrefAllowReprintAll()) {
                if (paymentActivity == null) {
                    paymentActivity = new PaymentActivity();
                }
                paymentActivity.print(sale, sale.isParkOrder(), false);
                paymentActivity.printKot(sale, sale.isParkOrder(), false);
            } else {
                if (DeviceUtil.getInstance().getDeviceName().contains("Alps") || DeviceUtil.getInstance().getDeviceName().contains("Newland") || DeviceUtil.getInstance().getDeviceName().contains("newland") || DeviceUtil.getInstance().getDeviceName().contains("N910")) {
                    DeviceUtil.getTabPrinter().printSaleOrder(sale);
                } else if (DeviceUtil.getInstance().getDeviceName().contains("PAX")) {
                    DeviceUtil.getPaxPrinterService(context).printSaleOrder(sale);
                } else {
                    DeviceUtil.getPosPrinter().printSaleOrder(sale);
                    System.err.println(DeviceUtil.getPosPrinter().getClass() + "    REPRINT");
                }
            }

        } catch (Exception e) {
            PosToast.getObject().showErrorToast(e.getMessage());
            return;
        }
    }

    /**
     * The split options are inflated into a focusable popup of full screen size, centred on the
     * clicked view. The number picker offers 1 to 10 parts and wraps around. Empty spinner text
     * leaves the popup open and does nothing.
     */
    private void initiatePopupWindow(View v, final Sale sale) {
        System.err.println("in split window");
        try {
            popupWindow = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.split_options,
                    (ViewGroup) findViewById(R.id.views));
            popupWindow = new PopupWindow(layout, width, height, true);

            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            split_spinner = (AppCompatSpinner) layout.findViewById(R.id.split_spinner);
            numberPicker = (NumberPicker) layout.findViewById(R.id.numberPicker);
            back_button_split = (TextView) layout.findViewById(R.id.back_button_split);
            numberPicker.setMinValue(1);
            numberPicker.setMaxValue(10);
            numberPicker.setWrapSelectorWheel(true);
            submit_split = (Button) layout.findViewById(R.id.submit_split);
            submit_split.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    System.err.println("QQQQ   " + split_spinner.getSelectedItem().toString() + "     " + numberPicker.getValue());
                    int size = numberPicker.getValue();

                    if (split_spinner.getSelectedItem().toString() != null && !split_spinner.getSelectedItem().toString().isEmpty()) {
                        // The sale is posted as a sticky event after startActivity; greenrobot
                        // keeps the last sticky event of each type, so SplitBillActivity can still
                        // receive it when it registers later.
                        Intent intent = new Intent(OpenTicketsActivity.this, SplitBillActivity.class);
                        intent.putExtra("mode", split_spinner.getSelectedItem().toString());
                        intent.putExtra("size", numberPicker.getValue());
                        startActivity(intent);
                        EventBus.getDefault().postSticky(sale);
                        popupWindow.dismiss();
                    }
                }
            });
            back_button_split.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a parked sale with a non-empty park code can be split; anything else shows a snackbar.
     */
    public void splitSale(Sale sale, View v) {
        if (sale == null || !sale.isParkOrder() || sale.getParkCode().isEmpty()) {
            Snackbar.make(v, "Selected Order is not in parked state", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            return;
        }
        initiatePopupWindow(v, sale);
    }

    /**
     * A sale that is not parked only opens PreviewActivity, and only when it has both an external
     * delivery type and a platform id, getting the sale as a sticky event; onActivityResult
     * ignores request code 3. A parked sale is rebuilt as an OpenPark for OrdersActivity.
     */
    private void unparkSale(Sale sale, View v) {

        if (sale == null || !sale.isParkOrder() || sale.getParkCode().isEmpty()) {
            if (sale != null && sale.getExt_delivery_type() != null && !sale.getExt_delivery_type().isEmpty() && sale.getExt_platform_id() != null && !sale.getExt_platform_id().isEmpty()) {
                Intent intent = new Intent(OpenTicketsActivity.this, PreviewActivity.class);
                startActivityForResult(intent, 3);
                EventBus.getDefault().postSticky(sale);
            } else {
                Snackbar.make(v, "Selected Order is not in parked state", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

            return;
        }


        List<MenuItem> items = new ArrayList<MenuItem>();
        OpenPark opPark = new OpenPark();
        opPark.setParkCode(sale.getParkCode());
        opPark.setProfitCenter(sale.getProfitCenter());
        Collection<DiningTable> tables = sale.getDiningTables();
        if (tables != null) {
            // When a sale has several tables, the dining floor ends up as that of the last table
            // visited.
            for (DiningTable t : tables) {
                opPark.setDiningFloor(t.getDiningFloor());
            }
        }
        opPark.setDiningTables(tables);
        // With null sale items nothing happens at all: no finish and no navigation. Otherwise this
        // screen closes and OrdersActivity starts before the menu items are rebuilt; the OpenPark
        // still arrives because it is posted sticky once the loop ends.
        if (sale.getSaleItems() != null) {
            finish();
            Intent intent = new Intent(OpenTicketsActivity.this, OrdersActivity.class);
            Bundle i = new Bundle();
            i.putString("POS_TYPE", "POS");
            i.putString("POS_CLEAR", "N");
            i.putString("COUNTER", "");
            i.putDouble("DISCOUNT", sale.getDiscount());
            intent.putExtras(i);
            startActivity(intent);
            for (SaleItems si : sale.getSaleItems()) {
                try {

                    // Each sale line starts from the catalog item with the same code, then takes
                    // the ticket's price, amount, discount, quantity, notes and unit of measure,
                    // so it shows what was charged rather than the current catalog values.
                    MenuItem item = LoadContext.getMenuItemDao().getMenuItemByCode(si.getItemCode());
                    MenuItem mi = null;
                    if (item != null) {
                        mi = (MenuItem) item.clone();
                    }
                    // A missing menu item is skipped so the rest of the order is still posted
                    if (mi == null) {
                        continue;
                    }
                    mi.setUnitPrice(si.getUnitPrice());
                    mi.setPrice(si.getAmount());
                    mi.setDiscountAmount(si.getDiscount());
                    mi.setQuantity(si.getQty());
                    mi.setNotes(si.getNotes());
                    System.out.println("  SALE ITEM  " + si.getUom());
                    mi.setUom(si.getUom());
                    // Sub-items become MenuOption entries carrying their price, quantity and type,
                    // and each ItemModifier becomes a CustomMenuModifier with only its description
                    // set.
                    if (si.getSubItems() != null && si.getSubItems().size() > 0) {
                        List<MenuOption> menuOptions = new ArrayList<MenuOption>();
                        for (SaleSubItems sme : si.getSubItems()) {
                            MenuOption mo = new MenuOption();

                            mo.setAddOnPrice(sme.getUnitPrice());
                            mo.setItemCode(sme.getItemCode());
                            mo.setItemName(sme.getItemName());
                            mo.setMenuItemCode(sme.getItemCode());
                            mo.setQuantity(sme.getQty());
                            mo.setType(sme.getType());
                            mo.setUnitPrice(sme.getUnitPrice());
                            menuOptions.add(mo);
                        }
                        mi.setMenuOptions(menuOptions);
                    }
                    if (si.getCustomizations() != null) {
                        List<CustomMenuModifier> itemMods = new ArrayList<CustomMenuModifier>();
                        for (ItemModifier im : si.getCustomizations()) {
                            CustomMenuModifier itemMod = new CustomMenuModifier();
                            itemMod.setDescription(im.getModifier());
                            itemMods.add(itemMod);
                        }
                        mi.setCustomMenuModifiers(itemMods);
                    }
                    items.add(mi);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            opPark.setMenuItems(items);
            EventBus.getDefault().postSticky(opPark);
        }
    }

    /**
     * Called only from onActivityResult with selectedSale and the approving manager's name. Parked
     * sales are refused. The card type decides the path: a card refund that needs an RRN marker in
     * the card number and the refund setting, an external payment app on devices matched by name,
     * or a direct CancelSale sent by VoidSalesTask.
     */
    private void voidSales(Sale sale, String userName) {
        try {
            if (sale == null || !(sale.getParkCode().isEmpty()) || sale.isParkOrder()) {
                System.err.println("out of void sales");
                Toast.makeText(context, "You Cant Void Parked items", Toast.LENGTH_SHORT).show();
            } else {
                if (sale.getCardType().equalsIgnoreCase("PAYSWIFF") && sale.getCardNo().contains("RRN") && DeviceUtil.getInstance().isAllowPaySwiffRefund()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Do you want to proceed refund for payswiff transaction").setCancelable(
                            false).setPositiveButton("Okay",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        final DialogInterface dialog,
                                        final int id) {

                                    try {
                                        PaymentInitialization paymentInitialization = new PaymentInitialization(
                                                getApplicationContext());

                                        // The card number holds the RRN behind a fixed prefix, so
                                        // "RRN : 123" becomes "123". The approver is kept in
                                        // selectedSale's foreign-currency field because
                                        // voidHandler, which gets the SDK result, reads it back
                                        // from there.
                                        String rrn = sale.getCardNo().replace("RRN : ", "");
                                        selectedSale.setForeignCurrency(userName);
                                        System.err.println("PAYSWIFF VOID " + sale.getReceiptNo() + "  " + rrn  + "  " + sale.getNetAmount());
                                        paymentInitialization
                                                .initiateVoidTransaction(
                                                        voidHandler,
                                                        rrn,
                                                        "CHEFDESK",
                                                        ""
                                                );
                                    } catch (RuntimeException r) {
                                        r.printStackTrace();

                                    }
                                }
                            }).setNegativeButton("Close",
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        final DialogInterface dialog,
                                        final int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (sale.getCardType().equalsIgnoreCase("PAYTM") && DeviceUtil.getInstance().getDeviceName().contains("PAX")) {
                    // The approver is saved before leaving the app because the void finishes later
                    // in onNewIntent, which reads paytmApprover.
                    paytmApprover = userName;
                    openPaytm(sale);

                } else {
                    // The description is always fixed text; the other-app comment is added only
                    // when that app is enabled.
                    CancelSale cancelSale = new CancelSale();
                    cancelSale.setBranch(DeviceUtil.getInstance().getBranchCode());
                    cancelSale.setBusinessDate(sale.getBusinessDate());
                    cancelSale.setCashier(sale.getCashierCode());
                    System.err.println("in void sales");
                    if(DeviceUtil.getInstance().isAllowNitsApp()){
                        cancelSale.setComments("Nistapp Void Sale");
                    }
                    cancelSale.setDescription("WRONG ORDER");
                    cancelSale.setReceiptNo(sale.getReceiptNo());
                    cancelSale.setValidatedBy(userName);
                    new Thread(new VoidSalesTask(cancelSale, DeviceUtil.getInstance().getTenant(), DeviceUtil.getInstance().getBranchCode())).start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a new plain Thread for every void, so it must not touch views directly and reports
     * only through statusHandler. It lazily creates the shared inventoryService field.
     */
    class VoidSalesTask implements Runnable {

        private CancelSale cancelSale;
        private String tenant;
        private String branch;

        VoidSalesTask(CancelSale cancelSale, String tenant, String branch) {
            this.cancelSale = cancelSale;
            this.tenant = tenant;
            this.branch = branch;
        }

        @Override
        public void run() {
            statusHandler.sendEmptyMessage(1);
            if (inventoryService == null) {
                inventoryService = new InventoryServiceImpl();
            }
            try {
                // The sale is loaded fresh by receipt number instead of using selectedSale, so the
                // updates below apply to the stored record.
                Sale sale = LoadContext.getSaleDao().getSaleByReceipt(cancelSale.getReceiptNo());
                // A membership sale is treated as stored value when scan-card mode is on, or when
                // its card number contains "/" or is longer than 10 characters; its credit is
                // reversed before the server-side cancel. Only the part before the first "/" is
                // sent as the card id.
                if(sale.getCardType().equalsIgnoreCase("Membership") && (DeviceUtil.getInstance().isShowScanCard() || sale.getCardNo().contains("/") || sale.getCardNo().length() > 10)){
                    String[] cardNo = sale.getCardNo().split("/");
                    sale.setTenant(DeviceUtil.getInstance().getTenant());
                    sale.setBranch_code(DeviceUtil.getInstance().getBranchCode());
                    String response = inventoryService.creditTransaction(cardNo[0],sale);
                    System.err.println(response + "   response for credit");
                    JsonParser parser = new JsonParser();
                    JsonObject jsonObject = (JsonObject) parser.parse(response);
                    if(jsonObject != null){
                        // JsonElement.toString() keeps the quotes of a string value, so they are
                        // stripped before comparing. Given transRef T9 and a card number "ABC/T1",
                        // the stored number becomes "ABC/T9". The balance is parsed from
                        // toString(), so a quoted balance would throw and end up as message 5.
                        if(jsonObject.get("status").toString().replaceAll("\"","").equalsIgnoreCase("success")){
                            sale.setCardNo(cardNo[0]+"/"+jsonObject.get("transRef").toString().replaceAll("\"",""));
                            sale.setCancelled(true);
                            sale.setCredit(Double.parseDouble(jsonObject.get("balance").toString()));
                            LoadContext.getSaleDao().update(sale);
                            statusHandler.sendEmptyMessage(4);
                            voidSaleCall(sale);
                        }else{
                            statusHandler.sendEmptyMessage(5);
                        }
                    }
                }else{
                    voidSaleCall(sale);
                }
            } catch (Exception e) {
                e.printStackTrace();
                statusHandler.sendEmptyMessage(5);
            }
        }


        /**
         * On a true result the PosSales row and the sale are both marked cancelled and saved
         * before message 2, so the reload triggered by case 2 already sees them cancelled. A false
         * result or any exception sends 3.
         */
        public void voidSaleCall(Sale sale){
            try {
                boolean cancelDone = inventoryService
                        .cancelSales(cancelSale, tenant, branch);
                if (cancelDone) {
                    PosSales posSales = LoadContext.getPosSalesDao().getSalesByReceiptNo(cancelSale.getReceiptNo());
                    if(DeviceUtil.getInstance().isAllowNitsApp() && CheckConnectivity.isConnectingToInternet()){
                        nistDialog.sendJson4voidSale(posSales);
                    }
                    posSales.setIsCanceled(true);
                    LoadContext.getPosSalesDao().update(posSales);
                    sale.setCancelled(true);
                    LoadContext.getSaleDao().update(sale);
                    statusHandler.sendEmptyMessage(2);
                    // For the refund path, voidHandler stored the RRN in the cancel comments; it
                    // replaces the card number here, so the void receipt printed below shows it.
                    if (sale.getCardType().equalsIgnoreCase("PAYSWIFF") && posSales.getCardNumber().contains("RRN")) {
                        sale.setCardNo(cancelSale.getComments());
                    }
                    if (DeviceUtil.getInstance().isPrintVoidReceipt()) {
                        if (DeviceUtil.getInstance().getDeviceName().contains("Alps") || DeviceUtil.getInstance().getDeviceName().contains("Newland") || DeviceUtil.getInstance().getDeviceName().contains("newland") || DeviceUtil.getInstance().getDeviceName().contains("N910")) {
                            DeviceUtil.getTabPrinter().printSaleOrder(sale);
                        } else if (DeviceUtil.getInstance().getDeviceName().contains("PAX")) {
                            DeviceUtil.getPaxPrinterService(context).printSaleOrder(sale);
                        } else {
                            DeviceUtil.getPosPrinter().printSaleOrder(sale);
                        }
                    }
                    // The KOT is printed with its third argument true, unlike rePrintSale, and the
                    // sale is marked cancelled again just before.
                    if (DeviceUtil.getInstance().isPrintVoidKot()) {
                        sale.setCancelled(true);
                        paymentActivity.printKot(sale, sale.isParkOrder(), true);
                    }
                } else {
                    statusHandler.sendEmptyMessage(3);
                }
            }catch(Exception ee){
                ee.printStackTrace();
                statusHandler.sendEmptyMessage(3);

            }
        }
    }

    /**
     * Handles the callback from the external payment app, which returns a "deeplink" extra. The
     * amount comes back multiplied by 100, so "25050" becomes 250.5 and must equal the net amount
     * exactly. The orderId must also match the receipt number, ignoring case. Only then is the
     * cancel sent, with paytmApprover as the validator; every mismatch or non-success status is
     * shown in a dialog.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        System.err.println("onNewIntent of OpenTicketsActivity");
        if (intent != null && intent.hasExtra("deeplink")) {
            String responseIntent = intent.getStringExtra("deeplink");
            Log.i("SampleDeeplink", "Response Deeplink : " + responseIntent);
            response = responseIntent;
            Uri response = Uri.parse(responseIntent);
            String amount = response.getQueryParameter("amount");
            String orderId = response.getQueryParameter("orderId");
            String rrnNo = response.getQueryParameter("RRN");
            String txnId = response.getQueryParameter("txnId");
            String cardNumber = response.getQueryParameter("cardNo");
            String txnStatus = response.getQueryParameter("status");
            String txnTrace = response.getQueryParameter("stan");
            System.err.println("onNewIntent : " + amount + " " + (cardNumber == null ? null : cardNumber.replaceAll("\u2022", ""))  + "  " + cardNumber);
            if ("SUCCESS".equalsIgnoreCase(txnStatus)) {
                double d = Double.parseDouble(amount) / 100;
                if (selectedSale.getNetAmount() == d) {
                    if (orderId.equalsIgnoreCase(selectedSale.getReceiptNo())) {
                        CancelSale cancelSale = new CancelSale();
                        cancelSale.setBranch(DeviceUtil.getInstance().getBranchCode());
                        cancelSale.setBusinessDate(selectedSale.getBusinessDate());
                        cancelSale.setCashier(selectedSale.getCashierCode());
                        System.err.println("in void sales");
                        cancelSale.setDescription("WRONG ORDER");
                        cancelSale.setReceiptNo(selectedSale.getReceiptNo());
                        cancelSale.setValidatedBy(paytmApprover);
                        new Thread(new VoidSalesTask(cancelSale, DeviceUtil.getInstance().getTenant(), DeviceUtil.getInstance().getBranchCode())).start();
                    } else {
                        showDialog("Different Receipt No's found" + " " + orderId + " instead of " + selectedSale.getReceiptNo());
                    }
                } else {
                    showDialog("Amounts are differed\nPaid : " + (d) + "\nBill Amount " + selectedSale.getNetAmount());
                }
            } else {
                showDialog("payment status " + txnStatus);
            }
        } else {
            System.err.println(" onNewIntent else empty data");
        }
    }

    /**
     * Needs connectivity and an installed app for EDC_PACKAGE; without that app's launch intent it
     * returns silently. The URI carries the receipt number as orderId and param1, and the net
     * amount times 100 as param2; string concatenation of a double gives 250.5 → "25050.0". The
     * result comes back through onNewIntent.
     */
    public void openPaytm(Sale sale) {
        try {
            if (CheckConnectivity.isConnectingToInternet(context)) {
                Intent r;
                r = this.getPackageManager().getLaunchIntentForPackage(EDC_PACKAGE);

                if (r != null) {
                    String orderId = sale.getReceiptNo();
                    String uriLink ="paytmedc://voidV2?" +
                            "callbackAction=" + callBackAction +
                            "&stackClear=true" +
                            "&callbackPkg=" + packageName +
                            "&callbackDl=" + PAY_DEEP_LINK +
                            "&orderId=" + orderId +
                            "&param1=" + orderId +
                            "&param2=" + (sale.getNetAmount() * 100);

                    request = uriLink;
                    Log.i("SampleDeeplink", "Request Deeplink : " + uriLink);
                    r.putExtra("deeplink", uriLink);
                    context.startActivity(r);
                }
            } else {
                showDialog("Please check internet connection");
            }
        } catch (Exception e) {
            Toast.makeText(context, "No application can handle this request."
                    + " Please install a webbrowser", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * When the window loses focus and online orders are off, ACTION_CLOSE_SYSTEM_DIALOGS is
     * broadcast to close system dialogs that have taken focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!hasFocus && !DeviceUtil.getInstance().isAllowOnlineOrders()) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }

    /**
     * Restores the default colours of the receipt view held in oldReceipt; does nothing while it
     * is null.
     */
    private void cleatSelection() {
        if (oldReceipt != null) {
            oldReceipt.setBackgroundColor(Color.parseColor("#BDC3C7"));
            oldReceipt.setTextColor(Color.parseColor("#000000"));
        }
    }

    /**
     * A cancelled or failed login does nothing; on RESULT_OK the login screen's "user" extra
     * becomes the approver for voidSales on the current selectedSale.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT) {
            if (resultCode == RESULT_OK) {
                String userName = data.getStringExtra("user");
                voidSales(selectedSale, userName);
            }
        }
    }

    /**
     * Built in a field initializer, so it binds to the main thread's looper while the activity is
     * constructed. Code 1018 carries the refund's TransactionResponse; an approved refund whose
     * amount exactly equals the net amount starts VoidSalesTask. The RRN goes into the comments
     * for voidSaleCall, and the description is replaced by the reference number. Codes 1019 and -1
     * carry a string that is shown as a toast.
     */
    Handler voidHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1018) {

                try {
                    TransactionResponse response = (TransactionResponse) msg.obj;
                    if (response != null && response.getTransactionStatus().equalsIgnoreCase("Approved")) {
                        if(response.getAmount() == selectedSale.getNetAmount()){
                            CancelSale cancelSale = new CancelSale();
                            cancelSale.setBranch(DeviceUtil.getInstance().getBranchCode());
                            cancelSale.setBusinessDate(selectedSale.getBusinessDate());
                            cancelSale.setCashier(selectedSale.getCashierCode());
                            cancelSale.setDescription("WRONG ORDER");
                            cancelSale.setReceiptNo(selectedSale.getReceiptNo());
                            cancelSale.setValidatedBy(selectedSale.getForeignCurrency());
                            cancelSale.setComments(response.getRrn());
                            cancelSale.setDescription(response.getReferenceNumber());
                            new Thread(new VoidSalesTask(cancelSale, DeviceUtil.getInstance().getTenant(), DeviceUtil.getInstance().getBranchCode())).start();
                        }else{
                            Toast.makeText(OpenTicketsActivity.this, "PAYSWIFF " +
                                    "REFUND AMOUNT NOT MATCHED " + response.getAmount() + "/" + selectedSale.getNetAmount(), Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(OpenTicketsActivity.this, "PAYSWIFF REFUND FAILED", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (msg.what == 1019) {
                Toast.makeText(OpenTicketsActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
            } else if (msg.what == -1) {
                Toast.makeText(OpenTicketsActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * Reloads the given date into the same list instance and updates date_text. The void button is
     * visible only when the date equals the current business date, so past days cannot be voided
     * from this screen. A failed query leaves the list empty or partly filled.
     */
    public void refresh(String date) {
        sales.clear();
        if (date.equalsIgnoreCase(getBusinessDate())) {
            voidButton.setVisibility(View.VISIBLE);
        } else {
            voidButton.setVisibility(View.INVISIBLE);
        }
        try {
            sales.addAll(LoadContext.getSaleDao().findSalesByBusinessDate(date));
            if (DeviceUtil.getInstance().isShowCancelledSales()) {
                List<Sale> cancelledSale = LoadContext.getSaleDao().findCancelledSalesByBusinessDate(date);
                if (cancelledSale != null && cancelledSale.size() > 0) {
                    sales.addAll(cancelledSale);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        date_text.setText(date);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a modal alert that cannot be dismissed by tapping outside it and has a single button
     * that closes it.
     */
    public void showDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message).setCancelable(
                false).setPositiveButton("Okay",
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            final DialogInterface dialog,
                            final int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
