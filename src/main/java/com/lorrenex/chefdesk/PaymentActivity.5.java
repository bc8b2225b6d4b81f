package com.lorrenex.chefdesk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;
import com.lorrenex.chefdesk.domain.Customer;
import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.domain.FB_DiningTable;
import com.lorrenex.chefdesk.domain.FB_Sale;
import com.lorrenex.chefdesk.domain.FB_SaleItems;
import com.lorrenex.chefdesk.domain.FB_Terminal;
import com.lorrenex.chefdesk.domain.PosSaleTax;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.CheckConnectivity;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parks, prints, settles and mirrors orders to Firebase under the device's tenant and branch.
 */
public class PaymentActivity extends BaseActivity {
    private Sale sales;
    private Context context;

    private TextView amountValueTxt, toPayValueTxt;

    Customer customer;
    boolean status;
    String userId;


    SimpleDateFormat dateTimeFormat;
    List<SaleItems> printedSaleItems;
    List<SaleItems> deletedSaleItems;
    List<SaleItems> tempSaleItems;

    List<PosSaleTax> pos_taxs;

    SharedPreferences sp;

    String receiptNo;


    /**
     * Saves the current order as a parked sale (new or updating an existing parked sale),
     * prints it to the kitchen and prints voids for removed items.
     */
    public void parkSales() {

        // Parking saves order into local database immediately
        if (sales != null) {

            String parkCode;
            boolean update_park_sale=false;
            // If the lookup throws, update_park_sale stays false and the order is inserted as a
            // new parked sale under the old park code.
            if (sales.getParkCode() != null && !sales.getParkCode().isEmpty()){
                parkCode = sales.getParkCode();
                try {
                    Sale existSale = LoadContext.getSaleDao().getSaleByParkCode(parkCode);
                    if (existSale != null) {
                        update_park_sale=true;
                    }else{
                        update_park_sale=false;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }


            } else {
                // New parked orders take a code from generateReceiptNo, using the current time.
                parkCode = generateReceiptNo(sales, new Date());
            }

            sales.setPosSaleTaxes(pos_taxs);
            sales.setParkCode(parkCode);
            // An empty receipt number and a net amount of 0 mark the sale as parked. print() later
            // treats a net amount of 0 as not yet set.
            sales.setReceiptNo("");
            sales.setNetAmount(0.0);
            sales.setBusinessDate(getBusinessDate());
            sales.setCashierCode(DeviceUtil.getInstance().getCashierCode());
            sales.setDateCreated(dateTimeFormat.format(new Date()));
            // Throws NumberFormatException if the amount text is not numeric. This line sits
            // outside the try, so the exception leaves parkSales.
            sales.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
            sales.setParkOrder(true);
            sales.setCancelled(false);
            sales.setTenant(DeviceUtil.getInstance().getTenant());
            sales.setBranch_code(DeviceUtil.getInstance().getBranchCode());
            for (SaleItems items : sales.getSaleItems()) {
            }

            try {

                if (!update_park_sale) {
                    sales.setStatusFlag("PENDING");
                    LoadContext.getSaleDao().insert(sales);
                    Toast.makeText(getApplicationContext(), "Park success", Toast.LENGTH_SHORT).show();
                } else {
                    Sale existingSale = LoadContext.getSaleDao().getSaleByParkCode(parkCode);
                    if (existingSale != null) {

                        existingSale.setStatusFlag("PENDING");
                        // The earlier items are copied out before the next line clears that same
                        // list; without the copy there would be nothing to compare against.
                        tempSaleItems.clear();
                        tempSaleItems.addAll(existingSale.getSaleItems());
                        existingSale.getSaleItems().clear();
                        existingSale.setDateCreated(dateTimeFormat.format(new Date()));
                        existingSale.setTotalAmount(Double.parseDouble(amountValueTxt.getText().toString()));
                        existingSale.getSaleItems().addAll(sales.getSaleItems());
                        // The update runs before the loop below turns quantities into differences.
                        LoadContext.getSaleDao().update(existingSale);
                        printedSaleItems.clear();
                        printedSaleItems.addAll(sales.getSaleItems());
                        // Deleted items are computed here, from the full new list and the earlier
                        // snapshot, before the loop below rewrites quantities and amounts on those
                        // same item objects.
                        deletedSaleItems = getDeletedSaleItems(printedSaleItems, tempSaleItems);
                        // Leaves in printedSaleItems only what the kitchen has not seen. An item
                        // with the same code, amount and qty as before is dropped. An item whose
                        // amount and qty both changed is reduced to the difference and moved to
                        // the end. For example, old qty 2 with amount 20 and new qty 5 with amount
                        // 50 prints qty 3 with amount 30. Old qty 5 with amount 50 and new qty 2
                        // with amount 20 prints qty -3 and keeps amount 20. An item where only one
                        // of amount or qty changed matches neither branch and stays as it is.
                        for (SaleItems items : sales.getSaleItems()) {
                            for (SaleItems item : tempSaleItems) {
                                if (item.getItemCode().equalsIgnoreCase(items.getItemCode()) && item.getAmount() == items.getAmount() && item.getQty() == items.getQty()) {
                                    printedSaleItems.remove(items);
                                    continue;
                                } else if (item.getItemCode().equalsIgnoreCase(items.getItemCode()) && item.getAmount() != items.getAmount() && item.getQty() != items.getQty()) {
                                    if (items.getQty() - item.getQty() < 0) {
                                        items.setQty(items.getQty() - item.getQty());
                                    } else {
                                        items.setQty(items.getQty() - item.getQty());
                                    }

                                    if (items.getAmount() - item.getAmount() < 0) {
                                        items.setAmount(items.getAmount());
                                    } else {
                                        items.setAmount(items.getAmount() - item.getAmount());
                                    }
                                    printedSaleItems.remove(items);
                                    printedSaleItems.add(items);
                                }
                            }
                        }
                        Toast.makeText(getApplicationContext(), "Park Update success", Toast.LENGTH_SHORT).show();
                    }
                    // printedSaleItems is a separate list, so clearing the sale's own list here
                    // does not empty it.
                    sales.getSaleItems().clear();
                    sales.setSaleItems(printedSaleItems);
                }



                // On a first park deletedSaleItems is not recomputed and keeps whatever it already
                // held. A menu lookup that throws jumps to the catch below, which skips both the
                // kitchen print and finishActivity.
                for (SaleItems tempItem : deletedSaleItems) {
                    tempItem.setCategory(LoadContext.getMenuItemDao().getMenuItemByCode(tempItem.getItemCode()).getCategory());
                }

                //-- Print the parked order to the kitchen
                printKot(sales, true, false);

                // The same sale object is reused for the void slip. Its items are swapped for the
                // deleted ones and it is flagged cancelled only for this print. It keeps the
                // deleted items as its list afterwards.
                if (deletedSaleItems.size() > 0) {
                    sales.getSaleItems().clear();
                    sales.setSaleItems(deletedSaleItems);
                    sales.setCancelled(true);
                    printVoid(sales, true, true);
                    sales.setCancelled(false);
                }

                finishActivity(null);


            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }



        }
    }

    public void insertIntoFireBase(Sale sales){

        FirebaseDatabase dbo = FirebaseDatabase.getInstance();
        DatabaseReference scanReference;

        scanReference = dbo.getReference(DeviceUtil.getInstance().getTenant());

        // The push key is generated on the client without writing anything. It is kept across
        // calls once set.
        if(TextUtils.isEmpty(userId)) {
            userId = scanReference.push().getKey();
        }
        update_terminal(scanReference);
        if(sales.isParkOrder()){
            String parkOrderCode;
            parkOrderCode = sales.getParkCode();

            // The path is tenant / branch / Transactions / business date / terminal / Parked.
            // setValue replaces the whole node under the park code.
            scanReference.child(DeviceUtil.getInstance().getBranchCode()).child("Transactions").child (sales.getBusinessDate()).child(DeviceUtil.getInstance().getTerminal()).child("Parked").child(parkOrderCode).setValue(saleToFbSale(sales));
        }else {
            String saleReceipt = sales.getReceiptNo();
            // The parked copies are removed before the settled sale is written, but the removal
            // runs later in a listener callback, so the two writes are not ordered.
            delete_fb_parkSale(sales);
            scanReference.child(DeviceUtil.getInstance().getBranchCode()).child("Transactions").child (sales.getBusinessDate()).child(DeviceUtil.getInstance().getTerminal()).child("Sales").child(saleReceipt).setValue(saleToFbSale(sales));
        }

        if(sales.getDiningTables()!=null && sales.getDiningTables().size()>0){
            for (DiningTable diningTable : sales.getDiningTables()) {

                    updateTable(scanReference,diningTable,sales);
            }
        }

    }

    private void update_terminal(DatabaseReference scanReference){
        String business_date=getBusinessDate();
        // The terminal record is written at most once per business date. "is_saved" holds the last
        // date written.
        if (!business_date.equalsIgnoreCase(sp.getString("is_saved",""))) {
            FB_Terminal terminal= new FB_Terminal();
            terminal.setBusinessDate(getBusinessDate());
            terminal.setTerminal_code(DeviceUtil.getInstance().getTerminal());
            terminal.setStatus("False");
            terminal.setIs_manager(DeviceUtil.getInstance().isManagerDevice());
            terminal.setCashier_code(DeviceUtil.getInstance().getCashierCode());
            terminal.setDevice_model(getDeviceName());
            // Deletes the terminal node, and the next line recreates it from the new object.
            scanReference.child(DeviceUtil.getInstance().getBranchCode()).child("Terminals").child(terminal.getTerminal_code()).setValue(null);
            scanReference.child(DeviceUtil.getInstance().getBranchCode()).child("Terminals").child(terminal.getTerminal_code()).setValue(terminal);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("is_saved",getBusinessDate());
                // commit() writes the preference synchronously, before update_terminal returns.
                editor.commit();

        }
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The manufacturer is dropped when the model already starts with it. For example, "Google"
        // with "Pixel 7" gives "Google Pixel 7". The match is case-sensitive, so "samsung" with
        // "Samsung X" keeps both parts.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private String capitalize(String s) {
        // Null or empty input gives "". Only the first character is upper-cased and the rest are
        // left as they are.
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

    public void updateTable(DatabaseReference scanReference,DiningTable diningTable,Sale sales) {
        // A null table only shows the dialog, and nothing is written for it.
        if (diningTable != null) {

            // The table node is removed and then rewritten, so fields missing from the new object
            // do not survive.
            scanReference.child(DeviceUtil.getInstance().getBranchCode()).child("Dining Tables").child(diningTable.getFloorName()).child(diningTable.getTableName()).removeValue();
            scanReference.child(DeviceUtil.getInstance().getBranchCode()).child("Dining Tables").child(diningTable.getFloorName()).child(diningTable.getTableName()).setValue(tableToFB_Table(diningTable,sales));

        } else {
            showDialog("Dining Tables Are EMPTY");
        }
    }

    public void showDialog(String alert) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(alert)
                .setCancelable(false)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });

