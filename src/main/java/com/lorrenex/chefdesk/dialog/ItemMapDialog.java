/*
 * Lets a user link an item from an incoming order, given as either an Items or an Options_to_add
 * object from a named source, to a local MenuItem, and stores that link as an ItemMap.
 * showItemMapDialog must be called first. It resets the shared fields items, ota, source and the
 * picked MenuItem, pre-fills the search box with any mapping already stored for that source and
 * merchant id, and shows the dialog at full screen size. The user then clicks a menu item in the
 * autocomplete suggestions. The Submit/Update button looks the mapping up again, inserts or
 * updates it, asks the attached ProcessOrderActivity to reset its items, and closes the dialog.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.ProcessOrderActivity;
import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.ItemMap;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.onlineOrders.Items;
import com.lorrenex.chefdesk.onlineOrders.Options_to_add;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One instance can serve many order items in turn, because every showItemMapDialog call overwrites
 * the state fields below.
 */
public class ItemMapDialog extends Dialog {
    Context contxt = null;
    ProcessOrderActivity processOrderActivity;
    TextView table_name;
    Button order;
    ImageView close;
    public AutoCompleteTextView autoCompleteTextView;
    private ArrayAdapter<MenuItem> menuItemArrayAdapter;
    /**
     * These two fields hold the order item being mapped. The button handler checks items first and
     * uses ota only when items is null.
     */
    Options_to_add ota = null;
    Items items = null;
    String source = "";
    /**
     * Formats the lastUpdated stamp on a 24-hour clock in the device's default time zone.
     */
    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Holds the MenuItem clicked in the suggestions. It is null until a suggestion is clicked and
     * is reset by every text edit, so a typed name alone never counts as a choice.
     */
    MenuItem menuSelectedItem=null;
    /**
     * Holds the stored mapping for the current source and merchant id, or null. It is loaded when
     * the dialog is shown and looked up again on each button press.
     */
    ItemMap mapItem1=null;
    public ItemMapDialog(final Context context) {
        super(context);
        contxt = context;
        // This must come before setContentView, since Android rejects window features requested
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.add_item_map_dialog);
        table_name = (TextView) findViewById(R.id.table_name);
        order = (Button) findViewById(R.id.add_order);
        close = (ImageView) findViewById(R.id.close);
        autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.order_search_name);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemMapDialog.this.dismiss();
            }
        });
        // The back key and touches outside do not close the dialog. Only the close icon or a
        // successful save dismisses it.
        setCancelable(false);
        // Suggestions come from DeviceUtil's shared menu adapter and appear after one typed
        // character.
        menuItemArrayAdapter = DeviceUtil.getInstance().getMenuItemArrayAdapter(context);
        autoCompleteTextView.setAdapter(menuItemArrayAdapter);
        autoCompleteTextView.setThreshold(1);
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit drops an earlier pick; picking a suggestion sets it again after the text.
                menuSelectedItem = null;
            }
        });
        autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current, filtered list, so the item is read from
                // the adapter itself.
                menuSelectedItem = menuItemArrayAdapter.getItem(position);

            }
        });
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The stored mapping is fetched again here rather than reused from
                    // showItemMapDialog.
                    mapItem1=null;
                    if(items!=null){
                        // ""+source turns a null source into the text "null" for the lookup key.
                        // The order item's merchant id is the from-code.
                        mapItem1 = LoadContext.getItemMapDao().getBySourceAndFromItemCode(""+source,items.getMerchant_id());
                        // With no stored mapping and a picked item, a new ItemMap is built. For
                        // example, merchant id M1 mapped to a menu item with primary code P5 gives
                        // from-code M1 and to-code P5, plus the order item's title and the menu
                        // item's primary name.
                        if(mapItem1==null && menuSelectedItem!=null && autoCompleteTextView.getText().length()>0){
                            ItemMap mapItem = new ItemMap();
                            mapItem.setSource(source);
                            mapItem.setFromItemCode(items.getMerchant_id());
                            mapItem.setFromItemName(items.getTitle());
                            mapItem.setLastUpdated(dateTimeFormat.format(new Date()));
                            mapItem.setLastUpdatedBy(DeviceUtil.getInstance().getCashierCode());
                            mapItem.setToItemCode(menuSelectedItem.getPrimaryItemCode());
                            mapItem.setToItemName(menuSelectedItem.getPrimaryItemName());
                            LoadContext.getItemMapDao().insert(mapItem);
                            // resetItems runs only when an activity was attached through
                            // setProcessOrderActivity. The dialog closes either way.
                            if(processOrderActivity!=null)
                                processOrderActivity.resetItems();
                            ItemMapDialog.this.dismiss();
                        }else if(mapItem1!=null && menuSelectedItem!=null && autoCompleteTextView.getText().length()>0){
                            mapItem1.setSource(source);
                            mapItem1.setFromItemCode(items.getMerchant_id());
                            mapItem1.setFromItemName(items.getTitle());
                            mapItem1.setLastUpdated(dateTimeFormat.format(new Date()));
                            mapItem1.setLastUpdatedBy(DeviceUtil.getInstance().getCashierCode());
                            mapItem1.setToItemCode(menuSelectedItem.getPrimaryItemCode());
                            mapItem1.setToItemName(menuSelectedItem.getPrimaryItemName());
                            LoadContext.getItemMapDao().update(mapItem1);
                            if(processOrderActivity!=null)
                                processOrderActivity.resetItems();
                            ItemMapDialog.this.dismiss();
                        }else if(menuSelectedItem==null || autoCompleteTextView.getText().length()==0){
                            Toast.makeText(contxt, "Select Item First....", Toast.LENGTH_SHORT).show();
                        }
                    }else if(ota!=null) {
                        mapItem1 = LoadContext.getItemMapDao().getBySourceAndFromItemCode(""+source, ota.getMerchant_id());
                        if (mapItem1 == null && menuSelectedItem!=null && autoCompleteTextView.getText().length()>0) {
                            ItemMap mapItem = new ItemMap();
                            mapItem.setSource(source);
                            mapItem.setFromItemCode(ota.getMerchant_id());
                            mapItem.setFromItemName(ota.getTitle());
                            mapItem.setLastUpdated(dateTimeFormat.format(new Date()));
                            mapItem.setLastUpdatedBy(DeviceUtil.getInstance().getCashierCode());
                            mapItem.setToItemCode(menuSelectedItem.getPrimaryItemCode());
                            mapItem.setToItemName(menuSelectedItem.getPrimaryItemName());
                            LoadContext.getItemMapDao().insert(mapItem);
                            if (processOrderActivity != null)
                                processOrderActivity.resetItems();
                            ItemMapDialog.this.dismiss();
                        } else if (mapItem1 != null && menuSelectedItem!=null && autoCompleteTextView.getText().length()>0) {
                            mapItem1.setSource(source);
                            mapItem1.setFromItemCode(ota.getMerchant_id());
                            mapItem1.setFromItemName(ota.getTitle());
                            mapItem1.setLastUpdated(dateTimeFormat.format(new Date()));
                            mapItem1.setLastUpdatedBy(DeviceUtil.getInstance().getCashierCode());
                            mapItem1.setToItemCode(menuSelectedItem.getPrimaryItemCode());
                            mapItem1.setToItemName(menuSelectedItem.getPrimaryItemName());
                            LoadContext.getItemMapDao().update(mapItem1);
                            if (processOrderActivity != null)
                                processOrderActivity.resetItems();
                            ItemMapDialog.this.dismiss();
                        }else if(menuSelectedItem==null || autoCompleteTextView.getText().length()==0){
                            Toast.makeText(contxt, "Select Item First....", Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * If no activity is attached, saves still happen but no screen is told to reset its items.
     */
    public void setProcessOrderActivity(ProcessOrderActivity processOrderActivity){
        this.processOrderActivity=processOrderActivity;
    }
    /**
     * Call this before each use. The heading and pre-fill take options_to_add1 first and fall back
     * to items1. For example, source1 "S1" and a title "veg roll" give the heading "S1 item : VEG
     * ROLL".
     */
    public void showItemMapDialog(Items items1,Options_to_add options_to_add1,String source1){
        items=null;
        ota=null;
        menuSelectedItem=null;
        ota=options_to_add1;
        items=items1;
        source="";
        source=source1;
        // Clearing the box fires afterTextChanged, and so does the pre-fill below, so
        // menuSelectedItem stays null until a suggestion is clicked.
        autoCompleteTextView.setText("");
        // Submit marks a new mapping. The label switches to Update when a stored mapping is found
        // below.
        order.setText("Submit");
        try{
            if(options_to_add1!=null) {
                this.table_name.setText(source1+" item : "+options_to_add1.getTitle().toUpperCase());
                mapItem1 = LoadContext.getItemMapDao().getBySourceAndFromItemCode(""+source1,options_to_add1.getMerchant_id());
                if(mapItem1!=null){
                    autoCompleteTextView.setText(mapItem1.getToItemName());
                    order.setText("Update");
                }
            }else if(items1!=null) {
                this.table_name.setText(source+" item : "+items1.getTitle().toUpperCase());
                mapItem1 = LoadContext.getItemMapDao().getBySourceAndFromItemCode(""+source,items1.getMerchant_id());
                if(mapItem1!=null){
                    autoCompleteTextView.setText(mapItem1.getToItemName());
                    order.setText("Update");
                }
            }else{
                this.table_name.setText("Item name");
                order.setText("Submit");
            }
        }catch(Exception e){
            // A failed lookup is printed, and the dialog still opens.
            e.printStackTrace();
        }
        /*
        * for setting the height and width*/
        DisplayMetrics display = new DisplayMetrics();
        ((Activity) contxt).getWindowManager().getDefaultDisplay().getMetrics(display);
        int height = display.heightPixels;
        int width = display.widthPixels;

        ItemMapDialog.this.setCancelable(false);
        getWindow().setLayout(width, height);
        // Replaces the default dialog window background with a transparent one.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ItemMapDialog.this.show();
    }
}
