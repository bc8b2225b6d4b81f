/*
 * Builds the home grid from four parallel arrays indexed alike: preference key, label,
 * hidden-by-default flag and icon. onResume filters them against the default SharedPreferences
 * into two parallel lists, menus for the adapter and menuKeys for the click handler, so a changed
 * preference shows on return to the screen. A tap maps its position to a key, and open dispatches
 * on that key to an activity, the cloud sync dialog, the settings list, logout or exit. onCreate
 * also starts QueueListenerService when the device has a queue name.
 */
package com.lorrenex.chefdesk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lorrenex.chefdesk.adapter.HomeGridAdapter;
import com.lorrenex.chefdesk.dialog.DeviceSettingsDialog;
import com.lorrenex.chefdesk.dialog.DownloadDeviceSettingsDialog;
import com.lorrenex.chefdesk.dialog.PrinterMappingActivity;
import com.lorrenex.chefdesk.dialog.EditCustomMenu;
import com.lorrenex.chefdesk.dialog.EnableCategories;
import com.lorrenex.chefdesk.dialog.ExitDialog;
import com.lorrenex.chefdesk.dialog.LogoutDialog;
import com.lorrenex.chefdesk.dialog.SelectActionMenu;
import com.lorrenex.chefdesk.dialog.SelectPaymentMode;
import com.lorrenex.chefdesk.dialog.SelectProfitCenterDialog;
import com.lorrenex.chefdesk.domain.HomeMenu;
import com.lorrenex.chefdesk.onlineOrders.QueueListenerService;
import com.lorrenex.chefdesk.service.AsyncCloudSyncService;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.util.LinkedList;

/**
 * Home screen after login: a grid of the actions. As with the payment modes, an action is shown
 * unless its SelectActionMenu preference is set; the defaults are those of SelectActionMenu.
 */
public class HomeActivity extends Activity {

    /**
     * All four arrays have 13 entries and must stay in the same order, since entry i of each
     * describes one action.
     */
    private static final String[] KEYS = {"NewTicket", "open_tickets", "DesignDiningArea", "Statistics", "SaleReport",
            "CloudSync", "BackupData", "Custom_menu", "Card_Balance", "Expenses", "Settings", "Logout", "Exit"};
    private static final String[] NAMES = {"New Ticket", "Open Tickets", "Dining Area", "Statistics", "Sale Report",
            "Cloud Sync", "Backup Data", "Custom Menu", "Card Balance", "Expenses", "Settings", "Logout", "Exit"};
    /**
     * Used as the default of getBoolean, so a true preference hides an action: Backup Data, Custom
     * Menu and Card Balance stay hidden until their preference is set to false.
     */
    private static final boolean[] HIDDEN_BY_DEFAULT = {false, false, false, false, false,
            false, true, true, true, false, false, false, false};
    private static final int[] IMAGES = {android.R.drawable.ic_menu_add, android.R.drawable.ic_menu_agenda,
            android.R.drawable.ic_menu_edit, android.R.drawable.ic_menu_info_details, android.R.drawable.ic_menu_recent_history,
            android.R.drawable.ic_popup_sync, android.R.drawable.ic_menu_save, android.R.drawable.ic_menu_sort_by_size,
            android.R.drawable.ic_menu_search, android.R.drawable.ic_menu_send, android.R.drawable.ic_menu_manage, android.R.drawable.ic_lock_lock,
            android.R.drawable.ic_lock_power_off};

