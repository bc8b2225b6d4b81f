/*
 * Runs the order-entry screen of a point-of-sale app. Menu categories and subcategories fill a
 * product grid. Taps, text search, voice input and barcode scans add items to an insertion-ordered
 * set, and each change is redrawn into a shared order list, a running total and, on some devices,
 * a small secondary LCD. Items reach the set through customization, multi-pricing, quantity or
 * custom-item dialogs, or are merged into a line already there. Parked orders and dining tables
 * arrive as sticky EventBus events, and settling starts a payment or loyalty screen with request
 * code 3 before posting the built Sale as a sticky event.
 */
package com.lorrenex.chefdesk;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.pt.minilcd.MiniLcd;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.adapter.ItemAdapter;
import com.lorrenex.chefdesk.dialog.ActionItem;
import com.lorrenex.chefdesk.dialog.ChangeQuantityDialog;
import com.lorrenex.chefdesk.dialog.DeliveryBookingDialog;
import com.lorrenex.chefdesk.dialog.ImagePickerDialog;
import com.lorrenex.chefdesk.dialog.MenuCustomizationDialog;
import com.lorrenex.chefdesk.dialog.MultiPricingTypeSelectionDialog;
import com.lorrenex.chefdesk.dialog.PosToast;
import com.lorrenex.chefdesk.domain.CustomMenuModifier;
import com.lorrenex.chefdesk.domain.Device;
import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.domain.ItemModifier;
import com.lorrenex.chefdesk.domain.MenuCategory;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.MenuOption;
import com.lorrenex.chefdesk.domain.MenuSubcategory;
import com.lorrenex.chefdesk.domain.OpenPark;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.domain.SaleSubItems;
import com.lorrenex.chefdesk.domain.Table;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.AndroidExceptionHandler;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.lorrenex.chefdesk.utils.WalkThrough;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.zxing.Result;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.greenrobot.event.EventBus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.apache.commons.lang3.text.WordUtils;
import org.apache.http.util.TextUtils;

