package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.domain.PosSaleTax;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.domain.SaleSubItems;
import com.lorrenex.chefdesk.domain.TaxMap;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.HashMap;

/**
 * Builds printable receipt and token text from a sale, laying out headers, items,
 * sub-items, customizations, taxes and totals.
 */
public class PrinterUtil {

    /**
     * Created on first use and shared by both methods. "0.00" always gives two decimals, so 5
     * prints as 5.00.
     */
    static DecimalFormat df;


    /**
     * Holds the table names for the receipt being built. It is static, so every call shares it.
     */
    static StringBuilder sb = new StringBuilder();

    /**
     * Lays out a sale as receipt text for a 40-column printer. Amounts are right-aligned so that
     * they end at column 40. Headers, footers, tax rates and paper feed come from DeviceUtil
     * settings.
     */
    public static String convertSaletoString_70(Sale sale) {
        String stString = "";
        if (df == null)
            df = new DecimalFormat("0.00");

        StringBuilder tokenBuilder = new StringBuilder();

        // Seat selection takes precedence, and the profit center name prints only when seat
        // selection is off.
        if (DeviceUtil.getInstance().isSeatselection()) {
            tokenBuilder.append(center("TAX INVOICE", 40));
            tokenBuilder.append("\n");

            tokenBuilder.append(center("TOKEN No:  " + sale.getToken(), 40));
            tokenBuilder.append("\n");
            tokenBuilder.append(center("SEAT ID :  " + sale.getForeignCurrency(), 40));


        } else if (DeviceUtil.getInstance().isPrint_profitcenter_name()) {
            tokenBuilder.append(center(sale.getProfitCenter(), 40));
        }
        tokenBuilder.append("\n");
        tokenBuilder.append("\n");


        tokenBuilder.append(center("INVOICE No :  " + sale.getReceiptNo(), 40));

        tokenBuilder.append("\n");

        // Header lines may end in LF or CRLF. Each one is centred in 40 columns.
        String[] headers = DeviceUtil.getInstance().getReceiptHeader().split("\\r?\\n");


        if (headers != null && headers.length > 0) {
            for (String stName : headers) {
                tokenBuilder.append(center(stName, 40));
                tokenBuilder.append("\n");
            }
        }


        tokenBuilder.append("\n");
        System.err.println(sale.getProfitCenter() + "  sale.getProfitCenter()");
        if (sale.getCardType() != null && sale.getCardType().equalsIgnoreCase("Mosambee")) {
            // The card number holds RRN and Txn ID separated by '$'. The character is escaped
            // because split takes a regex. At least one '$' must be present, or index 1 is out of
            // bounds.
            String[] rrnAndId=sale.getCardNo().split("\\$");
            tokenBuilder.append(center("RRN : "+rrnAndId[0], 40));
            tokenBuilder.append("\n");
            tokenBuilder.append(center("Txn ID : "+rrnAndId[1], 40));
            tokenBuilder.append("\n");

        }


        // The address block prints only for DELIVERY or PICK UP sales with a customer code. The
        // profit center is read only once a customer code is present.
        if ((sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty()) && (sale.getProfitCenter().equalsIgnoreCase("DELIVERY") || sale.getProfitCenter().equalsIgnoreCase("PICK UP"))) {
            tokenBuilder.append("\n");
            tokenBuilder.append(center("DELIVERY ADDRESS ", 40));
            tokenBuilder.append("\n");

            tokenBuilder.append(center("______________________", 40));
            tokenBuilder.append("\n");

            tokenBuilder.append("Name   : " + sale.getCustomer());
            tokenBuilder.append("\n");
            tokenBuilder.append("Mobile : " + sale.getMobileNo());
            tokenBuilder.append("\n");


            // An address over 40 characters prints its first 40 after the label. The rest goes on
            // the next line with no label, so a 55-character address gives 40 + 15.
            if (sale.getAddress().length() > 40) {
                tokenBuilder.append("Address : " + sale.getAddress().substring(0, 40));
                tokenBuilder.append("\n");

                tokenBuilder.append(sale.getAddress(), 40, sale.getAddress().length());

                tokenBuilder.append("\n");
            } else {
                tokenBuilder.append("Address : " + sale.getAddress());
                tokenBuilder.append("\n");
            }

            tokenBuilder.append("City    : " + sale.getCity());
            tokenBuilder.append("\n");

            System.err.println(sale.getCustomer() + sale.getAddress() + sale.getCity() + sale.getMobileNo());
        }

        // Clears the table names gathered by the previous call, because sb is static and would
        // otherwise keep them.
        sb.setLength(0);
        Collection<DiningTable> diningTables = sale.getDiningTables();

        if (diningTables != null && diningTables.size() != 0) {

            for (DiningTable diningTable : diningTables) {

                // A name is skipped only when it equals everything gathered so far. A table
                // repeating the first one right after it is dropped. Names are joined with no
                // separator, so tables "T1" and "T2" print as "T1T2".
                if (diningTable.getTableName().equalsIgnoreCase(sb.toString()))
                    continue;

                sb.append(diningTable.getTableName());
            }
        }
        tokenBuilder.append("\n");

        tokenBuilder.append("STORE : " + DeviceUtil.getInstance().getBranchCode());
        tokenBuilder.append("\n");
        tokenBuilder.append("CASHIER : " + DeviceUtil.getInstance().getCashierCode());
        tokenBuilder.append("\n");
        tokenBuilder.append("DATE : " + sale.getDateCreated());
        tokenBuilder.append("\n");

        // The TABLE line prints whenever the table list exists, even if it is empty.
        if (sale.getDiningTables() != null) {
            tokenBuilder.append(sale.getDiningTables() != null ? "TABLE :" + sb.toString() : "");
            tokenBuilder.append("\n");
        }


        if (sale.isCancelled()) {
            tokenBuilder.append("\n");
            // The void banner is centred on 45 columns, wider than the rest of the receipt.
            tokenBuilder.append(center("***********   VOID SALE    **********", 45));

            tokenBuilder.append("\n");
            tokenBuilder.append(center("VOID BY : " + DeviceUtil.getInstance().getCashierCode(), 45));
            tokenBuilder.append("\n");

        }
        tokenBuilder.append("________________________________________");
        tokenBuilder.append("\n");
        tokenBuilder.append("QTY     ITEM                    PRICE");
        tokenBuilder.append("\n");
        tokenBuilder.append("_______________________________________");
        tokenBuilder.append("\n");
        System.err.println("sale.getSaleItems().size()  " + sale.getSaleItems().size());
        for (SaleItems item : sale.getSaleItems()) {
            String total = df.format(0 + item.getQty() * item.getUnitPrice());

            // Long names wrap onto a second, indented line and are cut at 46 characters
            String itemname = item.getItemName().length() > 22 ? (item.getItemName().length() < 47 ?
                    item.getItemName().substring(0, 21) + "\n     " + item.getItemName().substring(21) : (item.getItemName().substring(0, 21) + "\n     " + item.getItemName().substring(21, 46))) : item.getItemName();

            itemname = itemname + (DeviceUtil.getInstance().isUom_in_print() && item.getUom() != null && !item.getUom().isEmpty() ? "(" + item.getUom() + ")" : "");

            // For wrapped names, 67 is 40 plus the 27 characters before the continuation line (5
            // qty columns, 21 name characters and the newline). This places the total at column 40
            // on the second line.
            String itemName = padRight(padRight(padRight("", 1) + getQTY(item.getQty()), 5) + itemname, (item.getItemName().length() > 22) ? 67 - total.length() : 40 - total.length()) + total;

            tokenBuilder.append(itemName);

            tokenBuilder.append("\n");
            if (item.getSubItems() != null && item.getSubItems().size() > 0) {
                for (SaleSubItems saleSubItems : item.getSubItems()) {
                    String price = df.format(1 * saleSubItems.getQty() * saleSubItems.getUnitPrice());
                    itemname = "" + (saleSubItems.getItemName().length() > 22 ? (saleSubItems.getItemName().length() < 47 ?
                            saleSubItems.getItemName().substring(0, 21) + "\n     " + saleSubItems.getItemName().substring(21) : (saleSubItems.getItemName().substring(0, 21) + "\n     " + saleSubItems.getItemName().substring(21, 46))) : saleSubItems.getItemName());
                    itemname = itemname + (DeviceUtil.getInstance().isUom_in_print() && item.getUom() != null && !item.getUom().isEmpty() ? "(" + item.getUom() + ")" : "");
                    itemName = padRight(padRight(padRight("", 1) + "", 5) + "(" + saleSubItems.getQty() + ")" + itemname, (saleSubItems.getItemName().length() > 22 ? 67 - price.length() : 40 - price.length())) + price;
                    tokenBuilder.append(itemName);
                    tokenBuilder.append("\n");
                }
            }

            if (item.getCustomizations() != null && item.getCustomizations().size() > 0) {
                // Customizations are printed using the collection's toString form.
                tokenBuilder.append(padRight(item.getCustomizations().toString(), 5));
                tokenBuilder.append("\n");
            }

            if (item.getNotes() != null && !item.getNotes().isEmpty()) {
                tokenBuilder.append(padRight(item.getNotes(), 5));
                tokenBuilder.append("\n");
            }
        }
        tokenBuilder.append("_______________________________________");
        tokenBuilder.append("\n");
        // The label is padded so the amount ends at column 40. For 123.45 (6 characters),
        // "Subtotal" is padded to 34.
        stString = padRight(padRight("Subtotal", 40 - df.format(sale.getTotalAmount()).length()) + df.format(sale.getTotalAmount()), 40);
        tokenBuilder.append(stString);
        tokenBuilder.append("\n");

        if (sale.getDiscount() != 0) {
            stString = padRight(padRight("Discount", 40 - df.format(sale.getDiscount()).length()) + df.format(sale.getDiscount()), 40);
            tokenBuilder.append(stString);
            tokenBuilder.append("\n");
        }

        if (sale.getPosSaleTaxes() != null && sale.getPosSaleTaxes().size() > 0) {
            System.out.println(sale.getPosSaleTaxes());
            HashMap<Integer, TaxMap> stringTaxMapHashMap = DeviceUtil.getInstance().getTaxHashMap();
            if (stringTaxMapHashMap != null && stringTaxMapHashMap.size() > 0) {


                for (PosSaleTax posSaleTax : sale.getPosSaleTaxes()) {

                    try {
                        System.out.println(stringTaxMapHashMap.get(posSaleTax.getTaxId()).getTaxType() + "(" + stringTaxMapHashMap.get(posSaleTax.getTaxId()).getTaxValue() + "%");
                        // Tax lines are aligned to 38 columns, not 40. A tax id with no entry in
                        // the tax map throws here. That tax line is then left off and the stack
                        // trace printed.
                        stString = padRight(padRight(stringTaxMapHashMap.get(posSaleTax.getTaxId()).getTaxType() + "(" + stringTaxMapHashMap.get(posSaleTax.getTaxId()).getTaxValue() + "%)", 38 - df.format(posSaleTax.getTaxAmount()).length()) + df.format(posSaleTax.getTaxAmount()), 38);
                        tokenBuilder.append(stString);
                        tokenBuilder.append("\n");
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                }
            }

        }

        tokenBuilder.append("______________________________________");
        tokenBuilder.append("\n");
        stString = padRight(padRight("Grandtotal", 40 - df.format(sale.getNetAmount()).length()) + df.format(sale.getNetAmount()), 40);
        tokenBuilder .append(stString);
        tokenBuilder.append("\n");

        if (sale.getCardType() != null) {
            stString = padRight(padRight("Payment Mode", 40 - sale.getCardType().length()) + sale.getCardType(), 40);
            tokenBuilder.append(stString);
            tokenBuilder.append("\n");
        }else if (sale.isParkOrder()) {
            tokenBuilder.append(center("Parked Order", 40));
            tokenBuilder.append("\n");
        }


        tokenBuilder.append("______________________________________");
        tokenBuilder.append("\n");
        tokenBuilder.append("\n");

        String[] footers = DeviceUtil.getInstance().getReceiptFooter().split("\\r?\\n");

        if (footers != null && footers.length > 0) {
            for (String stName : footers) {
                tokenBuilder.append(center(stName, 40));
                tokenBuilder.append("\n");
            }
        }
        tokenBuilder.append("\n");

        // Adds blank lines so the printed text clears the cutter.
        for (int i = 0; i < DeviceUtil.getInstance().getPaperFeedLength(); i++)
            tokenBuilder.append("\n");

        return tokenBuilder.toString();
    }


    /**
     * Builds a kitchen token for a 58 mm printer. It lists quantities and names without prices and
     * ends with the paper cut command after the feed lines.
     */
    public static String convert_sale_to_token_58(Sale sale) {
        if (df == null)
            df = new DecimalFormat("0.00");

        StringBuilder tokenBuilder = new StringBuilder();

        tokenBuilder.append(center("INVOICE No :  " + sale.getReceiptNo(), 45));
        tokenBuilder.append("\n");

        tokenBuilder.append("_________________________________________");
        tokenBuilder.append("\n");
        tokenBuilder.append("QTY     ITEM                ");
        tokenBuilder.append("\n");
        tokenBuilder.append("_________________________________________");
        tokenBuilder.append("\n");
        for (SaleItems item : sale.getSaleItems()) {
            String total = df.format(0 + item.getQty() * item.getUnitPrice());
            String price = df.format(1 * item.getUnitPrice());

            // The UOM is appended whenever present here, regardless of the uom-in-print setting.
            String itemname = item.getItemName() + (item.getUom() != null && !item.getUom().isEmpty() ? "(" + item.getUom() + ")" : "");


            String itemName = padRight(padRight("", 1) + getQTY(item.getQty()), 5) + itemname;

            tokenBuilder.append(itemName);

            tokenBuilder.append("\n");
            if (item.getSubItems() != null && item.getSubItems().size() > 0) {
                for (SaleSubItems saleSubItems : item.getSubItems()) {

                    // Sub-items print their quantity in brackets with no wrapping or truncation.
                    itemName = padRight(padRight("", 1) + "", 5) + "(" + saleSubItems.getQty() + ")" + saleSubItems.getItemName();

                    tokenBuilder.append(itemName);
                    tokenBuilder.append("\n");
                }
            }

            if (item.getCustomizations() != null && item.getCustomizations().size() > 0) {
                tokenBuilder.append(padRight(item.getCustomizations().toString(), 5));
                tokenBuilder.append("\n");
            }

            if (item.getNotes() != null && !item.getNotes().isEmpty()) {
                tokenBuilder.append(padRight(item.getNotes(), 5));
                tokenBuilder.append("\n");
            }

        }


        for (int i = 0; i < DeviceUtil.getInstance().getPaperFeedLength(); i++)
            tokenBuilder.append("\n");

        tokenBuilder.append(DeviceUtil.getInstance().getPaperCutCommand());
        return tokenBuilder.toString();

    }
}