    private final LinkedList<HomeMenu> menus = new LinkedList<>();
    /**
     * Keys of the shown actions, at the same positions as menus, so a grid position maps back to
     * its key.
     */
    private final LinkedList<String> menuKeys = new LinkedList<>();
    private HomeGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ((TextView) findViewById(R.id.home_title)).setText(DeviceUtil.getInstance().getCashierCode());
        GridView grid = (GridView) findViewById(R.id.home_grid);
        adapter = new HomeGridAdapter(this, menus);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // menuKeys matches the grid because onResume rebuilds both lists together.
                open(menuKeys.get(position));
            }
        });
        // Online orders: the device's queue is polled once a user is logged in.
        if (!DeviceUtil.getInstance().getQueuename().isEmpty())
            startService(new Intent(this, QueueListenerService.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Rebuilt on every resume so changes made under Home Actions take effect on return.
        menus.clear();
        menuKeys.clear();
        for (int i = 0; i < KEYS.length; i++) {
            // With no preferences stored, 10 of the 13 actions are shown.
            if (!sp.getBoolean(KEYS[i], HIDDEN_BY_DEFAULT[i])) {
                menus.add(new HomeMenu(NAMES[i], IMAGES[i]));
                menuKeys.add(KEYS[i]);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * A key matched by none of the branches below does nothing.
     */
    private void open(String key) {
        if (key.equals("NewTicket")) {
            startActivity(new Intent(this, LoadDininigTables.class));
        } else if (key.equals("open_tickets")) {
            startActivity(new Intent(this, OpenTicketsActivity.class));
        } else if (key.equals("DesignDiningArea")) {
            startActivity(new Intent(this, DiningTableSelectionActivity.class));
        } else if (key.equals("Statistics")) {
            startActivity(new Intent(this, DashBoardActivity.class));
        } else if (key.equals("SaleReport")) {
            startActivity(new Intent(this, ShowReport.class));
        } else if (key.equals("CloudSync")) {
            cloudSync();
        } else if (key.equals("BackupData")) {
            startActivity(new Intent(this, BackupActivity.class));
        } else if (key.equals("Custom_menu")) {
            startActivity(new Intent(this, EditCustomMenu.class));
        } else if (key.equals("Card_Balance")) {
            startActivity(new Intent(this, CardBalance.class));
        } else if (key.equals("Expenses")) {
            startActivity(new Intent(this, ExpensesActivity.class));
        } else if (key.equals("Settings")) {
            showSettings();
        } else if (key.equals("Logout")) {
            new LogoutDialog(this).showLogoutDialog(this);
        } else if (key.equals("Exit")) {
            exit();
        }
    }

    private void cloudSync() {
        TextView status = new TextView(this);
        status.setPadding(40, 40, 40, 40);
        // The dialog's only content is this TextView, which is passed to AsyncCloudSyncService
        // along with the dialog.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Cloud Sync").setView(status).create();
        dialog.show();
        new AsyncCloudSyncService(status, dialog, this).execute();
    }

    private void showSettings() {
        final Class<?>[] screens = {DeviceSettingsDialog.class, DownloadDeviceSettingsDialog.class,
                SelectActionMenu.class, SelectPaymentMode.class, EnableCategories.class, PrinterMappingActivity.class,
                CurrentStockActivity.class, GoodsReceiptActivity.class, StockTransferActivity.class};
        // Ten names against nine screens: positions 0 to 8 start the activity at the same index,
        // and position 9, Profit Centres, opens the profit-centre dialog instead.
        String[] names = {"Upload Settings", "Download Settings", "Home Actions", "Payment Modes", "Categories", "Printer Mappings",
                "Current Stock", "Goods Receipt", "Stock Transfer", "Profit Centres"};
        new AlertDialog.Builder(this).setTitle("Settings").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which < screens.length)
                    startActivity(new Intent(HomeActivity.this, screens[which]));
                else
                    new SelectProfitCenterDialog(HomeActivity.this).showDialog(HomeActivity.this instanceof ThemeActivity ? (ThemeActivity) HomeActivity.this : null);
            }
        }).show();
    }

    /** Same exit as the login screen: the PIN dialog when exit needs authorisation. */
    private void exit() {
        if (DeviceUtil.getInstance().isAuthappexit()) {
            new ExitDialog(this).showExitDialog(this);
        } else {
            Intent intent = new Intent(this, ExitActivity.class);
            // NEW_TASK with CLEAR_TASK replaces the whole task with ExitActivity, which finishes
            // at once, and the process is then killed without waiting for it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