public class OrdersActivity extends OrdersActivityMenuBar implements
        ZXingScannerView.ResultHandler{


    /**
     * Keys and view ids are paired by position for the SimpleAdapter: the map entry "qty" fills
     * R.id.order_qty, "item" fills order_itemName, and so on. Both arrays must keep the same
     * length and order, and must match the keys that loadOrderTableData writes.
     */
    private final String[] headers = new String[] { "qty", "item", "state", "total","subitem","subprice" };
    private final int[] values = new int[] { R.id.order_qty, R.id.order_itemName,R.id.order_parkStatus, R.id.order_price,R.id.suborder_itemName,R.id.suborder_amount};

    /**
     * Set in onCreate to the latest created instance and returned by getInstance.
     */
    public static OrdersActivity instance;

    private ListView tableListView;
    private ListView tableListView2;
    private SimpleAdapter itemListAdapter;

    PopupWindow pw;
    private GridView itemGridView;
    private ItemAdapter itemAdapter;
    private TextView totalTextView;
    private Context context;

    private QuickAction subCategoryAction;
    private ItemPopupAction itemPopupAction;
    private SlidingUpPanelLayout mLayout;
    private ZXingScannerView mScannerView;
    private Button addButton;
    private Button settleButton;
    private Button parkButton;
    private Button clearButton;
    private Table tab;
    private ChangeQuantityDialog changeQuantityDialog;
    private MultiPricingTypeSelectionDialog multiPricingTypeSelectionDialog;
    /**
     * Rebuilt by loadOrderTableData as a list copy of hashMenuItems in the same order, so callers
     * of getAddedItms see the lines as they are displayed. Replacing it through setAddedItms
     * changes which list the next rebuild clears and fills.
     */
    public List<MenuItem> addedItms = new ArrayList<>();
    /**
     * Pixel bounds used by displayString. LCD_WIDTH is logged there and feeds a character-width
     * figure, while the drawing coordinates used there (up to 475 across and 310 down) stay inside
     * 480 by 320.
     */
    public int LCD_HEIGHT = 320;
    public int LCD_WIDTH = 480;

    LinearLayout footerBar;
    LinearLayout headerbar;
    int size;
    /**
     * Identifies a parked order. It is set from OpenPark events, filled from
     * Constants.getReceiptNo on the loyalty settle path when empty, copied into the Sale, and
     * cleared to empty by reset after a successful settlement. A non-empty value marks the Sale as
     * a park order.
     */
    String parkCode;
    /**
     * Parent category of the "+ add sub category" entry. It is saved before the manager login
     * (request 123) so that onActivityResult can pass it to CreateSubCategoryActivity.
     */
    String subcategories_selected = "";
    ShowcaseView showcaseView = null;

    boolean isfromparked = false;
    /**
     * Row maps backing itemListAdapter, one per entry of hashMenuItems in iteration order.
     * Positions in the order list views therefore index hashMenuItems the same way.
     */
    List<Map<String, String>> fillMaps = new ArrayList<Map<String, String>>();
    /**
     * Subcategories last shown for a category. They are cleared when a category without
     * subcategories is opened, which makes the new-item flow send isParent true.
     */
    List<MenuSubcategory> subcategories;
    /**
     * Grid column count computed in onCreate, and screen height in pixels, which sizes the
     * expanded order list and the notes dialog.
     */
    int columns;int height;
    /**
     * Set just before changeQuantityDialog.showQtyDialog is called, and exposed through
     * getSelectedMenuItem.
     */
    private MenuItem selectedMenuItem;

    /**
     * Request code for the manager login that approves deleting a parked line. Its result reaches
     * the fall-through at the end of onActivityResult.
     */
    private static final int RESULT = 0;
    MenuCustomizationDialog menuCustomizationDialog;
    private List<MenuCategory> menuCategories;
    private ArrayAdapter<MenuItem> menuItemArrayAdapter;

    public List<MenuItem> getAddedItms() {
        return addedItms;
    }

    int width;
    /**
     * Plays a prompt tone at volume 100, the top of ToneGenerator's 0–100 range, on the ring
     * stream for 500 ms. The generator is released on the main looper after the same 500 ms, which
     * frees its native resources. This is called after a successful barcode scan.
     */
    public static void playBeep() {
        final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_RING,100);

        tone.startTone(ToneGenerator.TONE_PROP_PROMPT,500); //plays beep for 0.5 seconds
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                tone.release();
            }
        }, 500);
    }
    public void setAddedItms(List<MenuItem> addedItms) {
        this.addedItms = addedItms;
    }

    public MenuItem getSelectedMenuItem() {
        return selectedMenuItem;
    }

    public void setSelectedMenuItem(MenuItem selectedMenuItem) {
        this.selectedMenuItem = selectedMenuItem;
    }

    public LinkedHashSet<MenuItem> getHashMenuItems() {
        return hashMenuItems;
    }

    public void setHashMenuItems(LinkedHashSet<MenuItem> hashMenuItems) {
        this.hashMenuItems = hashMenuItems;
    }

    /**
     * Stores the order-list position; the item popup's action handler later walks hashMenuItems up
     * to this position to find the line.
     */
    public void setSelectedItem(int selectedItem) {
        this.selectedItem = selectedItem;
    }


    /**
     * Grid clone or looked-up item currently being added. It is shared with onActivityResult,
     * where request 124 reads its category to open CreateItemActivity after the manager login.
     */
    MenuItem menuItem = null;
    /**
     * The order itself. A LinkedHashSet keeps lines in insertion order, and lines are matched
     * through MenuItem's equals, so contains, indexOf and remove all find the stored line that
     * equals a new one.
     */
    LinkedHashSet<MenuItem> hashMenuItems = new LinkedHashSet<>();
    /**
     * Characters per line, taken from device settings. loadOrderTableData substitutes 18 while it
     * is still 0.
     */
    int charLength = 0;
    /**
     * Dining tables received from a Table or OpenPark event. settleButtonActionPerformed prefers
     * these over the tab extra from the intent.
     */
    private Table tables;

    private int selectedItem;


    /**
     * Check that the device is using an automatically set time and returns the
     * result.
     *
     * @param context
     *
     * @return True if automatic is enabled, false otherwise.
     */
    public static boolean isTimeAutomatic(Context context) {
        // Settings.Global holds AUTO_TIME from API 17 onward; older releases keep it in
        // Settings.System. A missing setting reads as the default 0, so the result is false.
        if (Build.VERSION.SDK_INT >= 17) {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
        } else {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.AUTO_TIME, 0) == 1;
        }
    }

    /**
     * Check that the device is using an automatically set time zone and returns
     * the result.
     *
     * @param context
     *
     * @return True if automatic is enabled, false otherwise.
     */
    public static boolean isTimeZoneAutomatic(Context context) {
        // The same API split as isTimeAutomatic, applied to AUTO_TIME_ZONE; an absent value also
        // gives false.
        if (Build.VERSION.SDK_INT >= 17) {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 0) == 1;
        } else {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.AUTO_TIME_ZONE, 0) == 1;
        }
    }



    /**
     * Formats a quantity for the order list, with a trailing space. With decimal quantities
     * allowed, 2.5 gives "2.5 " and 2.0 gives "2.0 ". Otherwise the int cast truncates, so 2.5
     * gives "2 ".
     */
    public static String getQTY(double qty) {

        if (DeviceUtil.getInstance().isAllow_decimal_qty()) {
            return qty + " ";
        }

        return (int) qty + " ";

    }



    private DeliveryBookingDialog deliveryBookingDialog;

    /**
     * Creates the delivery booking dialog on the first tap and reuses the same instance on later
     * taps.
     */
    public void addCustomer(){
        if ( deliveryBookingDialog == null ) {
            deliveryBookingDialog = new DeliveryBookingDialog(this);
        }
        deliveryBookingDialog.showDialog(this);
    }
    /**
     * Shown instead of settling when automatic time or time zone is off. The Settings button opens
     * the system date settings screen. The dialog is not cancelable, so one of its two buttons
     * must be pressed.
     */
    public void showSetDefaultTime(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Device Time/Time Zone is Not Automatic!! ");
        builder.setMessage("\tPlease Change The Time Settings\n\n To Automatic Mode ");
        builder.setCancelable(false);

        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));

            }
        });
        builder.setNeutralButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });


        AlertDialog alert = builder.create();

        alert.show();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed before the rest of setup, so uncaught exceptions on any thread without its own
        // handler go to AndroidExceptionHandler, including those thrown during the setup below.
        Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));


        /*Keep screen on by default*/
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Portrait devices get the portrait layout, which holds the sliding panel. mLayout is
        // looked up only in portrait and stays null in landscape, and the later null checks depend
        // on that.
        if (DeviceUtil.getInstance().isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_orders_portrait);
        } else {
            setContentView(R.layout.activity_orders_landscape);
        }

        if (changeQuantityDialog == null) {
            changeQuantityDialog = new ChangeQuantityDialog(getOrdersActivityContext());
        }



        // When no terminal code is set, it is taken from the first stored device, but only if that
        // code is not blank. An empty device list makes get(0) throw; the exception is caught and
        // logged, and the terminal stays unset.
        if (DeviceUtil.getInstance().getTerminal() == null || DeviceUtil.getInstance().getTerminal().length() == 0) {

            try {
                Device device = LoadContext.getDeviceDao().findAllDevices().get(0);
                if (device != null) {
                    if (device.getTerminal() != null && !TextUtils.isBlank(device.getTerminal()) && !TextUtils.isEmpty(device.getTerminal())) {
                        DeviceUtil.getInstance().setTerminal(device.getTerminal());

                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
            }


        }


        // Both fields are assigned before any listener that uses context or getInstance can run.
        context = this;
        instance = this;


        // Height and width are in pixels. The width is recomputed from the Display further down.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
          height = displaymetrics.heightPixels;
          width = displaymetrics.widthPixels;


        final Bundle bundle = getIntent().getExtras();

        // POS_CLEAR defaults to "Y". Any other value marks the order as parked, which later blocks
        // clearing it.
        String posClear =bundle.getString("POS_CLEAR","Y");
        String counter = bundle.getString("COUNTER", "Y");
        double discount = bundle.getDouble("DISCOUNT", 0);
        // When COUNTER is non-empty and profit center selection is allowed, linearLayout is
        // clicked programmatically, running whatever click listener it already has.
        if(!counter.isEmpty() && linearLayout!=null && context !=null && DeviceUtil.getInstance().isPrefAllowpcSelection()){

            linearLayout.performClick();

        }
        // Table passed in by the caller. Settling uses it only when no Table or OpenPark event has
        // set tables.
        tab = (Table) getIntent().getSerializableExtra("table");

        isParkedOrder = !"Y".equalsIgnoreCase(posClear);

        // The adapter is attached before the threshold is set. A threshold of 1 starts suggestions
        // after the first typed character.
        setItemSearchAdapter();


        autoCompleteTextView.setThreshold(1);


        // Scanner results come back with request code 15, and onActivityResult adds the item by
        // its code.
        scan_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(OrdersActivity.this, ScannedBarcodeActivity.class);
                intent.putExtra("requestCode", 15);
                startActivityForResult(intent, 15);
            }
        });


       customer_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               addCustomer();
            }
        });


        mic_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               promptSpeechInput();
            }
        });


        // Action ids 0, 1 and 2 are what the popup's click listener below switches on: edit
        // quantity, delete and notes.
        subCategoryAction = new QuickAction(this);
        itemPopupAction = new ItemPopupAction(this, 0);

        ActionItem resetItem = new ActionItem(0, "Edit quantity");
        ActionItem close = new ActionItem(1, "Delete Item");
        ActionItem notes = new ActionItem(2, "Notes");



        itemPopupAction.addActionItem(resetItem);
        itemPopupAction.addActionItem(close);
        itemPopupAction.addActionItem(notes);

        //Initiate views
        totalTextView = (TextView) findViewById(R.id.total_textview);
        itemGridView = (GridView) findViewById(R.id.productgrid);
        tableListView = (ListView) findViewById(R.id.listview);
        itemGridView.setLongClickable(true);
        tableListView2 = (ListView) findViewById(R.id.listview2);

        tableListView2.setScrollingCacheEnabled(false);
        tableListView.setScrollingCacheEnabled(false);

        headerbar =(LinearLayout) findViewById(R.id.header_bar);
        footerBar = (LinearLayout) findViewById(R.id.footer_bar);



       // The expanded order list and its header and footer start hidden. They appear only when the
       // panel is anchored.
       tableListView2.setVisibility(View.GONE);
        headerbar.setVisibility(View.GONE);
        footerBar.setVisibility(View.GONE);

        // The expanded list height is a quarter of the screen, computed with integer math: a
        // height of 1280 pixels gives 1280/100 = 12, times 25 = 300 pixels.
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,height/100*25);
        tableListView2.setLayoutParams(layoutParams);

        addButton = (Button) findViewById(R.id.addItems_button);
        settleButton = (Button) findViewById(R.id.settle_button);
        parkButton = (Button) findViewById(R.id.park_button);
        clearButton = (Button) findViewById(R.id.clear_button);


        // Only portrait layouts have the sliding panel. The anchor point of 0.999 makes anchoring
        // open it almost fully.
        if ( mLayout == null) {
            if ( DeviceUtil.getInstance().isPortrait() ) {
                mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
                mLayout.setAnchorPoint(0.999f);
            }

        }

        // Toggles between collapsed and anchored, and keeps the button text and the visibility of
        // the list, header and footer in step. The panel state listener below repeats these
        // changes for state changes that come from elsewhere.
        final View.OnClickListener panelToggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.COLLAPSED)||mLayout.getPanelState().equals(SlidingUpPanelLayout.PanelState.COLLAPSED)) {


                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);

                        tableListView2.setVisibility(View.VISIBLE);
                        headerbar.setVisibility(View.VISIBLE);
                        addButton.setText("Hide");

                    footerBar.setVisibility(View.VISIBLE);
                    } else {

                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

                        tableListView2.setVisibility(View.INVISIBLE);
                        headerbar.setVisibility(View.INVISIBLE);
                      addButton.setText("Add");

                }
            }

        };

        // Touch dragging is disabled, so the panel moves only through the button. The performClick
        // runs the toggle once at start so that the text and visibility match the panel state.
        if ( mLayout != null) {

            addButton.setText("Add");
            if (mLayout != null) {
                mLayout.setTouchEnabled(false);

            }
            addButton.setOnClickListener(panelToggleListener);
            addButton.performClick();
        }
        // With the MQ option on, the settle button is only relabeled; its click still runs the
        // settle handler.
        if(DeviceUtil.getInstance().isEnableMQ()){
            settleButton.setText("Park");
        }


        // With image size 0, the grid has four columns of (width - 10) / 4 pixels, so 1080 gives
        // 267. Otherwise columns = width / image size, so 1080 / 200 = 5, and loadProducts uses
        // the image size as the column width.
        int checkImageSize = DeviceUtil.getInstance().getImage_size();
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();  // deprecated
        if(checkImageSize ==0){

         width = width - 10;
         size = width / 4;
            columns = 4;
        }else{

         columns = width / DeviceUtil.getInstance().getImage_size();

        }

        if(DeviceUtil.getInstance().getCharLength()!=0){

            charLength = DeviceUtil.getInstance().getCharLength();

        }


       // One adapter over fillMaps serves both list views, so a single notifyDataSetChanged
       // refreshes both.
       itemListAdapter = new SimpleAdapter(this, fillMaps, R.layout.activity_selected_order_list_activity, headers, values);


        tableListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        tableListView.setAdapter(itemListAdapter);
        tableListView.setItemsCanFocus(true);

        tableListView2.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        tableListView2.setAdapter(itemListAdapter);
        tableListView2.setItemsCanFocus(true);

        // A ListView keeps only one item click listener, so this one is replaced by the listener
        // set further down.
        tableListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });

        if ( mLayout != null) {
            // Keeps the button text and view visibility correct when the panel changes state. Any
            // state other than ANCHORED hides the list and header; the footer is left as it was.
            mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View view, float v) {
                }

                @Override
                public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState panelState, SlidingUpPanelLayout.PanelState panelState2) {

                    if(panelState2 == SlidingUpPanelLayout.PanelState.ANCHORED){

                        addButton.setText("Hide");

                        tableListView2.setVisibility(View.VISIBLE);
                        headerbar.setVisibility(View.VISIBLE);
                        footerBar.setVisibility(View.VISIBLE);



                    }

                    else{
                        addButton.setText("Add");
                        tableListView2.setVisibility(View.GONE);
                        headerbar.setVisibility(View.GONE);

                    }
                }
            });

        }

        // clear(true) empties the whole order, asking for confirmation first unless item delete is
        // disabled.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear(true);



            }
        });



        // Settling needs both automatic time and automatic time zone. Otherwise the settings
        // prompt is shown and nothing is settled.
        settleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isTimeAutomatic(context) && isTimeZoneAutomatic(context)) {

                settleButtonActionPerformed(DeviceUtil.getInstance().isAllow_loyalty());

                }else {

                showSetDefaultTime();


                }
            }
        });



       parkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }});



        // Works on a clone of the tapped grid item rather than on the adapter's object, and
        // records the tap position in grid_position.
        itemGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {



                if (itemAdapter.getMenuItems() != null) {

                    try {


                        menuItem = (MenuItem) itemAdapter.getMenuItems().get(position).clone();
                        grid_position = position;
                    } catch (CloneNotSupportedException e) {

                        e.printStackTrace();
                    }





                    if (menuItem != null) {


                        if(DeviceUtil.getInstance()
                                .isEnableProfitcenterPricing()){

                            // Profit-center prices are keyed by item code and profit center joined
                            // with "@", for example "A100@BAR". A stored price of 0 keeps the
                            // item's own price, cost price and unit price.
                            if(DeviceUtil.getInstance().getProfitCenterPriceMap().containsKey(menuItem.getPrimaryItemCode()+"@"+getProfitCenter())){

                                double price= DeviceUtil.getInstance().getProfitCenterPriceMap().get(menuItem.getPrimaryItemCode()+"@"+getProfitCenter());

                                menuItem.setPrice(price==0?menuItem.getPrice():price);
                                menuItem.setCostPrice(price==0?menuItem.getCostPrice():price);

                                menuItem.setUnitPrice(price==0?menuItem.getUnitPrice():price);


                            }
                        }

                        try {
                            // The "+ add\n new item" tile opens item creation instead of adding an
                            // item. When menu creation is guarded, a manager login comes first
                            // (request 124), and onActivityResult finishes the job using
                            // menuItem's category.
                            if (menuItem.getPrimaryItemName().equalsIgnoreCase("+ add\n new item")) {

                                if(DeviceUtil.getInstance().isPrefAllowMenuCreate()){

                                    Intent intent = new Intent(context,SecLoginDailog.class);
                                    intent.putExtra("userName", "");
                                    intent.putExtra("disableUser", false);
                                    intent.putExtra("check_manager", true);
                                    startActivityForResult(intent, 124);
                                }else {

                                    Intent intent = new Intent(OrdersActivity.this, CreateItemActivity.class);
                                    intent.putExtra("category", menuItem.getCategory());

                                    // When subcategories are loaded, the new item goes under a
                                    // subcategory, and the parent category is found by matching
                                    // names. Otherwise the category itself is treated as the
                                    // parent.
                                    if (subcategories != null && subcategories.size() > 0) {

                                        intent.putExtra("isParent", false);


                                        for (MenuSubcategory subcategory : subcategories) {

                                            if (subcategory.getName().equalsIgnoreCase(menuItem.getCategory())) {

                                               intent.putExtra("parent_category", subcategory.getCategory());

                                            }


                                        }


                                    }else {

                                       intent.putExtra("isParent", true);

                                    }
                                    startActivity(intent);


                                }
                                return;

                            }
                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }

                        // Routing order: items with side items, drinks or customization go to the
                        // customization dialog, which receives the order set. Items with priced
                        // variants go to the multi-pricing dialog. Everything else is added or
                        // merged here.
                        if (menuItem.getNoOfSideItems() > 0 ||  menuItem.getNoOfDrinks()>0 ||  menuItem.isAllowCustomization() ) {

                            if(menuCustomizationDialog==null){
                                menuCustomizationDialog=new MenuCustomizationDialog(context);
                            }




                            menuCustomizationDialog.setMenuItem(menuItem, hashMenuItems,OrdersActivity.this);
                                    menuCustomizationDialog.show();
                        }
                        else if(menuItem.getProductPrices()!=null && menuItem.getProductPrices().size()>0){

                            if (multiPricingTypeSelectionDialog == null) {
                                multiPricingTypeSelectionDialog = new MultiPricingTypeSelectionDialog(getOrdersActivityContext());

                            }

                            multiPricingTypeSelectionDialog.setOrderItem(menuItem, OrdersActivity.this, false);

                            }
                        else {


                            // indexOf on a list copy finds the stored line that equals the clone.
                            // A new item becomes a new line; an existing line absorbs the clone
                            // through addItem.
                            List<MenuItem> menuItems = new ArrayList<MenuItem>(hashMenuItems);

                            if (menuItems.indexOf(menuItem) < 0) {
                                hashMenuItems.add(menuItem);

                                if (DeviceUtil.getInstance().isPrefAllowEditQty()) {

                                    selectedMenuItem = menuItem;
                                        changeQuantityDialog.showQtyDialog(menuItem, OrdersActivity.this);

                                } else {
                                    loadOrderTableData();
                                }
                            } else {


                                final MenuItem menuItem0 = menuItems.get(menuItems.indexOf(menuItem));
                                if (menuItem0 != null) {

                                   menuItem0.addItem(menuItem);
                                }

                                // With quantity editing on, the dialog opens for each stored line
                                // whose code matches, ignoring case. Without it, the list is only
                                // redrawn.
                                if (DeviceUtil.getInstance().isPrefAllowEditQty()) {
                                    for (MenuItem item : hashMenuItems) {
                                        if (item.getPrimaryItemCode().equalsIgnoreCase(menuItem.getPrimaryItemCode())) {

                                            selectedMenuItem = menuItem;
                                            changeQuantityDialog.showQtyDialog(item, OrdersActivity.this);
                                        }


                                    }

                                } else {
                                    loadOrderTableData();
                                }

                            }
                        }

                    }
                }
            }
        });




        // Loads categories by profit center or all of them, and appends the "+ add category"
        // placeholder when menu creation is on. It then builds the category bar and shows the
        // first category. An empty list makes get(0) throw here; the exception is caught and
        // logged.
        try {

            if ( DeviceUtil.getInstance().isEnableProfitcenterCategories() ) {
                menuCategories = LoadContext.getMenuCategoryDao().getAllCategoriesByProfitCenter(getProfitCenter());
            } else {
                menuCategories = LoadContext.getMenuCategoryDao().findAllCategories();
            }

            if(DeviceUtil.getInstance().isPrefMenuCreation()){

                menuCategories.add(addCategory());

            }
            initializeMenuCategoryLayout();
            loadProducts(menuCategories.get(0).getName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Highlights the tapped row and opens the item popup. With item delete disabled, parked
        // lines are skipped. The row position is matched to hashMenuItems by counting through the
        // set, which works because fillMaps is built in the same order.
        tableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View view, int position, long id) {

                cleatSelection();
                if(DeviceUtil.getInstance().isDisableItemDelete()) {

                    int cnt = 0;
                    MenuItem selectedMenu = null;
                    for (MenuItem menuItem : hashMenuItems) {
                        if (cnt == position) {

                            selectedMenu = menuItem;
                            break;
                        }
                        cnt++;
                    }

                    if (selectedMenu != null && selectedMenu.isParked()) {

                        return;
                    }


                }

                itemPopupAction.show1(view);
                setSelectedItem(position);
                view.setBackgroundColor( Color.parseColor("#E74C3C"));

                oldSelection = view;


            }});

        // Finds the line for the remembered position by walking hashMenuItems, then acts on the
        // chosen action id.
        itemPopupAction.setOnActionItemClickListener(new ItemPopupAction.OnActionItemClickListener() {
            @Override
            public void onItemClick(ItemPopupAction source, int pos, int actionId) {
                int cnt = 0;
                MenuItem finalSelectedmenu = null;
                for (MenuItem menuItem : hashMenuItems) {
                    if (cnt == selectedItem) {

                        finalSelectedmenu = menuItem;


                        break;
                    }
                    cnt++;
                }


                if (finalSelectedmenu != null) {

                    if(actionId==0)
                    {


                        // Lines with priced variants are edited through the multi-pricing dialog
                        // with the edit flag set; other lines use the quantity dialog.
                        if (finalSelectedmenu.getProductPrices() != null && finalSelectedmenu.getProductPrices().size() > 0) {

                            if (multiPricingTypeSelectionDialog == null) {
                                multiPricingTypeSelectionDialog = new MultiPricingTypeSelectionDialog(getOrdersActivityContext());


                            }

                            multiPricingTypeSelectionDialog.setOrderItem(finalSelectedmenu, OrdersActivity.this, true);

                        }else {
                            changeQuantityDialog.showQtyDialog(finalSelectedmenu, OrdersActivity.this);

                        }


                    }
                   else if (actionId == 1) {

                        // Stored so that a parked-line deletion can finish after the manager login
                        // returns. A parked line with delete permission waits for that login
                        // (request RESULT) and stays in the order until it succeeds.
                        result=finalSelectedmenu;

                        if(finalSelectedmenu.isParked()){



                            if(DeviceUtil.getInstance().isAllowDelete()){

                                Intent intent = new Intent(context,SecLoginDailog.class);
                                intent.putExtra("userName", "");
                                intent.putExtra("disableUser", false);
                                intent.putExtra("check_manager", true);
                                startActivityForResult(intent, RESULT);

                                return;


                            }

                            // Before removal, the line's quantity is reset to 1 and its price to
                            // the unit price, so 3 at 4.00 becomes 1 at 4.00. The manager-approved
                            // path in onActivityResult does the same.
                            finalSelectedmenu.setQuantity(1);

                        }else {

                            finalSelectedmenu.setQuantity(1);
                        }

                            finalSelectedmenu.setPrice(finalSelectedmenu.getUnitPrice() * finalSelectedmenu.getQuantity());
                            hashMenuItems.remove(finalSelectedmenu);
                            loadOrderTableData();


                    } else if (actionId == 2) {

                        // Notes editor. The text is written to the line, and the list redrawn,
                        // only when Add is tapped; the cancel image dismisses the dialog without
                        // any change.
                        LayoutInflater li = LayoutInflater.from(OrdersActivity.this);
                        View promptsView = li.inflate(R.layout.activity_notes_prompt, null);
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(OrdersActivity.this);
                        alertDialogBuilder.setView(promptsView);

                        final EditText editText = (EditText) promptsView.findViewById(R.id.edittext);
                        Button addNote = (Button) promptsView.findViewById(R.id.add);
                        ImageView cancel_edit = (ImageView) promptsView.findViewById(R.id.cancel_button);

                        editText.setText(finalSelectedmenu.getNotes());

                        final AlertDialog alert = alertDialogBuilder.create();

                        final MenuItem finalSelectedmenu1 = finalSelectedmenu;
                        addNote.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {



                                finalSelectedmenu1.setNotes(editText.getText().toString());

                                loadOrderTableData();

                                alert.dismiss();


                            }
                        });

                        cancel_edit.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                alert.dismiss();

                            }
                        });
                        alertDialogBuilder.setCancelable(false);

                        // The dialog is sized to the full screen width and height captured in
                        // onCreate, over a transparent window background.
                        alert.getWindow().setLayout(width, height);

                        alert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


                        alert.show();
                    }
                }
            }
        });
        itemPopupAction.setOnDismissListener(new ItemPopupAction.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        final InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);



        // Picks from the search list are looked up again by item code through the DAO before being
        // added, so the cart gets the stored item rather than the adapter's entry.
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                MenuItem selectedItem = menuItemArrayAdapter.getItem(position);



                try {
                    menuItem = LoadContext.getMenuItemDao().getMenuItemByCode(selectedItem.getPrimaryItemCode());
                } catch (Exception e) {

                    e.printStackTrace();
                }

                addItemtoCart(imm, menuItem);

            }
        });


        // Registers for sticky Table and OpenPark events, so events posted before this activity
        // existed are delivered now.
        registerEvents();
        setOrdersActivityInstance(this);



    }

    /**
     * Builds the search adapter for the current selectedAltName. Calling this again replaces the
     * adapter on the search box.
     */
    public void setItemSearchAdapter(){

          menuItemArrayAdapter = DeviceUtil.getInstance().getItemsSearchAdapter(this, selectedAltName);

        autoCompleteTextView.setAdapter(menuItemArrayAdapter);

    }


    /**
     * Shared entry point for search, voice and barcode items. It applies any profit-center price,
     * treats quantity 0 as 1 and sets price = quantity × unit price. It then routes to the
     * customization, multi-pricing or custom-item dialog, or adds or merges the line. imm is null
     * on the voice and scan paths, and then the keyboard is left alone.
     */
    private void addItemtoCart(InputMethodManager imm, final MenuItem finalSelectedmenu) {

        if(DeviceUtil.getInstance()
                        .isEnableProfitcenterPricing()){

            if(DeviceUtil.getInstance().getProfitCenterPriceMap().containsKey(finalSelectedmenu.getPrimaryItemCode()+"@"+getProfitCenter())){

                double price= DeviceUtil.getInstance().getProfitCenterPriceMap().get(finalSelectedmenu.getPrimaryItemCode()+"@"+getProfitCenter());

                finalSelectedmenu.setPrice(price==0?finalSelectedmenu.getPrice():price);
                finalSelectedmenu.setCostPrice(price==0?finalSelectedmenu.getCostPrice():price);

                finalSelectedmenu.setUnitPrice(price==0?finalSelectedmenu.getUnitPrice():price);


            }
        }


        if (finalSelectedmenu.getQuantity() == 0) {

            finalSelectedmenu.setQuantity(1);
        }
        finalSelectedmenu.setPrice(finalSelectedmenu.getQuantity() * finalSelectedmenu.getUnitPrice());
        if (finalSelectedmenu != null) {
            autoCompleteTextView.setText("");

            if (imm != null) {
                imm.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), 0);

            }
            if (finalSelectedmenu.getNoOfSideItems() > 0 ||  finalSelectedmenu.getNoOfDrinks()>0 ||  finalSelectedmenu.isAllowCustomization() ) {

                if(menuCustomizationDialog==null){
                    menuCustomizationDialog=new MenuCustomizationDialog(context);
                }

                menuCustomizationDialog.setMenuItem(finalSelectedmenu,hashMenuItems,OrdersActivity.this);
                menuCustomizationDialog.show();

            } else {

                if(finalSelectedmenu.getProductPrices()!=null && finalSelectedmenu.getProductPrices().size()>0){

                    if (multiPricingTypeSelectionDialog == null) {
                        multiPricingTypeSelectionDialog = new MultiPricingTypeSelectionDialog(getOrdersActivityContext());

                    }

                    multiPricingTypeSelectionDialog.setOrderItem(finalSelectedmenu, OrdersActivity.this, false);

                }
                else if(DeviceUtil.getInstance().isAllowCustomItems()&&
                        DeviceUtil.getInstance().getCustomItemCodes().contains(finalSelectedmenu.getPrimaryItemCode())) {

                    // Custom item codes prompt for a name and price before the item is added. The
                    // name is written even if the price then fails to parse.
                    LayoutInflater li = LayoutInflater.from(this);
                    View promptsView = li.inflate(R.layout.activity_custom_item_prompt, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                    alertDialogBuilder.setView(promptsView);

                    final EditText itemNameEditText =(EditText) promptsView.findViewById(R.id.itemName);
                    final EditText priceEditText =(EditText) promptsView.findViewById(R.id.unitPrice);


                    // set dialog message
                    alertDialogBuilder
                            .setCancelable(false)
                            .setPositiveButton("Add",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int id) {

                                      finalSelectedmenu.setPrimaryItemName(itemNameEditText.getText().toString());
                                      // The price text must parse as a double. Empty or
                                      // non-numeric text adds nothing.
                                      try {
                                          finalSelectedmenu.setUnitPrice(Double.parseDouble(priceEditText.getText().toString()));
                                      } catch (NumberFormatException e) {
                                          return;
                                      }
                                      finalSelectedmenu.setPrice(finalSelectedmenu.getQuantity() * finalSelectedmenu.getUnitPrice());
                                         // The item is added only after a valid price is entered.
                                         // The dialog closes in either case, because AlertDialog
                                         // buttons dismiss it.
                                         hashMenuItems.add(finalSelectedmenu);

                                            if(DeviceUtil.getInstance().isPrefAllowEditQty()){

                                                for (MenuItem item : hashMenuItems) {
                                                    if (item.getPrimaryItemCode().equalsIgnoreCase(finalSelectedmenu.getPrimaryItemCode())) {

                                                        selectedMenuItem = finalSelectedmenu;
                                                        changeQuantityDialog.showQtyDialog(item, OrdersActivity.this);

                                                    }
                                                }


                                            }else {

                                                loadOrderTableData();
                                            }



                                        }
                                    })

                            .setNegativeButton("Cancel",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();

                }
                else {
                    // Merging adds the new quantity to the stored equal line, so 2 + 1 = 3, with
                    // price 3 × unit price. Removing the line and adding it again moves it to the
                    // end of the insertion order, so it shows last in the list.
                    if (hashMenuItems.contains(finalSelectedmenu)) {

                        final List<MenuItem> menuItems0 = new ArrayList<MenuItem>(hashMenuItems);
                        final MenuItem item01 = menuItems0.get(menuItems0.indexOf(finalSelectedmenu));
                        item01.setQuantity(item01.getQuantity() + finalSelectedmenu.getQuantity());
                        hashMenuItems.remove(finalSelectedmenu);

                        item01.setPrice(item01.getQuantity() * item01.getUnitPrice());
                        hashMenuItems.add(item01);


                    } else {

                        hashMenuItems.add(finalSelectedmenu);

                    }

                    if(DeviceUtil.getInstance().isPrefAllowEditQty()){

                        for (MenuItem item : hashMenuItems) {
                            if (item.getPrimaryItemCode().equalsIgnoreCase(finalSelectedmenu.getPrimaryItemCode())) {

                                selectedMenuItem = finalSelectedmenu;
                                changeQuantityDialog.showQtyDialog(item, OrdersActivity.this);
                            }
                        }


                    }else {

                        loadOrderTableData();
                    }
                }
            }

        }

        else {
            PosToast.getObject().showWarningToast("Invalid entry!!");

        }
    }

    /**
     * Redraws the order list and, when categories exist, rebuilds the grid for the first category.
     * loadProducts sets a fresh ItemAdapter, which replaces the adapter set on the line above.
     */
    @Override
    protected void onResume(){
        itemListAdapter.notifyDataSetChanged();
        itemGridView.invalidateViews();
        itemGridView.setAdapter(itemListAdapter);
        if ( menuCategories != null && menuCategories.size() != 0 ) {
            loadProducts(menuCategories.get(0).getName());
        }

        super.onResume();

    }


    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * EventBus calls the onEvent overload that matches each registered type. A failed registration
     * is only logged, and the screen then gets no parked-order or table events.
     */
    private void registerEvents() {

        //going to listen to events

        try {
            EventBus.getDefault().registerSticky(this, Table.class);
            EventBus.getDefault().registerSticky(this, OpenPark.class);
        } catch ( Exception e ) {
            e.printStackTrace();
        }

    }

    /**
     * Handle for the secondary LCD, fetched from DeviceUtil on first use by openMiniLcd or
     * displayString.
     */
    MiniLcd miniLcd=null;


    public static OrdersActivity getInstance() {
        return instance;
    }

    boolean open_flg = false;


    /**
     * Shows a toast for the status returned by miniLcd.open. Only 0, -2 and -3 have messages; any
     * other status shows nothing.
     */
    private void show_result(int ret) {

        switch (ret) {
            case 0:
                show(OrdersActivity.this,"success ");
                break;
            case -2:
                show(OrdersActivity.this,"time out");
                break;

            case -3:
                show(OrdersActivity.this,"in parameters error");
                break;
            default:
                break;
        }
    }

    /**
     * Fills the LCD with white on a new background thread, outside the UI thread.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void startTask() {
        new Thread() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void run() {

                int color=0;

                Log.i("MINI LCD", "color:"+color);
                miniLcd.fullScreen(Color.WHITE);
                miniLcd.fullScreen(Color.WHITE);
            }
        }.start();
    }


    /**
     * Opens the LCD. A non-zero status is reported and nothing else happens. A status of 0 sets
     * open_flg, clears the screen on a background thread and reports success.
     */
    public void openMiniLcd() {

        Log.i("lcd_dev", "openMiniLcd");
        if (miniLcd == null) {

            miniLcd=DeviceUtil.getInstance().getMiniLcd();
        }
        int status;
        status = miniLcd.open();
        if (status != 0) {

            show_result(status);
        }else {
            open_flg = true;
            startTask();
            show_result(status);
            Log.i("lcd_dev", "ret:"+status);
        }


    }

    /**
     * Draws the order on the LCD: a title and rule at the top, up to eight lines starting at
     * Constants.yValue and stepping 30 pixels, and a grey footer band from 275 to 310 with the
     * totals. It runs only when the device name contains the marker checked below, and every
     * failure is caught and logged.
     */
    public void displayString() {

        try {

            if(!DeviceUtil.getInstance().getDeviceName().contains("Alps")){
                return;
            }
            if (miniLcd == null) {

                miniLcd = DeviceUtil.getInstance().getMiniLcd();
            }
            int status=0;
            // open is called on each refresh. A non-zero return falls back to openMiniLcd, which
            // opens again and reports the status.
            if (miniLcd.open()!=status){
                openMiniLcd();}

            Log.i("MINI LCD", "displayString");

            int lcdLengthInChars = LCD_WIDTH;
            Log.i("123", "wwidth:" + lcdLengthInChars+"wheight:" + LCD_HEIGHT);
            miniLcd.fullScreen(Color.WHITE);

            int charWidth = 4800/lcdLengthInChars;

            int y=5;
            miniLcd.displayString(150, y, Color.BLUE, Color.WHITE, "ORDERED ITEMS", 0x1);
            y=30;
            miniLcd.drawLine(5, y, 475, y, Color.BLACK);

            double totalAmount = 0;
            int totalqty=0;
            y = Constants.yValue;

            // only the last 8 items fit on the display
            List<MenuItem> menuItems =  new ArrayList<>(hashMenuItems);
            if(menuItems.size() > 8) {
                 menuItems = menuItems.subList(menuItems.size() - 8, menuItems.size());

            }

            // Totals cover every line, not only the eight shown. Lines of 2 × 3.00 and 1 × 4.50
            // give a quantity of 3 and an amount of 10.5.
            for(MenuItem item : hashMenuItems){
                totalqty += item.getQuantity();
                totalAmount += (item.getUnitPrice()*item.getQuantity());

            }
            for(MenuItem item : menuItems){
                String itemName = item.getPrimaryItemName();
                // Names are cut to 25 characters, then lowercased and capitalized word by word, so
                // "GRILLED chicken" becomes "Grilled Chicken".
                if(itemName.length() > 25){
                    itemName = item.getPrimaryItemName().substring(0,25);
                }
                itemName = itemName.toLowerCase();
                itemName = WordUtils.capitalize(itemName);

                miniLcd.displayString(5,y,Color.TRANSPARENT, Color.WHITE,""+item.getQuantity(),0);
                miniLcd.displayString(40,y,Color.TRANSPARENT, Color.WHITE,itemName,0);
                miniLcd.displayString(400,y,Color.TRANSPARENT, Color.WHITE, ""+(item.getUnitPrice()*item.getQuantity()),0);
                y+=30;

            }

            miniLcd.fullRectangle(0,275,475,310,Color.GRAY);
            miniLcd.drawLine(5, 275, 475, 275, Color.BLACK);
            miniLcd.displayString(5, 280, Color.RED , Color.GRAY, "Total Qty :"+" "+totalqty,0);
            miniLcd.displayString(200, 280, Color.RED , Color.GRAY, "Total Amount :"+" "+totalAmount,0);

            try {
                // Calls the declared setFontSize method with 2 through reflection, on a separately
                // created MiniLcd instance rather than on miniLcd. Each reflective failure is
                // logged.
                MiniLcd mini = MiniLcd.class.newInstance();

                Method intMethod = MiniLcd.class
                        .getDeclaredMethod("setFontSize", int.class);

                intMethod.setAccessible(true);

                intMethod.invoke(mini,2);

            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    public void show(Context context, String hello) {

        Toast.makeText(context, hello, Toast.LENGTH_SHORT).show();

    }

    /**
     * Needs at least one line and warns otherwise. Starts PaymentActivity, or
     * LoyaltyHandlerActivity when loyalty is allowed, for request 3. It then builds the Sale and
     * posts it as a sticky event, which the started screen can still receive when it registers
     * after this method returns.
     */
    public void settleButtonActionPerformed(boolean allowLoyalty) {



        if (hashMenuItems.size() > 0) {
            // Setting doClear to false lets reset clear the order and finish when the SUCCESS
            // result comes back, even for a parked order that was opened.
            doClear = false;


            Intent intent = new Intent(OrdersActivity.this, PaymentActivity.class);

            if (allowLoyalty) {
                intent = new Intent(OrdersActivity.this, LoyaltyHandlerActivity.class);

                // Loyalty settlements always carry a park code; an empty one is filled with a new
                // receipt number.
                if (parkCode == null || parkCode.isEmpty()) {
                    parkCode = Constants.getReceiptNo();

                }

            }


            startActivityForResult(intent, 3);


            List<SaleItems> saleItems = new ArrayList<>();

            for (MenuItem item : hashMenuItems) {

                SaleItems sl = new SaleItems();

                // Menu options become sale sub items. Their amount is the option's quantity times
                // its add-on price, as in the order total, with no discount.
                if (item.getMenuOptions() != null && item.getMenuOptions().size() > 0) {

                    List<SaleSubItems> saleSubItemsList = new ArrayList<SaleSubItems>();

                    for (final MenuOption option : item.getMenuOptions()) {
                        SaleSubItems saleSubItems = new SaleSubItems();

                        saleSubItems.setAmount(option.getQuantity() * option.getAddOnPrice());
                        saleSubItems.setDiscount(0);
                        saleSubItems.setItemCode(option.getItemCode());
                        saleSubItems.setItemName(option.getItemName());
                        saleSubItems.setUnitPrice(option.getUnitPrice());
                        saleSubItems.setQty(option.getQuantity());
                        saleSubItems.setType(option.getType());

                        saleSubItemsList.add(saleSubItems);

                    }

                    sl.setSubItems(saleSubItemsList);

                }


                if (item.getCustomMenuModifiers() != null && item.getCustomMenuModifiers().size() > 0) {

                    Collection<ItemModifier> itemModifiers = new ArrayList<>();
                    ItemModifier itemModifier;
                    for (final CustomMenuModifier customMenuModifier : item.getCustomMenuModifiers()) {
                        itemModifier = new ItemModifier();
                        itemModifier.setModifier(customMenuModifier.getDescription());
                        itemModifiers.add(itemModifier);
                    }

                    sl.setCustomizations(itemModifiers);


                }

                sl.setNotes(item.getNotes());


                // The line amount is the item's price field, which is set to quantity × unit price
                // when lines are added, with its discount alongside. Option amounts travel only in
                // the sub items.
                sl.setUnitPrice(item.getUnitPrice());
                sl.setAmount(item.getPrice());
                sl.setDiscount(item.getDiscountAmount());
                sl.setItemCode(item.getPrimaryItemCode());
                sl.setItemName(item.getPrimaryItemName());
                sl.setQty(item.getQuantity());
                sl.setCategory(item.getCategory());
                sl.setPricingType(item.getPricingType());
                sl.setUom(item.getUom());
                saleItems.add(sl);

            }


            Sale sale0 = new Sale();
            sale0.setParkCode(parkCode);

            // Any non-empty park code, including one generated on the loyalty path, marks the sale
            // as a park order.
            if (parkCode != null && !parkCode.isEmpty()) {
                sale0.setParkOrder(true);
            }

            sale0.setProfitCenter(getProfitCenter());
            sale0.setSaleItems(saleItems);
            try {
                // Tables from an event take precedence, and each table's floor name is copied from
                // its own floor. Otherwise the intent's table supplies the tables, its floor name
                // and the terminal code.
                if (tables != null && tables.getDiningFloor() != null
                        && tables.getDiningTables() != null) {

                    for (DiningTable diningTable : tables.getDiningTables()) {
                        diningTable.setFloorName(diningTable.getDiningFloor().getFloorName());

                    }

                    sale0.setDiningTables(null);
                    sale0.setDiningTables(tables.getDiningTables());

                } else if (tab != null) {
                    for (DiningTable diningTable : tab.getDiningTables()) {
                        diningTable.setFloorName(tab.getDiningFloor().getFloorName());
                        sale0.setDiningTables(null);
                        sale0.setDiningTables(tab.getDiningTables());

                        sale0.setTerminalCode(DeviceUtil.getInstance().getTerminal());
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With the cloud option, event tables replace whatever was set above whenever they
            // exist, even without a floor.
            if(DeviceUtil.getInstance().isAllowfbcloud()){
                if (tables != null && tables.getDiningTables() != null) {

                    sale0.setDiningTables(tables.getDiningTables());

                }
            }

            try {
                // Customer details from the delivery booking are copied when a customer is set.
                // Failures are logged, and the sale is posted without them.
                if ( getCustomer() != null ) {

                    sale0.setCity(getCustomer().getCity());
                    sale0.setCustomerCode(getCustomer().getCustomerCode());
                    sale0.setCustomer(getCustomer().getName());
                    sale0.setAddress(getCustomer().getAddress());
                    sale0.setMobileNo(getCustomer().getPhoneNumber());
                    sale0.setInvoiced(getCustomer().getDeliveryChannel());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sticky posting keeps the Sale available to subscribers that register after this
            // point.
            EventBus.getDefault().postSticky(sale0);



        } else {
            PosToast.getObject().showWarningToast("   Select Items to Settle..   ");
        }
    }



  /**
   * Receives a finished item from the dialogs. It adds the item as a new line, or merges it into
   * the equal stored line through addItem, then redraws the list.
   */
  public void setOrder(final MenuItem menuItem) {


      final List<MenuItem> menuItems = new ArrayList<MenuItem>(hashMenuItems);

      if (menuItems.indexOf(menuItem) < 0) {

          hashMenuItems.add(menuItem);
          loadOrderTableData();



      } else {

          final MenuItem menuItem0 = menuItems.get(menuItems.indexOf(menuItem));
          if (menuItem0 != null) {

              menuItem0.addItem(menuItem);

          }
          loadOrderTableData();



      }

  }

    /**
     * When the window loses focus and online orders are off, ACTION_CLOSE_SYSTEM_DIALOGS is
     * broadcast, which closes the notification shade and other system dialogs over the screen.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        super.onWindowFocusChanged(hasFocus);

          if (!hasFocus && !DeviceUtil.getInstance().isAllowOnlineOrders()) {
            // Close every kind of system dialog
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is compared as text, and "-1" is RESULT_OK. Products for the first category
        // are reloaded on every result, so items or categories created in a launched screen can
        // appear.
        super.onActivityResult(requestCode,resultCode,data);

        try{
        String  result0=""+resultCode;

            if ( menuCategories != null && menuCategories.size() != 0 ) {
                loadProducts(menuCategories.get(0).getName());
            }

        // Successful manager logins continue the creation flows. Request 122 opens category
        // creation, 123 opens subcategory creation under subcategories_selected, and 124 opens
        // item creation using the category of the last tapped item in menuItem.
        if(result0.equalsIgnoreCase("-1")&&requestCode==122){
            startActivity(new Intent(this, CreateCategoryActivity.class));
           return;
        }else if(result0.equalsIgnoreCase("-1")&&requestCode==123){
            Intent intent = new Intent(this, CreateSubCategoryActivity.class);
            intent.putExtra("category", subcategories_selected);
            startActivity(intent);
            return;
        }
         if(result0.equalsIgnoreCase("-1")&&requestCode==124){

             Intent intent = new Intent(this, CreateItemActivity.class);
             intent.putExtra("category", menuItem.getCategory());

             if (subcategories != null && subcategories.size() > 0) {

                 intent.putExtra("isParent", false);


                 for (MenuSubcategory subcategory : subcategories) {

                     if (subcategory.getName().equalsIgnoreCase(menuItem.getCategory())) {

                         intent.putExtra("parent_category", subcategory.getCategory());

                     }


                 }


             }else {

                 intent.putExtra("isParent", true);

             }
             startActivity(intent);

            return;
        }




            // Request 1 returns an item code that is only put in the search box, not added to the
            // order.
            if (requestCode == 1) {
                if (data != null) {
                    String message = data.getStringExtra("ITEMCODE");


                    autoCompleteTextView.setText(message);

                }
                return;
            }
            // Speech: the first recognized phrase is looked up by name. An exact match, ignoring
            // case, is added to the order. Otherwise the found item's name goes into the search
            // box, or the raw phrase when nothing is found.
            if (requestCode == 100) {
                if (resultCode == RESULT_OK && null != data) {

                    try{
                        ArrayList<String> result = data
                                .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);


                        MenuItem menuItem = LoadContext.getMenuItemDao().getMenuItemByName(result.get(0));
                        if(menuItem!=null &&menuItem.getPrimaryItemName().equalsIgnoreCase(result.get(0))) {
                            addItemtoCart(null,menuItem);


                        }else {
                            if (menuItem != null) {

                                autoCompleteTextView.setText(menuItem.getPrimaryItemName());

                            } else {
                                autoCompleteTextView.setText(result.get(0));
                            }

                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    return;
                }
            }else if (requestCode == 15) {
                // Scan result: a found code is added, confirmed with a toast and a beep, and the
                // scanner reopens when configured, so scanning continues one item after another.
                // An unknown code is reported in a toast.
                if(data!=null){
                    String message = data.getStringExtra("ITEMCODE");
                    MenuItem menuItem  = LoadContext.getMenuItemDao().getMenuItemByCode(message);
                    if(menuItem!=null){

                        addItemtoCart(null,menuItem);
                        Toast.makeText(this, menuItem.getPrimaryItemName() + " added", Toast.LENGTH_SHORT).show();
                        playBeep();
                        if ( DeviceUtil.getInstance().isReloadBarcodeScanner() ) {
                            Intent intent = new Intent(OrdersActivity.this, ScannedBarcodeActivity.class);
                            startActivityForResult(intent, 15);
                        }

                    } else {
                        Toast.makeText(this, "item not found with code "+message, Toast.LENGTH_SHORT).show();
                    }




                }
                return;
            }
            // Payment or loyalty result: only RESULT_OK with a MESSAGE of "SUCCESS" resets and
            // finishes the screen.
            if(requestCode==3){
                if (resultCode == RESULT_OK) {

                    if (data != null) {
                        String message = data.getStringExtra("MESSAGE");
                        if(message.equalsIgnoreCase("SUCCESS")) {
                            reset(message);
                        }



                    }
                }

                return;
            }


                // Among the requests started here, only the RESULT manager login reaches this
                // point with RESULT_OK. It deletes the line stored in result after resetting that
                // line to quantity 1 at its unit price.
                if(result0.equalsIgnoreCase("-1")) {

                       result.setQuantity(1);
                       result.setPrice(result.getUnitPrice() * result.getQuantity());
                       hashMenuItems.remove(result);
                       loadOrderTableData();
                       return;
               }



        }catch(Exception e){

            e.printStackTrace();
        }
    }

    /**
     * Line waiting for a manager-approved deletion; the delete action sets it before the login
     * starts.
     */
    private  MenuItem result=null;

    /*Receiving the table object */
    public void onEvent(Table table_Object) {

        // Only a table with a dining floor replaces the stored tables; other tables are ignored.
        if (table_Object != null && table_Object.getDiningFloor() != null
                && table_Object.getDiningFloor() != null) {
            tables = null;

            tables = table_Object;

        }

    }

    /**
     * Ends the order after a successful settlement. It clears the lines, row maps and total and
     * resets the profit center. It then returns RESULT_OK to the caller with result 2 and MESSAGE
     * "RELOAD", and finishes. It is skipped while doClear is true, that is, after a parked order
     * was loaded and not settled since.
     */
    private void reset(String message) {


        try {



            if (message.equalsIgnoreCase("SUCCESS") && !doClear) {

                parkCode = "";
                hashMenuItems.clear();
                fillMaps.clear();
                totalTextView.setText(" : 00.00");
                itemListAdapter.notifyDataSetChanged();

                resetProfitCenterSelection();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("result", 2);
                resultIntent.putExtra("MESSAGE","RELOAD");
                setResult(RESULT_OK, resultIntent);
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Receiving the settlement result message */
    public void onEvent(String message) {

        reset(message);

    }
    /**
     * Back first closes an open panel. Only a collapsed or absent panel lets the activity go back.
     */
    @Override
    public void onBackPressed() {

        if ( mLayout != null && (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED||mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) ) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }  else {
            super.onBackPressed();
        }

    }

    /**
     * True after a parked order is loaded, and false after settling starts or when an OpenPark
     * without a park code arrives. reset acts only while it is false.
     */
    boolean doClear = false;
    /**
     * True when the intent's POS_CLEAR is anything but "Y"; clear refuses to empty such an order.
     */
    boolean isParkedOrder = false;

    /*Receiving the parked order */
    public void onEvent(OpenPark openPark) {
        // Loads a parked order: its park code and profit center are taken over, and its lines are
        // merged into the current set. A null or missing park code only sets doClear to false.
        isfromparked=true;
        try {

            if(openPark!=null &&openPark.getParkCode()!=null){
                if (!openPark.getParkCode().isEmpty()) {

                    System.err.println("Got EVENT FROM MENU ACTVITY WITH SALE ID " + openPark.getParkCode() + "  ");

                    parkCode = openPark.getParkCode();


                    setProfitCenter(openPark.getProfitCenter());




                    // merge parked lines with the same item code and unit
                    Map<String,MenuItem> localItemMap =new HashMap<>();
                    // Lines merge into the first object with the same key. Code A12 with uom EA
                    // appearing twice, at quantities 1 and 2, gives one line of quantity 3 priced
                    // at 3 × unit price. The HashMap does not keep the parked order's line order.
                    for(MenuItem menuItem : openPark.getMenuItems()){


                        if(localItemMap.get(menuItem.getPrimaryItemCode()+","+menuItem.getUom())==null){

                            localItemMap.put(menuItem.getPrimaryItemCode()+","+menuItem.getUom(),menuItem);

                        }else {

                            MenuItem menuItem1 = localItemMap.get(menuItem.getPrimaryItemCode()+","+menuItem.getUom());

                            menuItem1.setQuantity(menuItem1.getQuantity() + menuItem.getQuantity());
                            menuItem1.setPrice(menuItem1.getQuantity() * menuItem1.getUnitPrice());
                            localItemMap.put(menuItem1.getPrimaryItemCode()+","+menuItem1.getUom(),menuItem1);

                        }


                    }
                    // addAll into the set skips lines that equal ones already in the order.
                    hashMenuItems.addAll(localItemMap.values());

                    loadOrderTableData();
                    doClear = true;

                    // The parked order's tables and floor are stored so that settling sends them
                    // with the sale.
                    if (tables == null) {
                        tables = new Table();
                    }
                    tables.setDiningTables(openPark.getDiningTables());
                    tables.setDiningFloor(openPark.getDiningFloor());
                }
            }else {
                doClear = false;

            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Placeholder category, matched by the name "+ add category" throughout. It stays visible in
     * the bar, is drawn in its own color, and opens category creation when tapped.
     */
    public MenuCategory addCategory(){

        MenuCategory menuCategory = new MenuCategory();

        menuCategory.setName("+ add category");
        menuCategory.setActive(true);
        menuCategory.setHide(false);

       return menuCategory;

    }

    /**
     * Refills the categories for altnames ("ALL" means no filter) and for the profit center, adds
     * the placeholder again and rebuilds the bar. It does nothing before menuCategories has been
     * loaded. Without profit-center categories, a filtered load replaces the list object instead
     * of filling the cleared one.
     */
    public void resetCategories(String altnames,String profitCenter){

        if ( menuCategories != null ) {


            menuCategories.clear();
            try {

                if ( DeviceUtil.getInstance().isEnableProfitcenterCategories() ) {
                    if ( altnames.equalsIgnoreCase("ALL") ) {
                        menuCategories.addAll(LoadContext.getMenuCategoryDao().getAllCategoriesByProfitCenter(profitCenter));
                    } else {
                        menuCategories.addAll(LoadContext.getMenuCategoryDao().getAllCategoriesByProfitCenterAltNames(profitCenter, altnames));
                    }
                } else {

                    if ( !altnames.equalsIgnoreCase("ALL") ) {
                        menuCategories = LoadContext.getMenuCategoryDao().getAllCategoriesByAltNames(altnames);
                    } else {
                        menuCategories.addAll(LoadContext.getMenuCategoryDao().findAllCategories());
                    }
                }

                if(DeviceUtil.getInstance().isPrefMenuCreation()){

                    menuCategories.add(addCategory());

                }

                initializeMenuCategoryLayout();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * With isTableClear true, the order is emptied immediately when item delete is disabled, and
     * after a confirmation otherwise; a parked order gets a warning instead. With false,
     * confirmation is asked only when the list has rows and the order is not parked.
     */
    public void clear(final boolean isTableClear) {


        if(isTableClear){

            if(DeviceUtil.getInstance().isDisableItemDelete()){

                if(!isParkedOrder) {
                    if (hashMenuItems != null) {

                            // Lines are reset to quantity 1 and price = unit price before the set
                            // is emptied, as in single-line deletion.
                            for( MenuItem item :hashMenuItems) {
                                item.setQuantity(1);
                                item.setPrice(item.getUnitPrice() * item.getQuantity());
                            }

                    }if (hashMenuItems != null) {
                        hashMenuItems.clear();
                    }
                    if ( fillMaps != null ) {
                        fillMaps.clear();
                    }

                    if ( totalTextView != null ) {
                        totalTextView.setText(" : 00.00");
                    }

                    if ( itemListAdapter != null ) {
                        itemListAdapter.notifyDataSetChanged();
                    }

                    // The LCD is redrawn so it shows the now empty order.
                    displayString();
                }else {    PosToast.getObject().showWarningToast("Parked Order cannot be cleared...");

                }

            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Clear All....");
                builder.setMessage("Do you want to clear all items????");
                builder.setCancelable(false);

                builder.setPositiveButton("Clear All", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        if (!isParkedOrder) {
                            if (hashMenuItems != null) {
                                hashMenuItems.clear();
                            }
                            if (fillMaps != null) {
                                fillMaps.clear();
                            }

                            if (totalTextView != null) {
                                totalTextView.setText(" : 00.00");
                            }

                            if (itemListAdapter != null) {
                                itemListAdapter.notifyDataSetChanged();
                            }

                            displayString();
                        } else {
                            PosToast.getObject().showWarningToast("Parked Order cannot be cleared...");

                        }
                    }
                });

                builder.setNeutralButton("Cancel",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();

                alert.show();
            }



        }else{

           if(hashMenuItems!=null && hashMenuItems.size() > 0) {

               if ( fillMaps != null && fillMaps.size() > 0 && !isParkedOrder ) {
                   AlertDialog.Builder builder = new AlertDialog.Builder(this);
                   builder.setTitle("Clear All....");
                   builder.setMessage("Do you want to clear all items????");
                   builder.setCancelable(false);

                   builder.setPositiveButton("Clear All", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                           if (hashMenuItems != null) {
                               hashMenuItems.clear();
                           }
                           if (fillMaps != null) {
                               fillMaps.clear();
                           }

                           if (totalTextView != null) {
                               totalTextView.setText(" : 00.00");
                           }

                           if (itemListAdapter != null) {
                               itemListAdapter.notifyDataSetChanged();
                           }
                           displayString();

                       }
                   });

                   builder.setNeutralButton("Cancel",
                           new DialogInterface.OnClickListener() {

                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   dialog.cancel();
                               }
                           });
                   AlertDialog alert = builder.create();

                   alert.show();
               }
           }

        }

    }



    /**
     * Placeholder subcategory, recognized by its name "+ add sub category". showSubcategoryMenu
     * appends it last when menu creation is on.
     */
    public MenuSubcategory addSubCategory(String category ){

        MenuSubcategory subcategory = new MenuSubcategory();

        subcategory.setName("+ add sub category");
        subcategory.setId(785L);
        subcategory.setCategory(category);
        subcategory.setHide(false);
        subcategory.setActive(true);

        return subcategory;

    }

    /**
     * Loads the category's subcategories, moves empty ones to the end as hidden, appends the
     * placeholder, and shows them in a popup anchored to view. Popup positions map straight to
     * subcategories indexes because entries are added in list order. Picking the placeholder
     * starts subcategory creation, through manager login 123 when guarded; any other entry loads
     * its products.
     */
    private void showSubcategoryMenu(String category,View view) {


        try {
            if (  DeviceUtil.getInstance().isEnableProfitcenterCategories()) {
                subcategories = LoadContext.getMenuSubCategoryDao().getAllSubCategoriesByCategoryandProfitCenter(category, getProfitCenter());
            } else {
                subcategories = LoadContext.getMenuSubCategoryDao().getAllSubCategoriesByCategory(category);

            }

            try {

                // subcategories without items are hidden and moved to the end
                List<MenuSubcategory> oldSubCats =  new ArrayList<>();
               List<MenuSubcategory> hidesubcategories =  new ArrayList<>();

                oldSubCats.addAll(subcategories);
                // The list is emptied and refilled in place, so later indexing by popup position
                // sees the reordered list.
                subcategories.clear();

                for(MenuSubcategory subcategory : oldSubCats){
                    List<MenuItem> menuItemList = LoadContext.getMenuItemDao().findAllMenuByCategory(subcategory.getName());
                    if(menuItemList!=null && menuItemList.size() > 0){
                        subcategories.add(subcategory);
                    }else{
                        subcategory.setHide(true);
                        hidesubcategories.add(subcategory);
                    }
                }

                subcategories.addAll(hidesubcategories);


            }catch(Exception ex){
                ex.printStackTrace();
            }

            if(DeviceUtil.getInstance().isPrefMenuCreation()) {
                subcategories.add(addSubCategory(category));
            }
            if (subcategories!= null && subcategories.size()>0 ) {

                // Old entries are removed so the popup holds only this category's subcategories.
                subCategoryAction.removeAllViews();


                for (MenuSubcategory subcategory : subcategories) {
                    ActionItem subMenu = new ActionItem(0, "");
                    // The placeholder title stays lowercase while real names are uppercased; every
                    // title gets trailing spaces.
                    if(subcategory.getName().equalsIgnoreCase("+ add sub category")) {

                        subMenu.setTitle(subcategory.getName().toLowerCase() + "    ");

                    }
                    else{
                        subMenu.setTitle(subcategory.getName().toUpperCase() + "    ");
                    }

                    if(subcategory.isHide()){
                        subMenu.setHide(true);
                    }

                    subCategoryAction.addActionItem(subMenu);

                }
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];




                subCategoryAction.show1(view);

            }



                // The listener is set on every call and reads the subcategories field at click
                // time.
                subCategoryAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                    @Override
                    public void onItemClick(QuickAction source, int pos, int actionId) {

                        if(subcategories.get(pos).getName().equalsIgnoreCase("+ add sub category")){

                                if(DeviceUtil.getInstance().isPrefAllowMenuCreate()){

                                       subcategories_selected = subcategories.get(pos).getCategory();

                                    Intent intent = new Intent(context,SecLoginDailog.class);
                                    intent.putExtra("userName", "");
                                    intent.putExtra("disableUser", false);
                                    intent.putExtra("check_manager", true);
                                    startActivityForResult(intent, 123);
                                }else {

                                Intent intent = new Intent(OrdersActivity.this, CreateSubCategoryActivity.class);
                                intent.putExtra("category", subcategories.get(pos).getCategory());
                                startActivity(intent);

                            }
                        } else{



                            loadProducts(subcategories.get(pos).getName());

                        }

                    }
                });



        }catch(Exception e){
            e.printStackTrace();
        }



    }

    /**
     * Builds a new ItemAdapter for the category and shows it with a slide-in animation. The column
     * width is the computed size when no image size is set, and the image size otherwise.
     */
    private void loadProducts(String category) {

        itemAdapter = new ItemAdapter(OrdersActivity.this, category);
        itemGridView.setAdapter(itemAdapter);


        itemGridView.setNumColumns(columns);
        itemGridView.setColumnWidth(DeviceUtil.getInstance().getImage_size()==0?size:DeviceUtil.getInstance().getImage_size());


        Animation slide;
        slide = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        itemGridView.startAnimation(slide);
        itemGridView.setNumColumns(columns);
        itemGridView.setColumnWidth(DeviceUtil.getInstance().getImage_size()==0?size:DeviceUtil.getInstance().getImage_size());

    }
    private TextView oldcatergory=null;


    /**
     * Categories with subcategories and the "+ add category" placeholder are always kept. Others
     * without items are greyed, disabled and moved to the end. The bar is rebuilt from scratch on each call.
     */
    private void initializeMenuCategoryLayout(){

        try {
            // categories without subcategories or items (bar the placeholder) are hidden and moved to the end
            List<MenuCategory> oldcategories =  new ArrayList<>();
            List<MenuCategory> hidecategories =  new ArrayList<>();

            oldcategories.addAll(menuCategories);
            menuCategories.clear();

            for(MenuCategory menuCategory : oldcategories){

                // Categories with subcategories skip the item lookup, so they stay visible even if
                // all their subcategories are empty.
                if(menuCategory.isHasSubCategory() || menuCategory.getName().equalsIgnoreCase("+ add category")){

                   menuCategories.add(menuCategory);

                }else {
                    List<MenuItem> menuItemList = LoadContext.getMenuItemDao().findAllMenuByCategory(menuCategory.getName());
                    if (menuItemList != null && menuItemList.size() > 0) {
                        menuCategories.add(menuCategory);
                    } else {
                        menuCategory.setHide(true);
                        hidecategories.add(menuCategory);
                    }
                }
            }

            menuCategories.addAll(hidecategories);

        }catch(Exception ex){
            ex.printStackTrace();
        }


        // Each category becomes one inflated cell in a single TableRow inside a
        // HorizontalScrollView. The table layout is cleared before the new bar is added, so
        // rebuilding does not stack bars.
        int count = menuCategories.size();
        final TableLayout tblLayout = (TableLayout) findViewById(R.id.tblLayout);

        final HorizontalScrollView HSV = new HorizontalScrollView(this);
        HSV.setVerticalScrollBarEnabled(false);
        HSV.setHorizontalScrollBarEnabled(false);
        HSV.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TableRow row = new TableRow(this);
        row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


for (int loop = 0; loop < count; loop++) {
        final MenuCategory menuCategory = menuCategories.get(loop);


    LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.activity_category, null);

    int h = (int)DeviceUtil.getInstance().getCategoryHeight();
    int w = (int)DeviceUtil.getInstance().getCategoryWidth();

        final TextView categoryname = (TextView) linearLayout.findViewById(R.id.category_itemname);

    // Hidden categories are drawn in grey, and both the label and its cell are disabled.
    if(menuCategory.isHide()){

        categoryname.setTextColor(Color.parseColor("#aaacad"));
        categoryname.setEnabled(false);

        linearLayout.setEnabled(false);
    }else {
        categoryname.setTextColor(Color.WHITE);
    }
    categoryname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        categoryname.setText(menuCategory.getName().toUpperCase() + "  ");

    if(menuCategory.getName().equalsIgnoreCase("+ add category")) {
        categoryname.setTextColor(Color.rgb(233, 212, 96));
        categoryname.setText(menuCategory.getName().toLowerCase() + "  ");

        }

    if(categoryname.getText().toString().equalsIgnoreCase(menuCategories.get(0).getName() + "  ")){

        linearLayout.performClick();
    }


            // Tapping a category clears the previous highlight and marks this label. It then opens
            // creation for the placeholder, the subcategory popup for categories with
            // subcategories, or the category's products otherwise.
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(menuCategory.isHide()){
                        Toast.makeText(getApplicationContext(),"No items found",Toast.LENGTH_SHORT).show();
                        return;
                    }


                    cleatSelection();
                    categoryname.setTextColor(Color.BLACK);
                    if(menuCategory.getName().equalsIgnoreCase("+ add category")) {
                        if(DeviceUtil.getInstance().isPrefAllowMenuCreate()){

                            Intent intent = new Intent(context,SecLoginDailog.class);
                            intent.putExtra("userName", "");
                            intent.putExtra("disableUser", false);
                            intent.putExtra("check_manager", true);
                            startActivityForResult(intent, 122);
                        }else {
                            Intent intent = new Intent(OrdersActivity.this, CreateCategoryActivity.class);

                            startActivity(intent);
                        }
                    }
                    if(menuCategory.isHasSubCategory()){
                        int[] location = new int[2];
                        itemGridView.removeAllViewsInLayout();
                        HSV.getLocationOnScreen(location);
                        showSubcategoryMenu(menuCategory.getName(),tblLayout);
                    }else{

                        // Forgetting the old subcategories makes a later new-item tile in this
                        // category count as a parent category.
                        if(subcategories!=null && subcategories.size() > 0) {
                            subcategories.clear();
                        }
                        loadProducts(menuCategory.getName());
                    }
                    oldcatergory = categoryname;
                }
            });
         row.addView(linearLayout, loop);

}


        HSV.removeAllViews();
        HSV.addView(row);
        tblLayout.removeAllViews();
        tblLayout.addView(HSV, 0);
        // Shows the first category's products after each rebuild of the bar.
        loadProducts(menuCategories.get(0).getName());

    }

    /**
     * Finds the first line with the same item code, compared with case, and copies unit price,
     * price and quantity from menuItem into it, plus the uom when it differs. It then stops. No
     * redraw happens here.
     */
    public void updateMenuItem(MenuItem menuItem){

        for (MenuItem item : hashMenuItems){

            if(item.getPrimaryItemCode().equals(menuItem.getPrimaryItemCode())){

                if(item.getUom().equals(menuItem.getUom())){

                    item.setUnitPrice(menuItem.getUnitPrice());

                    item.setPrice(menuItem.getPrice());
                    item.setQuantity(menuItem.getQuantity());

                }else {

                    item.setUom(menuItem.getUom());
                    item.setUnitPrice(menuItem.getUnitPrice());

                    item.setPrice(menuItem.getPrice());
                    item.setQuantity(menuItem.getQuantity());
                }
                break;
            }
        }

    }

    /**
     * Showing google speech input dialog
     * */
    private void promptSpeechInput() {
        // Clears the search box, then asks for free-form speech in the device language; the result
        // returns as request 100.
        autoCompleteTextView.setText("");
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, 100);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rebuilds the displayed order from hashMenuItems: fills addedItms and one row map per line,
     * sums the total, and refreshes the adapter and total text. The line total column is quantity
     * × unit price, but the grand total also adds each option's quantity × add-on price. So 2 ×
     * 5.00 with one option 1 × 1.50 shows 10.00 on the line and 11.50 overall.
     */
    public void loadOrderTableData() {

        if(DeviceUtil.getInstance().getDeviceName().contains("Alps")){
            displayString();
        }


        if(charLength==0){
            charLength = 18;
        }
        fillMaps.clear();
        double total = 0;
        addedItms.clear();

        for (MenuItem aye : hashMenuItems) {
            addedItms.add(aye);
            Map<String, String> map = new LinkedHashMap<String, String>();

            // Parked lines show "prkd" in the state column.
            if(aye.isParked()){
                map.put("state","prkd");
            }else {
                map.put("state", "");
            }

            map.put("qty",getQTY(aye.getQuantity()));
            map.put("item", aye.getPrimaryItemName());
            map.put("total", String.format("%.2f", (aye.getQuantity() * aye.getUnitPrice())));

            total += (aye.getQuantity() * aye.getUnitPrice());
            StringBuilder sale1 = new StringBuilder();
            StringBuilder price = new StringBuilder();

            // Modifiers are stacked one per line, with a comma starting every line after the
            // first, for example "No onion\n,Extra cheese\n". price gets one blank line per
            // modifier so that the subprice column lines up.
            if (aye.getCustomMenuModifiers()!=null&&aye.getCustomMenuModifiers().size() > 0) {
                int count=0;
                for (final CustomMenuModifier customMenuModifier : aye.getCustomMenuModifiers()) {
                    if(count>0&&count<aye.getCustomMenuModifiers().size()) {
                        sale1.append(",");
                    }
                    sale1.append(customMenuModifier.getDescription());
                    sale1.append("\n");
                    price.append("\n");
                    count++;
                }
            }
            // Notes and each option get a separating newline only when text already exists. Each
            // option line reads "(qty) name", with its amount on the matching price line.
            if (aye.getNotes()!=null&&!aye.getNotes().isEmpty()) {

                if(!sale1.toString().isEmpty()) {
                    sale1.append("\n");
                    price.append("\n");
                }
                sale1.append(aye.getNotes());
            }
            if (aye.getMenuOptions()!=null&&aye.getMenuOptions().size() > 0) {

                for (final MenuOption menuOption : aye.getMenuOptions()) {

                    if(!sale1.toString().isEmpty()) {
                        sale1.append("\n");
                        price.append("\n");

                    }
                    sale1.append("(" + menuOption.getQuantity() + ") " + menuOption.getItemName());
                    price.append(String.format("%.2f", menuOption.getQuantity()*menuOption.getAddOnPrice()));

                    total+=menuOption.getQuantity()*menuOption.getAddOnPrice();

                }
            }


            // Rows without modifiers, notes or options carry no subitem or subprice keys, and
            // SimpleAdapter shows empty text for missing keys.
            if(!sale1.toString().isEmpty()) {

                map.put("subitem", sale1.toString());
                map.put("subprice", price.toString());
            }



            fillMaps.add(map);

            // Gives the last visible row of the expanded list the highlight color and resets the
            // row above it to white. The adapter has not been notified at this point.
            if (tableListView2.getChildAt(0) != null) {

                tableListView2.getChildAt(tableListView2.getChildCount() - 1)
                        .setBackgroundColor(Color.parseColor("#E74C3C"));

                if(tableListView2.getChildAt(tableListView2.getChildCount() - 2) != null) {
                    tableListView2.getChildAt(tableListView2.getChildCount() - 2)
                            .setBackgroundColor(Color.parseColor("#FFFFFF"));
                }

            }

        }



        if (itemListAdapter != null) {

            itemListAdapter.notifyDataSetChanged();
        }


        // The total is shown with two decimals after " : ", for example " : 11.50", matching the "
        // : 00.00" used when the order is cleared.
        totalTextView.setText(" : "+String.format("%.2f", total));

    }


    /**
     * When dining selection and parking are on, the sticky OpenPark and Table events are removed,
     * so a later registration does not load the same order or tables again.
     */
    @Override
    public void onStop() {

        if(DeviceUtil.getInstance().isAllowDiningSelection() && DeviceUtil.getInstance().isAllowPark()) {

            try {

                EventBus.getDefault().removeStickyEvent(OpenPark.class);
                EventBus.getDefault().removeStickyEvent(Table.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onStop();

    }
    /**
     * Unregisters so EventBus stops delivering events to this activity, and removes the same
     * sticky events under the same settings.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if(DeviceUtil.getInstance().isAllowDiningSelection() && DeviceUtil.getInstance().isAllowPark()) {


            try {

                EventBus.getDefault().removeStickyEvent(OpenPark.class);
                EventBus.getDefault().removeStickyEvent(Table.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Undoes the last highlights: the order row goes transparent, and the category label returns
     * to white, or to the placeholder's color for "+ add category".
     */
    private void cleatSelection(){
        if(oldSelection!=null) {
            oldSelection.setBackgroundColor(Color.parseColor("#00000000"));
        }
        if(oldcatergory!=null){

            if(oldcatergory.getText().toString().trim().equalsIgnoreCase("+ add category")){
                oldcatergory.setTextColor(Color.rgb(233, 212, 96));
            }else {
                oldcatergory.setTextColor(Color.WHITE);
            }

        }

    }
    View oldSelection =null;

    private int grid_position=0;



    /**
     * Asks whether to change the item's image. "No" also finishes this activity. "Yes" opens
     * ImagePickerDialog with the image (an empty string when null), the name, the code and the
     * unit price as text.
     */
    public void showImagePickerDialog(final MenuItem menuItem) {


        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(menuItem.getPrimaryItemName());
        builder.setMessage("\tDo you want to change image??? ");
        builder.setCancelable(false);


        builder.setNeutralButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();

            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                Intent intent = new Intent(OrdersActivity.this, ImagePickerDialog.class);

                if(menuItem.getImage()!=null) {
                    intent.putExtra("image", menuItem.getImage());
                }
                else {
                    intent.putExtra("image", "");
                }
                intent.putExtra("name", menuItem.getPrimaryItemName());
                intent.putExtra("code", menuItem.getPrimaryItemCode());
                intent.putExtra("price", "" + menuItem.getUnitPrice());
                startActivity(intent);

            }
        });


        AlertDialog alert = builder.create();

        alert.show();




    }

    ShowcaseView sv;

    /**
     * Four-step guide. The first view showcases the item grid, and each button click advances
     * counter through the add, clear and settle buttons, dimming other views to 0.1 alpha and
     * disabling the showcased one. Step 4 hides the guide, restores alpha and enabled state, and
     * calls Constants.isFirstTime. Clicks after step 4 only increment counter.
     */
    public void showWalkThrough(){

        counter = 1;

       setAlpha(0.1f,addButton,clearButton,settleButton);
        setAlpha(1.0f,itemGridView);
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        itemGridView.setEnabled(false);
       lps.setMargins(20, 20, 20, 20);
        showcaseView =new ShowcaseView.Builder(OrdersActivity.this)
                .withMaterialShowcase()
                .setStyle(R.style.CustomShowcaseTheme2)
                .setTarget(new ViewTarget(itemGridView))
                .setContentTitle("Click on Items to add")
                .setContentText("One quantity for each click")
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        switch(counter) {
                            case 1 :
                                showcaseView.setStyle(R.style.CustomShowcaseTheme2);
                                showcaseView.setShowcase(new ViewTarget(addButton),true);
                                showcaseView.setContentTitle("Click on Hide Button to explore more options");
                                showcaseView.setContentText("select item and choose options");
                                showcaseView.setHideOnTouchOutside(false);
                                showcaseView.setButtonText("Got It");
                                setAlpha(0.1f,itemGridView,clearButton,settleButton);
                               setAlpha(1.0f,addButton);
                                addButton.setEnabled(false);
                                showcaseView.setButtonPosition(WalkThrough.setBottom());
                                break;
                            case 2 :
                                showcaseView.setStyle(R.style.CustomShowcaseTheme2);
                                showcaseView.setShowcase(new ViewTarget(clearButton),true);
                                showcaseView.setContentTitle("Click on Clear Button to clear all added items");
                                showcaseView.setContentText("check hide button and clear each item manually");
                                setAlpha(0.1f,itemGridView,parkButton,settleButton);
                                showcaseView.setButtonText("Got It");
                              setAlpha(1.0f,clearButton);
                                showcaseView.setHideOnTouchOutside(false);
                                clearButton.setEnabled(false);
                                showcaseView.setButtonPosition(WalkThrough.setBottom());


                                break;
                            case 3 :
                                showcaseView.setStyle(R.style.CustomShowcaseTheme2);
                                showcaseView.setShowcase(new ViewTarget(settleButton),true);
                                showcaseView.setContentTitle("Click on Settle Button to go to checkout page");
                             setAlpha(0.1f,itemGridView,parkButton,clearButton);
                                setAlpha(1.0f, settleButton);
                                showcaseView.setHideOnTouchOutside(false);
                                showcaseView.setButtonText("Close");
                                settleButton.setEnabled(false);
                                showcaseView.setButtonPosition(WalkThrough.setBottom());
                                break;

                            case 4 :
                                showcaseView.setStyle(R.style.CustomShowcaseTheme2);

                                showcaseView.setTarget(Target.NONE);
                                showcaseView.hide();
                                showcaseView.setHideOnTouchOutside(false);
                                showcaseView.setButtonText("Got It");
                                setAlpha(1.0f, itemGridView, addButton,clearButton,settleButton);
                                setAlpha(1.0f, linearLayout);
                                itemGridView.setEnabled(true);
                                addButton.setEnabled(true);
                                settleButton.setEnabled(true);
                                clearButton.setEnabled(true);

                                Constants.isFirstTime(context);

                                break;
                        }
                        counter++;
                    }
                }).build();

     showcaseView.setButtonText(getString(R.string.next));
    }
    /**
     * Walkthrough step. showWalkThrough resets it to 1, and each showcase click increments it.
     */
    int counter = 1;
    /**
     * Required by ZXingScannerView.ResultHandler. Scans here go through ScannedBarcodeActivity
     * instead, so this method stays empty.
     */
    @Override
    public void handleResult(Result rawResult) {
    }


    /**
     * View.setAlpha exists from API 11 onward, so older devices keep every view fully opaque.
     */
    @TargetApi(11)
    private void setAlpha(float alpha, View... views) {
        if (Build.VERSION.SDK_INT >= 11) {
            for (View v : views) {
                v.setAlpha(alpha);
            }
        }
    }


}
