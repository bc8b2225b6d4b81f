package com.lorrenex.chefdesk;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;
import com.lorrenex.chefdesk.dialog.PosToast;
import com.lorrenex.chefdesk.domain.MappingGroupIDs;
import com.lorrenex.chefdesk.domain.PrinterMapping;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.TcpKotPrinterRunnable;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.TcpKotPrinterService;
import com.lorrenex.chefdesk.peripherals.hardwareImpl.UsbKotPrinterService;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.CheckConnectivity;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity {

    private TextView toPayValueTxt;
    private Sale sales;
    String receiptNo;
    private Context context;
    /**
     * Printer sno → group id → items for that group, rebuilt on each mapped print. Insertion order
     * is kept, so printers and groups come out in the order their first item matched.
     */
    LinkedHashMap<Long, LinkedHashMap<Long, List<SaleItems>>> printerHashMap;


    /**
     * Prints kitchen tickets per mapped printer when KOT mapping is on, otherwise sends the whole
     * sale to the single KOT printer when KOT printing is allowed.
     */
    public void printVoid(Sale sale, boolean isCashNote, boolean isCancelled) {
        try {

            if (DeviceUtil.getInstance().isAllowKotMapping()) {//Mapping Logic

                List<PrinterMapping> printerMapping = LoadContext.getMappingService().findAllMappings();
                if (printerHashMap != null) {
                    printerHashMap.clear();
                }
                if (printerMapping != null && printerMapping.size() > 0) {
                    if (sale.getSaleItems() != null && sale.getSaleItems().size() > 0) {
                        for (SaleItems item : sale.getSaleItems()) {
                            for (PrinterMapping map : printerMapping) {
                                // Only the first matching group of each mapping takes the item
                                for (MappingGroupIDs groupIDs : map.getMappingGroupIDs()) {

                                    // Categories match case-insensitively, and an item whose
                                    // category is in no mapping is printed nowhere.
                                    if (groupIDs.getCategory().equalsIgnoreCase(item.getCategory())) {
                                        // The item joins the printer entry of the first matching
                                        // group of each mapping, so one item can reach several
                                        // printers when more than one mapping lists its category.
                                        if (printerHashMap.containsKey(map.getSno())){
                                            LinkedHashMap<Long,List<SaleItems>> linkedHashMap = printerHashMap.get(map.getSno());
                                            if (linkedHashMap.containsKey(groupIDs.getGroupId())) {
                                                linkedHashMap.get(groupIDs.getGroupId()).add(item);
                                            }else {
                                                LinkedHashMap<Long,List<SaleItems>> linkedHashMap2 = printerHashMap.get(map.getSno());
                                                List<SaleItems> saleItemsList = new ArrayList<>();
                                                saleItemsList.add(item);
                                                linkedHashMap2.put(groupIDs.getGroupId(),saleItemsList);
                                            }
                                            break;
                                        }else {
                                            LinkedHashMap<Long,List<SaleItems>> linkedHashMap = new LinkedHashMap<>();
                                            List<SaleItems> saleItemsList = new ArrayList<>();
                                            saleItemsList.add(item);
                                            linkedHashMap.put(groupIDs.getGroupId(),saleItemsList);
                                            printerHashMap.put(map.getSno(),linkedHashMap);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    if (printerHashMap != null && printerHashMap.size() > 0) {
                        for (Long printerId : printerHashMap.keySet()) {
                            PrinterMapping mapping = LoadContext.getMappingService().getPrinterMappingBySNo(printerId);
                            // A printer sno with no mapping behind it is skipped quietly.
                            if (mapping != null) {
                                // The printer type is matched case-sensitively, and a type other
                                // than these three prints nothing for that printer.
                                switch (mapping.getPrinterType()) {
                                    case "USB":
                                        UsbKotPrinterService printer = new UsbKotPrinterService();
                                        // A printer code that is not numeric throws here, which
                                        // skips this and every later printer and shows the error
                                        // toast.
                                        printer.init(context, Integer.parseInt(mapping.getPrinterCode()), "");

                                        List<Sale> saleList = new ArrayList<>();
                                        // Each group becomes its own Sale that copies the header
                                        // fields and carries only that group's items, so every
                                        // group prints as a separate ticket.
                                        for (Long groupId : printerHashMap.get(printerId).keySet()) {
                                            Sale newsale = new Sale();
                                            newsale.setProfitCenter(sale.getProfitCenter());
                                            newsale.setToken(sale.getToken());
                                            newsale.setReceiptNo(sale.getReceiptNo());
                                            newsale.setCashierCode(sale.getCashierCode());
                                            newsale.setBusinessDate(sale.getBusinessDate());
                                            newsale.setDateCreated(sale.getDateCreated());
                                            newsale.setDiningTables(sale.getDiningTables());
                                            newsale.setSaleItems(printerHashMap.get(printerId).get(groupId));
                                            saleList.add(newsale);
                                        }
                                        DeviceUtil.getPosPrinter().printKotOrderList(saleList, mapping.getNoOfPrints());
                                        // Only the USB path also prints the full sale after the
                                        // group tickets.
                                        DeviceUtil.getPosPrinter().printSaleOrder(sale);
                                        break;
                                    case "TCP":
                                        saleList = new ArrayList<>();
                                        for (Long groupId : printerHashMap.get(printerId).keySet()) {
                                            Sale newsale = new Sale();
                                            newsale.setProfitCenter(sale.getProfitCenter());
                                            newsale.setToken(sale.getToken());
                                            newsale.setReceiptNo(sale.getReceiptNo());
                                            newsale.setCashierCode(sale.getCashierCode());
                                            newsale.setBusinessDate(sale.getBusinessDate());
                                            newsale.setDateCreated(sale.getDateCreated());
                                            newsale.setDiningTables(sale.getDiningTables());
                                            newsale.setSaleItems(printerHashMap.get(printerId).get(groupId));
                                            saleList.add(newsale);
                                        }
                                        // This runs on the pool, so failures inside the runnable
                                        // are not caught by this method's catch, and printing may
                                        // finish after this method returns.
                                        DeviceUtil.getPool().execute(new TcpKotPrinterRunnable(mapping.getPrinterCode(), 9100, saleList, mapping.getNoOfPrints(), context, sale, isCancelled));
                                        break;
                                    case "BLUETOOTH":
                                        // Only this path copies the cancelled flag and the foreign
                                        // currency onto the per-group sales.
                                        List<Sale> salesList = new ArrayList<>();
                                        for (Long groupId : printerHashMap.get(printerId).keySet()) {
                                            Sale newsale = new Sale();
                                            newsale.setCancelled(isCancelled);
                                            newsale.setProfitCenter(sale.getProfitCenter());
                                            newsale.setToken(sale.getToken());
                                            newsale.setReceiptNo(sale.getReceiptNo());
                                            newsale.setCashierCode(sale.getCashierCode());
                                            newsale.setBusinessDate(sale.getBusinessDate());
                                            newsale.setDateCreated(sale.getDateCreated());
                                            newsale.setDiningTables(sale.getDiningTables());
                                            newsale.setForeignCurrency(sale.getForeignCurrency());
                                            newsale.setSaleItems(printerHashMap.get(printerId).get(groupId));
                                            salesList.add(newsale);
                                        }
                                        DeviceUtil.getPosPrinter().printKotOrderList(salesList, mapping.getNoOfPrints());
                                        break;

                                }
                            }
                        }
                    }

                }
            }
            else if (DeviceUtil.getInstance().isPrefAllowKOtPrint()) {//Non-Mapping Logic

                if (DeviceUtil.getKotPrinter().getClass().getSimpleName().equalsIgnoreCase(TcpKotPrinterService.class.getSimpleName()))
                    DeviceUtil.getKotPrinter().printKotOrder(sale, DeviceUtil.getInstance().getNoOfKotPrints());
                else {
                    DeviceUtil.getKotPrinter().printKotOrder(sale, DeviceUtil.getInstance().getNoOfKotPrints());
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            PosToast.getObject().showErrorToast(ex.getMessage());
        }
    }

    public void doTransaction(String payType, String cardType, String cardNo) {
        // PAYSWIFF card payments never get the print-options dialog.
        if (!cardType.equalsIgnoreCase("PAYSWIFF") && DeviceUtil.getInstance().isShowPrintOptionDialog() && !DeviceUtil.getInstance().isShowScanCard())
            showPrintOptionsDialog("Do you want to print receipt???", payType, cardType, cardNo);
        else {
            try {
                // The loyalty path is taken only when the sale has both a customer code and a
                // customer name.
                if (DeviceUtil.getInstance().isAllow_loyalty() && isLoyaltyAdded(sales)) {
                    if (CheckConnectivity.isConnectingToInternet()) {
                        Map<String, String> data = new HashMap<>();
                        data.put("payType", payType);
                        data.put("cardType", cardType);
                        data.put("cardNo", cardNo);
                        data.put("printReceipt", "true");
                        //Transact For Loyalty
                        new addLoyaltyTransaction(getJSON(sales), data).execute();
                    } else {
                        // Offline, the sale is not settled at all, and the cashier has to retry.
                        Toast.makeText(context, "Check Internet Connection", Toast.LENGTH_LONG).show();
                    }
                } else {
                    settleTransaction(payType, cardType, cardNo, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Builds the coupon request body from the on-screen amount and the sale's customer.
     */
    public String getCouponJSON(Sale sale) {
        JSONObject saleData = new JSONObject();
        try {
            // The amount comes from the displayed text, so if it does not parse, the catch returns
            // the keys put so far, which here is an empty object.
            saleData.put("sale_amount", Double.parseDouble(toPayValueTxt.getText().toString()));
            saleData.put("transaction_code", receiptNo);
            // Phone number and customer code both carry the sale's customer code.
            saleData.put("phone_number", sale.getCustomerCode());
            saleData.put("customer_code", sale.getCustomerCode());
            saleData.put("tenant", DeviceUtil.getInstance().getTenant());
            saleData.put("branch", DeviceUtil.getInstance().getBranchCode());
            saleData.put("created_by", DeviceUtil.getInstance().getCashierCode());
            // The coupon code is sent only when the invoiced value is non-empty.
            if (sale.getInvoiced() != null && !sale.getInvoiced().isEmpty())
                saleData.put("coupon_code", sale.getInvoiced());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saleData.toString();
    }

    /**
     * Loyalty request body, with the product lines under "details". As in the coupon body, an
     * unparsable amount yields an empty object.
     */
    public String getJSON(Sale sale) {
        JSONObject saleData = new JSONObject();
        try {
            saleData.put("sale_amount", Double.parseDouble(toPayValueTxt.getText().toString()));
            saleData.put("transaction_code", receiptNo);
            saleData.put("tenant", DeviceUtil.getInstance().getTenant());
            saleData.put("branch", DeviceUtil.getInstance().getBranchCode());
            saleData.put("phone_number", sale.getCustomerCode());
            saleData.put("customer_code", sale.getCustomerCode());
            saleData.put("name", sale.getCustomer());
            saleData.put("created_by", DeviceUtil.getInstance().getCashierCode());
            saleData.put("details", getProductsList(sale.getSaleItems()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saleData.toString();
    }

    public JSONArray getProductsList(Collection<SaleItems> saleItems) {
        JSONArray jsonArray = new JSONArray();
        try {
            // Items come from the activity's sale, not from the collection passed in.
            for (SaleItems item : sales.getSaleItems()) {
                JSONObject saleItemObj = new JSONObject();
                saleItemObj.put("productName", item.getItemName() + "");
                saleItemObj.put("productCode", item.getItemCode() + "");
                saleItemObj.put("productPrice", item.getUnitPrice());
                saleItemObj.put("quantity", item.getQty());
                // Total cost is quantity times unit price, e.g. 3 × 2.5 = 7.5, with no discount
                // taken off.
                saleItemObj.put("productTotalCost", item.getQty() * item.getUnitPrice());
                // The reward rate is fixed at 10 for every line.
                saleItemObj.put("rewardRate", 10);
                saleItemObj.put("discount", item.getDiscount());
                // Any positive discount marks the line as redeemed.
                if (item.getDiscount() > 0)
                    saleItemObj.put("redeemFlag", true);
                else
                    saleItemObj.put("redeemFlag", false);
                if (item.getLoyaltyCategory() != null && !item.getLoyaltyCategory().isEmpty())
                    saleItemObj.put("offer_code", item.getLoyaltyOfferId());
                if (item.getLoyaltyOfferId() != null && !item.getLoyaltyOfferId().isEmpty())
                    saleItemObj.put("offer", item.getLoyaltyCategory());
                jsonArray.put(saleItemObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonArray;
    }


    /**
     * Returns true only when both the customer code and the customer name are non-null and
     * non-empty.
     */
    public boolean isLoyaltyAdded(Sale sale) {
        if (sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty())
            if (sale.getCustomer() != null && !sale.getCustomer().isEmpty())
                return true;
        return false;
    }

}
