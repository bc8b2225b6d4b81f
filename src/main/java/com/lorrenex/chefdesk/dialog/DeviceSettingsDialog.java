/*
 * Copies this device's settings, printer mappings and dining layout to the Firebase Realtime
 * Database when the user taps submit. The submit handler first builds a DeviceSettings object from
 * the DeviceUtil singleton and from the printer mappings read through LoadContext. It then writes
 * that object, the dining floors and their tables under the node for the tenant and branch. It
 * also writes a terminal record, at most once per business date, tracked in shared preferences. If
 * any step throws, a toast reports failure; otherwise a blocking alert closes the activity.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen activity used as a dialog; all work happens in the submit handler wired up in
 * onCreate.
 */
public class DeviceSettingsDialog extends Activity {
    TextView content;
    TextView header;
    Button close, submit;
    /**
     * Holds the activity itself so the anonymous listeners, the AlertDialog builder and
     * update_terminal's preference lookup can reach it.
     */
    Context context;
    boolean found = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_settings);
        context = this;
        header = findViewById(R.id.header);
        content = findViewById(R.id.content);
        close = findViewById(R.id.close);
        submit = findViewById(R.id.submit);

        // The order matters: the settings object is built before anything is written, so a failure
        // while reading local data (for example the mapping lookup) reaches the catch block with
        // nothing sent to the cloud.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    DeviceSettings deviceSettings = getDeviceSettings();
                    // The root child is the tenant; the branch code is one level below it, and
                    // every node written here hangs under tenant/branch.
                    DatabaseReference database = FirebaseDatabase.getInstance().getReference(DeviceUtil.getInstance().getTenant());
                    DeviceUtil.getDeviceIMEI(context);
                    DatabaseReference database1 = database.child(DeviceUtil.getInstance().getBranchCode());
                    // Writing null removes the whole node; the next call then stores the freshly
                    // built settings object in its place.
                    database1.child("Settings").child("Device Settings").setValue(null);
                    database1.child("Settings").child("Device Settings").setValue(deviceSettings);
                    // Floors are written one child at a time, keyed by floor name, so the parent
                    // node is cleared first; otherwise floors removed locally would stay in the
                    // cloud. Two floors with the same name map to one key, and the later one wins.
                    database1.child("Dining Area").setValue(null);
                    for(FB_Dining_Area dining_area : getDiningArea())
                    database1.child("Dining Area").child(dining_area.getFloorName()).setValue(dining_area);
                    database1.child("Dining Tables").setValue(null);
                    // getDiningArea is called again here, so the floor DAO is read a second time.
                    // Tables are keyed floor name then table name; duplicate table names on one
                    // floor overwrite each other.
                    for(FB_Dining_Area dining_area : getDiningArea()) {
                        for(FB_DiningTable table : dining_area.getList()){
                            database1.child("Dining Tables").child(dining_area.getFloorName()).child(table.getTableName()).setValue(table);
                        }
                    }
                    // Receives the tenant-level reference, not the branch one; update_terminal
                    // adds the branch code itself.
                    update_terminal(database);
                    String status = database.child("Device Settings").getDatabase().getReference().toString();
                    if (!status.isEmpty()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // Not cancelable, so the only way out is Okay, which finishes the
                        // activity.
                        builder.setMessage("Settings are stored in cloud" + "\n\n")
                                .setCancelable(false)
                                .setPositiveButton("   Okay   ", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        finish();
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();

                    }
                } catch (Exception e) {
                    // Any exception from building or writing lands here, including a
                    // NullPointerException from an unset printer or a null business date.
                    e.printStackTrace();
                    Toast.makeText(context, "Settings are not stored in cloud", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Closes without writing anything.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Copies each value straight from the DeviceUtil singleton. Numeric values are turned into
     * strings by concatenating with an empty string, so a feed length of 3 is stored as "3".
     * Exceptions propagate to the submit handler.
     */
    private DeviceSettings getDeviceSettings() throws Exception {
        DeviceSettings device = new DeviceSettings();
        device.setPaperWidth(DeviceUtil.getInstance().getPaperWidth());
        device.setBusinessModel(DeviceUtil.getInstance().getBusinessModel());
        device.setReceiptHeader(DeviceUtil.getInstance().getReceiptHeader());
        device.setReceiptFooter(DeviceUtil.getInstance().getReceiptFooter());
        device.setKotHeader(DeviceUtil.getInstance().getKotHeader());
        device.setKotPaperWidth(DeviceUtil.getInstance().getKotPaperWidth());
        device.setPrinterIp(DeviceUtil.getInstance().getPrinterIp());
        device.setKotPrinterIp(DeviceUtil.getInstance().getKotPrinterIp());
        device.setMacAddress(DeviceUtil.getInstance().getMacAddress());
        device.setMosambeeUsername(DeviceUtil.getInstance().getMosambeeUsername());
        device.setMosambeePassword(DeviceUtil.getInstance().getMosambeePassword());
        device.setMosambeeKey(DeviceUtil.getInstance().getMosambeeKey());
        device.setMerchantRef(DeviceUtil.getInstance().getMerchantRef());
        device.setPaperCutCommand(DeviceUtil.getInstance().getPaperCutCommand());
        device.setPrefTokenSeries(DeviceUtil.getInstance().getPrefTokenSeries());
        device.setTenant(DeviceUtil.getInstance().getTenant());
        device.setBaseCurrency(DeviceUtil.getInstance().getBaseCurrency());
        device.setPassword(DeviceUtil.getInstance().getPassword());
        device.setBusinessTemplate(DeviceUtil.getInstance().getBusinessTemplate());
        // The device admin field is filled from the cashier code.
        device.setDeviceAdmin(DeviceUtil.getInstance().getCashierCode());
        device.setToken(DeviceUtil.getInstance().getToken());
        device.setPaperFeedLength(""+DeviceUtil.getInstance().getPaperFeedLength());
        device.setKotPaperFeedLength(""+DeviceUtil.getInstance().getKotPaperFeedLength());
        device.setCriticalHour(""+DeviceUtil.getInstance().getCriticalHour());
        device.setImage_size(""+DeviceUtil.getInstance().getImage_size());
        device.setPrinterPort(""+DeviceUtil.getInstance().getPrinterPort());
        device.setVendorId(""+DeviceUtil.getInstance().getVendorId());
        device.setKotPrinterPort(""+DeviceUtil.getInstance().getKotPrinterPort());
        device.setNoofPrints(""+DeviceUtil.getInstance().getNoofPrints());
        device.setNoOfKotPrints(""+DeviceUtil.getInstance().getNoOfKotPrints());
        device.setPrefKotvendorID(""+DeviceUtil.getInstance().getPrefKotvendorID());
        device.setTerminalcodeinbill(DeviceUtil.getInstance().isTerminalcodeinbill());
        device.setProfitcenterkeys(DeviceUtil.getInstance().isProfitcenterkeys());
        device.setDisableItemDelete(DeviceUtil.getInstance().isDisableItemDelete());
        device.setAllowKotMapping(DeviceUtil.getInstance().isAllowKotMapping());
        device.setPrefAllowEditQty(DeviceUtil.getInstance().isPrefAllowEditQty());
        device.setAllowWaiter(DeviceUtil.getInstance().isAllowWaiter());
        device.setAllowDelete(DeviceUtil.getInstance().isAllowDelete());
        device.setAuthuserlogout(DeviceUtil.getInstance().isAuthuserlogout());
        device.setAuthopenTickets(DeviceUtil.getInstance().isAuthopenTickets());
        device.setAuthappexit(DeviceUtil.getInstance().isAuthappexit());
        device.setEnableCheckOut(DeviceUtil.getInstance().isEnableCheckOut());
        device.setAllowTax(DeviceUtil.getInstance().isAllowTax());
        device.setAllowPark(DeviceUtil.getInstance().isAllowPark());
        device.setAllowMosambee(DeviceUtil.getInstance().isAllowMosambee());
        device.setAllowAutoLogin(DeviceUtil.getInstance().isAllowAutoLogin());
        device.setCustomer4all(DeviceUtil.getInstance().isCustomer4all());
        device.setPrefAllowRoundoff(DeviceUtil.getInstance().isPrefAllowRoundoff());
        device.setPrefAllowMenuCreate(DeviceUtil.getInstance().isPrefAllowMenuCreate());
        device.setSettlewithoutprint(DeviceUtil.getInstance().isSettlewithoutprint());
        device.setAllowfbcloud(DeviceUtil.getInstance().isAllowfbcloud());
        device.setSettlewithkot(DeviceUtil.getInstance().isSettlewithkot());
        device.setPrefAllowpcSelection(DeviceUtil.getInstance().isPrefAllowpcSelection());
        device.setPrefAllowReprintAll(DeviceUtil.getInstance().isPrefAllowReprintAll());
        device.setShowRefDialog(DeviceUtil.getInstance().isShowRefDialog());
        device.setPayment_mode_print(DeviceUtil.getInstance().isPayment_mode_print());
        device.setEnablePrinter(DeviceUtil.getInstance().isEnablePrinter());
        device.setEnableSalesToServer(DeviceUtil.getInstance().isEnableSalesToServer());
        device.setPrintToken(DeviceUtil.getInstance().isPrintToken());
        device.setPrefAllowKOtPrint(DeviceUtil.getInstance().isPrefAllowKOtPrint());
        device.setAllowDiningSelection(DeviceUtil.getInstance().isAllowDiningSelection());
        device.setAllowCustomItems(DeviceUtil.getInstance().isAllowCustomItems());
        device.setSeatselection(DeviceUtil.getInstance().isSeatselection());
        // Stores only the implementation class name of each configured printer; if either printer
        // is null, getClass throws and the submit is aborted.
        device.setKotPrinter(DeviceUtil.getInstance().getKotPrinter().getClass().getName());
        device.setPosPrinter(DeviceUtil.getInstance().getPosPrinter().getClass().getName());
        device.setDevice_model(getDeviceName());
        // Reads the mappings from the local mapping service at call time, so the uploaded list
        // reflects what is stored when submit is tapped.
        device.setMappingList(insertKotMappings());
        return device;
    }

    /**
     * Converts each stored PrinterMapping, and each of its group ids, into the FB_ types used for
     * the upload, keeping list order. It returns an empty list when there are no mappings; a
     * failure in findAllMappings propagates.
     */
    private List<FB_PrinterMapping> insertKotMappings() throws Exception {
        List<FB_PrinterMapping> mappings = new ArrayList<>();
        List<PrinterMapping> printerMappings = LoadContext.getMappingService().findAllMappings();
        for (PrinterMapping printerMapping : printerMappings) {
            FB_PrinterMapping fb_printerMapping = new FB_PrinterMapping();
            fb_printerMapping.setNoOfPrints(printerMapping.getNoOfPrints());
            fb_printerMapping.setPrinterCode(printerMapping.getPrinterCode());
            fb_printerMapping.setPrinterName(printerMapping.getPrinterName());
            fb_printerMapping.setPrinterType(printerMapping.getPrinterType());
            fb_printerMapping.setSno(printerMapping.getSno());
            List<FB_Group_ID> group_ids = new ArrayList<>();
            for (MappingGroupIDs groupIDs : printerMapping.getMappingGroupIDs()) {
                FB_Group_ID fb_group_id = new FB_Group_ID();
                fb_group_id.setCategory(groupIDs.getCategory());
                fb_group_id.setGroupId(groupIDs.getGroupId());
                fb_group_id.setSno(groupIDs.getSno());
                group_ids.add(fb_group_id);
            }
            fb_printerMapping.setGroup_ids(group_ids);
            mappings.add(fb_printerMapping);
        }
        return mappings;
    }

    /**
     * Builds a display name from the build constants. With manufacturer "maker" and model "maker
     * M1", the model starts with the manufacturer and becomes "Maker M1". With model "M1", the
     * result is "Maker M1" from capitalize(manufacturer) + " " + model. The startsWith check is
     * case-sensitive.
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
     * Flattens the tables of all floors into one list with the same field mapping as
     * getDiningArea. Every table is marked not reserved ("N"). If reading floors fails, the
     * exception is logged and the tables collected so far are returned.
     */
    public List<FB_DiningTable> getDiningTables() {
        List<FB_DiningTable> diningTables = new ArrayList<>();
        try {
            List<DiningFloor> floors = LoadContext.getDiningFloorDao().getAllFloors();
            for (DiningFloor floor : floors) {
                List<DiningTable> tables = floor.getDiningTables();
                for (DiningTable table : tables) {
                    FB_DiningTable diningTable = new FB_DiningTable();
                    diningTable.setFloorName(table.getFloorName());
                    diningTable.setId(table.getId());
                    diningTable.setIsReserved("N");
                    diningTable.setIsSelected(table.getIsSelected());
                    diningTable.setTableName(table.getTableName());
                    diningTable.setLeft(table.getLeft());
                    diningTable.setTable_x_pos(table.getTable_x_pos());
                    diningTable.setTable_y_pos(table.getTable_y_pos());
                    diningTable.setTop(table.getTop());
                    diningTable.setType(table.getType());
                    diningTables.add(diningTable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diningTables;
    }

    /**
     * Uses the "is_saved" preference to remember the last business date for which the terminal
     * record was written. It defaults to "", so the first call with a non-empty business date
     * always writes. A null business date throws on the comparison.
     */
    private void update_terminal(DatabaseReference database) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        String businessDate = DeviceUtil.getInstance().getBusinessDate();
        String date = shared.getString("is_saved", "");
        // Terminal record is written once per business date
        if (!businessDate.equalsIgnoreCase(date)) {
            FB_Terminal terminal = new FB_Terminal();
            terminal.setBusinessDate(DeviceUtil.getInstance().getBusinessDate());
            terminal.setTerminal_code(DeviceUtil.getInstance().getTerminal());
            // A new terminal record always starts with status "False".
            terminal.setStatus("False");
            terminal.setIs_manager(DeviceUtil.getInstance().isManagerDevice());
            terminal.setCashier_code(DeviceUtil.getInstance().getCashierCode());
            terminal.setDevice_model(DeviceUtil.getInstance().getDeviceName());
            // Clears and then rewrites branch/Terminals/<terminal code>, mirroring how the
            // settings node is replaced.
            database.child(DeviceUtil.getInstance().getBranchCode()).child("Terminals").child(terminal.getTerminal_code()).setValue(null);
            database.child(DeviceUtil.getInstance().getBranchCode()).child("Terminals").child(terminal.getTerminal_code()).setValue(terminal);

            SharedPreferences.Editor editor = shared.edit();
            editor.putString("is_saved", DeviceUtil.getInstance().getBusinessDate());
            // Recorded after the writes are issued, so a second submit on the same business date
            // skips the terminal record entirely; commit saves synchronously.
            editor.commit();

        }
    }

    /**
     * Builds one FB_Dining_Area per stored floor, each carrying its tables in a nested list, with
     * every table marked not reserved. The submit handler uses the floor name as the cloud key for
     * both the area and its tables. On a read failure it logs and returns the areas built so far,
     * possibly none.
     */
    public List<FB_Dining_Area> getDiningArea() {
        List<FB_Dining_Area> diningAreas = new ArrayList<>();
        try {
            List<DiningFloor> floors = LoadContext.getDiningFloorDao().getAllFloors();
            for (DiningFloor diningArea : floors) {
                FB_Dining_Area area = new FB_Dining_Area();
                area.setDateCreated(diningArea.getDateCreated());
                area.setFloorName(diningArea.getFloorName());
                area.setId(diningArea.getId());
                area.setProfitCenter(diningArea.getProfitCenter());
                List<FB_DiningTable> list = new ArrayList<>();
                List<DiningTable> tables = diningArea.getDiningTables();
                for (DiningTable table : tables) {
                    FB_DiningTable diningTable = new FB_DiningTable();
                    diningTable.setFloorName(table.getFloorName());
                    diningTable.setId(table.getId());
                    diningTable.setIsReserved("N");
                    diningTable.setIsSelected(table.getIsSelected());
                    diningTable.setTableName(table.getTableName());
                    diningTable.setLeft(table.getLeft());
                    diningTable.setTable_x_pos(table.getTable_x_pos());
                    diningTable.setTable_y_pos(table.getTable_y_pos());
                    diningTable.setTop(table.getTop());
                    diningTable.setType(table.getType());
                    list.add(diningTable);
                }
                area.setList(list);
                diningAreas.add(area);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diningAreas;
    }

    /**
     * Null or empty input gives "". "maker" gives "Maker". A string that already starts with an
     * upper-case letter is returned unchanged; only the first character is ever changed.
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
}