        final AlertDialog alert11 = builder.create();
        alert11.show();
    }

    public void showPrintOptionsDialog(String alert,String payType,String cardType,String cardNo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(alert)
                .setCancelable(false)
                .setPositiveButton("Settle With Print", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        try {
                            // With loyalty enabled and added, settlement needs a connection.
                            // Without one, the method only shows a toast and returns, and the
                            // dialog is already closed.
                            if(DeviceUtil.getInstance().isAllow_loyalty() && (isLoyaltyAdded(sales))) {
                                if(CheckConnectivity.isConnectingToInternet(context)) {
                                    Map<String, String> params = new HashMap<>();
                                    params.put("payType", payType);
                                    params.put("cardType", cardType);
                                    params.put("cardNo", cardNo);
                                    params.put("printReceipt", "true");
                                    // In this path the print choice goes to the loyalty call as
                                    // the string "true" or "false" instead of the boolean used by
                                    // settleTransaction.
                                    new addLoyaltyTransaction(getJSON(sales), params).execute();


                                }else{
                                    Toast.makeText(context,"Check Internet Connection",Toast.LENGTH_LONG).show();
                                    return;
                                }

                            }else {
                                settleTransaction(payType, cardType, cardNo, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(context,e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                }).setNegativeButton("Settle Without Print", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {

                dialog.cancel();
                try {
                    if(DeviceUtil.getInstance().isAllow_loyalty() && (isLoyaltyAdded(sales))) {
                        if(CheckConnectivity.isConnectingToInternet(context)) {
                            Map<String, String> params = new HashMap<>();
                            params.put("payType", payType);
                            params.put("cardType", cardType);
                            params.put("cardNo", cardNo);
                            params.put("printReceipt", "false");
                            new addLoyaltyTransaction(getJSON(sales), params).execute();
                        }else{
                            Toast.makeText(context,"Check Internet Connection",Toast.LENGTH_LONG).show();
                            return;
                        }

                    }else {
                        settleTransaction(payType, cardType, cardNo, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context,e.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        });

        final AlertDialog alert11 = builder.create();
        alert11.show();
    }

    public void print(final Sale sales, boolean isParkedSale, final boolean skipKotPrinting) {

        if(sales.getCustomerCode()!=null && !sales.getCustomerCode().isEmpty()){
            try {
                Customer customer=LoadContext.getCustomerDao().getCustomer(sales.getCustomerCode());
                if(customer!=null){
                    sales.setAddress(customer.getAddress());
                    sales.setMobileNo(customer.getPhoneNumber());
                    sales.setCustomer(customer.getName());
                    sales.setCity(customer.getCity());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        try {
            if (isParkedSale) {
                // This overwrites the receipt number on the passed sale, so a parked sale prints
                // its park code as the receipt.
                sales.setReceiptNo(sales.getParkCode());
            }
            // A net amount of exactly 0 is taken as unset and is filled from the to-pay text,
            // which must parse as a double.
            if (sales.getNetAmount() == 0) {
                double netAmount = Double.parseDouble(toPayValueTxt.getText().toString());
                sales.setNetAmount(netAmount);
            }

            final StringBuilder tableNamesStr = new StringBuilder();

            if(sales.getDiningTables()!=null && sales.getDiningTables().size()!=0){
                for (DiningTable tempDiningTable : sales.getDiningTables()) {
                    // Names are appended with no separator. A name is skipped only when it equals
                    // everything appended so far. For example, tables A, A give "A", but A, B, A
                    // give "ABA".
                    if(tempDiningTable.getTableName().equalsIgnoreCase(tableNamesStr.toString()))
                        continue;
                    tableNamesStr.append(tempDiningTable.getTableName());
                }
            }


            if (DeviceUtil.getInstance().isEnablePrinter()) {
                // The first matching name wins. "Alps " includes its trailing space. Any other
                // device name falls through to the POS printer.
                if (DeviceUtil.getInstance().getDeviceName().contains("Alps ")) {
                    DeviceUtil.getTabPrinter().printSaleOrder(sales);
                } else if (DeviceUtil.getInstance().getDeviceName().contains("Newland")) {
                    DeviceUtil.getTabPrinter().printNewlandSale(sales, this);
                } else if (DeviceUtil.getInstance().getDeviceName().contains("PAX")) {
                    DeviceUtil.getPaxPrinterService(context).printSaleOrder(sales);
                } else {
                    DeviceUtil.getPosPrinter().printSaleOrder(sales);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    public FB_DiningTable tableToFB_Table(DiningTable table,Sale sale){
        FB_DiningTable fb_diningTable= new FB_DiningTable();
        fb_diningTable.setFloorName( table.getFloorName());
        fb_diningTable.setId(table.getId());
        fb_diningTable.setIsReserved("N");
        // A parked sale keeps the table selected and linked to its park code. A settled sale frees
        // it with "N" and an empty order.
        fb_diningTable.setIsSelected(sale.isParkOrder()?"Y":"N");
        fb_diningTable.setSale_order(sale.isParkOrder()?sale.getParkCode():"");
        fb_diningTable.setTableName(table.getTableName());
        fb_diningTable.setLeft(table.getLeft());
        fb_diningTable.setTable_x_pos(table.getTable_x_pos());
        fb_diningTable.setTable_y_pos(table.getTable_y_pos());
        fb_diningTable.setTop(table.getTop());
        fb_diningTable.setType(table.getType());
        return fb_diningTable;
    }
    // The listener runs asynchronously; the current value of status is returned right away.
    public boolean isNew(String orderId){
        FirebaseDatabase dbo = FirebaseDatabase.getInstance();
        DatabaseReference scanReference;
        scanReference = dbo.getReference().child(DeviceUtil.getInstance().getTenant()).child(DeviceUtil.getInstance().getBranchCode()).child("Terminals");

        scanReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        return status;
    }
    public FB_Sale saleToFbSale(Sale sale){
        List<PosSaleTax> posSaleTaxes =new ArrayList<>();


        if(sale.getPosSaleTaxes()!=null && sale.getPosSaleTaxes().size()>0) {
            for (PosSaleTax posSaleTax : sale.getPosSaleTaxes()) {
                // This changes the tax objects the sale itself holds, clearing their link back to
                // the sale before they are written.
                posSaleTax.setPosSales(null);
                posSaleTaxes.add(posSaleTax);
            }
        }




        List<FB_SaleItems> fb_saleItems = new ArrayList<>();

        for (SaleItems saleItem : sale.getSaleItems()){
            FB_SaleItems fbsaleItem= new FB_SaleItems();
            fbsaleItem.setAmount(saleItem.getAmount());
            fbsaleItem.setCategory(saleItem.getCategory());
            fbsaleItem.setCustomizations(saleItem.getCustomizations());
            fbsaleItem.setId(saleItem.getId());
            fbsaleItem.setDiscount(saleItem.getDiscount());
            fbsaleItem.setItemCode(saleItem.getItemCode());
            fbsaleItem.setItemName(saleItem.getItemName());
            fbsaleItem.setNotes(saleItem.getNotes());
            fbsaleItem.setPricingType(saleItem.getPricingType());
            fbsaleItem.setPrinted(saleItem.isPrinted());
            fbsaleItem.setQty(saleItem.getQty());
            fbsaleItem.setSubItems(saleItem.getSubItems());
            fbsaleItem.setUnitPrice(saleItem.getUnitPrice());
            fbsaleItem.setUom(saleItem.getUom());
            fbsaleItem.setTaxInclusive(saleItem.isTaxInclusive());

            fb_saleItems.add(fbsaleItem);
        }

        List<FB_DiningTable> fb_diningTables = new ArrayList<>();

        if(sale.getDiningTables()!=null) {
            for (DiningTable diningTable : sale.getDiningTables()) {
                FB_DiningTable fb_diningTable = new FB_DiningTable();
                fb_diningTable.setFloorName(diningTable.getFloorName());
                fb_diningTable.setId(diningTable.getId());
                fb_diningTable.setIsReserved("N");
                // Unlike tableToFB_Table, a settled sale points the table at its receipt number
                // here, and the selection flag is copied from the table.
                fb_diningTable.setSale_order(sale.isParkOrder() ? sale.getParkCode() : sale.getReceiptNo());
                fb_diningTable.setIsSelected(diningTable.getIsSelected());
                fb_diningTable.setTableName(diningTable.getTableName());
                fb_diningTable.setLeft(diningTable.getLeft());
                fb_diningTable.setTable_x_pos(diningTable.getTable_x_pos());
                fb_diningTable.setTable_y_pos(diningTable.getTable_y_pos());
                fb_diningTable.setTop(diningTable.getTop());
                fb_diningTable.setType(diningTable.getType());
                fb_diningTables.add(fb_diningTable);
            }
        }
        FB_Sale fbSale= new FB_Sale();
        fbSale.setTaxAmount(sale.getTaxAmount());
        fbSale.setDateCreated(sale.getDateCreated());
        fbSale.setParkOrder(sale.isParkOrder());
        fbSale.setBusinessDate(sale.getBusinessDate());
        fbSale.setMobileNo(sale.getMobileNo());
        // An empty tax list is left unset, so the field stays null and is not written to Firebase.
        // The same applies to the dining tables below.
        if (posSaleTaxes.size()>0){
        fbSale.setPosSaleTaxes(posSaleTaxes);
        }
        fbSale.setCashierCode(sale.getCashierCode());
        fbSale.setSaleItems(fb_saleItems);
        fbSale.setUpdated(true);
        if(fb_diningTables.size()>0){
            fbSale.setDiningTables(fb_diningTables);
        }
        fbSale.setForeignCurrency(sale.getForeignCurrency());
        fbSale.setAddress(sale.getAddress());
        fbSale.setCashierCode(sale.getCashierCode());
        fbSale.setBranch_code(sale.getBranch_code());
        fbSale.setCancelled(sale.isCancelled());
        fbSale.setParkCode(sale.getParkCode());
        fbSale.setReceiptNo(sale.getReceiptNo());
        fbSale.setPaymentMode(sale.getPaymentMode());
        fbSale.setNetAmount(sale.getNetAmount());
        fbSale.setTaxAmount(sale.getTaxAmount());
        fbSale.setFcyAmount(sale.getFcyAmount());
        fbSale.setVoucherAmount(sale.getVoucherAmount());
        fbSale.setUserPayAmount(sale.getUserPayAmount());
        fbSale.setTotalAmount(sale.getTotalAmount());
        fbSale.setCustomerCode(sale.getCustomerCode());
        fbSale.setProfitCenter(sale.getProfitCenter());
        fbSale.setTerminalCode(DeviceUtil.getInstance().getTerminal());
        return fbSale;
    }

    private void attachDatabaseReadListener(DatabaseReference scanReference) {

        scanReference.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
    public void delete_fb_parkSale(Sale sale){
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        // The terminal list is read once. The parked entry keyed by the sale's receipt number is
        // then removed under the path built from each child's value.
        ref.child(DeviceUtil.getInstance().getTenant()).child(DeviceUtil.getInstance().getBranchCode()).child("Terminals").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                attachDatabaseReadListener(ref.child(DeviceUtil.getInstance().getTenant()).child(DeviceUtil.getInstance().getBranchCode()).child("Transactions").child(getBusinessDate()).child("OT").child("Parked"));

                // Remove the parked entry of this sale under every terminal
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                    ref.child(DeviceUtil.getInstance().getTenant()).child(DeviceUtil.getInstance().getBranchCode()).child("Transactions").child(getBusinessDate()).child(postSnapshot.getValue().toString()).child("Parked").child(sale.getReceiptNo()).removeValue();
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }
}
