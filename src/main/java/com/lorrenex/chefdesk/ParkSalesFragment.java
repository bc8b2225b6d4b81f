/*
 * Lists the parked sales of one business date from Firebase Realtime Database and lets the user
 * reopen a parked order or void a completed one. Loading has two stages: DeviceList reads the
 * branch's Terminals node, then fetchSales queries each terminal's Parked node, appends the
 * results to fb_saleList and converts them into the sales list that the adapter displays. A load
 * counter makes callbacks from a superseded load do nothing. Voiding needs a manager login first;
 * the cancel call then runs on a background thread in VoidSalesTask, which reports through Handler
 * codes 1 to 3, while codes 51 and 52 show and hide the spinner.
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.adapter.CloudSalesAdapter;
import com.lorrenex.chefdesk.dialog.NistDialog;
import com.lorrenex.chefdesk.dialog.PosToast;
import com.lorrenex.chefdesk.dialog.TransparentProgressDialog;
import com.lorrenex.chefdesk.domain.CancelSale;
import com.lorrenex.chefdesk.domain.CustomMenuModifier;
import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.domain.FB_DiningTable;
import com.lorrenex.chefdesk.domain.FB_Sale;
import com.lorrenex.chefdesk.domain.FB_SaleItems;
import com.lorrenex.chefdesk.domain.FB_Terminal;
import com.lorrenex.chefdesk.domain.ItemModifier;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.MenuOption;
import com.lorrenex.chefdesk.domain.OpenPark;
import com.lorrenex.chefdesk.domain.PosSaleTax;
import com.lorrenex.chefdesk.domain.PosSales;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * The fragment keeps its state in fields shared by the UI callbacks, the Firebase listeners and
 * the void thread. All of them reach the UI through the Handler built in onCreateView.
 */
public class ParkSalesFragment extends Fragment {

