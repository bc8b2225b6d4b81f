package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.domain.SaleSubItems;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.commons.codec.binary.Hex;

/*
 * Builds printable kitchen order ticket (KOT) text for sales, in plain and
 * hex-encoded forms.
 */
public class PrinterUtil {

    /**
     * Created lazily by the first conversion that runs, then shared by all of them. The "0.00"
     * pattern always gives two decimals, so 2 × 3.5 formats as "7.00".
     */
    static DecimalFormat df;

 /**
  * Builds a plain-text KOT, 35 columns wide, with "\n" line breaks. The whole ticket, including
  * the profit centre line, is repeated printcount times, and each copy ends with the configured
  * feed lines and cut command. A printcount of 0 or less returns an empty string.
  */
 private static String convertSaletoString_70_For_Kot(Sale sale, int printcount) {
        if (df == null)
            df = new DecimalFormat("0.00");

        StringBuilder sb = new StringBuilder();
        int lineWidth = 35;
        for (int i1 = 0; i1 < printcount; i1++) {
            if (DeviceUtil.getInstance().isPrint_profitcenter_name()) {
                sb.append(center(sale.getProfitCenter(), lineWidth));
                sb.append("\n");
            }

            if (DeviceUtil.getInstance().isPrintToken()) {
                sb.append(center("KOT  " + sale.getToken(), lineWidth));
                sb.append("\n");
            } else {
                sb.append(center("KOT", lineWidth));
                sb.append("\n");
            }
            sb.append(center("INVOICE No :  " + sale.getReceiptNo(), lineWidth));
            sb.append("\n");
            sb.append("\n");
            sb.append("STORE : " + DeviceUtil.getInstance().getBranchCode());
            sb.append("\n");
            sb.append("SERVER : " + DeviceUtil.getInstance().getCashierCode());
            sb.append("\n");
            sb.append("DATE : " + sale.getDateCreated());
            sb.append("\n");
            // When there are no dining tables, the line break below is still added, which leaves a
            // blank line.
            sb.append((sale.getDiningTables() != null ? "TABLE :" + sale.getDiningTables() : ""));
            sb.append("\n");
            sb.append("_______________________________________________");
            sb.append("\n");
            sb.append("QTY                   ITEM");
            sb.append("\n");
            sb.append("_______________________________________________");
            sb.append("\n");
            // getSaleItems() and every item name must be non-null, because the name's length is
            // read without a check.
            for (SaleItems row : sale.getSaleItems()) {
                String itm_amount = df.format(row.getQty() * row.getUnitPrice());
                // Names longer than 32 characters are cut to their first 31. Names of 32
                // characters or fewer are kept whole.
                String item = row.getItemName().length() > 32 ? row.getItemName().substring(0, 31) : row.getItemName();
                item = item + (row.getUom() == null || row.getUom().isEmpty() ? "" : ("(" + row.getUom() + ")"));
                // Quantity column: a one-space prefix plus the quantity, given to padRight with
                // width 5, followed by the name.
                item = padRight(padRight("", 1) + getQTY(row.getQty()), 5) + item;
                item = padRight(item, lineWidth);
                sb.append(item);
                sb.append("\n");
                if (row.getSubItems() != null && row.getSubItems().size() > 0) {
                    for (SaleSubItems modfr : row.getSubItems()) {
                        itm_amount = df.format(modfr.getQty() * modfr.getUnitPrice());
                        // Sub-item names longer than 17 characters are cut to their first 16.
                        String itm = modfr.getItemName().length() > 17 ? modfr.getItemName().substring(0, 16) : modfr.getItemName();
                        itm = padRight(padRight("", 1), 5) + "(" + modfr.getQty() + ")" + itm;
                        itm = padRight(itm, lineWidth);
                        sb.append(itm);
                        sb.append("\n");
                    }
                }
                if (row.getCustomizations() != null && row.getCustomizations().size() > 0) {
                    sb.append(padRight(row.getCustomizations().toString(), 5));
                    sb.append("\n");
                }
                // Add Item Note
                if (row.getNotes() != null && !row.getNotes().isEmpty()) {
                    sb.append(padRight(row.getNotes(), 5));
                    sb.append("\n");
                }
            }
            sb.append("_______________________________________________");
            sb.append("\n");

            // The feed count comes from device settings. A value of 0 or less adds no blank lines.
            for (int i = 0; i < DeviceUtil.getInstance().getKotPaperFeedLength(); i++) {
                sb.append("\n");
            }

            // Appended inside the loop, so each copy gets its own cut.
            sb.append(DeviceUtil.getInstance().getPaperCutCommand());
        }
        return sb.toString();

    }

