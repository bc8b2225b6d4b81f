/*
 * Shows the name of one category mapped to a printer and offers two actions on that printer's
 * mapping: deleting the category after a yes/no confirmation, or editing the printer's name, code,
 * print count and connection type in a popup. showDeleteDialog must run first, because it stores
 * the mapping, the category and the owning activity and measures the screen size that the edit
 * popup is sized from. Both actions look the stored mapping up again by printer name through the
 * mapping service, persist the change and ask the activity to refresh its list.
 */
package com.lorrenex.chefdesk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrenex.chefdesk.R;
import com.lorrenex.chefdesk.domain.MappingGroupIDs;
import com.lorrenex.chefdesk.domain.PrinterMapping;
import com.lorrenex.chefdesk.service.LoadContext;

import java.util.ArrayList;
import java.util.List;

public class DeleteGroupIdDialog extends Dialog {

    /**
     * Stay 0 until showDeleteDialog measures the display.
     */
    int height, width;
    Context contxt;
    PopupWindow pw, pw2;
    Button edit;
    ImageView close;
    TextView table_name;
    PrinterMapping printerMapping;
    private PrinterMappingActivity printerMappingActivity;
    Button order;
    ArrayAdapter<String> catagoryAdapter;
    /**
     * The order sets the spinner indexes chosen in addTableWindow: 0 for USB, 1 for TCP, 2 for
     * BLUETOOTH.
     */
    String[] printers = {"USB", "TCP", "BLUETOOTH"};
    ArrayAdapter<String> dataAdapter;
    String category;

    public DeleteGroupIdDialog(Context contxt) {
        super(contxt);
        this.contxt = contxt;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.delete_group);
        table_name = (TextView) findViewById(R.id.table_name);
        order = (Button) findViewById(R.id.add_order);
        edit = (Button) findViewById(R.id.edit);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTableWindow(v);

            }
        });
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCancelable(false);
        order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The alert is built on the activity context, so it stays open after this dialog
                // is dismissed below.
                AlertDialog.Builder builder = new AlertDialog.Builder(contxt);
                builder.setTitle("Deleting " + category);

                // A separate list, so clearing the mapping's own list below does not empty it.
                final List<MappingGroupIDs> grps = new ArrayList<MappingGroupIDs>();
                grps.addAll(printerMapping.getMappingGroupIDs());
                builder.setMessage("click yes to proceed").setCancelable(false).setPositiveButton
                        ("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        try {
                            // Category names are matched ignoring case, so "Drinks" matches
                            // "DRINKS".
                            for (MappingGroupIDs mappingGroupIDs : grps) {
                                if (mappingGroupIDs.getCategory().equalsIgnoreCase(category)) {
                                    // Returning right after the removal ends the loop, so the list
                                    // is not iterated again after being changed.
                                    grps.remove(mappingGroupIDs);
                                    printerMapping.getMappingGroupIDs().clear();
                                    printerMapping.setMappingGroupIDs(grps);
                                    // The stored record found under the printer name is deleted
                                    // and the edited mapping inserted in its place; if no record
                                    // has that name, get(0) throws and the exception is caught
                                    // below.
                                    LoadContext.getMappingService().delete(LoadContext
                                            .getMappingService().getMappingbyName(printerMapping
                                                    .getPrinterName()).get(0));
                                    LoadContext.getMappingService().insert(printerMapping);
                                    printerMappingActivity.refresh();
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reached only when no category matched or an exception was caught.
                        dialog.cancel();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                dismiss();
            }
        });

    }

    /**
     * Stores the targets, sizes the dialog to the full display and shows it.
     */
    public void showDeleteDialog(PrinterMappingActivity printerMappingActivity, PrinterMapping
            printerMapping, String category) {
        this.printerMappingActivity = null;
        this.printerMapping = null;
        this.printerMappingActivity = printerMappingActivity;
        this.printerMapping = printerMapping;
        this.category = category;
        table_name.setText(category);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) contxt).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        setCancelable(false);
        // Full-display size with a transparent background.
        getWindow().setLayout(width, height);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        show();
    }

    /**
     * Opens a focusable popup for editing the printer's details.
     */
    private void addTableWindow(View v) {
        pw = new PopupWindow();
        LayoutInflater inflater = (LayoutInflater) contxt.getSystemService
                (Activity.LAYOUT_INFLATER_SERVICE);

        View layout1 = inflater.inflate(R.layout.edit_mapping_dailog, (ViewGroup) findViewById
                (R.id.views));
        // Slightly smaller than the display, for example 1230 by 700 on a 1280 by 800 screen.
        pw = new PopupWindow(layout1, width - 50, height - 100, true);

        pw.showAtLocation(v, Gravity.CENTER, 0, 0);

        final EditText printerName = (EditText) layout1.findViewById(R.id.printer_name);
        final EditText noOfPrints = (EditText) layout1.findViewById(R.id.noOfPrints);
        final EditText printerCode = (EditText) layout1.findViewById(R.id.printer_code);
        final Spinner printerType = (Spinner) layout1.findViewById(R.id.printer_type);
        final Button submit = (Button) layout1.findViewById(R.id.submit);
        final TextView close = (TextView) layout1.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.err.println("pw.dismiss");
                pw.dismiss();
            }
        });

        // Spinner Drop down elements
        dataAdapter = new ArrayAdapter<String>(contxt,
                android.R.layout.simple_spinner_item, printers);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        printerType.setAdapter(dataAdapter);

        //fill the edit text with old values
        printerName.setText(printerMapping.getPrinterName());
        printerCode.setText(printerMapping.getPrinterCode());
        noOfPrints.setText(printerMapping.getNoOfPrints() + "");
        // Any type other than USB or TCP selects BLUETOOTH.
        if (printerMapping.getPrinterType().equalsIgnoreCase("USB")) {
            printerType.setSelection(0);
        } else if (printerMapping.getPrinterType().equalsIgnoreCase("TCP")) {
            printerType.setSelection(1);

        } else {
            printerType.setSelection(2);
        }

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    System.err.println("printerMapping.getPrinterName()     " + printerMapping
                            .getPrinterName());
                    // The record is found by the mapping's current name, so a renamed printer
                    // overwrites that same record.
                    PrinterMapping printerMap = LoadContext.getMappingService().getMappingbyName
                            (printerMapping.getPrinterName()).get(0);

                    // All three text fields must be non-empty, or only a toast is shown and
                    // nothing is saved.
                    if (!printerName.getText().toString().isEmpty() && !printerCode.getText()
                            .toString().isEmpty() && !noOfPrints.getText().toString().isEmpty()) {
                        printerMap.setPrinterName(printerName.getText().toString());
                        printerMap.setPrinterCode(printerCode.getText().toString());
                        // A non-numeric count throws NumberFormatException, caught below with the
                        // "Could not update" toast.
                        printerMap.setNoOfPrints(Integer.parseInt(noOfPrints.getText().toString()));
                        printerMap.setPrinterType(printerType.getSelectedItem().toString());
                        // Group IDs come from the in-memory mapping, so any deletions made here
                        // are kept.
                        printerMap.setMappingGroupIDs(printerMapping.getMappingGroupIDs());
                        LoadContext.getMappingService().update(printerMap);
                        Toast.makeText(contxt, "Updated....", Toast.LENGTH_SHORT).show();
                        printerMappingActivity.refresh();
                        // Both the popup and this dialog close on a successful update.
                        pw.dismiss();
                        dismiss();
                    } else {

                        Toast.makeText(contxt, "Fill all Fields", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(contxt, "Could not update, check the fields", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


}
