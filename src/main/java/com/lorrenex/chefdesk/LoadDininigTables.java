/*
 * Lists the dining tables of one floor and starts the order screen for a chosen table. onCreate
 * fills the static floors list from the floor DAO into a spinner, adding a synthetic "Running
 * Tables" floor first when cloud sync is allowed. The floor choice then decides where
 * diningTablesList comes from: the table DAO, or a Firebase query started by FetchSales, with the
 * result swapped into mAdapter. onResume, the refresh button and spinner changes all repeat that
 * choice. A tap stores selectedTable and opens AddOrderDialog; addorderAction and unParkAction
 * build a Table through getSelection, post sticky EventBus events and start OrdersActivity.
 */
package com.lorrenex.chefdesk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorrenex.chefdesk.adapter.LoadTablesAdapter;
import com.lorrenex.chefdesk.dialog.ActionItem;
import com.lorrenex.chefdesk.dialog.AddOrderDialog;
import com.lorrenex.chefdesk.domain.CustomMenuModifier;
import com.lorrenex.chefdesk.domain.DiningFloor;
import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.domain.FB_DiningTable;
import com.lorrenex.chefdesk.domain.ItemModifier;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.MenuOption;
import com.lorrenex.chefdesk.domain.OpenPark;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.domain.SaleSubItems;
import com.lorrenex.chefdesk.domain.Table;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.AndroidExceptionHandler;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;
import uk.co.samuelwall.materialtaptargetprompt.extras.backgrounds.RectanglePromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.focals.RectanglePromptFocal;

public class LoadDininigTables extends BaseActivity {
    private RecyclerView recyclerView;
    private ItemPopupAction addPopupAction, unparkpopupaction;
    ActionItem addAction, unparkAction;
    ToggleButton toggleButton;
    ImageView back_button, refresh, order_quick;
    Spinner spinner;
    ArrayAdapter<DiningFloor> dataAdapter;
    /**
     * Static, so it is shared by every instance of this screen. The spinner adapter wraps this
     * same list, so a spinner position maps straight to floors.get(pos).
     */
    public static List<DiningFloor> floors = new ArrayList<>();
    AddOrderDialog addOrderDialog;
    private Context context;
    DiningTable selectedTable;
    private DiningFloor diningFloor;
    private DiningFloor defaultDiningFloor;
    List<DiningTable> diningTables;
    private LoadTablesAdapter mAdapter;
    DiningView diningView;
    Button order;
    DiningTableSelectionActivity tableSelectionActivity;
    Table table;
    private Handler handler;