    /**
     * Builds the KOT as a hex string. Text is turned into bytes in the platform default charset,
     * and each byte becomes two hex digits. Line feeds ("0A") and printer commands are appended as
     * hex literals. Whatever receives this must turn each pair of digits back into a byte. Header
     * lines use a width of 27. Body lines use lineWidth + 18, which is 45.
     */
    private static String convertSaletoString_80_For_Kot_Font(Sale sale, int printcount, boolean isCanceled) {
        if (df == null) {
            df = new DecimalFormat("0.00");
        }

        StringBuilder sb = new StringBuilder();

        // ESC/POS print-mode commands, written as hex
        sb.append("1B2100");
        // Print mode for the header lines. It stays in effect until the "1B2100" reset that comes
        // after the invoice line.
        sb.append("1B2123");

        int lineWidth = 27;

        // Printed once for the whole job, before the copy loop, not once per copy.
        if (DeviceUtil.getInstance().isPrint_profitcenter_name()) {
            sb.append(Hex.encodeHex(center(sale.getProfitCenter(), lineWidth).getBytes()));
            sb.append("0A");

        }
        for (int i1 = 0; i1 < printcount; i1++) {
            if (DeviceUtil.getInstance().isPrintToken()) { // ticket token

                // "%04d" needs an integral token. A token of 7 on terminal T1 prints "KOT :
                // T1-0007". Tokens wider than four digits keep all their digits.
                sb.append(Hex.encodeHex(center("KOT : " + DeviceUtil.getInstance().getTerminal() + "-" + String.format("%04d", sale.getToken()), lineWidth).getBytes()));
                sb.append("0A");
            } else {
                sb.append(Hex.encodeHex(center("KOT - " + sale.getProfitCenter(), lineWidth).getBytes()));
                sb.append("0A");
            }
            // No line feed follows here. The next "0A" comes either from the customer or cancelled
            // block or from the line after the seat check.
            sb.append(Hex.encodeHex(center("INVOICE No:" + sale.getReceiptNo(), lineWidth).getBytes()));

            // ESC ! with n = 0 sets the default print mode, so the body prints without the header
            // mode.
            sb.append("1B2100");
            if (sale.getPaymentMode() != null) {
                if (DeviceUtil.getInstance().isCardDetailsOnPrint()) {
                    // The customer block is printed only when a payment mode is set, card details
                    // are enabled, and both the name and the mobile number are non-empty.
                    if (sale.getCustomer() != null && !sale.getCustomer().isEmpty() && sale.getMobileNo() != null && !sale.getMobileNo().isEmpty()) {
                        sb.append("0A");
                        sb.append(Hex.encodeHex(center("-------------------------------------------", lineWidth + 18).getBytes()));
                        sb.append("0A");
                        sb.append(Hex.encodeHex(center("CUSTOMER DETAILS", lineWidth + 18).getBytes()));
                        sb.append("0A");
                        sb.append(Hex.encodeHex(("Name   : " + sale.getCustomer()).getBytes()));
                        sb.append("0A");
                        sb.append(Hex.encodeHex(("Mobile : " + sale.getMobileNo()).getBytes()));
                        sb.append("0A");
                        if (sale.getCardNo() != null) {
                            // Only the text before the first "/" is printed: "1234/xyz" gives
                            // "1234". A card number with no "/" prints in full.
                            sb.append(Hex.encodeHex(("Card Num  " + sale.getCardNo().split("/")[0]).getBytes()));
                        }
                        sb.append("0A");
                        sb.append(Hex.encodeHex(center("-------------------------------------------", lineWidth + 18).getBytes()));
                        sb.append("0A");
                        System.err.println(sale.getCustomer() + sale.getAddress() + sale.getCity() + sale.getMobileNo());
                    }
                }

            }
            if (isCanceled) {
                sb.append("0A");
                sb.append(Hex.encodeHex(center("******** CANCELLED ********", lineWidth + 18).getBytes()));
                sb.append("0A");
            }
            if (DeviceUtil.getInstance().isSeatselection()) {
                // This line has no line feed of its own. The "0A" that follows ends it.
                sb.append(Hex.encodeHex(center("SEAT ID :  " + sale.getForeignCurrency(), lineWidth + 18).getBytes()));
            }
            sb.append("0A");
            sb.append(Hex.encodeHex(("STORE : " + DeviceUtil.getInstance().getBranchCode()).getBytes()));
            sb.append("0A");
            sb.append(Hex.encodeHex(("CAHSIER : " + DeviceUtil.getInstance().getCashierCode()).getBytes()));
            sb.append("0A");

            if (sale.getDateCreated() == null || sale.getDateCreated().isEmpty()) {
                sb.append(Hex.encodeHex(("DATE : " + sale.getDateCreated()).getBytes()));
            } else {
                sb.append(Hex.encodeHex(("DATE : " + sale.getDateCreated()).getBytes()));
            }

            sb.append("0A");
            if (sale.getDiningTables() != null && sale.getDiningTables().size() > 0) {

                // The tables are copied into a list only so the first one can be taken. Only that
                // table's name is printed, and which table comes first depends on the collection's
                // iteration order.
                sb.append(Hex.encodeHex(("TABLE :" + new ArrayList<DiningTable>(sale.getDiningTables()).get(0).getTableName()).getBytes()));
                sb.append("0A");
            }
            sb.append(Hex.encodeHex("_______________________________________________".getBytes()));
            sb.append("0A");
            sb.append(Hex.encodeHex("QTY               ITEM".getBytes()));
            sb.append("0A");
            sb.append(Hex.encodeHex("_______________________________________________".getBytes()));
            sb.append("0A");
            for (SaleItems row : sale.getSaleItems()) {
                System.err.println("IM FROM KOT OF BT PRINTER  "+row.getItemName()+"    "+sale.isCancelled());
              
                String itm_amount = df.format(row.getQty() * row.getUnitPrice());
                String item = row.getItemName().length() > 32 ? row.getItemName().substring(0, 31) : row.getItemName();
                item = item + (row.getUom() == null || row.getUom().isEmpty() ? "" : ("(" + row.getUom() + ")"));
                // Quantity column: five spaces plus the quantity, given to padRight with width 10,
                // followed by the name.
                item = padRight(padRight("", 5) + getQTY(row.getQty()), 10) + item;
                item = padRight(item, lineWidth + 8);
                // A cancelled sale, or a line with a negative quantity, is cut to lineWidth (27)
                // characters and then gets " -- CANCELLED" appended, for 27 + 13 = 40 characters.
                if (isCanceled || row.getQty() < 0.0) {
                    if (item.length() >= lineWidth + 1) {
                        item = item.substring(0, lineWidth);
                    }
                    item = item + " -- CANCELLED";
                }
                sb.append(Hex.encodeHex(item.getBytes()));
                sb.append("0A");

                if (row.getSubItems() != null && row.getSubItems().size() > 0) {
                    for (SaleSubItems modfr : row.getSubItems()) {
                        itm_amount = df.format(modfr.getQty() * modfr.getUnitPrice());
                        String itm = modfr.getItemName().length() > 17 ? modfr.getItemName().substring(0, 16) : modfr.getItemName();
                        itm = padRight(padRight("", 1), 5) + "(" + modfr.getQty() + ")" + itm;
                        itm = padRight(itm, lineWidth + 18);
                        sb.append(Hex.encodeHex(itm.getBytes()));
                        sb.append("0A");
                    }
                }
                if (row.getCustomizations() != null && row.getCustomizations().size() > 0) {
                    sb.append(Hex.encodeHex(padRight(row.getCustomizations().toString(), 5).getBytes()));
                    sb.append("0A");
                }
                // Add Item Note
                if (row.getNotes() != null && !row.getNotes().isEmpty()) {
                    sb.append(Hex.encodeHex(padRight(row.getNotes(), 5).getBytes()));
                    sb.append("0A");
                }
            }
            sb.append(Hex.encodeHex("_______________________________________________".getBytes()));
            sb.append("0A");
            if (DeviceUtil.getInstance().isShowScanCard()) {
                // The card line is printed only when the number contains "/" and is longer than 10
                // characters. The part before the first "/" is right-aligned in 45 columns. For
                // example, an 8-character part means the label is padded to 37, so the line totals
                // 45.
                if (sale.getCardNo() != null && sale.getCardNo().contains("/") && sale.getCardNo().length() > 10) {
                    String[] parts = sale.getCardNo().split("/");

                    String cardNo = padRight("Card Num  ", lineWidth + 18 - String.valueOf(parts[0]).length()) + parts[0];
                    cardNo = padRight(cardNo, lineWidth + 18);
                    sb.append(Hex.encodeHex(cardNo.getBytes()));
                    sb.append("0A");
                } else {
                    System.err.println(sale.getCardNo() == "null    card num is null");
                }

                // Grand total is printed only when the net amount is not exactly zero. It is
                // right-aligned the same way: "1250.50" is 7 characters, so the label is padded to
                // 38.
                if (sale.getNetAmount() != 0.00) {
                    String cardNo = padRight("Grandtotal", lineWidth + 18 - df.format(sale.getNetAmount()).length()) + df.format(sale.getNetAmount());
                    cardNo = padRight(cardNo, lineWidth + 18);
                    sb.append(Hex.encodeHex(cardNo.getBytes()));
                    sb.append("0A");
                } else {
                    System.err.println(sale.getNetAmount() + "    getNetAmount  is null");
                }
            }
            sb.append(Hex.encodeHex("_______________________________________________".getBytes()));
            sb.append("0A");
            // Resets the print mode before the feed lines and the cut.
            sb.append("1B2100");

            // The feed count comes from device settings. A value of 0 or less adds no line feeds.
            for (int i = 0; i < DeviceUtil.getInstance().getKotPaperFeedLength(); i++) {
                sb.append("0A");
            }
            System.err.println(DeviceUtil.getInstance().getKotPaperFeedLength() + "        DeviceUtil.getInstance().getPaperCutCommand()   " + DeviceUtil.getInstance().getPaperCutCommand());

            // ESC/POS paper cut command, written as hex
            sb.append("1D5600");
        }
        return sb.toString();
    }

