package com.lorrenex.chefdesk;
import android.content.Context;
import android.pt.minilcd.MiniLcd;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;
import com.lorrenex.chefdesk.dialog.PosToast;
import com.lorrenex.chefdesk.domain.Customer;
import com.lorrenex.chefdesk.domain.MappingGroupIDs;
import com.lorrenex.chefdesk.domain.PrinterMapping;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.TcpKotPrinterRunnable;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.TcpKotPrinterService;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.UsbKotPrinterService;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.text.WordUtils;

public class PaymentActivity extends BaseActivity {

    private Context context;
    Customer customer;
    private TextView toPayValueTxt, discValueTxt;
    private TextView amountValueTxt;
    private TextView  deliveryValueTxt;
    private Sale sales;

    public int LCD_HEIGHT;
    public int LCD_WIDTH;
    MiniLcd miniLcd;
    boolean open_flg;
    LinkedHashMap<Long, LinkedHashMap<Long, List<SaleItems>>> printerHashMap;

    public void printKot(final Sale sale, final boolean isParked,boolean flag) {
        // Customer details are added only when a code is set; a lookup failure is logged and the
        // KOT still prints without them.
        if (sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty()) {
            try {
                Customer customer = LoadContext.getCustomerDao().getCustomer(sale.getCustomerCode());
                if (customer != null) {
                    sale.setAddress(customer.getAddress());
                    sale.setMobileNo(customer.getPhoneNumber());
                    sale.setCustomer(customer.getName());
                    sale.setCity(customer.getCity());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {

            // A parked sale prints its park code in place of a receipt number.
            if (isParked) {
                sale.setReceiptNo(sale.getParkCode());
            }

            // A zero net amount falls back to the on-screen amount due; text that does not parse
            // as a double aborts the whole print and is shown as an error toast.
            if (sale.getNetAmount() == 0) {

                sale.setNetAmount(Double.parseDouble(toPayValueTxt.getText().toString()));
            }

            if (DeviceUtil.getInstance().isAllowKotMapping()) {
                List<PrinterMapping> printerMappings = LoadContext.getMappingService().findAllMappings();

                // printerHashMap is keyed by printer Sno, then by group id, and is cleared on
                // every call so groups from an earlier sale never reach this one; LinkedHashMap
                // keeps the printing order the same as the insertion order.
                if (printerHashMap == null) {
                    printerHashMap = new LinkedHashMap<>();
                }
                if (printerHashMap != null) {
                    printerHashMap.clear();
                }
                // On Newland or N910 devices the whole sale is printed once on the tab printer and
                // the mappings loaded above are not used.
                if (DeviceUtil.getInstance().getDeviceName().contains("Newland") || DeviceUtil.getInstance().getDeviceName().contains("newland") || DeviceUtil.getInstance().getDeviceName().contains("N910")) {
                    DeviceUtil.getTabPrinter().printKotOrderList(Arrays.asList(sale), 1);
                    return;
                }
                if (printerMappings != null && printerMappings.size() > 0) {
                    if (sale.getSaleItems() != null && sale.getSaleItems().size() > 0) {
                        Collection<SaleItems> items = sale.getSaleItems();
                        // A failure part way through grouping is only logged, and whatever was
                        // grouped before it is still printed below.
                        try {
                            List<SaleItems> itemsList = new ArrayList<>(items);
                            for (SaleItems itmes : itemsList) {
                                for (PrinterMapping printerMapping : printerMappings) {
                                    // break leaves only this mapping's group loop, so an item
                                    // lands in the first matching group of each mapping but can
                                    // still go to several printers; an item matching no category
                                    // is not printed at all.
                                    for (MappingGroupIDs mappingGroupIDs : printerMapping.getMappingGroupIDs()) {
                                        if (mappingGroupIDs.getCategory().equalsIgnoreCase(itmes.getCategory())) {
                                            if (printerHashMap.containsKey(printerMapping.getSno())) {
                                                LinkedHashMap<Long, List<SaleItems>> itemGroups = printerHashMap.get(printerMapping.getSno());
                                                if (itemGroups.containsKey(mappingGroupIDs.getGroupId())) {
                                                    itemGroups.get(mappingGroupIDs.getGroupId()).add(itmes);
                                                    break;
                                                } else {
                                                    LinkedHashMap<Long, List<SaleItems>> itemGroups2 = printerHashMap.get(printerMapping.getSno());
                                                    List<SaleItems> newlist = new ArrayList<>();
                                                    newlist.add(itmes);
                                                    itemGroups2.put(mappingGroupIDs.getGroupId(), newlist);
                                                    break;
                                                }
                                            } else {
                                                LinkedHashMap<Long, List<SaleItems>> itemGroups = new LinkedHashMap<>();
                                                List<SaleItems> itemsList1 = new ArrayList<>();
                                                itemsList1.add(itmes);
                                                itemGroups.put(mappingGroupIDs.getGroupId(), itemsList1);
                                                printerHashMap.put(printerMapping.getSno(), itemGroups);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (printerHashMap != null && printerHashMap.size() > 0) {

                            for (Long printerId : printerHashMap.keySet()) {
                                PrinterMapping printerMapping = LoadContext.getMappingService().getPrinterMappingBySNo(printerId);
                                if (printerMapping != null) {
                                    // A printer type other than these three is skipped silently.
                                    switch (printerMapping.getPrinterType()) {
                                        case "USB":
                                            Toast.makeText(context, " USB PRINT ", Toast.LENGTH_SHORT).show();
                                            UsbKotPrinterService posPrinter = new UsbKotPrinterService();
                                            // The printer code must parse as an int; if it does
                                            // not, the outer catch ends the loop and later
                                            // printers get nothing.
                                            posPrinter.init(context, Integer.parseInt(printerMapping.getPrinterCode()), "");

                                            List<Sale> kotSales = new ArrayList<>();
                                            // Each group becomes its own Sale that copies the
                                            // header fields and holds only that group's items, so
                                            // every group prints as a separate ticket; address and
                                            // city are not among the copied fields.
                                            for (Long noOfItems : printerHashMap.get(printerId).keySet()) {
                                                Sale sale1 = new Sale();
                                                sale1.setProfitCenter(sale.getProfitCenter());
                                                sale1.setCardNo(sale.getCardNo());
                                                sale1.setPaymentMode(sale.getPaymentMode());
                                                sale1.setCardType(sale.getCardType());
                                                sale1.setCustomerCode(sale.getCustomerCode());
                                                sale1.setMobileNo(sale.getMobileNo());
                                                sale1.setCustomer(sale.getCustomer());
                                                sale1.setToken(sale.getToken());
                                                sale1.setReceiptNo(sale.getReceiptNo());
                                                sale1.setCashierCode(sale.getCashierCode());
                                                sale1.setBusinessDate(sale.getBusinessDate());
                                                sale1.setDateCreated(sale.getDateCreated());
                                                sale1.setDiningTables(sale.getDiningTables());
                                                sale1.setForeignCurrency(sale.getForeignCurrency());
                                                sale1.setSaleItems(printerHashMap.get(printerId).get(noOfItems));
                                                sale1.setNetAmount(sale.getNetAmount());
                                                sale1.setCancelled(sale.isCancelled());

                                                kotSales.add(sale1);

                                            }
                                            DeviceUtil.getPosPrinter().printKotOrderList(kotSales, printerMapping.getNoOfPrints());
                                            break;
                                        case "TCP":
                                            List<Sale> kotSales1 = new ArrayList<>();
                                            for (Long noOfItems : printerHashMap.get(printerId).keySet()) {
                                                Sale sale1 = new Sale();
                                                sale1.setProfitCenter(sale.getProfitCenter());
                                                sale1.setCardNo(sale.getCardNo());
                                                sale1.setToken(sale.getToken());
                                                sale1.setPaymentMode(sale.getPaymentMode());
                                                sale1.setCardType(sale.getCardType());
                                                sale1.setCustomerCode(sale.getCustomerCode());
                                                sale1.setMobileNo(sale.getMobileNo());
                                                sale1.setCustomer(sale.getCustomer());
                                                sale1.setReceiptNo(sale.getReceiptNo());
                                                sale1.setCashierCode(sale.getCashierCode());
                                                sale1.setBusinessDate(sale.getBusinessDate());
                                                sale1.setDateCreated(sale.getDateCreated());
                                                sale1.setDiningTables(sale.getDiningTables());
                                                sale1.setForeignCurrency(sale.getForeignCurrency());
                                                sale1.setSaleItems(printerHashMap.get(printerId).get(noOfItems));
                                                sale1.setNetAmount(sale.getNetAmount());
                                                sale1.setCancelled(sale.isCancelled());
                                                kotSales1.add(sale1);
                                            }
                                            // TCP printing runs on the shared pool with the
                                            // printer code as host and port 9100, so its errors
                                            // never reach the catch below, and the original sale
                                            // and flag go along with the split copies.
                                            DeviceUtil.getPool().execute(new TcpKotPrinterRunnable(printerMapping.getPrinterCode(), 9100, kotSales1, printerMapping.getNoOfPrints(),context,sale,flag));
                                            break;
                                        case "BLUETOOTH":
                                            List<Sale> kotSales11 = new ArrayList<>();
                                            for (Long noOfItems : printerHashMap.get(printerId).keySet()) {
                                                Sale sale1 = new Sale();
                                                sale1.setProfitCenter(sale.getProfitCenter());
                                                sale1.setToken(sale.getToken());
                                                sale1.setReceiptNo(sale.getReceiptNo());
                                                sale1.setCardType(sale.getCardType());
                                                sale1.setPaymentMode(sale.getPaymentMode());
                                                sale1.setCustomerCode(sale.getCustomerCode());
                                                sale1.setMobileNo(sale.getMobileNo());
                                                sale1.setCustomer(sale.getCustomer());
                                                sale1.setCardNo(sale.getCardNo());
                                                sale1.setCashierCode(sale.getCashierCode());
                                                sale1.setBusinessDate(sale.getBusinessDate());
                                                sale1.setDateCreated(sale.getDateCreated());
                                                sale1.setDiningTables(sale.getDiningTables());
                                                sale1.setForeignCurrency(sale.getForeignCurrency());
                                                sale1.setNetAmount(sale.getNetAmount());
                                                sale1.setCancelled(sale.isCancelled());
                                                sale1.setSaleItems(printerHashMap.get(printerId).get(noOfItems));
                                                kotSales11.add(sale1);
                                            }
                                            DeviceUtil.getPosPrinter().printKotOrderList(kotSales11, printerMapping.getNoOfPrints());
                                            break;
                                    }
                                }
                            }
                        }

                    }
                }
            } else if (DeviceUtil.getInstance().isPrefAllowKOtPrint()) {
                // The checks run in this order, so a name containing "Alps" wins over every later
                // branch, and Newland devices print no KOT when mapping is off.
                if (DeviceUtil.getInstance().getDeviceName().contains("Alps")) {
                    DeviceUtil.getTabPrinter().printKotOrder(sale, DeviceUtil.getInstance().getNoOfKotPrints());
                } else if (DeviceUtil.getInstance().getDeviceName().contains("Newland")) {
                    // Newland devices print no KOT here
                } else if (DeviceUtil.getKotPrinter().getClass().getSimpleName().equalsIgnoreCase(TcpKotPrinterService.class.getSimpleName())) {
                    DeviceUtil.getKotPrinter().printKotOrder(sale, DeviceUtil.getInstance().getNoOfKotPrints());
                } else if (DeviceUtil.getInstance().getDeviceName().contains("PAX")) {
                    DeviceUtil.getPaxPrinterService(context).printKotOrder(sale,DeviceUtil.getInstance().getNoOfKotPrints());
                } else {
                    DeviceUtil.getKotPrinter().printKotOrder(sale, DeviceUtil.getInstance().getNoOfKotPrints());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            PosToast.getObject().showErrorToast(e.getMessage());
        }

    }

    /**
     * The customer display is drawn only on devices whose name contains "Alps"; any failure while
     * drawing is logged and the rest of the screen is left as it was.
     */
    public void displayString() {
        try {
            if (DeviceUtil.getInstance().getDeviceName().contains("Alps")) {
                if (miniLcd == null) {
                    miniLcd = DeviceUtil.getInstance().getMiniLcd();
                }
                // A non-zero result from open() triggers openMiniLcd, which opens the display
                // again and reports that second result.
                int ii = miniLcd.open();
                if (ii != 0) {
                    openMiniLcd();
                }
                Log.i("MINI LCD", "displayString");
                int wwidth = LCD_WIDTH;
                int wheight = LCD_HEIGHT;
                Log.i("123", "wwidth:" + wwidth + "wheight:" + wheight);
                // -1 is the same int as Color.WHITE, used here to clear the whole screen.
                int color = -1;
                miniLcd.fullScreen(color);
                // If LCD_WIDTH is still 0 this division throws, and the outer catch stops all
                // further drawing.
                int h = 4800 / (wwidth);
                miniLcd.drawLine(5, 30, 475, 30, -16777216);
                miniLcd.fullRectangle(0, 0, 475, 35, -7829368);
                miniLcd.displayString(150, 5, -16776961, -7829368, "ORDERED ITEMS", 1);
                int height = Constants.yValue;
                List<SaleItems> sortedItems = new ArrayList<>(sales.getSaleItems());
                // only the last six items fit on the display
                if (sortedItems.size() > 6) {
                    sortedItems = sortedItems.subList(sortedItems.size() - 6, sortedItems.size());
                }
                for (SaleItems items : sortedItems) {
                    // Names are cut to 25 characters, then lowercased and title-cased word by
                    // word, so "CHICKEN TIKKA" shows as "Chicken Tikka".
                    String itemName = (items.getItemName().length() > 25 ? items.getItemName().substring(0, 25) : items.getItemName()).toLowerCase();
                    String itemNameMini = WordUtils.capitalize(itemName);
                    miniLcd.displayString(5, height, 0, -1, items.getQty() + "", 0);
                    miniLcd.displayString(40, height, 0, -1, itemNameMini, 0);
                    // The line total is unit price times quantity, printed as String.valueOf gives
                    // it with no currency formatting.
                    String total = String.valueOf(items.getUnitPrice() * items.getQty());
                    miniLcd.displayString(400, height, 0, -1, total, 0);
                    height = height + 30;
                }
                miniLcd.fullRectangle(0, 245, 475, 315, -7829368);
                miniLcd.drawLine(5, 245, 475, 245, -16777216);
                miniLcd.drawLine(195, 245, 195, 315, -16777216);
                // The footer values are taken as shown in the on-screen text views, not recomputed
                // from the items.
                miniLcd.displayString(230, 255, -65536, -7829368, "Subtotal  : " + amountValueTxt.getText().toString(), 0);
                miniLcd.displayString(5, 255, -65536, -7829368, "Discount : " + discValueTxt.getText().toString(), 0);
                miniLcd.drawLine(5, 280, 475, 280, -16777216);
                miniLcd.displayString(230, 285, -65536, -7829368, "To be Paid: " + toPayValueTxt.getText().toString(), 0);
                miniLcd.displayString(5, 285, -65536, -7829368, "Tax : " + deliveryValueTxt.getText().toString(), 0);
                miniLcd.drawLine(5, 315, 475, 315, -16777216);

                // setFontSize is reached by reflection because it is not public API; any failure
                // is only logged.
                try {
                    MiniLcd cFontSet = MiniLcd.class.newInstance();
                    Method cmdMethod = MiniLcd.class.getDeclaredMethod("setFontSize", int.class);
                    cmdMethod.setAccessible(true);
                    cmdMethod.invoke(cFontSet, 2);
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * open_flg is set and the screen cleared only when open() returns 0; every other code is
     * reported and the method returns.
     */
    public void openMiniLcd() {
        Log.i("guanjie", "openMiniLcd");
        if (miniLcd == null) {
            miniLcd = DeviceUtil.getInstance().getMiniLcd();
        }
        int ret = miniLcd.open();
        if (ret != 0) {
            show_result(ret);
            return;
        }
        open_flg = true;
        startTask();
        show_result(ret);
        Log.i("guanjie", "ret:" + ret);
    }

    private void show_result(int ret) {
        // -1 and any unlisted code show no toast.
        switch (ret) {
            case 0:
                show(this, "success ");
                break;
            case -1:
                break;
            case -2:
                show(this, "time out");
                break;
            case -3:
                show(this, "in parameters error");
                break;
            default:
                break;
        }

    }

    /**
     * The clear runs on a plain background thread, so it may finish after the caller has gone on.
     */
    private void startTask() {
        new Thread() {
            @Override
            public void run() {

                int num = 0;
                int color = -1;
                Log.i("MINI LCD", "color:" + num++);
                miniLcd.fullScreen(color);
                miniLcd.fullScreen(-1);
            }
        }.start();
    }

    public void show(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }


    /**
     * Unlike printKot there is no null check here, so a missing customer throws, is logged, and
     * the receipt prints without customer details.
     */
    public void printReceipt(final Sale sale, final boolean isParked) {
        if (sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty()) {
            try {
                Customer customer = LoadContext.getCustomerDao().getCustomer(sale.getCustomerCode());
                sale.setAddress(customer.getAddress());
                sale.setMobileNo(customer.getPhoneNumber());
                sale.setCustomer(customer.getName());
                sale.setCity(customer.getCity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (isParked) {
                sale.setReceiptNo(sale.getParkCode());
            }
            // Same fallback as in printKot: unparseable on-screen text stops the receipt and shows
            // an error toast.
            if (sale.getNetAmount() == 0) {
                sale.setNetAmount(Double.parseDouble(toPayValueTxt.getText().toString()));
            }
            if (DeviceUtil.getInstance().isEnablePrinter()) {
                // "Alps" is tested before the Newland names, and any device matching none of them
                // uses the POS printer.
                if (DeviceUtil.getInstance().getDeviceName().contains("Alps")) {
                    DeviceUtil.getTabPrinter().printSaleOrder(sale);
                } else if (DeviceUtil.getInstance().getDeviceName().contains("Newland")||DeviceUtil.getInstance().getDeviceName().contains("newland") ||DeviceUtil.getInstance().getDeviceName().contains("N910")) {
                    DeviceUtil.getTabPrinter().printNewlandSale(sale, PaymentActivity.this);
                } else if (DeviceUtil.getInstance().getDeviceName().contains("PAX")) {
                    DeviceUtil.getPaxPrinterService(context).printSaleOrder(sale);
                } else {
                    DeviceUtil.getPosPrinter().printSaleOrder(sale);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PosToast.getObject().showErrorToast(e.getMessage());
        }
    }
}
