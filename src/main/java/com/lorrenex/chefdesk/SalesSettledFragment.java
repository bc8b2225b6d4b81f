/*
 * Shows the sales recorded for one business date in a list, loading them from Firebase Realtime
 * Database and letting the user reprint or void the selected one. A fetch first reads the branch's
 * terminals, then reads each terminal's sales node for that date. Every record is converted from
 * FB_Sale to Sale and put into the shared sales list that backs the RecyclerView adapter. A
 * generation counter lets callbacks from an older fetch drop out once a newer one has begun.
 * Voiding goes through SecLoginDailog, then runs on a worker thread and reports back through
 * messageHandler, whose message codes also show and hide the progress spinner.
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
import com.google.firebase.database.ValueEventListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SalesSettledFragment extends Fragment{
    private TableLayout listView;
    /**
     * Raw records from every terminal of the current fetch; cleared when a fetch starts and
     * appended to by each terminal's sales callback.
     */
    List<FB_Sale> fb_saleList = new ArrayList<>();
    List<FB_Terminal> fb_terminals = new ArrayList<>();
    /**
     * Backing list of the adapter; it is cleared and refilled in place, never reassigned, so
     * notifyDataSetChanged is enough to redraw the rows.
     */
    List<Sale> sales = new ArrayList<>();
    TextView oldReceipt = null;
    View oldSelection = null;
    TableRow oldRow=null;
    /**
     * Row last tapped in the list; reprint acts on it at once, and void acts on it when the login
     * screen returns.
     */
    Sale selectedSale=null;
    /**
     * Sale handed over by voidSales before the worker starts, read back on the main thread in
     * message case 2 to mark it cancelled locally.
     */
    Sale voidingSale=null;
    /**
     * Bumped by each DeviceList call; callbacks capture the value when their fetch starts and
     * return early if it has moved on. Example: refreshing twice gives generations 1 and 2, so
     * late answers belonging to generation 1 are ignored.
     */
    int fetchGeneration=0;
    List<TableRow> selectedTR=null;
    private TransparentProgressDialog pd;
    private Handler messageHandler;
    /**
     * Request code for the login started by the void button, matched in onActivityResult.
     */
    private static final int RESULT = 9;
    /**
     * Date the pickers open at; starts as today and follows the last picked date.
     */
    private int mDay;
    private int mMonth;
    private int mYear;
    int height;
    int width;

    TextView back_button_split;
    TextView date_text;
    ImageView selectedDate;
    AppCompatSpinner split_spinner;
    Button submit_split;

    ProgressDialog dialog ;
    TransparentProgressDialog tp;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;

    private CloudSalesAdapter mAdapter;
    PaymentActivity paymentActivity = new PaymentActivity();
    NumberPicker numberPicker;
    Context context;
    boolean hide=false;
    PopupWindow pw;
    InventoryService inventoryService;
    NistDialog nistDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the app's handler for uncaught exceptions on every thread, not only for this
        // fragment.
        Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(getActivity()));
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = getActivity();
        // Screen size in pixels, kept in height and width.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        // Spinner shown and hidden by messageHandler during fetches and voids.
        pd = new TransparentProgressDialog(context, R.drawable.spinner);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an approved login (RESULT_OK) on the void request leads to a void; the returned
        // user name becomes the validator on the cancel record.
        if (requestCode == RESULT && resultCode == Activity.RESULT_OK) {
            String user = data.getStringExtra("user");
            voidSales(selectedSale, user);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_three, container, false);
        selectedDate= (ImageView) rootView.findViewById(R.id.txn_select_date);
        date_text= (TextView) rootView.findViewById(R.id.date_text);
        date_text.setText(getBusinessDate());
        Button reprint_button = (Button) rootView.findViewById((R.id.reprint_button));
        Button unpark_button = (Button) rootView.findViewById((R.id.unpark_button));
        Button void_button = (Button) rootView.findViewById((R.id.void_button));
        ImageView refresh = (ImageView) rootView.findViewById((R.id.refresh));
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeToRefresh);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // The blocking dialog is shown and dismissed straight away; the instance stays in dialog
        // for showDialog and hideDialog, while fetch progress uses pd.
        dialog = ProgressDialog.show(getActivity(), "Loading...settled sales", "Please wait...", true);
        if(dialog.isShowing()){

            dialog.dismiss();
        }
        // The adapter wraps the sales field itself, so later changes to that list show after
        // notifyDataSetChanged.
        mAdapter = new CloudSalesAdapter(sales);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        if (nistDialog == null) {
            nistDialog = new NistDialog(context);
        }

        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Only records the choice; position indexes sales as it stands at tap time.
                selectedSale=sales.get(position);
            }
            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        mSwipeRefreshLayout.setColorSchemeResources(R.color.red);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //Fetching data from server
                refresh(getBusinessDate());
                // The fetch is asynchronous, so the swipe indicator is stopped right away and
                // loading is shown through pd instead.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // Picker start values default to today's calendar date, which can differ from the business
        // date shown before the critical hour.
        final Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DATE);

        // The initial text is the business date, as is the text the refresh icon sets.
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


        selectedDate.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mYear=year;
                                mMonth=monthOfYear;
                                mDay=dayOfMonth;
                                // DatePicker months count from zero, hence monthOfYear+1; month
                                // and day are zero-padded, so monthOfYear 0 and day 5 give
                                // "-01-05" after the year. This text is then used as the fetch
                                // date.
                                date_text.setText((year) + "-" + String.format("%02d",(monthOfYear+1)) + "-" + String.format("%02d",dayOfMonth));
                                refresh(date_text.getText().toString());

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.updateDate(mYear, mMonth, mDay);
                // This picker stops at the current moment, while the one opened from the date text
                // allows one hour (3600000 ms) past it.
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
                datePickerDialog.show();
            }
        });
        date_text.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mYear=year;
                                mMonth=monthOfYear;
                                mDay=dayOfMonth;
                                date_text.setText((year) + "-" + String.format("%02d",(monthOfYear+1)) + "-" + String.format("%02d",dayOfMonth));
                                refresh(date_text.getText().toString());

                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis() + 3600000);
                datePickerDialog.updateDate(mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });
        reprint_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rePrintSale(selectedSale);
            }
        });
        unpark_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This button reloads the business date's sales; it does not open a parked order.
                refresh(getBusinessDate());
            }
        });
        void_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the login screen with check_manager set; voiding carries on in
                // onActivityResult.
                Intent i = new Intent(getActivity(), SecLoginDailog.class);
                i.putExtra("userName", "");
                i.putExtra("disableUser", false);
                i.putExtra("check_manager", true);

                startActivityForResult(i, RESULT);
            }
        });
        // Built before the DeviceList call below, which sends message 51 through it at once. It is
        // created on the main thread, so handleMessage runs there even when VoidSalesTask posts
        // from its worker. Codes: 1 and 51 show pd, 2 is a void success, 3 a void failure, 52 and
        // any other code hide pd.
        messageHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {

                switch(msg.what) {
                    case 1:
                        System.err.println(" in case 1");
                        pd.show();
                        break;
                    case 2:
                        pd.dismiss();
                        System.err.println( " in case 2");
                        Toast.makeText(getActivity(), "Ticket deleted Successfully", Toast.LENGTH_SHORT).show();
                        try {
                            // Marks the local Sale record cancelled and reloads so the list
                            // reflects the void; exceptions here are only logged, after the
                            // success toast has already shown.
                            voidingSale.setCancelled(true);
                            if (DeviceUtil.getInstance().isAllowNitsApp()) {
                                voidingSale.setComments("NistApp Sale Void");
                            }
                            LoadContext.getSaleDao().update(voidingSale);
                            refresh(getBusinessDate());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 3:
                        pd.dismiss();
                        System.err.println( " in case 3");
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
                        System.err.println( " in case 4");
                        break;

                }return false;
            }
        });
        try {

            // The first load uses the business date.
            DeviceList("",getBusinessDate());
        }   catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }
    /**
     * Returns the trading day rather than the calendar day: before the configured critical hour
     * the previous date is used. Example: with critical hour 4, a call at 02:30 gives the prior
     * day's date, while at 04:00 it gives today's. The formatted text is also the date key read
     * under Transactions in fetchSales.
     */
    private String getBusinessDate(){
        int hour = DeviceUtil.getInstance().getCriticalHour();
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        if(now.get(Calendar.HOUR_OF_DAY) < hour){
            now.set(Calendar.HOUR, 0);
            now.add(Calendar.DATE, -1);
        }
        return DateFormater.dateFormat_US.format(now.getTime());
    }
    /**
     * Clears the list and starts a new asynchronous fetch, so the screen empties first and rows
     * appear as each terminal's callback fills sales.
     */
    public void refresh( String date){

        sales.clear();
        try {
            DeviceList(DeviceUtil.getInstance().getTerminal(),date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        date_text.setText(date);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Converts each record in order into a new list; the caller decides where it goes.
     */
    public List<com.lorrenex.chefdesk.domain.Sale> FbSaleToSale(List<FB_Sale> fb_sales ){

        List<com.lorrenex.chefdesk.domain.Sale> sales = new ArrayList<>();
        for(FB_Sale fb_sale : fb_sales){
            com.lorrenex.chefdesk.domain.Sale  sale= FbSaleToSale(fb_sale);
            sales.add(sale);
            System.err.println("^^^^  "+sale.getParkCode()+"  "+sale.getReceiptNo());
        }
        return sales;
    }
    /**
     * Builds a local Sale from a cloud record. Taxes and dining tables may be null and are set
     * only when non-empty, so an empty list leaves the Sale's own default; getSaleItems is
     * iterated without a check and must not be null.
     */
    public com.lorrenex.chefdesk.domain.Sale FbSaleToSale(FB_Sale fb_sale ){

        List<PosSaleTax> posSaleTaxes = new ArrayList<>();
        if(fb_sale.getPosSaleTaxes()!=null){
            if(fb_sale.getPosSaleTaxes().size()>0) {
                for (PosSaleTax posSaleTax : fb_sale.getPosSaleTaxes()) {
                    // Clears each tax's link to a sale before it is attached to the new Sale; this
                    // changes the objects held by fb_sale too.
                    posSaleTax.setPosSales(null);

                    posSaleTaxes.add(posSaleTax);
                }
            }
        }
        List<SaleItems> saleItems =  new ArrayList<>();
        for(FB_SaleItems fb_saleItems :fb_sale.getSaleItems()){

            SaleItems sl=  new SaleItems();
            sl.setAmount(fb_saleItems.getAmount());
            sl.setCategory(fb_saleItems.getCategory());
            sl.setCustomizations(fb_saleItems.getCustomizations());
            sl.setId(fb_saleItems.getId());
            sl.setDiscount(fb_saleItems.getDiscount());
            sl.setItemCode(fb_saleItems.getItemCode());
            sl.setItemName(fb_saleItems.getItemName());
            sl.setNotes(fb_saleItems.getNotes());
            sl.setPricingType(fb_saleItems.getPricingType());
            sl.setPrinted(fb_saleItems.isPrinted());
            sl.setQty(fb_saleItems.getQty());
            sl.setSubItems(fb_saleItems.getSubItems());
            sl.setUnitPrice(fb_saleItems.getUnitPrice());
            sl.setUom(fb_saleItems.getUom());
            sl.setTaxInclusive(fb_saleItems.isTaxInclusive());
            saleItems.add(sl);
        }
        List<DiningTable> tables = new ArrayList<>();
        if(fb_sale.getDiningTables()!=null) {

            for (FB_DiningTable fb_diningTable : fb_sale.getDiningTables()) {
                DiningTable diningTable = new DiningTable();
                diningTable.setFloorName(fb_diningTable.getFloorName());
                diningTable.setId(fb_diningTable.getId());
                diningTable.setTableName(fb_diningTable.getTableName());
                diningTable.setIsReserved(fb_diningTable.getIsReserved());
                tables.add(diningTable);
            }
        }
        com.lorrenex.chefdesk.domain.Sale  sale= new com.lorrenex.chefdesk.domain.Sale();
        sale.setTaxAmount(fb_sale.getTaxAmount());
        sale.setDateCreated(fb_sale.getDateCreated());
        sale.setBusinessDate(fb_sale.getBusinessDate());
        sale.setMobileNo(fb_sale.getMobileNo());

        if(posSaleTaxes.size()>0){
            sale.setPosSaleTaxes(posSaleTaxes);
        }
        sale.setCashierCode(fb_sale.getCashierCode());
        sale.setSaleItems(saleItems);
        if(tables.size()>0) {
            sale.setDiningTables(tables);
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
        return sale;
    }

    /**
     * Posts to the UI thread so it can be called from worker threads; it tolerates a null dialog,
     * while showDialog expects the one made in onCreateView.
     */
    public void  hideDialog(){
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if(dialog != null && dialog.isShowing()){

                    dialog.dismiss();}

            }

        });
    }
    public void showDialog(){

        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if(!dialog.isShowing()){

                    dialog.show();
                }

            }

        });
    }
    /**
     * Starts a load: bumps fetchGeneration, empties fb_saleList, shows pd, then reads the branch's
     * Terminals node once. Each terminal found triggers its own fetchSales for businessDate. The
     * returned list stays empty; results reach the screen through sales and the adapter.
     */
    public List<FB_Sale> DeviceList(String terminalCode,String businessDate) {
        final ArrayList<FB_Sale> list = new ArrayList<>();

        final int gen = ++fetchGeneration;
        fb_saleList.clear();
        messageHandler.sendEmptyMessage(51);
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference_branch = firebaseDatabase.getReference().child(DeviceUtil.getInstance().getTenant());
        DatabaseReference databaseReference_device = databaseReference_branch.child(DeviceUtil.getInstance().getBranchCode()).child("Terminals");
        databaseReference_device.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (gen != fetchGeneration) return;
                // With no Terminals node no sales read starts, so pd is hidden here; otherwise the
                // sales callbacks hide it.
                if (!dataSnapshot.exists()) {
                    messageHandler.sendEmptyMessage(52);
                }
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    FB_Terminal t = child.getValue(FB_Terminal.class);
                    System.err.println(t.getTerminal_code()+" Terminals");
                    fb_terminals.add(t);
                    // One read per terminal; answers can arrive in any order, and each adds to the
                    // same fb_saleList.
                    fetchSales(t.getTerminal_code(), "Sales",businessDate);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                messageHandler.sendEmptyMessage(52);
                PosToast.getObject().showErrorToast(databaseError.getMessage());
            }
        });
        return list;
    }
    /**
     * Reads Transactions/businessDate/terminal_code/type once under the tenant and branch. The
     * generation is taken when this call is made, inside the terminals callback, so it matches
     * that fetch unless a newer one has started since.
     */
    private List<FB_Sale> fetchSales(String  terminal_code,String type,String businessDate){
        final List<FB_Sale> saleList = new ArrayList<>();
        final int gen = fetchGeneration;
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference_branch = firebaseDatabase.getReference().child(DeviceUtil.getInstance().getTenant());
        DatabaseReference databaseReference_device = databaseReference_branch.child(DeviceUtil.getInstance().getBranchCode()).child("Transactions");
        databaseReference_device.child(businessDate).child(terminal_code).child(type).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (gen != fetchGeneration) return;
                if(dataSnapshot.exists()){

                    // Shows pd while this terminal's records are converted; the 52 below hides it.
                    messageHandler.sendEmptyMessage(51);
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        FB_Sale t = child.getValue(FB_Sale.class);

                        // fb_saleList spans all terminals of this fetch, so sales is rebuilt from
                        // everything so far. Example: terminal A with 3 sales, then B with 2,
                        // shows 3 rows and then 5.
                        fb_saleList.add(t);
                        saleList.add(t);
                        System.err.println(saleList.size() + " size");
                    }
                    sales.clear();
                    sales.addAll(FbSaleToSale(fb_saleList));
                    mAdapter.notifyDataSetChanged();
                    messageHandler.sendEmptyMessage(52);
                    System.err.println(fb_saleList.size()+" fb_saleList size");
                } else {
                    messageHandler.sendEmptyMessage(52);
                }}

            @Override
            public void onCancelled(DatabaseError databaseError) {
                messageHandler.sendEmptyMessage(52);
                PosToast.getObject().showErrorToast(databaseError.getMessage());
            }
        });
        return saleList;
    }

    /**
     * Refuses null or parked sales. The reprint-all preference chooses PaymentActivity.print over
     * the POS printer's printSaleOrder; any exception ends as an error toast.
     */
    private void rePrintSale(Sale rePrintSale){
        if(rePrintSale == null || rePrintSale.isParkOrder()){
            PosToast.getObject().showErrorToast("Order in park state!!!");
            return;
        }
        try {
            if (DeviceUtil.getInstance().isPrefAllowReprintAll()){
                if(paymentActivity == null) {
                    paymentActivity = new PaymentActivity();
                }
                paymentActivity.print(rePrintSale, rePrintSale.isParkOrder(), false);
            } else {
                DeviceUtil.getPosPrinter().printSaleOrder(rePrintSale);
            }
        } catch (Exception e) {
            PosToast.getObject().showErrorToast(e.getMessage());
        }
    }
    /**
     * Reopens a parked sale as an order. It needs a non-null, parked sale with a non-empty park
     * code, rebuilds the items from the local menu, posts them as a sticky OpenPark event and
     * starts OrdersActivity.
     */
    private void unparkSale(Sale unparkSale, View view){
        if(unparkSale == null || !unparkSale.isParkOrder() || unparkSale.getParkCode().isEmpty()){
            Snackbar.make(view, "Selected Order is not in parked state", Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            return;
        }
        List<MenuItem> menuItems =new ArrayList<>();
        OpenPark openPark =new OpenPark();
        openPark.setParkCode(unparkSale.getParkCode());
        openPark.setProfitCenter(unparkSale.getProfitCenter());

        openPark.setDiningTables(unparkSale.getDiningTables());

        // getDiningTables is copied here and must not be null.
        List<DiningTable> tabledds = new ArrayList<>(unparkSale.getDiningTables());
        for(DiningTable tabledd :tabledds){
            System.err.println(tabledd.toString()+" FROM CLoud");
        }
        if(unparkSale.getSaleItems()==null){
            return;
        }
        for(SaleItems saleItems : unparkSale.getSaleItems()){
            try {
                // Items are looked up in the local menu by code and cloned before their price and
                // quantity are overwritten. If a code is missing from the menu, the whole method
                // returns and no order is opened; other exceptions only skip that item.
                MenuItem menuItemByCode = LoadContext.getMenuItemDao().getMenuItemByCode(saleItems.getItemCode());
                MenuItem item = menuItemByCode != null ? (MenuItem) menuItemByCode.clone() : null;
                if(item == null){
                    return;
                }
                item.setUnitPrice(saleItems.getUnitPrice());
                item.setPrice(saleItems.getAmount());
                item.setDiscountAmount(saleItems.getDiscount());
                item.setQuantity(saleItems.getQty());
                item.setNotes(saleItems.getNotes());
                System.out.println("  SALE ITEM  "+saleItems.getUom());
                item.setUom(saleItems.getUom());
                if(saleItems.getSubItems()!=null && saleItems.getSubItems().size()>0){
                    // Each sub-item becomes a MenuOption whose add-on price is its unit price; the
                    // sub-item code fills both item code and menu item code.
                    List<MenuOption> menuOptions = new ArrayList<>();
                    for(SaleSubItems subItems: saleItems.getSubItems()){
                        MenuOption option =new MenuOption();
                        option.setAddOnPrice(subItems.getUnitPrice());
                        option.setItemCode(subItems.getItemCode());
                        option.setItemName(subItems.getItemName());
                        option.setMenuItemCode(subItems.getItemCode());
                        option.setQuantity(subItems.getQty());
                        option.setType(subItems.getType());
                        option.setUnitPrice(subItems.getUnitPrice());
                        menuOptions.add(option);
                    }
                    item.setMenuOptions(menuOptions);
                }
                if(saleItems.getCustomizations()!=null) {
                    List<CustomMenuModifier> customMenuModifiers = new ArrayList<>();
                    for (ItemModifier itemModifier : saleItems.getCustomizations()) {
                        // Only the modifier text is carried over, as the description.
                        CustomMenuModifier item_c = new CustomMenuModifier();
                        item_c.setDescription(itemModifier.getModifier());
                        customMenuModifiers.add(item_c);
                    }
                    item.setCustomMenuModifiers(customMenuModifiers);
                }
                menuItems.add(item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        openPark.setMenuItems(menuItems);
        EventBus eventBus = EventBus.getDefault();
        // A sticky post keeps the event after posting, so OrdersActivity can still receive it when
        // it registers after starting.
        eventBus.postSticky(openPark);
        Intent intent = new Intent(getActivity(), OrdersActivity.class);
        Bundle b = new Bundle();

        b.putString("POS_TYPE","POS");
        b.putString("POS_CLEAR","N");
        b.putString("COUNTER","");
        intent.putExtras(b);
        startActivity(intent);
    }

    /**
     * Voids only sales that are not parked and have an empty park code; any other case gets a
     * toast. The cancel record takes branch, date, cashier and receipt from the sale, the
     * approving user as validator and a fixed description. voidingSale is set before the worker
     * starts so message case 2 can find it.
     */
    private void voidSales(Sale voidSale, String username) {
        if (voidSale != null  && voidSale.getParkCode().isEmpty() && !voidSale.isParkOrder()) {
            CancelSale cancelSale = new CancelSale();
            cancelSale.setBranch(DeviceUtil.getInstance().getBranchCode());
            cancelSale.setBusinessDate(voidSale.getBusinessDate());
            cancelSale.setCashier(voidSale.getCashierCode());
            System.err.println("in void sales");
            if (DeviceUtil.getInstance().isAllowNitsApp()) {
                cancelSale.setComments("Nistapp Void Sale");
            }
            cancelSale.setDescription("WRONG ORDER");
            cancelSale.setReceiptNo(voidSale.getReceiptNo());
            cancelSale.setValidatedBy(username);
            voidingSale = voidSale;
            // The cancel call runs off the main thread; tenant and branch are read here and passed
            // in.
            Thread thread = new Thread(new VoidSalesTask(cancelSale, DeviceUtil.getInstance().getTenant(), DeviceUtil.getInstance().getBranchCode()));
            thread.start();
        } else {
            System.err.println("out of void sales");
            Toast.makeText(context, "You Cant Void Parked items", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Worker for one void. It reports through messageHandler: 1 at start, then 2 after the cloud
     * cancel and the local PosSales update succeed, or 3 on refusal or on any exception.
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
            messageHandler.sendEmptyMessage(1);
            // Created on first use and kept in the fragment for later voids.
            if (inventoryService == null) {
                inventoryService = new InventoryServiceImpl();
            }
            try {
                if (inventoryService.cancelSales(cancelSale, tenant, branch)) {
                    // The local PosSales row for the receipt goes to the NistDialog only when that
                    // option is on and the device is online; it is marked canceled in both cases.
                    PosSales posSales = LoadContext.getPosSalesDao().getSalesByReceiptNo(cancelSale.getReceiptNo());
                    if (DeviceUtil.getInstance().isAllowNitsApp() && CheckConnectivity.isConnectingToInternet()) {
                        nistDialog.sendJson4voidSale(posSales);
                    }
                    posSales.setIsCanceled(true);
                    LoadContext.getPosSalesDao().update(posSales);
                    messageHandler.sendEmptyMessage(2);
                } else {
                    messageHandler.sendEmptyMessage(3);
                }
            } catch (Exception e) {
                e.printStackTrace();
                messageHandler.sendEmptyMessage(3);
            }
        }
    }
}