    /**
     * Builds a plain-text KOT, 45 columns wide, with "\n" line breaks. The profit centre line is
     * printed once, before the copies. Each copy ends with feed lines only; no cut command is
     * added.
     */
    private static String convertSaletoString_80_For_Kot(Sale sale, int printcount,
            boolean isCanceled) {

        if (df == null) {
            df = new DecimalFormat("0.00");
        }

        StringBuilder sb = new StringBuilder();

        int lineWidth = 45;

        // Printed once for the whole job, not once per copy.
        if (DeviceUtil.getInstance().isPrint_profitcenter_name()) {
            sb.append(center(sale.getProfitCenter(), lineWidth));
            sb.append("\n");

        }
        for (int i1 = 0; i1 < printcount; i1++) {
            if (DeviceUtil.getInstance().isPrintToken()) {
                // Same token format as the hex variant: token 42 on terminal T1 prints "KOT :
                // T1-0042".
                sb.append(center("KOT : " + DeviceUtil.getInstance().getTerminal() + "-" + String.format("%04d", sale.getToken()), lineWidth));
                sb.append("\n");
            } else {
                sb.append(center("KOT - " + sale.getProfitCenter(), lineWidth));

            }

            sb.append(center("INVOICE No :  " + sale.getReceiptNo(), lineWidth));
            if (sale.getPaymentMode() != null) {
                if (DeviceUtil.getInstance().isCardDetailsOnPrint()) {
                    if (sale.getCustomer() != null && !sale.getCustomer().isEmpty() && sale.getMobileNo() != null && !sale.getMobileNo().isEmpty()) {
                        sb.append("\n");
                        sb.append(center("-------------------------------------------", lineWidth));
                        sb.append("\n");
                        sb.append(center("CUSTOMER DETAILS", lineWidth));
                        sb.append("\n");
                        sb.append("Name   : " + sale.getCustomer());
                        sb.append("\n");
                        sb.append("Mobile : " + sale.getMobileNo());
                        sb.append("\n");
                        if (sale.getCardNo() != null) {

                            sb.append("Card Num  " + sale.getCardNo().split("/")[0]);
                        }
                        sb.append("\n");
                        sb.append(center("-------------------------------------------", lineWidth));
                        sb.append("\n");
                        System.err.println(sale.getCustomer() + sale.getAddress() + sale.getCity() + sale.getMobileNo());
                    }
                }

            }
            if (isCanceled) {
                sb.append("\n");
                sb.append(center("******** CANCELLED ********", lineWidth));
                sb.append("\n");
            }
            if (DeviceUtil.getInstance().isSeatselection()) {
                sb.append(center("SEAT ID :  " + sale.getForeignCurrency(), lineWidth));
            }
            sb.append("\n");
            sb.append("STORE : " + DeviceUtil.getInstance().getBranchCode());
            sb.append("\n");
            sb.append("CAHSIER : " + DeviceUtil.getInstance().getCashierCode());
            sb.append("\n");
            if (sale.getDateCreated() == null || sale.getDateCreated().isEmpty()) {
                sb.append("DATE : " + sale.getDateCreated());
            } else {
                sb.append("DATE : " + sale.getDateCreated());
            }
            sb.append("\n");
            // Only the first table in the collection's iteration order is printed.
            if (sale.getDiningTables() != null && sale.getDiningTables().size() > 0) {

                sb.append("TABLE :" + new ArrayList<DiningTable>(sale.getDiningTables()).get(0).getTableName());
                sb.append("\n");
            }
            sb.append("_______________________________________________");
            sb.append("\n");
            sb.append("QTY               ITEM");
            sb.append("\n");
            sb.append("_______________________________________________");
            sb.append("\n");
            for (SaleItems row : sale.getSaleItems()) {
                System.err.println("IM FROM KOT OF BT PRINTER  "+row.getItemName()+"    "+sale.isCancelled()); 
               
                String itm_amount = df.format(row.getQty() * row.getUnitPrice());
                String item = row.getItemName().length() > 32 ? row.getItemName().substring(0, 31) : row.getItemName();
                item = item + (row.getUom() == null || row.getUom().isEmpty() ? "" : ("(" + row.getUom() + ")"));
                // Quantity column: five spaces plus the quantity, given to padRight with width 10.
                // The whole row is then given to padRight with width lineWidth - 10, which is 35.
                item = padRight(padRight("", 5) + getQTY(row.getQty()), 10) + item;
                item = padRight(item, lineWidth - 10);
                // Cancelled rows are cut to their first 27 characters, then get " -- CANCELLED"
                // appended, for 40 characters in a 45-column line.
                if (isCanceled || row.getQty() < 0.0) {
                    if (item.length() >= 28) {
                        item = item.substring(0, 27);
                    }
                    item = item + " -- CANCELLED";
                }
                sb.append(item);
                sb.append("\n");

                if (row.getSubItems() != null && row.getSubItems().size() > 0) {
                    for (SaleSubItems modfr : row.getSubItems()) {
                        itm_amount = df.format(modfr.getQty() * modfr.getUnitPrice());
                        String itm = modfr.getItemName().length() > 17 ? modfr.getItemName().substring(0, 16) : modfr.getItemName();
                        itm = padRight(padRight("", 1), 5) + "(" + modfr.getQty() + ")" + itm;
                        itm = padRight(itm, lineWidth);
                        sb.append(itm);
                        sb.append("\n");
                    }
                }
                if (row.getCustomizations() != null && row.getCustomizations().size() > 0) {
                    sb.append(padRight(row.getCustomizations().toString(), 5));
                    sb.append("\n");
                }
                // Add Item Note
                if (row.getNotes() != null && !row.getNotes().isEmpty()) {
                    sb.append(padRight(row.getNotes(), 5));
                    sb.append("\n");
                }
            }
            sb.append("_______________________________________________");
            sb.append("\n");

            if (DeviceUtil.getInstance().isShowScanCard()) {
                // The card line is printed only when the number contains "/" and is longer than 10
                // characters. Only the part before the first "/" is shown, right-aligned so the
                // line totals 45 columns.
                if (sale.getCardNo() != null && sale.getCardNo().contains("/") && sale.getCardNo().length() > 10) {
                    String[] parts = sale.getCardNo().split("/");

                    String cardNo = padRight("Card Num  ", lineWidth - String.valueOf(parts[0]).length()) + parts[0];
                    cardNo = padRight(cardNo, lineWidth);

                    sb.append(cardNo);
                    sb.append("\n");
                } else {
                    System.err.println(sale.getCardNo() == "null    card num is null");
                }

                // Printed only when the net amount is not exactly zero. The value is right-aligned
                // in 45 columns: "980.00" is 6 characters, so the label is padded to 39.
                if (sale.getNetAmount() != 0.00) {
                    String cardNo = padRight("Grandtotal", lineWidth - df.format(sale.getNetAmount()).length()) + df.format(sale.getNetAmount());
                    cardNo = padRight(cardNo, lineWidth);
                    sb.append(cardNo);
                    sb.append("\n");
                } else {
                    System.err.println(sale.getNetAmount() + "    getNetAmount  is null");
                }
            }
            sb.append("_______________________________________________");
            sb.append("\n");

            for (int i = 0; i < DeviceUtil.getInstance().getKotPaperFeedLength(); i++) {
                sb.append("\n");
            }
            System.err.println(DeviceUtil.getInstance().getKotPaperFeedLength() + "        DeviceUtil.getInstance().getPaperCutCommand()   " + DeviceUtil.getInstance().getPaperCutCommand());

        }
        return sb.toString();

    }

}