    /**
     * The tap handler reads diningTablesList.get(position), so a tapped row resolves correctly
     * only while this field refers to the list last swapped into mAdapter. The loaders reassign it
     * rather than filling it.
     */
    List<DiningTable> diningTablesList = new ArrayList<>();
    /**
     * Read only by clear(), which resets its background when it is non-null.
     */
    View oldSelection = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen, and the screen stays awake while this activity is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both branches inflate the same layout; the only difference is that portrait devices are
        // also locked to portrait orientation.
        if (DeviceUtil.getInstance().isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.loaddiningtables);
        } else {
            setContentView(R.layout.loaddiningtables);
        }
        // Replaces the process-wide default handler, so it covers uncaught exceptions on every
        // thread, not just this screen.
        Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
        spinner = (Spinner) findViewById(R.id.floor_spinner);
        toggleButton = (ToggleButton) findViewById(R.id.toggle);
        refresh = (ImageView) findViewById(R.id.home_refresh_button);
        order_quick = (ImageView) findViewById(R.id.order_quick);
        back_button = (ImageView) findViewById(R.id.back_button);
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Hidden, but the spinner listener still resets its checked state.
        toggleButton.setVisibility(View.GONE);
        // Quick order without a table: POS_TYPE "POS", POS_CLEAR "Y", COUNTER "PICK". Each
        // postSticky replaces the previous sticky event of that class, so the fresh OpenPark and
        // Table stand in for any values left by an earlier unpark or table order.
        order_quick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoadDininigTables.this, OrdersActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("POS_TYPE", "POS");
                bundle.putString("POS_CLEAR", "Y");
                bundle.putString("COUNTER", "PICK");
                intent.putExtras(bundle);
                // Request code 2 is shared by all three OrdersActivity launches in this class.
                startActivityForResult(intent, 2);
                OpenPark openPark = new OpenPark();
                EventBus.getDefault().postSticky(openPark);
                Table table = new Table();
                EventBus.getDefault().postSticky(table);
            }
        });
        // Each popup gets one action item below; their item-click listeners do nothing and their
        // dismiss listeners only log.
        addPopupAction = new ItemPopupAction(this, 0);
        unparkpopupaction = new ItemPopupAction(this, 0);
        context = LoadDininigTables.this;
        try {
            // The list is static and outlives the activity, so it is emptied first; without this,
            // reopening the screen would append the floors a second time.
            floors.clear();
            diningFloor = new DiningFloor();
            floors.addAll(LoadContext.getDiningFloorDao().getAllFloors());
            // The synthetic floor has only a name, no id, and later code recognises it by that
            // name compared case-insensitively. Example: the DAO returns [Ground, First], so the
            // spinner shows [Running Tables, Ground, First] with index 0 selected.
            if (DeviceUtil.getInstance().isAllowfbcloud()) {
                DiningFloor e = new DiningFloor();
                e.setFloorName("Running Tables");
                floors.add(0, e);
            }
            dataAdapter = new ArrayAdapter<DiningFloor>(context, android.R.layout.simple_spinner_item, floors);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
            spinner.setSelection(0);
            // With no floors at all (an empty DAO result and cloud sync off), floors.get(0)
            // throws. The outer catch then swallows it, and the recycler view, popups and
            // listeners below are never set up.
            setDefaultDiningFloor(floors.get(0));
            diningFloor = floors.get(0);
            // The adapter starts on the empty initial list. The lists loaded just below are not
            // swapped in here; onResume, which follows onCreate, performs the first swap.
            mAdapter = new LoadTablesAdapter(diningTablesList);
            setDefaultDiningFloor(diningFloor);
            recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            try {
                // Same three-way choice as in onResume and refreshView: cloud sync with "Running
                // Tables" uses the DAO's running tables, cloud sync with a real floor queries
                // Firebase, and no cloud sync uses the DAO's tables for the floor id.
                if (DeviceUtil.getInstance().isAllowfbcloud()) {
                    if (getDefaultDiningFloor().getFloorName().equalsIgnoreCase("Running Tables")) {
                        diningTablesList = LoadContext.getDiningTableDao().getAllRunningDiningTables();
                    } else {
                        new FetchSales("").execute();
                    }
                } else {
                    diningTablesList = LoadContext.getDiningTableDao().getDiningTablesByFloor(getDefaultDiningFloor().getId());
                }
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setAdapter(mAdapter);
                recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), recyclerView, new RecyclerTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, final int position) {
                        // The dialog is built once on the first tap and reused for later taps.
                        selectedTable = diningTablesList.get(position);
                        if (addOrderDialog == null) {
                            addOrderDialog = new AddOrderDialog(context);
                        }
                        addOrderDialog.showCOrderDialog(LoadDininigTables.this, selectedTable);
                        System.err.println(selectedTable.getIsSelected() + selectedTable.getIsReserved() + selectedTable.getTableName());
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Action ids 0 and 1 label the two popup entries.
            addAction = new ActionItem(0, "Add Order To Table");
            unparkAction = new ActionItem(1, "Open Order ");
            addPopupAction.addActionItem(addAction);
            unparkpopupaction.addActionItem(unparkAction);
            unparkpopupaction.setOnActionItemClickListener(new ItemPopupAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(ItemPopupAction source, int pos, int actionId) {
                }
            });
            addPopupAction.setOnActionItemClickListener(new ItemPopupAction.OnActionItemClickListener() {
                @Override
                public void onItemClick(ItemPopupAction source, int pos, int actionId) {
                }
            });

            addPopupAction.setOnDismissListener(new ItemPopupAction.OnDismissListener() {
                @Override
                public void onDismiss() {
                    System.out.println("ACTION DISMISSED");
                }
            });

            unparkpopupaction.setOnDismissListener(new ItemPopupAction.OnDismissListener() {
                @Override
                public void onDismiss() {
                    System.out.println("ACTION DISMISSED");
                }
            });

            refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // refreshView catches its own exceptions, so the snackbar appears even when
                    // the reload failed.
                    refreshView();
                    Snackbar.make(view, "Table Status Refreshd", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
            });

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // The new floor goes into both fields: diningFloor feeds getSelection and
                    // unParkAction, while the default floor drives the loaders in refreshView.
                    toggleButton.setChecked(false);
                    diningFloor = floors.get(pos);
                    setDefaultDiningFloor(diningFloor);
                    refreshView();
                }

                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty list at once; Firebase fills it later in its callback on the main thread.
     * The query reads tenant, then branch, then "Dining Tables", then the default floor's name,
     * ordered by the id child.
     */
    private List<DiningTable> getCloudDiningTables() {
        final List<DiningTable> tableList = new ArrayList<>();
                FirebaseDatabase.getInstance().getReference().child(DeviceUtil.getInstance().getTenant()).child(DeviceUtil.getInstance().getBranchCode()).child("Dining Tables")
                        .child(defaultDiningFloor.getFloorName()).orderByChild("id").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if(dataSnapshot.exists()){
                            for(DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                FB_DiningTable table = snapshot.getValue(FB_DiningTable.class);
                                if (table != null && defaultDiningFloor != null) {
                                    // Keeps only tables whose isSelected equals "N" in any case.
                                    // Example: snapshots A("N"), B("Y"), C("n") give [A, C].
                                    if(table.getIsSelected().equalsIgnoreCase("N")){
                                        DiningTable diningTable = new DiningTable();
                                        diningTable.setTableName(table.getTableName());
                                        diningTable.setFloorName(table.getFloorName());
                                        diningTable.setIsSelected(table.getIsSelected());
                                        diningTable.setIsReserved(table.getIsReserved());
                                        diningTable.setId(table.getId());
                                        tableList.add(diningTable);
                                    }
                                }
                            }
                        }
                        // This is a reference check, not a content check. FetchSales assigns this
                        // same list to diningTablesList, so the swap only happens while no later
                        // load has replaced it. If the user switches to "Running Tables" before
                        // the data arrives, the late result is not shown.
                        if (diningTablesList == tableList) {
                            mAdapter.swap(tableList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // On failure the list stays empty, and the swap in onPostExecute then
                        // shows no tables.
                        Toast.makeText(context, "Could not load tables", Toast.LENGTH_SHORT).show();
                    }
                });

        return tableList;
    }

    /**
     * Starts the Firebase load and the progress dialog on the main thread, waits on the worker
     * thread, then hides the dialog and swaps the list in on the main thread. The tenant argument
     * is stored in the field.
     */
    class FetchSales extends AsyncTask<String, String, String> {
        private String tenant;

        FetchSales(String tenant) {
            this.tenant = tenant;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // doInBackground runs on a worker thread, so the dialog call and the query start
                // are posted to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showProgressDialog();
                        try {
                            // Assigning the still-empty list right away makes diningTablesList the
                            // same object the query listener compares against, which lets the
                            // listener's own swap go ahead.
                            diningTablesList = getCloudDiningTables();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // The adapter swap in onPostExecute happens about 1.5 s after the query starts.
                // Data that arrives after that is shown by the query listener itself.
                Thread.sleep(1500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String msg) {
            super.onPostExecute(msg);
            // onPostExecute already runs on the main thread, so runOnUiThread runs the Runnable
            // immediately. The swapped list may still be empty if Firebase has not answered yet.
            runOnUiThread(new Runnable() {
                public void run() {
                    hideProgressDialog();
                    mAdapter.swap(diningTablesList);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        protected void onCancelled(String s) {
            super.onCancelled(s);
        }
    }

    /**
     * The target parameter is ignored; the prompt always highlights the table list. When the
     * prompt reports state 6, it chains to sd() for the second step.
     */
    public void showalkThrough(ViewTarget target) {
        new MaterialTapTargetPrompt.Builder(LoadDininigTables.this)
                .setTarget(recyclerView)
                .setPrimaryText("Click On Table")
                .setSecondaryText("to add order")
                .setPromptBackground(new RectanglePromptBackground())
                .setPromptFocal(new RectanglePromptFocal())
                .setFocalColour(getResources().getColor(R.color.header))
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {
                        if (state == 6) {
                            System.err.println("IF");
                            sd();
                        } else {
                            System.err.println("ELSE");
                        }
                    }
                })
                .show();

    }

    /**
     * Second walkthrough step, pointing at the quick-order button.
     */
    public void sd() {
        new MaterialTapTargetPrompt.Builder(LoadDininigTables.this)
                .setTarget(order_quick)
                .setPrimaryText("Click on Order Button to skip this and ")
                .setSecondaryText("select Other profit center in next screen")
                .setPromptBackground(new RectanglePromptBackground())
                .setPromptFocal(new RectanglePromptFocal())
                .show();

    }

    /**
     * After this, getSelection returns null, and addorderAction and unParkAction do nothing until
     * the next tap sets a table.
     */
    public void clear() {
        if (oldSelection != null) {
            oldSelection.setBackgroundColor(Color.parseColor("#f5f5f5"));
        }
        selectedTable = null;
    }

    /**
     * Builds a new list holding only the selected table and uses it as the table list of the
     * returned Table.
     */
    public Table getSelection() {
        List<DiningTable> selectionTables = new ArrayList<>();
        // Returns null unless both a table and a floor are set. Only the id and name of the
        // selected table are copied, and the floor comes from the spinner rather than from the
        // table. In "Running Tables" mode the floor is therefore the synthetic entry. The shared
        // table field is also overwritten.
        if (selectedTable != null && diningFloor != null) {
            table = new Table();
            table.setDiningFloor(diningFloor);
            System.err.println(selectedTable.getId() + "  " + diningFloor.getFloorName() + " " + selectedTable.getTableName());
            DiningTable diningTable = new DiningTable();
            diningTable.setId(selectedTable.getId());
            diningTable.setFloorName(diningFloor.getFloorName());
            diningTable.setDiningFloor(diningFloor);
            diningTable.getDiningFloor().setFloorName(diningFloor.getFloorName());
            diningTable.setTableName(selectedTable.getTableName());
            selectionTables.add(diningTable);
            table.setDiningTables(selectionTables);
            System.err.println(diningTable.getDiningFloor() + " table" + diningTable.getFloorName() + " table" + diningTable.getTableName());
            System.err.println(table.getDiningFloor() + " table" + table.getDiningTables().size());
            return table;
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.err.println("from on resume");
        try {
            if (DeviceUtil.getInstance().isAllowfbcloud()) {
                if (getDefaultDiningFloor().getFloorName().equalsIgnoreCase("Running Tables")) {
                    diningTablesList = LoadContext.getDiningTableDao().getAllRunningDiningTables();
                } else {
                    new FetchSales("").execute();
                }
            } else {
                diningTablesList = LoadContext.getDiningTableDao().getDiningTablesByFloor(getDefaultDiningFloor().getId());
            }
            // In the Firebase branch, FetchSales has only posted its list assignment to the main
            // queue, and this method is still running on the main thread. So this swap shows the
            // previous list, and FetchSales swaps the new one later.
            mAdapter.swap(diningTablesList);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When focus is lost and online orders are not allowed, asks the system to close its
        // dialogs, such as the notification shade.
        if (!hasFocus && !DeviceUtil.getInstance().isAllowOnlineOrders()) {
            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }

    /**
     * The floor every loader reads its name and id from.
     */
    public DiningFloor getDefaultDiningFloor() {
        return defaultDiningFloor;
    }

    public void setDefaultDiningFloor(DiningFloor defaultDiningFloor) {
        this.defaultDiningFloor = defaultDiningFloor;
    }

    /**
     * Reopens the parked sale of an occupied table, meaning one whose isSelected equals "Y". Other
     * tables do nothing. A failure at sale level, such as a null sale from the DAO, is caught by
     * the outer catch and nothing is launched.
     */
    public void unParkAction() {
        if (selectedTable != null) {
            System.out.println(selectedTable.getTableName() + " " + selectedTable.getIsReserved() + selectedTable.getIsSelected());
            if (selectedTable.getIsSelected().equalsIgnoreCase("Y")) {
                // Created once on first use and kept in the field.
                if (diningView == null) {
                    diningView = new DiningView(context);
                }

                try {
                    Sale sale = LoadContext.getSaleTableDao().getSaleByTableId(selectedTable.getId());
                    List<MenuItem> menuItems = new ArrayList<>();
                    OpenPark openPark = new OpenPark();
                    openPark.setProfitCenter(sale.getProfitCenter());
                    for (SaleItems saleItems : sale.getSaleItems()) {
                        try {
                            // Each sale line starts from the menu item the DAO returns for its
                            // code, then gets the line's amount, discount, quantity, notes, unit
                            // and unit price, and is marked parked. A line whose lookup or copy
                            // throws is skipped alone. Example: three lines where the second
                            // lookup throws give two menu items.
                            MenuItem menuItem = LoadContext.getMenuItemDao().getMenuItemByCode(saleItems.getItemCode());
                            menuItem.setPrice(saleItems.getAmount());
                            menuItem.setDiscountAmount(saleItems.getDiscount());
                            menuItem.setQuantity(saleItems.getQty());
                            menuItem.setNotes(saleItems.getNotes());
                            menuItem.setUom(saleItems.getUom());
                            menuItem.setParked(true);
                            menuItem.setUnitPrice(saleItems.getUnitPrice());
                            menuItem.setPrimaryItemName(saleItems.getItemName());
                            System.err.println("Items Names    " + saleItems.getItemName());
                            // Options are attached only for a non-empty sub-item list.
                            // Customizations are attached whenever the list is non-null, so an
                            // empty one yields an empty modifier list.
                            if (saleItems.getSubItems() != null && saleItems.getSubItems().size() > 0) {
                                List<MenuOption> menuOptions = new ArrayList<>();
                                for (SaleSubItems subItems : saleItems.getSubItems()) {
                                    MenuOption menuOption = new MenuOption();
                                    menuOption.setAddOnPrice(subItems.getUnitPrice());
                                    menuOption.setItemCode(subItems.getItemCode());
                                    menuOption.setItemName(subItems.getItemName());
                                    // The option's menu item code is set to the sub item's own
                                    // code, the same value as its item code.
                                    menuOption.setMenuItemCode(subItems.getItemCode());
                                    menuOption.setQuantity(subItems.getQty());
                                    menuOption.setType(subItems.getType());
                                    menuOption.setUnitPrice(subItems.getUnitPrice());
                                    menuOptions.add(menuOption);
                                }
                                menuItem.setMenuOptions(menuOptions);
                            }

                            if (saleItems.getCustomizations() != null) {
                                List<CustomMenuModifier> menuModifiers = new ArrayList<>();
                                for (ItemModifier itemModifier : saleItems.getCustomizations()) {
                                    CustomMenuModifier customMenuModifier = new CustomMenuModifier();
                                    customMenuModifier.setDescription(itemModifier.getModifier());
                                    menuModifiers.add(customMenuModifier);
                                }
                                menuItem.setCustomMenuModifiers(menuModifiers);
                            }

                            menuItems.add(menuItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    openPark.setMenuItems(menuItems);
                    openPark.setParkCode(sale.getParkCode());
                    // Tables come from the sale, while the floor is the spinner's current floor.
                    openPark.setDiningTables(sale.getDiningTables());
                    openPark.setDiningFloor(diningFloor);
                    System.err.println(diningFloor + "  diningFloor    " + sale.getDiningTables());
                    Intent intent = new Intent(LoadDininigTables.this, OrdersActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("POS_TYPE", "POS");
                    bundle.putString("POS_CLEAR", "N");
                    bundle.putString("COUNTER", "");
                    intent.putExtras(bundle);
                    // The single-table list from getSelection is replaced by all of the sale's
                    // tables. If diningFloor is null, getSelection returns null, the next line
                    // throws, and the outer catch stops the launch.
                    Table table = getSelection();
                    table.setDiningTables(sale.getDiningTables());
                    System.err.println(table.getDiningFloor() + "qwertyuiop123345678  " + table.getDiningTables().size());
                    // The table travels both as an intent extra and, below, as a sticky event.
                    intent.putExtra("table", table);
                    startActivityForResult(intent, 2);
                    // The events are posted sticky after the launch, so a subscriber that
                    // registers later still receives them.
                    EventBus.getDefault().postSticky(openPark);
                    EventBus.getDefault().postSticky(table);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Only acts on a table whose isSelected and isReserved both equal "N". Example: isSelected "N"
     * with isReserved "Y" does nothing and shows no message.
     */
    public void addorderAction() {
        if (selectedTable != null) {
            System.err.println("in add case ");
            if (selectedTable.getIsSelected().equalsIgnoreCase("N") && selectedTable.getIsReserved().equalsIgnoreCase("N")) {
                Table table = getSelection();
                // This branch fails only when getSelection returns null, which here means
                // diningFloor is null; the toast covers that case.
                if (table != null && table.getDiningTables() != null && table.getDiningTables().size() > 0) {
                    Intent intent = new Intent(LoadDininigTables.this, OrdersActivity.class);
                    Bundle bundle = new Bundle();
                    // POS_TYPE "POS_TABLE" with POS_CLEAR "Y" marks a new order on a table, while
                    // unParkAction sends "POS" with "N".
                    bundle.putString("POS_TYPE", "POS_TABLE");
                    bundle.putString("POS_CLEAR", "Y");
                    bundle.putString("COUNTER", "");
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 2);
                    // The blank OpenPark replaces any sticky OpenPark left by an earlier unpark,
                    // so the order screen does not see old items.
                    OpenPark openPark = new OpenPark();
                    EventBus.getDefault().postSticky(openPark);
                    EventBus.getDefault().postSticky(table);
                } else {
                    Toast.makeText(getApplicationContext(), "Select Table", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    public void refreshView() {
        try {
            // Clears the current list in place, so any holder of the same reference sees it
            // emptied too. In the Firebase branch this cleared list is what gets swapped in below,
            // which blanks the screen until FetchSales delivers.
            diningTablesList.clear();
            if (DeviceUtil.getInstance().isAllowfbcloud()) {
                if (getDefaultDiningFloor().getFloorName().equalsIgnoreCase("Running Tables")) {
                    diningTablesList = LoadContext.getDiningTableDao().getAllRunningDiningTables();
                } else {
                    new FetchSales("").execute();
                }
            } else {
                diningTablesList = LoadContext.getDiningTableDao().getDiningTablesByFloor(getDefaultDiningFloor().getId());
            }
            mAdapter.swap(diningTablesList);
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
