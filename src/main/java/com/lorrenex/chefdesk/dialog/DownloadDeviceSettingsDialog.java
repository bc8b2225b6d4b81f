/*
 * Downloads this terminal's configuration from Firebase Realtime Database and applies it locally
 * when the submit button is pressed. getSettings reads the tenant/branch "Settings" node once. For
 * each non-null child, it writes the fields into the default SharedPreferences and registers the
 * terminal through update_terminal. It then replaces the printer mappings through insertMapping
 * and the dining floors and tables through getDiningTables and insertTables. Every read uses a
 * single-value listener, so the work happens later in Firebase callbacks; cancelled reads are
 * ignored and leave local data unchanged. Close simply finishes the activity.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.DeviceSettings;
import com.lorrenex.chefdesk.domain.DiningFloor;
import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.domain.FB_DiningTable;
import com.lorrenex.chefdesk.domain.FB_Dining_Area;
import com.lorrenex.chefdesk.domain.FB_Group_ID;
import com.lorrenex.chefdesk.domain.FB_PrinterMapping;
import com.lorrenex.chefdesk.domain.FB_Terminal;
import com.lorrenex.chefdesk.domain.MappingGroupIDs;
import com.lorrenex.chefdesk.domain.PrinterMapping;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadDeviceSettingsDialog extends Activity {

    TextView header, content;
    Button submit, close;
    Context context;
    boolean found = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_download_settings);
        context = this;

        header = (TextView) findViewById(R.id.header);
        content = (TextView) findViewById(R.id.content);
        close = (Button) findViewById(R.id.close);
        submit = (Button) findViewById(R.id.submit);

        // Only exceptions thrown while starting the query are caught here; errors inside the later
        // Firebase callbacks happen outside this try.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getSettings();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    /**
     * Reads tenant/branch/"Dining Area" once; when the node does not exist, the local floors and
     * tables stay as they are.
     */
    private void getDiningTables(){

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        Query dbRef = database.getReference().child(DeviceUtil.getInstance().getTenant()).child(DeviceUtil.getInstance().getBranchCode()).child("Dining Area");

        dbRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if(dataSnapshot.exists()){

                    insertTables(dataSnapshot);

                }

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    /**
     * Converts every downloaded area into a DiningFloor with its DiningTables, then swaps the
     * local floors for the new ones. The swap happens only when at least one floor was built, so
     * an all-null download keeps the existing data.
     */
    private void insertTables(DataSnapshot dataSnapshot) {

        List<DiningFloor> diningFloors = new ArrayList<>();

        for (DataSnapshot ds : dataSnapshot.getChildren()) {
            FB_Dining_Area temp = ds.getValue(FB_Dining_Area.class);

            // Children that cannot be mapped to FB_Dining_Area come back null and are skipped.
            if(temp!=null){

                DiningFloor floor =new DiningFloor();
                floor.setDateCreated(temp.getDateCreated());
                floor.setFloorName(temp.getFloorName());
                floor.setId(temp.getId());
                floor.setProfitCenter(temp.getProfitCenter());

                List<DiningTable> diningTables = new ArrayList<>();

                // A floor with a null or empty table list is still stored, with an empty table
                // list.
                if(temp.getList()!=null && temp.getList().size()>0){

                    for(FB_DiningTable item : temp.getList()){

                        DiningTable t =new DiningTable();
                        t.setFloorName(item.getFloorName());
                        t.setId(item.getId());
                        // Downloaded tables always start as not reserved and not selected,
                        // whatever state they had elsewhere.
                        t.setIsReserved("N");
                        t.setIsSelected("N");
                        t.setTableName(item.getTableName());
                        t.setType(item.getType());
                        t.setLeft(item.getLeft());
                        t.setTable_x_pos(item.getTable_x_pos());
                        t.setTable_y_pos(item.getTable_y_pos());
                        // Each table points back to its owning floor as well as being in the
                        // floor's list.
                        t.setDiningFloor(floor);

                        diningTables.add(t);

                    }

                }

                floor.setDiningTables(diningTables);
                diningFloors.add(floor);

            }

        }

        if(diningFloors.size()>0){

            try {

                // All floors are deleted before the inserts; an exception stops the remaining
                // inserts and is only printed.
                LoadContext.getDiningFloorDao().deleteAllDiningFloors();

                for(DiningFloor temp : diningFloors){
                    LoadContext.getDiningFloorDao().insert(temp);
                }

            }catch (Exception e){e.printStackTrace();}

        }

    }



    /**
     * Publishes this terminal's record under tenant/branch/"Terminals"/terminal code at most once
     * per business date. The date last published is kept in preferences under "is_saved". On the
     * first run the stored default "" differs from the business date, so the record is written;
     * once it equals the current business date (ignoring case), nothing is sent.
     */
    private void update_terminal(DatabaseReference dbRef) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String date = preferences.getString("is_saved", "");

        if (!DeviceUtil.getInstance().getBusinessDate().equalsIgnoreCase(date)){

            FB_Terminal terminal = new FB_Terminal();
            terminal.setBusinessDate(DeviceUtil.getInstance().getBusinessDate());
            terminal.setTerminal_code(DeviceUtil.getInstance().getTerminal());
            terminal.setStatus("False");
            terminal.setIs_manager(DeviceUtil.getInstance().isManagerDevice());
            terminal.setCashier_code(DeviceUtil.getInstance().getCashierCode());
            terminal.setDevice_model(DeviceUtil.getInstance().getDeviceName());

            // Writing null removes the existing node, and the next call writes the new record at
            // the same path. Both writes are issued in this order.
            dbRef.child(DeviceUtil.getInstance().getTenant()).child(DeviceUtil.getInstance().getBranchCode()).child("Terminals")
                    .child(terminal.getTerminal_code()).setValue(null);

            dbRef.child(DeviceUtil.getInstance().getTenant()).child(DeviceUtil.getInstance().getBranchCode()).child("Terminals")
                    .child(terminal.getTerminal_code()).setValue(terminal);

            // The marker is saved after the writes are issued, without waiting for them to
            // complete. commit saves it synchronously, so later calls see the new date.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("is_saved",DeviceUtil.getInstance().getBusinessDate());
            editor.commit();
        }


    }

    /**
     * Starts the one-shot settings read; the method returns before any data arrives.
     */
    public void getSettings() {

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference dbRef = database.getReference();

        Query dbRef2 = dbRef.child(DeviceUtil.getInstance().getTenant()).child(DeviceUtil.getInstance().getBranchCode()).child("Settings");
        dbRef2.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Prints the DeviceUtil state to stderr before and after applying the settings,
                // for comparison.
                System.err.println(" OLD  "+ DeviceUtil.getInstance().toString());

                if(dataSnapshot.exists()){

                    // Each settings child is applied in turn. With several children, later ones
                    // overwrite earlier preference values, and the terminal, mapping and dining
                    // steps run once per child.
                    for (DataSnapshot ds : dataSnapshot.getChildren()) {

                        DeviceSettings temp = ds.getValue(DeviceSettings.class);

                        if(temp!=null) {

                            // These keys go into the app's default SharedPreferences, which is the
                            // same store update_terminal reads.
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                            SharedPreferences.Editor editor = preferences.edit();

                            // The upload stores each printer's class name.
                            editor.putString("posPrinterClass",temp.getPosPrinter());
                            editor.putString("kotPrinterClass",temp.getKotPrinter());

                            editor.putBoolean("usemosambee", temp.isAllowMosambee());
                            editor.putBoolean("prefAllowRoundoff", temp.isPrefAllowRoundoff());
                            editor.putBoolean("prefAllowMenuCreate", temp.isPrefAllowMenuCreate());
                            editor.putBoolean("payment_mode_print", temp.isPayment_mode_print());
                            editor.putBoolean("showRefDialog", temp.isShowRefDialog());
                            editor.putBoolean("terminalcodeinbill", temp.isTerminalcodeinbill());
                            editor.putBoolean("customer4all", temp.isCustomer4all());
                            editor.putBoolean("profitcenterkeys", temp.isProfitcenterkeys());
                            editor.putBoolean("prefAllowReprintAll", temp.isPrefAllowReprintAll());
                            editor.putBoolean("prefAllowWaiter", temp.isAllowWaiter());
                            editor.putBoolean("prefAllowDelete", temp.isAllowDelete());
                            editor.putBoolean("allowKotMapping", temp.isAllowKotMapping());
                            editor.putBoolean("prefAllowKOtPrint", temp.isPrefAllowKOtPrint());
                            editor.putBoolean("authopenTickets", temp.isAuthopenTickets());
                            editor.putBoolean("allowAutoLogin", temp.isAllowAutoLogin());
                            editor.putBoolean("allowfbcloud", temp.isAllowfbcloud());
                            // A few keys ignore the downloaded values: isManagerDevice and
                            // prefAllowcheckOut are always false, and allowPortraitView (below) is
                            // always true.
                            editor.putBoolean("isManagerDevice", false);
                            editor.putBoolean("authuserlogout", temp.isAuthuserlogout());
                            editor.putBoolean("authappexit", temp.isAuthappexit());
                            editor.putBoolean("prefAllowcheckOut", false);
                            editor.putBoolean("prefAllowPark", temp.isAllowPark());
                            editor.putBoolean("prefAllowpcSelection", temp.isPrefAllowpcSelection());
                            editor.putBoolean("settlewithoutprint", temp.isSettlewithoutprint());
                            editor.putBoolean("settlewithkot", temp.isSettlewithkot());
                            editor.putBoolean("prefAllowParkDelete", temp.isPrefAllowParkDelete());
                            editor.putBoolean("prefAllowEditQty", temp.isPrefAllowEditQty());
                            editor.putBoolean("prefAllowTokenPrint", temp.isPrintToken());
                            editor.putBoolean("prefAllowTax", temp.isAllowTax());
                            editor.putBoolean("prefAllowDining", temp.isAllowDiningSelection());
                            editor.putBoolean("allowPortraitView", true);
                            editor.putBoolean("seatselection", temp.isSeatselection());
                            editor.putBoolean("prefAllowPrint",temp.isEnablePrinter());


                            editor.putString("mo_pwd", temp.getMosambeePassword());
                            editor.putString("mo_uname", temp.getMosambeeUsername());
                            editor.putString("mo_key", temp.getMosambeeKey());
                            editor.putString("mo_ref", temp.getMerchantRef());
                            editor.putString("kotPrinterWidth",  temp.getKotPaperWidth());
                            editor.putString("posPrinterWidth", temp.getPaperWidth());
                            editor.putString("prefPaperCutCommand", temp.getPaperCutCommand());
                            editor.putString("prefKotvendorID", temp.getPrefKotvendorID());
                            editor.putString("prefNoOfPrints", temp.getNoofPrints());
                            editor.putString("prefTokenSeries", temp.getPrefTokenSeries());
                            editor.putString("prefCriticalTime",  temp.getCriticalHour());

                            editor.putString("prefPFLength",  temp.getPaperFeedLength());
                            editor.putString("prefNoOfKotPrints", temp.getNoOfKotPrints());
                            editor.putString("prefKotPFLength", temp.getKotPaperFeedLength());

                            editor.putString("prefRCPHeader", temp.getReceiptHeader());
                            editor.putString("prefRCPFooter", temp.getReceiptFooter());
                            editor.putString("prefKotRCPHeader", temp.getKotHeader());

                            editor.putString("prefUsbVendorId", temp.getVendorId());
                            editor.putString("prefTcpIp",temp.getPrinterIp());
                            editor.putString("prefTcpPort", temp.getPrinterPort());

                            editor.putString("prefKotTcpIp",  temp.getKotPrinterIp());
                            editor.putString("prefKotTcpPort",  temp.getKotPrinterPort());

                            editor.putString("prefBLTId",temp.getMacAddress());
                            editor.putString("prefUsbVendorId", temp.getVendorId());

                            // commit writes synchronously, so the new preferences are in place
                            // before the terminal, mapping and dining steps run.
                            editor.commit();

                            // update_terminal is given the database root and builds the
                            // tenant/branch path itself.
                            update_terminal(dbRef);

                            insertMapping(temp);

                            // Starts a separate one-shot read; dining data is replaced later, in
                            // its own callback.
                            getDiningTables();

                        }

                    }

                    System.err.println(" NEW " + DeviceUtil.getInstance().toString());

                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Builds local PrinterMapping records from the downloaded mapping list, each with its group
     * IDs linked back to the mapping. The stored mappings are then replaced. A null or empty
     * downloaded list leaves the local mappings untouched.
     */
    private void insertMapping(DeviceSettings temp) {

        List<PrinterMapping> mappingList=new ArrayList<>();

        List<FB_PrinterMapping> fb_mapping = temp.getMappingList();

        if(fb_mapping!=null && fb_mapping.size()>0){

            for (FB_PrinterMapping printerMapping : fb_mapping){

                PrinterMapping map=new PrinterMapping();
                map.setNoOfPrints(printerMapping.getNoOfPrints());
                map.setPrinterCode(printerMapping.getPrinterCode());
                map.setPrinterType(printerMapping.getPrinterType());
                map.setSno(printerMapping.getSno());
                map.setPrinterName(printerMapping.getPrinterName());

                List<MappingGroupIDs> mappingGroupIDsList=new ArrayList<>();

                // A mapping with no group IDs is still stored, with an empty group list.
                if(printerMapping.getGroup_ids()!=null && printerMapping.getGroup_ids().size()>0){

                    for(FB_Group_ID g_id : printerMapping.getGroup_ids()){

                        MappingGroupIDs ids=new MappingGroupIDs();
                        ids.setCategory(g_id.getCategory());
                        ids.setGroupId(g_id.getGroupId());
                        ids.setPrinterMapping(map);
                        ids.setSno(g_id.getSno());
                        mappingGroupIDsList.add(ids);
                    }
                }
                map.setMappingGroupIDs(mappingGroupIDsList);
                mappingList.add(map);

            }

            if(mappingList.size()>0){
                try{
                    // Existing mappings are deleted first; an exception during the inserts is only
                    // printed and stops the rest.
                    LoadContext.getMappingService().deleteAll();
                    for(PrinterMapping mappings : mappingList){
                        LoadContext.getMappingService().insert(mappings);
                    }

                }catch (Exception e){e.printStackTrace();}

            }
        }

    }


}
