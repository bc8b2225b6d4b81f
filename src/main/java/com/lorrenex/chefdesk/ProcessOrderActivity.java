/*
 * Shows an incoming online delivery order, parsed from JSON in the launching intent, and lets
 * staff accept or decline it. Each order item and add-on option is resolved to a local menu item
 * into itemMap, either directly by code or through a per-source item mapping; unmatched rows show
 * a not-found icon and block acceptance. Accepting checks that every id is mapped and that no sale
 * exists for the order, upserts the customer by phone, and builds a PosSales and then a Sale from
 * it with per-line discount and tax. The sale is then saved at once or after the order platform
 * confirms the Acknowledged status. Declining sends a Cancelled status and, on success, flags the
 * stored online order; network replies arrive on OkHttp background threads and reach the UI
 * through showToast or a main-looper Handler.
 */
package com.lorrenex.chefdesk;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.dialog.ItemMapDialog;
import com.lorrenex.chefdesk.domain.Customer;
import com.lorrenex.chefdesk.domain.ItemMap;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.PosItems;
import com.lorrenex.chefdesk.domain.PosSaleTax;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.PosTax;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.domain.SaleSubItems;
import com.lorrenex.chefdesk.domain.TaxCategory;
import com.lorrenex.chefdesk.domain.TaxItem;
import com.lorrenex.chefdesk.onlineOrders.Details;
import com.lorrenex.chefdesk.onlineOrders.Items;
import com.lorrenex.chefdesk.onlineOrders.OnlineOrder;
import com.lorrenex.chefdesk.onlineOrders.Options_to_add;
import com.lorrenex.chefdesk.onlineOrders.Order;
import com.lorrenex.chefdesk.onlineOrders.Payment;
import com.lorrenex.chefdesk.onlineOrders.Taxes;
import com.lorrenex.chefdesk.onlineOrders.UrbanPiperOrder;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.AndroidExceptionHandler;
import com.lorrenex.chefdesk.utils.CheckConnectivity;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ProcessOrderActivity extends BaseActivity {

    /**
     * Shared Jackson mapper. Its features are set in onCreate before the order JSON is parsed, so
     * any parsing placed earlier would run with the default settings.
     */
    ObjectMapper mapper = new ObjectMapper();
    /**
     * Maps each merchant id of an order item or add-on option to its local menu item; a null value
     * marks an id with no match. Items and options share one key space, and
     * submitButtonActionPerformed refuses to accept while any value is null.
     */
    HashMap<String, MenuItem> itemMap = new HashMap<String, MenuItem>();
    /**
     * Created on the first tap of a row's map icon and reused for every later row, whether item or
     * option.
     */
    ItemMapDialog itemMapDialog = null;
    Context context;
    private ImageView bClose;
    private TextView amountValueTxt;
    private TextView deliveryValueTxt;
    private TextView discValueTxt;
    private TextView toPayValueTxt;
    /**
     * Parsed order being processed; the row builders, both sale builders, the tax helpers and the
     * status calls all read details, items and payments from it.
     */
    UrbanPiperOrder uOrder = null;
    /**
     * Stored record of the same order. When it is null, createItemMapForUrbanPiper loads it by
     * order id because its source selects the fallback item mappings.
     */
    OnlineOrder onlineOrder = null;
    TableLayout itemTableData;
    /**
     * Token of the sale being built, set in createSaleObject from getCurrentToken.
     */
    private long token;
    Button accept_button;
    Button decline_button;

    /**
     * Customer found or created by phone in submitButtonActionPerformed. It stays on the activity,
     * so a later accept of an order without a phone reuses it, and a blank one is created only
     * when none was ever set.
     */
    Customer customer = null;
    /**
     * Formats the summary amounts with exactly two decimals, e.g. 12.5 becomes 12.50 and 7 becomes
     * 7.00.
     */
    DecimalFormat df = new DecimalFormat("0.00");
    /**
     * Order source from the launch extras, handed to ItemMapDialog with each row so mappings are
     * looked up for that source.
     */
    String source = "";
    /**
     * Status string from the last platform reply; written on OkHttp's callback thread and then
     * passed to onSuccess or onCancelled.
     */
    String serverResponse = "";

    /**
     * Sets the order and stored record directly and builds itemMap immediately; no views exist yet
     * at this point, so only the map is filled.
     */
    public ProcessOrderActivity(UrbanPiperOrder uOrder, OnlineOrder onlineOrder) {
        this.uOrder = uOrder;
        this.onlineOrder = onlineOrder;
        createItemMapForUrbanPiper(uOrder);
    }


    /**
     * No-argument constructor that Android uses when it starts the activity from an intent; the
     * order then comes from the extras in onCreate.
     */
    public ProcessOrderActivity() {

    }


    /**
     * Sets up the screen, wires the accept, decline and close buttons, configures the mapper and
     * then loads the order from the "urbanPiperOrder" extra. Parsing must follow the mapper
     * configuration, and the map must be built before loadTables because each row picks its name
     * and icon from itemMap.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler for uncaught exceptions, so it covers every
        // thread of the app from here on, not only this screen.
        Thread.setDefaultUncaughtExceptionHandler(new AndroidExceptionHandler(this));
        getPackageManager().
                addPackageToPreferred(getPackageName());

        // The screen stays on and runs full screen while an order waits for a decision.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Only the orientation lock depends on the device setting; both branches show the same
        // layout.
        if (DeviceUtil.getInstance().isPortrait()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.activity_process_payment);
        } else {
            setContentView(R.layout.activity_process_payment);
        }

        itemTableData = (TableLayout) findViewById(R.id.itemTableData);
        context = this;

        bClose = (ImageView) findViewById(R.id.back_button);
        amountValueTxt = (TextView) findViewById(R.id.mode_amount_value);
        deliveryValueTxt = (TextView) findViewById(R.id.mode_delivery_value);
        discValueTxt = (TextView) findViewById(R.id.mode_dis_value);
        toPayValueTxt = (TextView) findViewById(R.id.mode_topay_value);
        decline_button = (Button)findViewById(R.id.decline_button);
        accept_button = (Button)findViewById(R.id.accept_button);


        // Accepting needs a connection because, unless auto acknowledgement applies, the status is
        // sent to the platform first. isAuto is false here, so updateOnlineSale shows its progress
        // dialog.
        accept_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (CheckConnectivity.isConnectingToInternet()) {

                        ProcessOrderActivity.this.submitButtonActionPerformed(false);

                    } else {
                        Toast.makeText(context, "Internet unavailable", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Declining goes through a confirmation dialog; its positive button text "Decline" is what
        // selects the cancel path in showAuthDialog.
        decline_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAuthDialog("Are you sure", "Do you want to decline this order..??", "Decline");
            }
        });

        // Unknown JSON fields are ignored, and a single object where a list is expected is read as
        // a one-element list, so an order with one payment or one item written as an object still
        // parses.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE,true);
        bClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProcessOrderActivity.this.finish();
            }
        });
        // Reading the extras assumes the intent carries a bundle. A missing or empty order string
        // only logs a message and leaves the screen without rows or totals.
        Bundle bundle = getIntent().getExtras();
        String anewjson = bundle.getString("urbanPiperOrder", "");
        source = getIntent().getExtras().getString("source", "");
        if (anewjson != null && !anewjson.isEmpty()) {

            try {
                // Parse, then map, then draw: loadTables reads itemMap to choose row names and
                // icons, so the map has to be filled first.
                uOrder = mapper.readValue(anewjson, UrbanPiperOrder.class);
                Order order = uOrder.getOrder();
                createItemMapForUrbanPiper(uOrder);
                loadTables(order.getItems());
                if (order != null) {
                    for (Items items : order.getItems()) {
                        System.err.println(items.toString());
                        System.err.println("-------------------------------------------------------------------------------");
                    }
                }
                // The amount to pay is taken from the first payment entry. An IOException from
                // parsing leaves all four summary fields at their layout defaults.
                amountValueTxt.setText(df.format(order.getDetails().getOrder_subtotal()));
                deliveryValueTxt.setText(df.format(order.getDetails().getTotal_taxes()));
                toPayValueTxt.setText(df.format(order.getPayment().get(0).getAmount()));
                discValueTxt.setText(df.format(order.getDetails().getDiscount()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            System.err.println("  not found tostring");
        }
    }


    /**
     * Builds itemMap again from the current order and redraws the table; it does nothing until an
     * order is loaded. The map is not cleared first, so entries for the same merchant ids are
     * overwritten and any other keys stay.
     */
    public void resetItems() {
        if (uOrder != null) {
            System.err.println("AM ON RESUME");
            createItemMapForUrbanPiper(uOrder);
            loadTables(uOrder.getOrder().getItems());
        }

    }
    /**
     * Shows a non-cancelable confirmation whose Close button only dismisses it. The positive
     * button carries the action text, and only the text "Decline", in any case, triggers a status
     * call; any other text makes it a second close button.
     */
    public void showAuthDialog(String title, String messagetxt, final String posibileButtonTxt){
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(ProcessOrderActivity.this);
        builder.setTitle(title);
        builder.setMessage(messagetxt);
        builder.setCancelable(false);

        builder.setNegativeButton("Close",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        builder.setPositiveButton(posibileButtonTxt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                if (posibileButtonTxt.equalsIgnoreCase("Decline")) {
                    dialog.cancel();
                    dialog.dismiss();
                    try {
                        if(CheckConnectivity.isConnectingToInternet()){

                            // Orders whose channel is Chefdesk or dotpe are cancelled through the
                            // orders API, using the first external platform id and the channel.
                            // Every other channel goes to the UrbanPiper status endpoint with the
                            // order id. Both calls pass null sale objects, which makes their
                            // callbacks take the onCancelled path.
                            if(!uOrder.getOrder().getDetails().getChannel().equalsIgnoreCase("Chefdesk")
                                    && !uOrder.getOrder().getDetails().getChannel().equalsIgnoreCase("dotpe")){
                                ProcessOrderActivity.this.updateOrderStatus("Cancelled",""+uOrder.getOrder().getDetails().getId(), null, null);
                            } else  ProcessOrderActivity.this.updateChefdeskOrderStatus("Cancelled", uOrder.getOrder().getDetails().getExt_platforms().get(0).getId(),null,null, uOrder.getOrder().getDetails().getChannel());
                        }else{
                            Toast.makeText(context,"Internet unavailable",Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    dialog.cancel();
                }
            }
        });
        android.support.v7.app.AlertDialog passwordAlert = builder.create();
        passwordAlert.show();
    }


    /**
     * Unregisters this activity from the default EventBus for UrbanPiperOrder events when the
     * screen is torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("Destroying Payment Instance");
        EventBus.getDefault().unregister(this, UrbanPiperOrder.class);
    }

    /**
     * Resolves every item and option merchant id in two steps: first a menu item whose code equals
     * the id, and otherwise the ItemMap for the stored order's source whose from-code is the id,
     * followed to its to-code. An id with neither gets null. For example, id X1 with no menu item
     * but a mapping from X1 to M7 stores menu item M7. A null order or one with no items leaves
     * the map unchanged.
     */
    private void createItemMapForUrbanPiper(UrbanPiperOrder uOrder) {
        if (uOrder != null && uOrder.getOrder() != null && uOrder.getOrder().getItems() != null && uOrder.getOrder().getItems().size() > 0) {
            try {
                // The stored record is needed only for its source in the fallback lookup; it is
                // fetched once by the order id and kept on the activity.
                if (onlineOrder == null) {
                    onlineOrder = LoadContext.getOnlineOrderDao().getOrderById(uOrder.getOrder().getDetails().getId() + "");
                }
                for (Items usi : uOrder.getOrder().getItems()) {
                    MenuItem menuItem = LoadContext.getMenuItemDao().getMenuItemByCode(usi.getMerchant_id());
                    if(menuItem!=null){
                            if (menuItem != null) {
                                itemMap.put(usi.getMerchant_id(), menuItem);
                            } else {
                                itemMap.put(usi.getMerchant_id(), null);
                            }
                    }else{
                        // Fall back to the item mapping configured for this order source
                        ItemMap im = LoadContext.getItemMapDao().getBySourceAndFromItemCode(onlineOrder.getSource(), usi.getMerchant_id());
                        if (im != null) {
                            MenuItem menuItem1 = LoadContext.getMenuItemDao().getMenuItemByCode(im.getToItemCode());
                            if (menuItem1 != null) {
                                itemMap.put(usi.getMerchant_id(), menuItem1);
                            } else {
                                itemMap.put(usi.getMerchant_id(), null);
                            }
                        } else {
                            itemMap.put(usi.getMerchant_id(), null);
                        }
                    }




                    // Add-on options use the same two-step lookup and the same map, so an option
                    // whose merchant id equals an item's id shares its entry.
                    if (usi.getOptions_to_add() != null && usi.getOptions_to_add().size() > 0) {
                        for (Options_to_add otx : usi.getOptions_to_add()) {
                            System.err.println("usi.getMerchant_id()  " + otx.getMerchant_id() + "-" + otx.getTitle());

                            MenuItem mi = LoadContext.getMenuItemDao().getMenuItemByCode(otx.getMerchant_id());
                            if(mi!=null){
                                if (mi != null) {
                                    itemMap.put(otx.getMerchant_id(), mi);
                                } else {
                                    itemMap.put(otx.getMerchant_id(), null);
                                }
                            }else{
                                ItemMap im = LoadContext.getItemMapDao().getBySourceAndFromItemCode(onlineOrder.getSource(), otx.getMerchant_id());
                                if (im != null) {
                                    MenuItem menuItem2 = LoadContext.getMenuItemDao().getMenuItemByCode(im.getToItemCode());
                                    if (menuItem2 != null) {
                                        itemMap.put(otx.getMerchant_id(), menuItem2);
                                    } else {
                                        itemMap.put(otx.getMerchant_id(), null);
                                    }
                                } else {
                                    itemMap.put(otx.getMerchant_id(), null);
                                }
                            }
                        }
                    }

                }
            } catch (Exception e) {
                // On a lookup failure the map stays partly filled. Ids not yet reached are mapped
                // to null, so the null check in submitButtonActionPerformed blocks accepting.
                for (Items usi : uOrder.getOrder().getItems()) {
                    if (!itemMap.containsKey(usi.getMerchant_id())) {
                        itemMap.put(usi.getMerchant_id(), null);
                    }
                    if (usi.getOptions_to_add() != null) {
                        for (Options_to_add otx : usi.getOptions_to_add()) {
                            if (!itemMap.containsKey(otx.getMerchant_id())) {
                                itemMap.put(otx.getMerchant_id(), null);
                            }
                        }
                    }
                }
                Toast.makeText(context, "Item mapping failed, contact support team", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    /**
     * Clears the table and adds one row per item, each followed by one indented row per add-on
     * option, in list order. Any exception stops the drawing and is only logged, leaving the rows
     * added so far.
     */
    public void loadTables(List<Items> items) {
        itemTableData.removeAllViews();
        try {

            for (final Items item : items) {
                setTableRow(item);

                if (item.getOptions_to_add() != null && item.getOptions_to_add().size() > 0) {
                    for (Options_to_add opt : item.getOptions_to_add()) {
                        System.err.println(opt.toString());
                        setTableRow(item, opt);
                    }
                }

                // Lets the first two columns take up spare width.
                itemTableData.setColumnStretchable(0, true);
                itemTableData.setColumnStretchable(1, true);
                View v = new View(this);
                v.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, 1));
                v.setBackgroundColor(Color.rgb(51, 51, 51));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one row for an order item and appends it to the table. The name is the mapped menu
     * item's primary name when itemMap has one and the order's title otherwise, and the icon shows
     * whether the id is mapped. Price is unit price times quantity, e.g. 120 and 2 give 240.
     */
    private TableRow setTableRow(final Items item) {
        View convertView = getLayoutInflater().inflate(R.layout.itemlistrow, null);
        TableRow row = new TableRow(context);

        row.setLongClickable(true);
        TableLayout.LayoutParams rowView = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(rowView);
        row.setBackgroundColor(Color.parseColor("#ECF0F1"));

        TextView itemNameText = (TextView) convertView.findViewById(R.id.pay_itemname);
        if (itemMap.get(item.getMerchant_id()) == null) {
            itemNameText.setText(item.getTitle());
        } else {
            MenuItem mi = itemMap.get(item.getMerchant_id());
            if (mi != null) {
                itemNameText.setText(mi.getPrimaryItemName());
            }
        }
        itemNameText.setMinHeight(rowView.height);
        itemNameText.setTextColor(Color.parseColor("#22313F"));
        itemNameText.setGravity(Gravity.LEFT);


        TextView itemQtyText = (TextView) convertView.findViewById(R.id.pay_qty);
        itemQtyText.setText(item.getQuantity() + "");
        itemQtyText.setMinHeight(rowView.height);
        itemQtyText.setTextColor(Color.parseColor("#22313F"));
        itemQtyText.setGravity(Gravity.LEFT);

        TextView itemPriceText = (TextView) convertView.findViewById(R.id.pay_price);
        itemPriceText.setText((item.getPrice() * item.getQuantity()) + "");
        itemPriceText.setMinHeight(rowView.height);
        itemPriceText.setTextColor(Color.parseColor("#22313F"));

        ImageView paySearch = (ImageView) convertView.findViewById(R.id.pay_map);
        if (itemMap.get(item.getMerchant_id()) == null) {
            paySearch.setImageResource(R.drawable.ic_error_not_found);
        } else {
            paySearch.setImageResource(R.drawable.ic_error_found);
        }
        // Opens the shared mapping dialog for this item, passing null for the option along with
        // the order source; the activity is handed over again on each tap.
        paySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.err.println(item.getMerchant_id() + "  " + item.getTitle());
                if (itemMapDialog == null) {
                    itemMapDialog = new ItemMapDialog(context);
                }
                itemMapDialog.setProcessOrderActivity(ProcessOrderActivity.this);
                itemMapDialog.showItemMapDialog(item, null, source);
            }
        });


        TableRow.LayoutParams layoutParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
        rowView.setMargins(0, 1, 0, 1);
        row.addView(convertView, layoutParam);
        itemTableData.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * Builds the row for an add-on option in the same way, but with the option's id, title and
     * price, the parent item's quantity, a smaller text size and a left padding that indents it
     * under its item. Price is option price times parent quantity, e.g. 15 and 3 give 45.
     */
    private TableRow setTableRow(final Items item, final Options_to_add opt) {
        View convertView = getLayoutInflater().inflate(R.layout.itemlistrow, null);
        TableRow row = new TableRow(context);

        row.setLongClickable(true);
        TableLayout.LayoutParams rowView = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        row.setLayoutParams(rowView);
        row.setBackgroundColor(Color.parseColor("#ECF0F1"));

        TextView itemNameText = (TextView) convertView.findViewById(R.id.pay_itemname);
        if (itemMap.get(opt.getMerchant_id()) == null) {
            itemNameText.setText(opt.getTitle());
        } else {
            MenuItem mi = itemMap.get(opt.getMerchant_id());
            if (mi != null) {
                itemNameText.setText(mi.getPrimaryItemName());
            }
        }
        itemNameText.setMinHeight(rowView.height);
        itemNameText.setTextColor(Color.parseColor("#22313F"));
        itemNameText.setTextSize(15);
        itemNameText.setPadding(20, 0, 0, 0);
        itemNameText.setGravity(Gravity.LEFT);


        TextView itemQtyText = (TextView) convertView.findViewById(R.id.pay_qty);
        itemQtyText.setText(item.getQuantity() + "");
        itemQtyText.setTextSize(15);
        itemQtyText.setMinHeight(rowView.height);
        itemQtyText.setTextColor(Color.parseColor("#22313F"));
        itemQtyText.setGravity(Gravity.LEFT);

        TextView itemPriceText = (TextView) convertView.findViewById(R.id.pay_price);
        itemPriceText.setText((opt.getPrice() * item.getQuantity()) + "");
        itemPriceText.setTextSize(15);
        itemPriceText.setMinHeight(rowView.height);
        itemPriceText.setTextColor(Color.parseColor("#22313F"));

        ImageView paySearch = (ImageView) convertView.findViewById(R.id.pay_map);
        if (itemMap.get(opt.getMerchant_id()) == null) {
            paySearch.setImageResource(R.drawable.ic_error_not_found);
        } else {
            paySearch.setImageResource(R.drawable.ic_error_found);
        }
        paySearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.err.println(opt.getMerchant_id() + "  " + opt.getTitle());
                if (itemMapDialog == null) {
                    itemMapDialog = new ItemMapDialog(context);
                }
                itemMapDialog.setProcessOrderActivity(ProcessOrderActivity.this);
                // The dialog receives the option and a null item, the reverse of the item row.
                itemMapDialog.showItemMapDialog(null, opt, source);
            }
        });


        TableRow.LayoutParams layoutParam = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
        rowView.setMargins(0, 1, 0, 1);
        row.addView(convertView, layoutParam);
        itemTableData.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        return row;
    }

    /**
     * Builds the Sale record from the finished PosSales. Header fields are copied, but line items
     * are rebuilt from the uOrder items, with code, name, category, pricing type and unit taken
     * from itemMap and add-on options nested as sub-items. It depends on
     * submitButtonActionPerformed having checked that every itemMap value is non-null. It returns
     * null when a tax title has no matching tax category, which stops the acceptance.
     */
    private Sale createlocalSaleObject(PosSales sale) {
        Sale sales = null;
        HashMap<Long, TaxItem> taxItemHashMap = new HashMap<Long, TaxItem>();
        sales = new Sale();

        sales.setAddress(sale.getAddress());
        sales.setTotalAmount(sale.getAmount());
        sales.setBusinessDate(sale.getBusinessDate());
        sales.setCity(sale.getCity());
        sales.setComments(sale.getComments());
        sales.setParkCode("");
        sales.setParkOrder(false);
        sales.setDateCreated(sale.getDateCreated());
        sales.setCustomer(sale.getCustomerCode());
        sales.setDiscount(sale.getDiscount());
        sales.setBranch_code(sale.getBranchCode());
        sales.setCardType(sale.getCardType());
        sales.setCustomerCode(sale.getCustomerCode());
        // Terminal, tenant and branch come from the device settings; the branch set here replaces
        // the one copied from the PosSales above.
        sales.setTerminalCode(DeviceUtil.getInstance().getTerminal());
        sales.setTenant(DeviceUtil.getInstance().getTenant());
        sales.setBranch_code(DeviceUtil.getInstance().getBranchCode());
        sales.setMobileNo(sale.getMobile());
        sales.setToken(sale.getToken());
        sales.setNetAmount(sale.getNetAmount());
        sales.setTaxAmount(sale.getTaxAmount());
        sales.setPaymentMode(sale.getPaymentMode());
        sales.setProfitCenter(sale.getProfitCenter());
        sales.setReceiptNo(sale.getReceiptNo());
        sales.setCashierCode(sale.getCashierCode());
        sales.setDeliveryCh(sale.getDeliveryCh());
        sales.setDeliveryCharges(sale.getDeliveryCharges());
        sales.setPaymentMode(sale.getPaymentMode());
        // The payment mode is decided again from the order rather than copied: orders with profit
        // center zomato whose first payment option is cash become CASH, and all others become
        // CARD.
        if (sales.getProfitCenter().equalsIgnoreCase("zomato")) {
            String paymentOption = uOrder.getOrder().getPayment().get(0).getOption();

            if (paymentOption.equalsIgnoreCase("cash")) {
                sales.setPaymentMode("CASH");
            } else sales.setPaymentMode("CARD");
        } else sales.setPaymentMode("CARD");
        // Only the first external platform entry is used, for its id and its delivery type.
        if (uOrder.getOrder().getDetails().getExt_platforms() != null && uOrder.getOrder().getDetails().getExt_platforms().size() > 0) {
            sales.setExt_platform_id(uOrder.getOrder().getDetails().getExt_platforms().get(0).getId());
            sales.setExt_delivery_type(uOrder.getOrder().getDetails().getExt_platforms().get(0).getDelivery_type());
        }
        // Lines are rebuilt only when the PosSales has at least one line item; otherwise the Sale
        // carries no sale items.
        if (sale != null && sale.getLineItems().size() > 0) {
            List<SaleItems> litms = new ArrayList<SaleItems>();
            for (Items i : uOrder.getOrder().getItems()) {
                System.err.println("process orders " + i.getTitle());
                SaleItems lItems = null;
                // Discount share of this line: the order-level discount spread over the subtotal, or the item's own discount
                double discPer = 0;
                // With no item discount, an order discount of 50 on a subtotal of 500 gives 50 ×
                // 100 / 500 = 10, then 0.10. An item discount of 30 on an item total of 150 gives
                // 0.20. The same fraction is used for the line's discount, its tax base and its
                // options.
                if (i.getDiscount() == 0 && uOrder.getOrder().getDetails().getDiscount() > 0) {
                    discPer = (uOrder.getOrder().getDetails().getDiscount() * 100) / uOrder.getOrder().getDetails().getOrder_subtotal();
                    discPer = discPer / 100;
                } else if (i.getDiscount() > 0) {
                    discPer = (i.getDiscount() * 100) / i.getTotal();
                    discPer = discPer / 100;
                }


                lItems = new SaleItems();
                lItems.setCategory(itemMap.get(i.getMerchant_id()).getCategory());
                lItems.setNotes("");
                lItems.setUnitPrice(i.getPrice());
                lItems.setPrinted(false);
                // Amount is unit price times quantity, and the discount is that amount times the
                // fraction, e.g. 2 × 100 at 0.10 gives an amount of 200 and a discount of 20.
                lItems.setAmount(i.getPrice() * i.getQuantity());
                lItems.setDiscount(lItems.getAmount() * discPer);
                lItems.setItemCode(itemMap.get(i.getMerchant_id()).getPrimaryItemCode());
                lItems.setItemName(itemMap.get(i.getMerchant_id()).getPrimaryItemName());
                lItems.setQty((int) i.getQuantity());
                lItems.setPricingType(itemMap.get(i.getMerchant_id()).getPricingType());
                lItems.setUom(itemMap.get(i.getMerchant_id()).getUom());
                lItems.setUnitPrice(i.getPrice());


                // createSaleObject runs first and stores any derived tax list back into the order
                // item, so this fallback is reached only when that pass left the item without
                // taxes.
                if (i.getTaxes() == null || i.getTaxes().size() == 0) {
                    System.err.println(discPer + " discPct");
                    i.setTaxes(applySaleTaxToLineItems(lItems));
                }
                if (i.getTaxes() != null && i.getTaxes().size() > 0) {
                    TaxCategory taxCategory = null;
                    List<PosTax> taxItemList = new ArrayList<PosTax>();
                    for (Taxes t : i.getTaxes()) {
                        try {
                            // Each tax is matched to a local category by its title; a failed
                            // lookup is treated the same as no match.
                            taxCategory = LoadContext.getTaxCategoryDao().findByTaxName(t.getTitle());
                        } catch (Exception e) {
                            e.printStackTrace();
                            taxCategory = null;
                        }

                        // One unmatched title aborts the whole Sale with a toast and a null
                        // result.
                        if (taxCategory == null) {
                            System.err.println("No tax category (" + t.getTitle() + ") found...");
                            Toast.makeText(context, "No tax category (" + t.getTitle() + ") found...", Toast.LENGTH_LONG).show();
                            return null;
                        }

                        PosTax posTax = new PosTax();

                        posTax.setTax_id(taxCategory.getTaxId());
                        posTax.setTax_type(taxCategory.getTax_category());
                        // Tax is the rate applied to the discounted amount: an amount of 200, a
                        // fraction of 0.10 and a rate of 5 give (200 - 20) × 0.05 = 9. The Taxes
                        // value field is not read here, only its rate and title.
                        posTax.setTax_value((lItems.getAmount() - lItems.getAmount() * discPer) * (t.getRate() / 100));

                        taxItemList.add(posTax);

                        // Amounts for the same tax id are summed in taxItemHashMap across the
                        // lines of this sale, e.g. 9 and 4.5 for one id give 13.5.
                        if (taxItemHashMap.containsKey(posTax.getTax_id())) {
                            TaxItem mapTaxItem = taxItemHashMap.get(posTax.getTax_id());
                            mapTaxItem.setTaxAmount(mapTaxItem.getTaxAmount() + posTax.getTax_value());
                            taxItemHashMap.put((long) posTax.getTax_id(), mapTaxItem);
                        } else {
                            TaxItem taxFinalItem = new TaxItem();
                            taxFinalItem.setTaxName(posTax.getTax_type());
                            taxFinalItem.setTaxAmount(posTax.getTax_value());
                            taxFinalItem.setTaxId(posTax.getTax_id());
                            taxItemHashMap.put((long) posTax.getTax_id(), taxFinalItem);
                        }

                    }
                    lItems.setTaxItemsMap(taxItemHashMap);
                }
                // Each option becomes a sub-item whose unit price already includes the parent
                // quantity, e.g. price 15 for 3 items gives 45, with the parent's discount
                // fraction applied to that total.
                if (i.getOptions_to_add() != null && i.getOptions_to_add().size() > 0) {
                    List<SaleSubItems> lSubItems = new ArrayList<SaleSubItems>();
                    for (Options_to_add ota : i.getOptions_to_add()) {
                        SaleSubItems itemLine = new SaleSubItems();

                        itemLine.setUnitPrice(ota.getPrice() * i.getQuantity());
                        itemLine.setDiscount(ota.getPrice() * i.getQuantity() * discPer);
                        itemLine.setItemCode(itemMap.get(ota.getMerchant_id()).getPrimaryItemCode());
                        itemLine.setItemName(itemMap.get(ota.getMerchant_id()).getPrimaryItemName());
                        itemLine.setItemCode(itemMap.get(ota.getMerchant_id()).getPrimaryItemCode());
                        itemLine.setQty((int) i.getQuantity());

                        lSubItems.add(itemLine);
                    }

                    lItems.setSubItems(lSubItems);
                }
                litms.add(lItems);

            }
            // Taxed orders carry the delivery charge as its own line item
            if (uOrder.getOrder().getDetails().getTotal_charges() > 0 && ((uOrder.getOrder().getDetails().getTaxes() != null && uOrder.getOrder().getDetails().getTaxes().size() > 0) || (uOrder.getOrder().getItems().get(0).getTaxes() != null && uOrder.getOrder().getItems().get(0).getTaxes().size() > 0))) {
                // The delivery line has code and name "delivery", quantity one and no discount,
                // and the header delivery charge is then set to 0 so that the charge sits only on
                // the line. Because derived taxes were written back into the items, the first item
                // counts as taxed when a rate was derived from the total taxes.
                SaleItems lines = new SaleItems();
                lines.setItemCode("delivery");
                lines.setItemName("delivery");

                lines.setAmount(uOrder.getOrder().getDetails().getTotal_charges());
                lines.setAmount(lines.getAmount());
                lines.setUnitPrice(lines.getAmount());

                lines.setQty(1);
                lines.setDiscount(0);
                litms.add(lines);
                sales.setDeliveryCharges(0);
            }
            sales.setSaleItems(litms);
        }
        // The sale-level tax totals are copied field by field from the PosSales into new
        // PosSaleTax objects.
        if (sale.getTaxItems() != null && sale.getTaxItems().size() > 0) {
            List<PosSaleTax> salesTaxList = new ArrayList<PosSaleTax>();
            for (PosSaleTax pposSaleTax : sale.getTaxItems()) {
                PosSaleTax posSaleTax = new PosSaleTax();

                posSaleTax.setTaxName(pposSaleTax.getTaxName());
                posSaleTax.setTaxAmount(pposSaleTax.getTaxAmount());
                posSaleTax.setTaxId(pposSaleTax.getTaxId());

                salesTaxList.add(posSaleTax);
            }
            sales.setPosSaleTaxes(salesTaxList);

        }

        return sales;
    }

    public long getToken() {
        return token;
    }

    public void setToken(long token) {
        this.token = token;
    }

    /**
     * Supplies a tax list for an item that arrived without taxes. When the order has its own tax
     * list, each entry is copied with its rate and title, and a value is set on the line's amount
     * less its discount amount. Otherwise a single GST rate is derived from the order totals, and
     * a total tax of zero or less returns null, so the item stays untaxed.
     */
    public List<Taxes> applySaleTaxToLineItems(PosItems posItem) {
        if (uOrder.getOrder().getDetails().getTaxes() != null && uOrder.getOrder().getDetails().getTaxes().size() > 0) {
            List<Taxes> tList = uOrder.getOrder().getDetails().getTaxes();
            List<Taxes> newtaxes = new ArrayList<Taxes>();
            for (Taxes t : tList) {
                Taxes tx = new Taxes();

                tx.setRate(t.getRate());
                tx.setTitle(t.getTitle());
                tx.setValue((posItem.getAmount() - posItem.getDiscountAmount()) * (t.getRate() / 100));
                newtaxes.add(tx);
            }
            return newtaxes;
        } else {
            // No order-level tax list: derive a single GST rate from the order totals
            Double tax = uOrder.getOrder().getDetails().getTotal_taxes();
            // Rate = total taxes / (subtotal - discount) × 100: taxes of 45 on 500 - 50 = 450 give
            // 10 percent, and a line of 200 with a discount of 20 then gets 18. A zero gross
            // amount with positive tax gives an infinite rate in double arithmetic rather than an
            // exception.
            Double grossAmt = uOrder.getOrder().getDetails().getOrder_subtotal() - uOrder.getOrder().getDetails().getDiscount();
            System.err.println("from else");
            if (tax > 0) {
                Double taxrate = (tax / grossAmt) * 100;

                System.err.println(taxrate + "  taxrate");
                List<Taxes> newtaxes = new ArrayList<Taxes>();
                Taxes t = new Taxes();
                t.setRate(taxrate);
                t.setTitle("GST");
                t.setValue((posItem.getAmount() - posItem.getDiscountAmount()) * (taxrate / 100));
                System.err.println(t.getValue());
                System.err.println(posItem.getAmount());
                System.err.println(posItem.getDiscountAmount());
                newtaxes.add(t);
                return newtaxes;
            }
        }
        return null;
    }

    /**
     * Same rules as the PosItems version, but the base is the sale item's unit price less its
     * discount. The caller reads only the rate and title of the result and recomputes the tax
     * amount from the rate.
     */
    public List<Taxes> applySaleTaxToLineItems(SaleItems lItem) {
        if (uOrder.getOrder().getDetails().getTaxes() != null && uOrder.getOrder().getDetails().getTaxes().size() > 0) {
            List<Taxes> tList = uOrder.getOrder().getDetails().getTaxes();
            List<Taxes> newtaxes = new ArrayList<Taxes>();
            for (Taxes t : tList) {
                Taxes tx = new Taxes();

                tx.setRate(t.getRate());
                tx.setTitle(t.getTitle());
                tx.setValue((lItem.getUnitPrice() - lItem.getDiscount()) * (t.getRate() / 100));
                newtaxes.add(tx);
            }
            return newtaxes;
        } else {
            System.err.println(lItem.getItemCode() + "  MenuItems  " + lItem.getItemCode());
            Double tax = uOrder.getOrder().getDetails().getTotal_taxes();
            // The derivation matches the PosItems version: 45 of tax on a gross of 450 gives a
            // rate of 10.
            Double grossAmt = uOrder.getOrder().getDetails().getOrder_subtotal() - uOrder.getOrder().getDetails().getDiscount();
            System.err.println("from else");
            if (tax > 0) {
                Double taxrate = (tax / grossAmt) * 100;

                System.err.println(taxrate + "  taxrate");
                List<Taxes> newtaxes = new ArrayList<Taxes>();
                Taxes t = new Taxes();
                t.setRate(taxrate);
                t.setTitle("GST");
                t.setValue((lItem.getUnitPrice() - lItem.getDiscount()) * (taxrate / 100));
                System.err.println(t.getValue());
                System.err.println(lItem.getUnitPrice());
                System.err.println(lItem.getDiscount());
                newtaxes.add(t);
                return newtaxes;
            }
        }
        return null;
    }

    /**
     * Posts a status change for a Chefdesk or dotpe order to the orders API, identified by the
     * external platform order id, with the channel as source. With non-null sale objects a success
     * reply leads to onSuccess, while a Cancelled status with null sale objects leads to
     * onCancelled. The call is asynchronous, so this method returns as soon as the request is
     * queued.
     */
    public void updateChefdeskOrderStatus(final String status, String bookingReferenceNumber,final Sale sale,final PosSales posSales, String deliveryChannel) throws Exception {
        OkHttpClient client = new OkHttpClient();

        MediaType mediaType = MediaType.parse("application/json");
        JSONObject json = new JSONObject();
        json.put("orderID", bookingReferenceNumber);
        json.put("status", status);
        json.put("source",deliveryChannel);

        // DELIVERED is sent under the key delivery_status instead of status and goes to the
        // delivery endpoint; any other status goes to the order-accept endpoint.
        if(status.equalsIgnoreCase("DELIVERED")){
            json.remove("status");
            json.put("delivery_status",status);
        }
        System.err.println("updateChefdeskOrderStatus "+ json.toString());
        RequestBody body = RequestBody.create(mediaType, json.toString());


        Request request = null;
        if(status.equalsIgnoreCase("DELIVERED")){
             request = new Request.Builder()
                    .url(DeviceUtil.getInstance().getOrdersApiUrl() + "dev/deliveryStatusToDotpe")
                    .post(body)
                    .addHeader("authorization", "Bearer YOUR_API_TOKEN")
                    .addHeader("Content-Type", "application/json")
                    .addHeader("Cache-Control", "no-cache")
                    .build();
        }else
         request = new Request.Builder()
                .url(DeviceUtil.getInstance().getOrdersApiUrl() + "dev/orderaccept")
                .post(body)
                .addHeader("authorization", "Bearer YOUR_API_TOKEN")
                .addHeader("Content-Type", "application/json")
                .addHeader("Cache-Control", "no-cache")
                .build();

        // Both callbacks run on an OkHttp background thread, so user messages are posted to the
        // main thread instead of being shown directly.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("failure Response", e.getMessage());
                ProcessOrderActivity.this.showToast("update failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in res for both logging and
                // parsing. A reply without a status field throws, and that exception is only
                // logged.
                String res = response.body().string();
                System.err.println(res+" ,essdvb");
                System.err.println("HttpResponse>>>>>" + response.isSuccessful());
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonResponse = new JSONObject(res);
                        serverResponse = jsonResponse.getString("status");

                        // The stored order gets the new status before onSuccess saves the sale;
                        // any other reply status leaves everything unchanged.
                        if (serverResponse.equalsIgnoreCase("success")) {
                            if(sale!=null && posSales!=null){
                                OnlineOrder onlineOrder = LoadContext.getOnlineOrderDao().getOrderById(uOrder.getOrder().getDetails().getId()+"");
                                if(onlineOrder!=null){
                                    onlineOrder.setStatus(status);
                                    LoadContext.getOnlineOrderDao().update(onlineOrder);
                                }

                                ProcessOrderActivity.this.onSuccess(serverResponse, sale, posSales,false);
                            }

                        }
                        // Decline calls reach onCancelled whatever the reply status is, so
                        // onCancelled reports the failure itself.
                        if(status.equalsIgnoreCase("Cancelled") && sale==null && posSales ==null){
                            ProcessOrderActivity.this.onCancelled(serverResponse);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    // A reply outside the 2xx range shows a failure toast on the main thread after
                    // a one-second delay.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(App.getAppContext(), "Failed to update order status..", Toast.LENGTH_LONG).show();
                        }
                    }, 1000);

                }
            }
        });
    }

    /**
     * Sends the status to the UrbanPiper order status endpoint as a PUT whose JSON body is built
     * by string concatenation with a fixed message. Unlike the Chefdesk path, any 2xx reply with
     * sale objects calls onSuccess, which then checks the status itself.
     */
    public void updateOrderStatus(final String status, String bookingReferenceNumber,final Sale sale,final PosSales posSales) {
        OkHttpClient client = new OkHttpClient();

        MediaType mediaType = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(mediaType, "{\n\t\"new_status\": \"" + status + "\",\n\t\"message\": \"Order dispatched with rider\"\n}\n");
        Request request = new Request.Builder()
                .url(DeviceUtil.getInstance().getUrbanPiperUrl() + "external/api/v1/orders/" + bookingReferenceNumber + "/status/")
                .put(body)
                .addHeader("Content-Type", "application/json")
                .addHeader("Authorization", "ApiKey YOUR_API_USER:YOUR_API_KEY")
                .addHeader("Cache-Control", "no-cache")
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("failure Response", e.getMessage());
                ProcessOrderActivity.this.showToast("update failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resp = response.body().string();
                System.err.println(resp+" ,essdvb");
                System.err.println("HttpResponse>>>>>" + response.isSuccessful());
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonResponse = new JSONObject(resp);
                        serverResponse = jsonResponse.getString("status");
                        // For acceptance, the stored order status is updated before onSuccess
                        // runs; for a decline, the sale objects are null and onCancelled handles
                        // the reply.
                        if (sale != null && posSales != null) {
                            OnlineOrder onlineOrder = LoadContext.getOnlineOrderDao().getOrderById(uOrder.getOrder().getDetails().getId()+"");
                            if(onlineOrder!=null){
                                onlineOrder.setStatus(status);
                                LoadContext.getOnlineOrderDao().update(onlineOrder);
                            }

                            ProcessOrderActivity.this.onSuccess(serverResponse, sale, posSales, false);
                        }
                        if(status.equalsIgnoreCase("Cancelled") && sale==null && posSales ==null){
                            ProcessOrderActivity.this.onCancelled(serverResponse);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(App.getAppContext(), "Failed to update order status..", Toast.LENGTH_LONG ).show();
                        }
                    }, 1000);

                }
            }
        });
    }

    /**
     * Posts a short toast with the application context to the UI thread, so network callbacks can
     * call it.
     */
    public void showToast(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(App.getAppContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd when datemillis is true, and as yyyy-MM-dd HH:mm:ss
     * otherwise. Only the date-only format is given the IST zone, while the full format uses the
     * device default zone. On an exception it returns the device's business date.
     */
    public String longTODate(long ld, boolean datemillis) {
        try {
            Date commDate = new Date(ld);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat sdfFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("IST"));
            return datemillis ? sdf.format(commDate) : sdfFull.format(commDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return DeviceUtil.getInstance().getBusinessDate();
    }

    /**
     * Timestamp format for creation, processing and cancellation times, in the device default
     * zone.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Created on first need and shared by onSuccess and updateOnlineSale for printing receipts and
     * kitchen tickets.
     */
    PaymentActivity paymentActivity = null;

    /**
     * Builds the PosSales header and lines from uOrder and the given customer. Lines come item by
     * item, each followed by its options, with an optional delivery line last, and tax amounts are
     * summed per tax id into the header tax list. It returns null, after a toast, when any tax
     * title has no local category. It also writes derived tax lists back into the order items, and
     * createlocalSaleObject relies on that.
     */
    private PosSales createSaleObject(Customer customer) {
        Map<Long, PosSaleTax> taxItemHashMap = new HashMap<>();
        PosSales sale = null;

        List<Items> uItems = uOrder.getOrder().getItems();
        Details uDetails = uOrder.getOrder().getDetails();
        List<Payment> uPayment = uOrder.getOrder().getPayment();


        {
            sale = new PosSales();

            sale.setAddress(customer.getAddress());
            double amt = uDetails.getOrder_subtotal();
            sale.setAmount(amt);
            sale.setBranchCode(DeviceUtil.getInstance().getBranchCode());
            // The business date is the order's creation time as a date in IST, not the device
            // business date.
            sale.setBusinessDate(longTODate(uOrder.getOrder().getDetails().getCreated(), true));
            sale.setCashierCode(DeviceUtil.getInstance().getCashierCode());
            sale.setCity(customer.getCity());
            // The order id is stored as the comment; submitButtonActionPerformed and onSuccess
            // look up sales by this comment to refuse a second sale for the same order.
            sale.setComments(uDetails.getId() + "");
            sale.setCustomerCode(customer.getCustomerCode());
            // The token is the number of sales already stored for the device business date, e.g.
            // 12 when twelve exist, and it is kept both on the activity and in DeviceUtil.
            setToken(getCurrentToken());
            DeviceUtil.getInstance().setToken(getToken());
            sale.setToken(DeviceUtil.getInstance().getToken());
            sale.setCustomerName(customer.getName());
            sale.setDeliveryCh(uDetails.getChannel());
            sale.setDateCreated(dateTimeFormat.format(new Date()));
            sale.setDiscount(uDetails.getDiscount());
            double dis = uDetails.getDiscount();
            sale.setDiscount(Double.parseDouble("" + dis));
            sale.setFlag("N");
            sale.setGuests(1);
            sale.setMobile(customer.getPhoneNumber());
            sale.setNetAmount(uDetails.getOrder_total());
            // A new receipt number is taken as the park code. It is copied to the receipt number
            // below before the park fields are cleared, so those steps have to stay in that order.
            sale.setParkCode(Constants.getReceiptNo());
            sale.setParkId(sale.getParkCode());
            sale.setIsDelivered("Y");
            sale.setIsSelected(false);
            sale.setIsDeliveryBoyAssaigned("Y");
            sale.setUserPayAmount(sale.getNetAmount());
            sale.setShiftCode(DeviceUtil.getInstance().getShift());
            sale.setIsCanceled(false);
            sale.setStatus("OPEN");
            sale.setDeliveryCharges(uDetails.getTotal_charges());
            if (uOrder.getOrder().getDetails().getExt_platforms() != null && uOrder.getOrder().getDetails().getExt_platforms().size() > 0) {
                sale.setExt_platform_id(uOrder.getOrder().getDetails().getExt_platforms().get(0).getId());
                sale.setExt_delivery_type(uOrder.getOrder().getDetails().getExt_platforms().get(0).getDelivery_type());
            }
            sale.setProfitCenter(uOrder.getOrder().getDetails().getChannel());
            // An order with profit center zomato that is paid by cash gets CASH and an empty card
            // type; every other case is CARD with the channel as card type.
            if (sale.getProfitCenter().equalsIgnoreCase("zomato")) {
                String paymentOption = uOrder.getOrder().getPayment().get(0).getOption();

                if (paymentOption.equalsIgnoreCase("cash")) {
                    sale.setPaymentMode("CASH");
                    sale.setCardType("");
                } else {
                    sale.setPaymentMode("CARD");
                    sale.setCardType(uOrder.getOrder().getDetails().getChannel());
                }
            } else {
                sale.setPaymentMode("CARD");
                sale.setCardType(uOrder.getOrder().getDetails().getChannel());
            }
            sale.setProfitCenter(uOrder.getOrder().getDetails().getChannel());
            sale.setReceiptNo(sale.getParkCode());
            sale.setParked(false);
            sale.setParkCode("");
            sale.setParkId("");
            double tax = uDetails.getTotal_taxes();
            sale.setTaxAmount(tax);
            sale.setTerminalCode(DeviceUtil.getInstance().getTerminal());
            double discPer = 0;

            if (uItems != null && uItems.size() > 0) {
                List<PosItems> positems = new ArrayList<PosItems>();
                for (Items i : uItems) {
                    System.err.println("from process orders 1 " + i.getTitle());
                    PosItems posItem = null;
                    discPer = 0;
                    // The item's own discount fraction is first computed with a guard for a zero
                    // total. The branches below then replace it with the order-level share when
                    // the item has no discount, or with the item's own share when it has one.
                    discPer = i.getTotal() != 0 ? (i.getDiscount() * 100) / i.getTotal() : 0;
                    discPer = discPer / 100;

                    if (i.getDiscount() == 0 && uOrder.getOrder().getDetails().getDiscount() > 0) {
                        discPer = (uOrder.getOrder().getDetails().getDiscount() * 100) / uOrder.getOrder().getDetails().getOrder_subtotal();
                        discPer = discPer / 100;
                    } else if (i.getDiscount() > 0) {
                        discPer = (i.getDiscount() * 100) / i.getTotal();
                        discPer = discPer / 100;
                    }

                    posItem = new PosItems();
                    // Amount and net amount are unit price times quantity, and the discount amount
                    // is that total times the fraction.
                    posItem.setAmount(i.getPrice() * i.getQuantity());
                    posItem.setNetAmount(posItem.getAmount());
                    posItem.setDiscountAmount(posItem.getAmount() * discPer);
                    posItem.setMenuItemCode(itemMap.get(i.getMerchant_id()).getPrimaryItemCode());
                    posItem.setMenuItemCode(itemMap.get(i.getMerchant_id()).getPrimaryItemCode());
                    posItem.setQuantity((int) i.getQuantity());
                    // This line tax is the order's total with tax, minus its discount, minus its
                    // total; the per-rate amounts below are computed separately.
                    posItem.setTaxAmount(i.getTotal_with_tax() - i.getDiscount() - i.getTotal());
                    posItem.setUnitPrice(i.getPrice());

                    // An item without taxes gets a list from applySaleTaxToLineItems and keeps it
                    // in the order item, so its options and the later Sale build use the same
                    // list.
                    if (i.getTaxes() == null || i.getTaxes().size() == 0) {
                        System.err.println(discPer + " discPct");
                        i.setTaxes(applySaleTaxToLineItems(posItem));
                    }
                    if (i.getTaxes() != null && i.getTaxes().size() > 0) {
                        TaxCategory taxCategory = null;
                        TaxItem taxItem = null;
                        List<TaxItem> taxItemList = new ArrayList<TaxItem>();
                        for (Taxes t : i.getTaxes()) {
                            try {
                                taxCategory = LoadContext.getTaxCategoryDao().findByTaxName(t.getTitle());
                            } catch (Exception e) {
                                e.printStackTrace();
                                taxCategory = null;
                            }

                            if (taxCategory == null) {
                                Toast.makeText(context, "No tax category (" + t.getTitle() + ") found...", Toast.LENGTH_SHORT).show();
                                return null;
                            }
                            taxItem = new TaxItem();
                            System.err.println(posItem.getAmount() + " => " + (posItem.getAmount() - posItem.getAmount() * discPer) * (t.getRate() / 100));
                            // Same base as in the Sale build: (200 - 200 × 0.10) × 5 / 100 = 9.
                            taxItem.setTaxAmount((posItem.getAmount() - posItem.getAmount() * discPer) * (t.getRate() / 100));
                            taxItem.setTaxId(taxCategory.getTaxId());
                            taxItem.setTaxRate(t.getRate());
                            taxItem.setTaxName(t.getTitle());
                            taxItemList.add(taxItem);

                            // Totals per tax id accumulate across items and options and become the
                            // header's tax items at the end.
                            if (taxItemHashMap.containsKey(taxItem.getTaxId())) {
                                PosSaleTax mapTaxItem = taxItemHashMap.get(taxItem.getTaxId());
                                mapTaxItem.setTaxAmount(mapTaxItem.getTaxAmount() + taxItem.getTaxAmount());
                                taxItemHashMap.put(taxItem.getTaxId(), mapTaxItem);
                            } else {
                                PosSaleTax taxFinalItem = new PosSaleTax();
                                taxFinalItem.setTaxAmount(taxItem.getTaxAmount());
                                taxFinalItem.setTaxId(Integer.parseInt(taxItem.getTaxId() + ""));
                                taxFinalItem.setTaxName(taxItem.getTaxName());
                                taxItemHashMap.put(Long.parseLong(taxFinalItem.getTaxId() + ""), taxFinalItem);
                            }
                        }
                        posItem.setTaxItems(taxItemList);
                    }

                    positems.add(posItem);
                    if (i.getOptions_to_add() != null && i.getOptions_to_add().size() > 0) {

                        // Each option becomes its own line with the option price, the parent
                        // quantity and the parent's discount fraction, and it is taxed with the
                        // parent's tax list. For example, option 15 × 3 = 45, less 4.5, at 5
                        // percent gives 2.025.
                        for (Options_to_add ota : i.getOptions_to_add()) {
                            PosItems itemLine = new PosItems();
                            itemLine.setUnitPrice(ota.getPrice());
                            itemLine.setQuantity((int) i.getQuantity());
                            itemLine.setAmount(itemLine.getUnitPrice() * itemLine.getQuantity());
                            itemLine.setNetAmount(itemLine.getAmount());
                            itemLine.setDiscountAmount(itemLine.getAmount() * discPer);
                            itemLine.setMenuItemCode(itemMap.get(ota.getMerchant_id()).getPrimaryItemCode());
                            itemLine.setMenuItemCode(itemMap.get(ota.getMerchant_id()).getPrimaryItemCode());
                            if (i.getTaxes() != null && i.getTaxes().size() > 0) {
                                TaxCategory taxCategory = null;
                                TaxItem taxItem = null;
                                List<TaxItem> taxItemList = new ArrayList<TaxItem>();
                                for (Taxes t : i.getTaxes()) {
                                    try {
                                        taxCategory = LoadContext.getTaxCategoryDao().findByTaxName(t.getTitle());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        taxCategory = null;
                                    }

                                    if (taxCategory == null) {
                                        Toast.makeText(context, "No tax category (" + t.getTitle() + ") found...", Toast.LENGTH_SHORT).show();
                                        return null;
                                    }

                                    taxItem = new TaxItem();
                                    taxItem.setTaxAmount((itemLine.getAmount() - itemLine.getAmount() * discPer) * (t.getRate() / 100));
                                    taxItem.setTaxId(taxCategory.getTaxId());
                                    taxItem.setTaxRate(t.getRate());
                                    taxItem.setTaxName(t.getTitle());
                                    taxItemList.add(taxItem);

                                    if (taxItemHashMap.containsKey(taxItem.getTaxId())) {
                                        PosSaleTax mapTaxItem = taxItemHashMap.get(taxItem.getTaxId());
                                        mapTaxItem.setTaxAmount(mapTaxItem.getTaxAmount() + taxItem.getTaxAmount());
                                        taxItemHashMap.put(taxItem.getTaxId(), mapTaxItem);
                                    } else {
                                        PosSaleTax taxFinalItem = new PosSaleTax();
                                        taxFinalItem.setTaxAmount(taxItem.getTaxAmount());
                                        taxFinalItem.setTaxId(Integer.parseInt(taxItem.getTaxId() + ""));
                                        taxFinalItem.setTaxName(taxItem.getTaxName());
                                        taxItemHashMap.put(Long.parseLong(taxFinalItem.getTaxId() + ""), taxFinalItem);
                                    }
                                }
                                itemLine.setTaxItems(taxItemList);
                            }


                            positems.add(itemLine);
                        }
                    }
                }
                // Same rule as in createlocalSaleObject: a positive delivery charge on a taxed
                // order becomes a line coded delivery, and the header charge is set to 0.
                if (uOrder.getOrder().getDetails().getTotal_charges() > 0 && ((uOrder.getOrder().getDetails().getTaxes() != null && uOrder.getOrder().getDetails().getTaxes().size() > 0) || (uOrder.getOrder().getItems().get(0).getTaxes() != null && uOrder.getOrder().getItems().get(0).getTaxes().size() > 0))) {
                    PosItems lines = new PosItems();
                    lines.setMenuItemCode("delivery");

                    lines.setAmount(uOrder.getOrder().getDetails().getTotal_charges());
                    lines.setNetAmount(lines.getAmount());
                    lines.setUnitPrice(lines.getAmount());

                    lines.setQuantity(1);
                    lines.setDiscountAmount(0);
                    positems.add(lines);
                    sale.setDeliveryCharges(0);
                }


                sale.setLineItems(positems);
            }
            // An order with no taxed lines gives a header with no tax items.
            if (taxItemHashMap != null && taxItemHashMap.size() > 0) {
                List<PosSaleTax> salesTaxList = new ArrayList<PosSaleTax>(taxItemHashMap.values());
                sale.setTaxItems(salesTaxList);
            }
        }

        return sale;
    }
    /**
     * Handles a decline reply. On success, the stored order is flagged cancelled with a timestamp
     * and the screen closes; a missing stored order or any other status only shows a toast. It
     * runs on the network thread, so its messages go through showToast.
     */
    private void onCancelled(String serverResponse) {
        if (serverResponse.equalsIgnoreCase("success")) {
            try {

                OnlineOrder  onlineOrder = LoadContext.getOnlineOrderDao().getOrderById(uOrder.getOrder().getDetails().getId() + "");
                if (onlineOrder != null) {
                    onlineOrder.setCancelled(true);
                    onlineOrder.setCancelledDate(dateTimeFormat.format(new Date()));
                    LoadContext.getOnlineOrderDao().update(onlineOrder);
                    showToast("Sale Declined");
                    finish();
                } else {
                    showToast("Sale failed to Decline");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else showToast("Sale Decline failed");

    }

    /**
     * Accepts the order. The steps run in a fixed order, and each early return leaves nothing
     * saved: every itemMap value must be non-null, no PosSales or Sale may already carry the order
     * id as comment, the customer is upserted by phone, and then both sale objects are built.
     * isAuto only decides whether updateOnlineSale shows a progress dialog.
     */
    public void submitButtonActionPerformed(final boolean isAuto) {
        // An empty map passes this check, e.g. for an order without items.
        for (Map.Entry<String, MenuItem> entry : itemMap.entrySet()) {
            if (entry.getValue() == null) {
                Toast.makeText(App.getAppContext(), "Please map all the items", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        try {
            String commentSearch = uOrder.getOrder().getDetails().getId() + "";
            PosSales posSale = LoadContext.getPosSalesDao().getSaleByComment(commentSearch);
            Sale sale = LoadContext.getSaleDao().getSaleByComment(commentSearch);
            // Acceptance is blocked when either the PosSales or the Sale already exists.
            if (posSale != null || sale != null) {
                Toast.makeText(App.getAppContext(), "Sale already found for this order ", Toast.LENGTH_LONG).show();
                return;
            }
        } catch (Exception e) {
            // A failed duplicate lookup also aborts the acceptance.
            e.printStackTrace();
            return;
        }



        if (uOrder.getCustomer() != null && uOrder.getCustomer().getPhone() != null) {
            StringBuilder sb = new StringBuilder();
            if (uOrder.getCustomer().getAddress() != null) {
                sb.append(uOrder.getCustomer().getAddress().getLine_1());
                sb.append(", ");
                sb.append(uOrder.getCustomer().getAddress().getLine_2());
                sb.append(", ");
                sb.append(uOrder.getCustomer().getAddress().getCity());
                sb.append(", ");
                sb.append(uOrder.getCustomer().getAddress().getSub_locality());
            }

            try {
                // A known phone gets its stored address replaced only when one was built, and its
                // flags reset; an unknown phone inserts a new customer with the phone as customer
                // code. A failure here is only logged, and the sale goes on with whatever customer
                // is set.
                customer = LoadContext.getCustomerDao().getCustomer(uOrder.getCustomer().getPhone());
                if (customer != null) {
                    if (sb.length() > 0) customer.setAddress(sb.toString());
                    customer.setUpdateFlag("N");
                    customer.setFlag("N");
                    LoadContext.getCustomerDao().update(customer);
                } else {
                    customer = new Customer();
                    customer.setAddress(sb.toString());
                    customer.setBranchCode(DeviceUtil.getInstance().getBranchCode());
                    customer.setCity(uOrder.getCustomer().getAddress() != null ? uOrder.getCustomer().getAddress().getCity() : null);
                    customer.setCreatedBy(DeviceUtil.getInstance().getCashierCode());

                    customer.setCustomerCode(uOrder.getCustomer().getPhone());
                    customer.setAddress(sb.toString());


                    customer.setEmail(uOrder.getCustomer().getEmail());
                    customer.setFlag("N");
                    customer.setUpdateFlag("N");
                    if (uOrder.getCustomer().getAddress() != null) {
                        customer.setLattitude(uOrder.getCustomer().getAddress().getLatitude() + "");
                        customer.setLongitude(uOrder.getCustomer().getAddress().getLongitude() + "");
                    }

                    customer.setName(uOrder.getCustomer().getName());
                    customer.setPhoneNumber(uOrder.getCustomer().getPhone());

                    customer.setDeliveryChannel(uOrder.getOrder().getDetails().getChannel());
                    LoadContext.getCustomerDao().insert(customer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Without a saved customer the sale is built from a blank one.
        if (customer == null) {
            customer = new Customer();
        }
        // createSaleObject returns null when a tax category is missing. The NullPointerException
        // that follows is caught below, and the null check then skips the saving.
        PosSales sales = createSaleObject(customer);

        try {
            // The customer code with plus signs removed is parsed as the numeric customer, e.g.
            // +15550100 becomes 15550100; a non-numeric or missing code leaves the customer number
            // unset.
            String strCustomer = sales.getCustomerCode().replaceAll("\\+", "");
            sales.setCustomer(Long.parseLong(strCustomer));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sales != null) {
            Sale sale = createlocalSaleObject(sales);
            if (sale != null) {

                try {
                    // With auto acknowledgement or the PLAYSTORE tenant, the sale is saved at once
                    // without contacting the platform. Otherwise the Acknowledged status is sent
                    // first, and saving waits for the reply.
                    if (DeviceUtil.getInstance().isAuto_acknowledge_online_orders() ||
                            DeviceUtil.getInstance().getTenant().equalsIgnoreCase("PLAYSTORE")) {
                        ProcessOrderActivity.this.onSuccess("success", sale, sales, true);
                    }else new updateOnlineSale("Acknowledged", uOrder.getOrder().getDetails().getId() + "", sale, sales,isAuto).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }

    /**
     * Saves and prints an accepted order. It is synchronized and checks again for an existing sale
     * with the order id, so a repeated reply saves nothing twice. The stored online order must
     * exist: it is marked processed, settled and accepted with a date and the receipt number, and
     * then the Sale and PosSales are inserted. fromSale is true only on the direct call from the
     * UI thread, which shows its toast directly; network callbacks use showToast instead.
     */
    private synchronized void onSuccess(String serverResponse, Sale sale, PosSales posSales, boolean fromSale) {
        if (serverResponse.equalsIgnoreCase("success")) {
            try {
                String commentSearch = uOrder.getOrder().getDetails().getId() + "";
                if (LoadContext.getPosSalesDao().getSaleByComment(commentSearch) != null
                        || LoadContext.getSaleDao().getSaleByComment(commentSearch) != null) {
                    return;
                }
                OnlineOrder onlineOrder = LoadContext.getOnlineOrderDao().getOrderById(uOrder.getOrder().getDetails().getId() + "");
                if (onlineOrder != null) {
                    if (paymentActivity == null) {
                        paymentActivity = new PaymentActivity();
                    }
                    // The receipt is printed first; the park code is then set to the receipt
                    // number before the kitchen order ticket is printed.
                    paymentActivity.print(sale, false, false);
                    sale.setParkCode(sale.getReceiptNo());
                    paymentActivity.printKot(sale, true, false);

                    onlineOrder.setProcessed(true);
                    onlineOrder.setSettled(true);
                    onlineOrder.setAccepted(true);
                    onlineOrder.setProcessedDate(dateTimeFormat.format(new Date()));
                    onlineOrder.setReceiptNumber(sale.getReceiptNo());
                    LoadContext.getOnlineOrderDao().update(onlineOrder);
                    LoadContext.getSaleDao().insert(sale);
                    LoadContext.getPosSalesDao().insert(posSales);
                    if (fromSale) {
                        Toast.makeText(App.getAppContext(), "Sale saved and printed...", Toast.LENGTH_LONG).show();
                    } else showToast("Sale saved and printed");
                    finish();
                } else {
                    if (fromSale) {
                        Toast.makeText(App.getAppContext(), "OnlineOrder not found...", Toast.LENGTH_LONG).show();
                    } else showToast("OnlineOrder not found...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast("Acknowledge update failed");
        }
    }

    /**
     * Counts the sales stored for the device business date, e.g. 12 sales today give 12, and
     * returns 0 when the lookup fails.
     */
    public long getCurrentToken() {
        long t = 0;
        try {
            t = LoadContext.getSaleDao().findSalesSizeByBusinessDate(DeviceUtil.getInstance().getBusinessDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
    /**
     * Sends the acknowledgement off the UI thread. Chefdesk and dotpe profit centers use the
     * orders API with the external platform id, and all others use UrbanPiper with the order id.
     * Both update methods only queue their request, so doInBackground ends quickly and
     * onPostExecute hides the progress dialog before the reply arrives; the saving then happens in
     * the OkHttp callback.
     */
    class updateOnlineSale extends AsyncTask<String, String, String> {
        boolean result = false;
        private String status;
        private String orderId;
        Sale sale = null;
        PosSales posSales = null;
        private boolean autoCall = true;
        updateOnlineSale(String status, String OrderId, Sale sale, PosSales posSales,boolean auto){
            this.status=status;
            this.orderId=OrderId;
            this.sale=sale;
            this.posSales=posSales;
            // Makes sure the shared PaymentActivity exists before any reply reaches onSuccess.
            if(paymentActivity == null) {
                paymentActivity = new PaymentActivity();
            }
            autoCall=auto;
        }
        @Override
        protected String doInBackground(String... param) {
            try{
                if(posSales.getProfitCenter().equalsIgnoreCase("Chefdesk") || posSales.getProfitCenter().equalsIgnoreCase("dotpe")) {
                    ProcessOrderActivity.this.updateChefdeskOrderStatus(status, posSales.getExt_platform_id(), sale,posSales, posSales.getProfitCenter());

                }else{
                    ProcessOrderActivity.this.updateOrderStatus(status, orderId, sale, posSales);
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            return "";
        }
        @Override
        protected void onPreExecute() {
            // The progress dialog is shown only for manual accepts, and onPostExecute hides it
            // under the same condition.
            if(!autoCall) {
                ProcessOrderActivity.this.showProgressDialog(App.getAppContext());
            }
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            System.err.println(response+"   resp from onPostExecute ");
            if(!autoCall) {
                ProcessOrderActivity.this.hideProgressDialog();
            }
        }
    }
}