    int width, height;
    Button submit_split;
    TextView back_button_split;
    NumberPicker numberPicker;
    AppCompatSpinner split_spinner;
    PopupWindow pw;
    private int mYear, mMonth, mDay;
    ImageView selectedDate;
    TextView date_text;
    private RecyclerView recyclerView;
    private TableLayout listView;
    private TransparentProgressDialog pd;
    private CloudSalesAdapter mAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Raw Firebase rows collected from every terminal during one load. DeviceList clears it, and
     * each fetchSales call appends to it.
     */
    List<FB_Sale> fb_saleList = new ArrayList<>();
    /**
     * The adapter holds this same list instance, so it is always cleared and refilled in place
     * rather than replaced.
     */
    List<Sale> sales = new ArrayList<>();
    ProgressDialog dialog;
    Context context;
    TextView oldReceipt = null;
    View oldSelection = null;
    TableRow oldRow = null;
    /**
     * Built in onCreateView on the main thread. Because of that, messages sent from the void
     * thread or from Firebase callbacks are handled on the UI thread.
     */
    private Handler handler;
    /**
     * Incremented by each DeviceList call. Listeners capture the value and drop their results if a
     * newer load has started since.
     */
    private int loadGeneration;
    /**
     * Set by tapping a row and read by unpark, void and the Handler. It stays null until a row is
     * tapped, and refresh does not reset it.
     */
    Sale selectedSale = null;
    List<TableRow> selectedTR = null;
    /**
     * Request code for the manager login screen that gates voiding.
     */
    private static final int RESULT = 9;
    InventoryService inventoryService;
    TransparentProgressDialog tp;
    NistDialog nistDialog;
    PaymentActivity paymentActivity = new PaymentActivity();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler for uncaught exceptions, so it also covers
        // background threads such as VoidSalesTask.
        Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(getActivity()));
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = getActivity();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        // Spinner that the Handler shows and dismisses for load codes 51/52 and void codes 1 to 3.
        pd = new TransparentProgressDialog(context, R.drawable.spinner);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The void runs only after the manager login screen returns success, and the user it names
        // is stored as the approver.
        if (requestCode == RESULT && resultCode == Activity.RESULT_OK) {
            String user = intent.getStringExtra("user");
            voidSales(selectedSale, user);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_two, container, false);

        selectedDate = (ImageView) v.findViewById(R.id.txn_select_date);
        date_text = (TextView) v.findViewById(R.id.date_text);
        // The header starts on the business date, which can be the day before the calendar date
        // (see getBusinessDate).
        date_text.setText(getBusinessDate());


        Button reprintButton = (Button) v.findViewById(R.id.reprint_button);
        Button unparkButton = (Button) v.findViewById(R.id.unpark_button);
        Button voidButton = (Button) v.findViewById(R.id.void_button);

        ImageView refresh = (ImageView) v.findViewById(R.id.refresh);

        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeToRefresh);
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);

        // Creates the dialog instance that showDialog and hideDialog later toggle. showDialog has
        // no null check, so it depends on this line having run.
        dialog = ProgressDialog.show(getActivity(), "Loading... park sales", "Please wait...", true);

        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // The adapter is bound to the shared sales list; refresh and fetchSales change that list
        // and then call notifyDataSetChanged.
        mAdapter = new CloudSalesAdapter(sales);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        if (nistDialog == null) {
            nistDialog = new NistDialog(context);
        }
        // A tap records sales.get(position). The position must still match the list, so a reload
        // between drawing and tapping can select a different sale.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {

                selectedSale = sales.get(position);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        mSwipeRefreshLayout.setColorSchemeResources(R.color.red);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refresh only starts asynchronous queries. The indicator is cleared right away,
                // before any data arrives.
                refresh(getBusinessDate());
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // The pickers open on the calendar date. Before the critical hour the list shows the
        // previous business day, but the picker still opens on today.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        date_text.setText(getBusinessDate());

        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                date_text.setText(getBusinessDate());
                refresh(getBusinessDate());
                Snackbar.make(view, "Refresh Done", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        selectedDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;

                        // monthOfYear is zero-based, so it is increased by one and padded to two
                        // digits; month index 0 with day 7 becomes -01-07. The text is used as the
                        // Transactions child key, so it only finds data when it matches the stored
                        // keys.
                        date_text.setText(year + "-"
                                + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", (dayOfMonth)));

                        refresh(date_text.getText().toString());

                    }
                }, mYear, mMonth, mDay);
                datePickerDialog.updateDate(mYear, mMonth, mDay);

                // Stops the user from choosing a future date.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });

        date_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same picker as the icon's, opened by tapping the date text; it also reloads
                // using the chosen date.
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        context, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        mYear = year;
                        mMonth = monthOfYear;
                        mDay = dayOfMonth;
                        date_text.setText(year + "-"
                                + String.format("%02d", (monthOfYear + 1)) + "-" + String.format("%02d", (dayOfMonth)));

                        refresh(date_text.getText().toString());

                    }
                }, mYear, mMonth, mDay);

                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.updateDate(mYear, mMonth, mDay);
                datePickerDialog.show();

            }
        });

        // This button reloads the list for the current business date.
        reprintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refresh(getBusinessDate());


            }
        });


        unparkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // unparkSale checks the selection itself, so tapping with nothing selected only
                // shows a snackbar.
                unparkSale(selectedSale, view);

            }
        });

        voidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login screen is asked to require a manager (check_manager). Its result comes
                // back to onActivityResult under the RESULT request code.
                Intent loginIntent = new Intent(getActivity(), SecLoginDailog.class);
                loginIntent.putExtra("userName", "");
                loginIntent.putExtra("disableUser", false);
                loginIntent.putExtra("check_manager", true);
                startActivityForResult(loginIntent, RESULT);
            }
        });


        // Message codes: 1 starts a void, 2 means the void succeeded, 3 means it failed, and 51/52
        // show and hide the load spinner. Because the callback returns false, the Handler's own
        // handleMessage also runs afterwards.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        System.err.println(" in case 1");
                        pd.show();
                        break;
                    case 2:
                        pd.dismiss();
                        System.err.println(" in case 2");
                        Toast.makeText(getActivity(), "Ticket deleted Successfully", Toast.LENGTH_SHORT).show();
                        try {
                            // On success the local Sale row is marked cancelled, and the list is
                            // reloaded so the voided sale's new state is fetched.
                            selectedSale.setCancelled(true);
                            if (DeviceUtil.getInstance().isAllowNitsApp()) {
                                selectedSale.setComments("NistApp Sale Void");
                            }
                            LoadContext.getSaleDao().update(selectedSale);
                            refresh(getBusinessDate());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case 3:
                        pd.dismiss();
                        System.err.println(" in case 3");
                        Toast.makeText(getActivity(), "Ticket Cancel failed", Toast.LENGTH_SHORT).show();
                        break;
                    case 51:
                        pd.show();
                        break;
                    case 52:
                        pd.dismiss();
                        break;
                    default:
                        pd.dismiss();
                        System.err.println(" in case 4");
                        break;
                }
                return false;
            }
        });


        // First load for the current business date. A failure is only logged and leaves an empty
        // list.
        try {
            refresh(getBusinessDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;

    }


    /**
     * Dismissal is posted to the UI thread, so this can be called from any thread. It does nothing
     * if the dialog was never created or is already hidden.
     */
    public void hideDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Shows the progress dialog on the UI thread.
     */
    public void showDialog() {
        // Unlike hideDialog there is no null check, so this must not be called before onCreateView
        // has created the dialog.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    /**
     * Hours before the device's critical hour count toward the previous day. With a critical hour
     * of 4, 02:30 gives yesterday's date and 04:00 or later gives today's. Calendar.add rolls the
     * month and year back when needed.
     */
    private String getBusinessDate() {

        int cHour = DeviceUtil.getInstance().getCriticalHour();
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        int currentHour = now.get(Calendar.HOUR_OF_DAY);
        if (currentHour < cHour) {
            now.set(Calendar.HOUR, 0);
            now.add(Calendar.DATE, -1);

        }
        return DateFormater.dateFormat_US.format(now.getTime());
    }

    /**
     * The old rows disappear at once because the list is cleared and the adapter notified. New
     * rows arrive later, through fetchSales, after this method has returned.
     */
    public void refresh(String businessDate) {
        sales.clear();
        try {
            DeviceList("", businessDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        date_text.setText(businessDate);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Converts the rows in order, one Sale per FB_Sale.
     */
    public List<Sale> FbSaleToSale(List<FB_Sale> fb_sales) {
        List<Sale> saleList = new ArrayList<>();
        for (FB_Sale fb_sale : fb_sales) {
            Sale s = FbSaleToSale(fb_sale);
            saleList.add(s);
            System.err.println("^^^^  "+s.getParkCode()+"  "+s.getReceiptNo());
        }
        return saleList;
    }

    /**
     * Copies a Firebase sale into a Sale. The tax objects are reused, with their posSales
     * back-reference cleared. Item fields are copied one by one, but sub-items and customizations
     * are passed on as the same collections. The sale's item list is iterated without a null
     * check, so it must be present.
     */
    public Sale FbSaleToSale(FB_Sale fb_sale) {
        List<PosSaleTax> posSaleTaxesList = new ArrayList<>();
        if (fb_sale.getPosSaleTaxes() != null && fb_sale.getPosSaleTaxes().size() > 0) {
            for (PosSaleTax tax : fb_sale.getPosSaleTaxes()) {
                tax.setPosSales(null);
                posSaleTaxesList.add(tax);
            }
        }
        List<SaleItems> itemsList = new ArrayList<>();
        for (FB_SaleItems fb_saleItems : fb_sale.getSaleItems()) {
            SaleItems item = new SaleItems();
            item.setAmount(fb_saleItems.getAmount());
            item.setCategory(fb_saleItems.getCategory());
            item.setCustomizations(fb_saleItems.getCustomizations());
            item.setId(fb_saleItems.getId());
            item.setDiscount(fb_saleItems.getDiscount());
            item.setItemCode(fb_saleItems.getItemCode());
            item.setItemName(fb_saleItems.getItemName());
            item.setNotes(fb_saleItems.getNotes());
            item.setPricingType(fb_saleItems.getPricingType());
            item.setPrinted(fb_saleItems.isPrinted());
            item.setQty(fb_saleItems.getQty());
            item.setSubItems(fb_saleItems.getSubItems());
            item.setUnitPrice(fb_saleItems.getUnitPrice());
            item.setUom(fb_saleItems.getUom());
            item.setTaxInclusive(fb_saleItems.isTaxInclusive());
            itemsList.add(item);
        }

        List<DiningTable> diningTableList = new ArrayList<>();
        if (fb_sale.getDiningTables() != null) {
            for (FB_DiningTable fb_dt : fb_sale.getDiningTables()) {
                DiningTable dt = new DiningTable();
                dt.setFloorName(fb_dt.getFloorName());
                dt.setId(fb_dt.getId());
                dt.setTableName(fb_dt.getTableName());
                dt.setIsReserved(fb_dt.getIsReserved());
                diningTableList.add(dt);
            }
        }


        Sale sale = new Sale();
        sale.setTaxAmount(fb_sale.getTaxAmount());
        sale.setDateCreated(fb_sale.getDateCreated());
        sale.setBusinessDate(fb_sale.getBusinessDate());
        sale.setMobileNo(fb_sale.getMobileNo());

        // Taxes and dining tables are set only when there is at least one; otherwise the Sale
        // keeps whatever default it has.
        if (posSaleTaxesList.size() > 0) {
            sale.setPosSaleTaxes(posSaleTaxesList);
        }
        sale.setCashierCode(fb_sale.getCashierCode());
        sale.setSaleItems(itemsList);
        if (diningTableList.size() > 0) {
            sale.setDiningTables(diningTableList);
        }

        sale.setForeignCurrency(fb_sale.getForeignCurrency());
        sale.setAddress(fb_sale.getAddress());
        sale.setCashierCode(fb_sale.getCashierCode());
        sale.setBranch_code(fb_sale.getBranch_code());
        sale.setCancelled(fb_sale.isCancelled());

        sale.setParkCode(fb_sale.getParkCode());
        sale.setCustomerCode(fb_sale.getCustomerCode());
        sale.setParkOrder(fb_sale.isParkOrder());
        sale.setReceiptNo(fb_sale.getReceiptNo());

        sale.setPaymentMode(fb_sale.getPaymentMode());
        sale.setNetAmount(fb_sale.getNetAmount());
        sale.setTaxAmount(fb_sale.getTaxAmount());
        sale.setFcyAmount(fb_sale.getFcyAmount());
        sale.setVoucherAmount(fb_sale.getVoucherAmount());
        sale.setUserPayAmount(fb_sale.getUserPayAmount());
        sale.setTotalAmount(fb_sale.getTotalAmount());
        sale.setProfitCenter(fb_sale.getProfitCenter());
        System.err.println(sale.getPaymentMode()+" getPaymentMode "+fb_sale.getPaymentMode());
        return sale;
    }

    /**
     * Reads tenant/branch/Transactions/date/terminal/status, ordered by the id child. It does not
     * increment the load counter; it takes the value DeviceList set.
     */
    private void fetchSales(String terminal_code, String status, String businessDate) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference()
                .child(DeviceUtil.getInstance().getTenant())
                .child(DeviceUtil.getInstance().getBranchCode())
                .child("Transactions")
                .child(businessDate)
                .child(terminal_code)
                .child(status);

        Query q = myRef.orderByChild("id");
        final int generation = loadGeneration;

        q.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A newer refresh has started, so this result belongs to an old date or load and
                // is dropped.
                if (generation != loadGeneration) {
                    return;
                }
                if (dataSnapshot.exists()) {
                    handler.sendEmptyMessage(51);
                    for (DataSnapshot data : dataSnapshot.getChildren()) {

                        System.err.println(data.getValue());
                        FB_Sale fb_sale = data.getValue(FB_Sale.class);
                        // Rows from every terminal build up in one shared list.
                        fb_saleList.add(fb_sale);
                        System.err.println(fb_sale.getPaymentMode()+" paymode");
                        System.err.println(fb_sale + " size");
                    }
                    // The whole accumulated list is converted again for each terminal that
                    // answers. With three terminals, the first terminal's sales are converted
                    // three times, but clearing first keeps duplicates off the screen.
                    sales.clear();
                    sales.addAll(FbSaleToSale(fb_saleList));
                    mAdapter.notifyDataSetChanged();
                    System.err.println(fb_saleList.size() + " fb_saleList size");
                }
                // Sent whether or not the node had data, so the spinner is always released.
                handler.sendEmptyMessage(52);
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                // A failed query for one terminal only hides the spinner; rows already loaded from
                // other terminals stay.
                handler.sendEmptyMessage(52);
            }
        });
    }

    /**
     * Only non-parked sales can be reprinted. One preference chooses the full payment print path;
     * otherwise the printer prints the sale order, and any error is shown as a toast.
     */
    private void rePrintSale(Sale sale) {
        if (sale != null && !sale.isParkOrder()) {
            try {
                if (DeviceUtil.getInstance().isPrefAllowReprintAll()) {
                    if (paymentActivity == null) {
                        paymentActivity = new PaymentActivity();
                    }
                    paymentActivity.print(sale, sale.isParkOrder(), false);
                } else {
                    DeviceUtil.getPosPrinter().printSaleOrder(sale);
                }
            } catch (Exception ep) {
                PosToast.getObject().showErrorToast(ep.getMessage());

            }
        } else {
            PosToast.getObject().showErrorToast("Order in park state!!!");
        }
    }

    private void unparkSale(Sale sale, View view) {
        // Only a parked sale with a park code can be reopened. Its items are rebuilt as menu items
        // and handed to OrdersActivity.
        if (sale != null && sale.isParkOrder() && !sale.getParkCode().isEmpty()) {
            List<MenuItem> menuItemList = new ArrayList<>();
            List<MenuOption> menuOptionList = new ArrayList<>();
            List<CustomMenuModifier> customMenuModifiers = new ArrayList<>();
            OpenPark openPark = new OpenPark();
            openPark.setParkCode(sale.getParkCode());
            openPark.setProfitCenter(sale.getProfitCenter());
            Collection<DiningTable> dt = sale.getDiningTables();
            openPark.setDiningTables(dt);
            List<DiningTable> diningTables = dt == null ? new ArrayList<DiningTable>() : new ArrayList<>(dt);
            for (DiningTable d : diningTables) {
                System.err.println(d.toString() + " FROM CLoud");
            }

            if (sale.getSaleItems() != null) {
                for (SaleItems i : sale.getSaleItems()) {
                    try {
                        // Each line is matched to the local menu by item code, and the work is
                        // done on a clone rather than on the object the DAO returned.
                        MenuItem item = LoadContext.getMenuItemDao().getMenuItemByCode(i.getItemCode());
                        if (item != null) {
                            item = (MenuItem) item.clone();
                        } else {
                            item = null;
                        }
                        // If any item code is not in the local menu, the whole unpark stops
                        // without a message and without opening the orders screen.
                        if (item == null) {
                            return;
                        }
                        item.setUnitPrice(i.getUnitPrice());
                        item.setPrice(i.getAmount());
                        item.setDiscountAmount(i.getDiscount());
                        item.setQuantity(i.getQty());
                        item.setNotes(i.getNotes());
                        System.out.println("  SALE ITEM  " + i.getUom());
                        item.setUom(i.getUom());
                        // Each sub-item becomes a MenuOption, and both of its item-code fields
                        // take the sub-item's code.
                        if (i.getSubItems() != null && i.getSubItems().size() > 0) {
                            menuOptionList = new ArrayList<>();
                            for (SaleSubItems subItems : i.getSubItems()) {
                                MenuOption menuOption = new MenuOption();
                                menuOption.setAddOnPrice(subItems.getUnitPrice());
                                menuOption.setItemCode(subItems.getItemCode());
                                menuOption.setItemName(subItems.getItemName());
                                menuOption.setMenuItemCode(subItems.getItemCode());
                                menuOption.setQuantity(subItems.getQty());
                                menuOption.setType(subItems.getType());
                                menuOption.setUnitPrice(subItems.getUnitPrice());
                                menuOptionList.add(menuOption);
                            }
                            item.setMenuOptions(menuOptionList);
                        }
                        // Only the description of each customization is carried over.
                        if (i.getCustomizations() != null) {
                            customMenuModifiers = new ArrayList<>();
                            for (ItemModifier customizations : i.getCustomizations()) {
                                CustomMenuModifier modifier = new CustomMenuModifier();
                                modifier.setDescription(customizations.getModifier());
                                customMenuModifiers.add(modifier);
                            }
                            item.setCustomMenuModifiers(customMenuModifiers);
                        }

                        menuItemList.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                openPark.setMenuItems(menuItemList);
                // Posted as sticky so that OrdersActivity, started on the next line, can still
                // receive the OpenPark after it is created.
                EventBus.getDefault().postSticky(openPark);
                Intent myIntent = new Intent(getActivity(), OrdersActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("POS_TYPE", "POS");
                bundle.putString("POS_CLEAR", "N");
                bundle.putString("COUNTER", "");
                myIntent.putExtras(bundle);
                startActivity(myIntent);
            }
        } else {
            Snackbar.make(view, "Selected Order is not in parked state", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    private void voidSales(Sale sale, String validatedBy) {
        // Voiding is limited to completed sales: the park code must be empty and the sale must not
        // be marked parked. The manager's user name is stored as validatedBy.
        if (sale != null && sale.getParkCode().isEmpty() && !sale.isParkOrder()) {
            CancelSale cs = new CancelSale();
            cs.setBranch(DeviceUtil.getInstance().getBranchCode());
            cs.setBusinessDate(sale.getBusinessDate());
            cs.setCashier(sale.getCashierCode());
            System.err.println("in void sales");
            if (DeviceUtil.getInstance().isAllowNitsApp()) {
                cs.setComments("Nistapp Void Sale");
            }
            cs.setDescription("WRONG ORDER");
            cs.setReceiptNo(sale.getReceiptNo());
            cs.setValidatedBy(validatedBy);
            // The cancel request uses the network, so it runs on a new thread and reports back
            // through the Handler.
            new Thread(new ParkSalesFragment.VoidSalesTask(cs, DeviceUtil.getInstance().getTenant(), DeviceUtil.getInstance().getBranchCode())).start();
        } else {
            System.err.println("out of void sales");
            Toast.makeText(context, "You Cant Void Parked items", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a load: it shows the spinner, increments the load counter and clears the raw list,
     * then reads the branch's terminals and calls fetchSales once per terminal.
     */
    public void DeviceList(final String status, final String businessDate) {

        handler.sendEmptyMessage(51);
        final int generation = ++loadGeneration;
        // The raw list is cleared only here, once per load, so that results from all terminals can
        // build up in fetchSales.
        fb_saleList.clear();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference()
                .child(DeviceUtil.getInstance().getTenant())
                .child(DeviceUtil.getInstance().getBranchCode())
                .child("Terminals");


        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (generation != loadGeneration) {
                    return;
                }
                // With no terminals there is no fetchSales callback to hide the spinner, so it is
                // hidden here.
                if (!snapshot.exists()) {
                    handler.sendEmptyMessage(52);
                }
                for (DataSnapshot child : snapshot.getChildren()) {

                    FB_Terminal fb_t = child.getValue(FB_Terminal.class);
                    System.err.println(fb_t.getTerminal_code() + " Terminals");

                    // There is one query per terminal, and the answers can arrive in any order.
                    fetchSales(fb_t.getTerminal_code(), "Parked", businessDate);
                }
            }


            @Override
            public void onCancelled(DatabaseError firebaseError) {
                handler.sendEmptyMessage(52);
                Toast.makeText(context, "Could not load park sales", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs the cancel request off the UI thread and communicates with the UI only through Handler
     * messages.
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
            // send message to start progress bar
            handler.sendEmptyMessage(1);

            // The service is created lazily on the worker thread the first time it is needed.
            if (inventoryService == null) {
                inventoryService = new InventoryServiceImpl();
            }
            try {
                // cancelSales returns whether the request succeeded. Only on success is the local
                // PosSales record looked up by receipt number and marked cancelled.
                if (inventoryService.cancelSales(cancelSale, tenant, branch)) {

                    PosSales sl = LoadContext.getPosSalesDao().getSalesByReceiptNo(cancelSale.getReceiptNo());
                    // The void is also reported through the NistDialog, but only when that option
                    // is on and the device has an internet connection.
                    if (DeviceUtil.getInstance().isAllowNitsApp() && CheckConnectivity.isConnectingToInternet()) {
                        nistDialog.sendJson4voidSale(sl);
                    }
                    sl.setIsCanceled(true);

                    LoadContext.getPosSalesDao().update(sl);
                    handler.sendEmptyMessage(2);
                } else {
                    handler.sendEmptyMessage(3);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            }
        }
    }
}
