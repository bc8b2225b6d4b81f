/*
 * Prints receipts, kitchen order tickets and day, cashier, online-order and expense reports on a
 * 32-column thermal printer, through one of two paths. When the device name contains "Newland",
 * "newland" or "N910", or for the two list/sale methods that always use it, text is built by
 * PrinterUtil and sent in one call to the printer obtained from N910Util. Otherwise openPrinter
 * opens the built-in android.pt Printer and each method writes line by line with printString,
 * padding and centring columns with center and padRight. Callers should call init first so context
 * is set for Toast messages and N910Util. The DecimalFormat, date format and StringBuilder are
 * static and shared by every instance.
 */
package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import android.content.Context;
import android.pt.printer.Printer;
import android.widget.Toast;

import com.lorrenex.chefdesk.App;
import com.lorrenex.chefdesk.domain.CashierWiseDaySale;
import com.lorrenex.chefdesk.domain.Customer;
import com.lorrenex.chefdesk.domain.DaySale;
import com.lorrenex.chefdesk.domain.DaySaleItem;
import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.domain.PosSaleTax;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.ProcessExpense;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.domain.SaleSubItems;
import com.lorrenex.chefdesk.domain.TaxMap;
import com.lorrenex.chefdesk.onlineOrders.Ext_platforms;
import com.lorrenex.chefdesk.onlineOrders.OnlineOrder;
import com.lorrenex.chefdesk.onlineOrders.UrbanPiperOrder;
import com.lorrenex.chefdesk.paynear.N910Util;
import com.lorrenex.chefdesk.peripherals.hardware.TabPrinter;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DateFormater;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.newland.mtype.module.common.printer.FontSettingScope;
import com.newland.mtype.module.common.printer.FontType;
import com.newland.mtype.module.common.printer.LiteralType;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.WordStockType;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

public class TabprinterService implements TabPrinter {
    /**
     * Built-in printer handle, replaced by a new instance each time openPrinter actually opens; it
     * is only usable while open_flg is true.
     */
    Printer printer = null;
    /**
     * True after a successful open and until a successful close; openPrinter returns early while
     * it is true, so the device is opened at most once between closes.
     */
    boolean open_flg = false;
    /**
     * Printer taken from N910Util on first use of that path and kept for later calls; setFontSize
     * and print act on it.
     */
    com.newland.mtype.module.common.printer.Printer newLandPrinter = null;
    /**
     * Shared amount formatter, created lazily as "0.00" by whichever print method runs first: 12.5
     * formats as "12.50", 3 as "3.00".
     */
    static DecimalFormat df=null;
    /**
     * Shared buffer that printSaleOrder clears and refills with table names; other methods declare
     * a local sb that hides it.
     */
    static StringBuilder sb = new StringBuilder();
    /**
     * Shared timestamp format on a 12-hour clock with an AM/PM marker, created lazily by
     * printSaleOrder or printKotOrder.
     */
    static  SimpleDateFormat formatw;
    /**
     * Obtained once from N910Util.getInstance and reused; connectDevice is still called before
     * every print on that path.
     */
    N910Util n910Util=null;
    /**
     * Set by init and used for Toast messages and for N910Util.getInstance; printCashierReport
     * fills it from App when it is still null.
     */
    Context context;

    /**
     * Centres a string in a field of the given width, truncating to that width when the string is
     * longer. Every printSaleOrder and report heading goes through it with width 32.
     */
    private static String center(String string, int length) {
        if(string.length()>length) return string.substring(0,length);
        if (string.length() == length)
            return string;
        // Any odd leftover space goes to the right: for "ABC" in 8, left = (8-3)/2 = 2 and right =
        // 8-3-2 = 3, giving "  ABC   ".
        int spaces = (length - string.length()) / 2;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < spaces; i++)
            sb.append(" ");
        int extraSpace = length - string.length() - spaces;
        StringBuilder lr = new StringBuilder();
        for (int i = 0; i < extraSpace; i++)
            lr.append(" ");
        string = sb.toString() + string + lr.toString();
        return string;
    }

    /**
     * Left-justifies s with spaces to at least n characters, using Java's "%-ns" format. A longer
     * string comes back unchanged, so a column only lines up while its text fits.
     */
    private static String padRight(String s, int n) {
        return String.format("%1$-" + n + "s", s);
    }

    /**
     * Stores the context used later for Toasts and for getting N910Util; the methods that read
     * context depend on this having been called.
     */
    @Override
    public void init(Context context) {
        this.context = context;
    }

    /**
     * Opens the built-in printer once and records success in open_flg; a failed open leaves the
     * flag false so the caller can detect it.
     */
    @Override
    public void openPrinter() {
        if (open_flg) {
            System.err.println("is opend");
            return;
        }
        printer= new Printer();
        // A return of 0 is treated as success; any other value is logged and the printer is left
        // unopened.
        int open_ret = printer.open();
        if (open_ret == 0) {
            System.err.println("open success!!");
            open_flg = true;
        } else {
            System.err.println("open fail!!  " + open_ret);
            open_flg = false;
        }
    }

    /**
     * Prints a customer receipt. Matching device names go to the N910Util path. Otherwise the
     * receipt is printed on the built-in printer, or handed to DeviceUtil.getPosPrinter() when
     * that printer will not open. In order it prints header, token or profit centre, invoice,
     * customer block, store and table lines, items, subtotal, discount, taxes, grand total,
     * payment lines and footer.
     */
    @Override
    public void printSaleOrder(Sale sale) {
        // Any one of the three substrings in the device name selects the N910Util path, which
        // ignores everything below it and returns after one print attempt.
        if (DeviceUtil.getInstance().getDeviceName().contains("Newland") || DeviceUtil.getInstance().getDeviceName().contains("newland") || DeviceUtil.getInstance().getDeviceName().contains("N910")) {
            if(n910Util==null)
                n910Util=N910Util.getInstance(context);
            // connectDevice runs on every call, even when the util and printer are already cached,
            // so a dropped connection is re-established before printing.
            n910Util.connectDevice();
            if(newLandPrinter==null)
                newLandPrinter = n910Util.getPrinter();
            setFontSize(10);
            // Any status other than NORMAL is shown as a Toast and nothing is printed; the method
            // still returns, so there is no fallback to the built-in printer.
            if (newLandPrinter.getStatus() != PrinterStatus.NORMAL) {
                Toast.makeText(context,newLandPrinter.getStatus().toString(),Toast.LENGTH_SHORT).show();
            }else {
                // The whole receipt is rendered to one string by PrinterUtil and sent with a
                // 30-second timeout.
                String printSaleStringForKot= PrinterUtil.convertSaleToString(sale);
                this.newLandPrinter.print(printSaleStringForKot, 30, TimeUnit.SECONDS);
            }
            return;

        }
        System.err.println("Coming into printSaleOrder");
        // Opens the built-in printer if it is not already open; open_flg is checked straight after
        // to decide between printing here and delegating.
        openPrinter();
        if (!open_flg) {
            System.err.println("please open first");
            try {
                // When the built-in printer cannot be opened, the receipt goes to the device's POS
                // printer instead; any exception there is printed and swallowed.
                DeviceUtil.getPosPrinter().printSaleOrder(sale);
            }catch (Exception e){
                e.printStackTrace();
            }
            return;
        }
        // A queue state of 1 is logged as "no_paper" and ends the job before anything is printed.
        if(printer.queState() == 1) {
            System.err.println("no_paper"); return;
        }

        // Font size 0 is set before every job; the 32-character line width used throughout depends
        // on it.
        printer.setFontSize(0);
        if(df==null)
            df=new DecimalFormat("0.00");
        if(formatw==null)
            formatw = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a",Locale.getDefault());

        // Header text is split on "\n" or "\r\n" and each line is centred to 32 characters, so a
        // header line longer than 32 is cut off.
        String[] linesArray = DeviceUtil.getInstance().getReceiptHeader().split("\\r?\\n");
        if (linesArray != null && linesArray.length > 0) {
            for(String s:linesArray){
                s = center(s, 32);
                printer.printString(s);
            }

        }

        // append header with token
        String TOKEN="";
        // In seat-selection mode the receipt carries a TAX INVOICE title, the token number and the
        // seat id, which is read from the sale's foreign-currency field. Otherwise only the profit
        // centre is printed.
        if (DeviceUtil.getInstance().isSeatselection()) {
            TOKEN = "TAX INVOICE";
            TOKEN = center(TOKEN, 32);
            printer.printString(TOKEN);
            TOKEN = "TOKEN No:  " + sale.getToken();
            TOKEN = center(TOKEN, 32);
            printer.printString(TOKEN);
            TOKEN = "SEAT ID :  " + sale.getForeignCurrency();
            TOKEN = center(TOKEN, 32);
            printer.printString(TOKEN);
        }
        else {
            TOKEN = center(sale.getProfitCenter(), 32);
            printer.printString(TOKEN);
        }

        TOKEN = "INVOICE No :  " + sale.getReceiptNo();
        TOKEN = center(TOKEN, 32);
        printer.printString(TOKEN);
        System.err.println(sale.getProfitCenter() +"  sale.getProfitCenter()");
        // For this card type cardNo holds two parts separated by "$": part 0 is printed as RRN and
        // part 1 as Txn ID, so a value without a "$" would fail at index 1.
        if (sale.getCardType() != null && sale.getCardType().equalsIgnoreCase("Mosambee")) {
            String[] cardDetails = sale.getCardNo().split("\\$");
            TOKEN = "RRN : " + cardDetails[0];
            TOKEN = center(TOKEN, 32);
            printer.printString(TOKEN);
            TOKEN = "Txn ID : " + cardDetails[1];
            TOKEN = center(TOKEN, 32); 
            printer.printString(TOKEN);
        }
        // The else branch is taken only when a customer code is present and either online orders
        // or customer4all is enabled. Otherwise the inner check prints the block only if a
        // customer code exists, so with no code nothing is printed. The two layouts differ only in
        // their rule lines and the spacing of the City label.
        if (!((DeviceUtil.getInstance().isAllowOnlineOrders() || DeviceUtil.getInstance().isCustomer4all()) && (sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty())) ) {
            // if customer is not null print for both 4all and normal mode
            if ((sale.getCustomerCode() != null && !sale.getCustomerCode().isEmpty())) {

                String temp = "--------------------------------";
                temp = center(temp, 32);
                printer.printString(temp);

                temp = "CUSTOMER DETAILS";
                temp = center(temp, 32);
                printer.printString(temp);

                String name = "Name   : " + sale.getCustomer();
                printer.printString(name);

                String mobile = "Mobile : " + sale.getMobileNo();
                printer.printString(mobile);

                String address = "Address : ";
                // An address over 32 characters is split: "Address : " plus the first 32
                // characters on one line, and the remainder unbroken on the next.
                if (sale.getAddress().length() > 32) {
                    printer.printString(address + sale.getAddress().substring(0, 32));
                    printer.printString(sale.getAddress().substring(32));
                } else {
                    printer.printString(address + sale.getAddress());
                }

                // print more customer details
                try {
                    // Anniversary and birth date come from the customer looked up by mobile
                    // number; if the lookup fails or returns null, the exception is printed and
                    // both lines are skipped.
                    Customer customer = LoadContext.getCustomerDao().getCustomer(sale.getMobileNo());

                    if (customer.getDateOfAnniversary() != null && !customer.getDateOfAnniversary().isEmpty()) {
                        String anniversary = "Anniversary : " + customer.getDateOfAnniversary();
                        printer.printString(anniversary);
                    }

                    if (customer.getDateOfBirth() != null && !customer.getDateOfBirth().isEmpty()) {
                        String dob = "Date of Birth : " + customer.getDateOfBirth();
                        printer.printString(dob);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String city = "City    : " + sale.getCity();
                printer.printString(city);

                System.err.println(sale.getCustomer() + sale.getAddress() + sale.getCity() + sale.getMobileNo());

                temp = "________________________________";
                temp = center(temp, 32);
                printer.printString(temp);
            }
        } else {
            // This layout prints a dashed rule and an underscore rule before the heading, and a
            // dashed rule after City.
            String temp = "--------------------------------";
            temp = center(temp, 32);
            printer.printString(temp);

            temp = "________________________________";
            temp = center(temp, 32);
            printer.printString(temp);

            temp = "CUSTOMER DETAILS";
            temp = center(temp, 32);
            printer.printString(temp);

            String name = "Name   : " + sale.getCustomer();
            printer.printString(name);

            String mobile = "Mobile : " + sale.getMobileNo();
            printer.printString(mobile);

            String address = "Address : ";
            if (sale.getAddress().length() > 32) {
                printer.printString(address + sale.getAddress().substring(0, 32));
                printer.printString(sale.getAddress().substring(32));
            } else {
                printer.printString(address + sale.getAddress());
            }

            // print more customer details
            try {
                Customer customer = LoadContext.getCustomerDao().getCustomer(sale.getMobileNo());

                if (customer.getDateOfAnniversary() != null && !customer.getDateOfAnniversary().isEmpty()) {
                    String anniversary = "Anniversary : " + customer.getDateOfAnniversary();
                    printer.printString(anniversary);
                }

                if (customer.getDateOfBirth() != null && !customer.getDateOfBirth().isEmpty()) {
                    String dob = "Date of Birth : " + customer.getDateOfBirth();
                    printer.printString(dob);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String city = "City : " + sale.getCity();
            printer.printString(city);

            temp = "--------------------------------";
            temp = center(temp, 32);
            printer.printString(temp);

            System.err.println(sale.getCustomer() + sale.getAddress() + sale.getCity() + sale.getMobileNo());
        }

        // The static buffer is cleared first because it keeps its contents between calls and
        // across instances.
        sb.setLength(0);
        Collection<DiningTable> dts = sale.getDiningTables();

        // Table names are joined with no separator, and a table is skipped when its name equals,
        // ignoring case, everything collected so far. Tables "T1","T1" give "T1"; "T1","T2" give
        // "T1T2".
        if (dts != null && dts.size() != 0) {
            for (DiningTable dt : dts) {
                if (dt.getTableName().equalsIgnoreCase(sb.toString())) continue;
                sb.append(dt.getTableName());
            }
        }
        printer.printString("STORE : " + DeviceUtil.getInstance().getBranchCode());
        printer.printString("CASHIER : " + DeviceUtil.getInstance().getCashierCode());
        printer.printString("DATE : " + formatw.format(new Date()));
        // The TABLE line appears whenever the table collection is non-null, even if empty, in
        // which case it reads "TABLE :".
        if (sale.getDiningTables() != null) {
            printer.printString(sale.getDiningTables() != null ? "TABLE :"+sb.toString():"");
        }

        // print delivery channel, delivery type, ext_orderId if present
        if (sale.getDeliveryCh() != null && !sale.getDeliveryCh().isEmpty()) {
            String str = "Delivery Channel : " + sale.getDeliveryCh();
            printer.printString(str);
        }
        if (sale.getExt_delivery_type() != null && !sale.getExt_delivery_type().isEmpty()) {
            String str = "Delivery Type : " + sale.getExt_delivery_type();
            printer.printString(str);
        }
        if (sale.getExt_platform_id() != null && !sale.getExt_platform_id().isEmpty()) {
            String str = "Delivery ID : " + sale.getExt_platform_id();
            printer.printString(str);
        }

        // The VOID banner is 36 characters, so center trims it to its first 32 characters.
        if (sale.isCancelled()) {
            String str = "***********   VOID SALE    **********";
            str = center(str, 32);
            printer.printString(str);

            str = "VOID BY : " + DeviceUtil.getInstance().getCashierCode();
            str = center(str, 32);
            printer.printString(str);
        }

        // Column header matching the item rows below: quantity from column 1, name from column 3,
        // price right-aligned to column 32.
        printer.printString("________________________________");
        printer.printString("QTY     "+"ITEM"+"               PRICE");
        printer.printString("________________________________");

        System.err.println("sale.getSaleItems().size()  "+(sale.getSaleItems() == null ? 0 : sale.getSaleItems().size()));

        // When the sale arrives without items they are loaded from the DAO and stored back on the
        // sale; if that load fails, the loop below uses whatever getSaleItems returns.
        if (sale.getSaleItems() == null || sale.getSaleItems().size() == 0) {
            try {
                List<SaleItems> items = LoadContext.getSaleItemsDao().getSaleItemsBySale(sale);
                sale.setSaleItems(items);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (SaleItems si : sale.getSaleItems()) {
            // The line amount is quantity times unit price formatted to two decimals; it is
            // recomputed here rather than taken from a stored total.
            String total =df.format(si.getQty() * si.getUnitPrice());
            String itemName="";
            // With UOM printing on, the name is cut to 15, then "(uom)" is added, and the result
            // cut to 21. "Paneer Butter Masala" with UOM "KG" becomes "Paneer Butter M(KG)". A
            // null UOM still adds "()".
            if (DeviceUtil.getInstance().isUom_in_print()) {
                itemName = si.getItemName().length() > 15 ? si.getItemName().substring(0, 15) : si.getItemName();
                itemName = itemName+ "(" + ((si.getUom() == null) ? "" : si.getUom()) + ")";
                itemName = (itemName.length() > 21 ) ? itemName.substring(0, 21) : itemName;
            }
            else{
                itemName = (si.getItemName().length() > 21 ) ? si.getItemName().substring(0, 21) : si.getItemName();
            }
            // Layout: one space plus the quantity padded to 3 columns, then the name, padded so
            // that the amount ends at column 32. With quantity "2" and amount "91.00": " 2 " +
            // name padded to 27, then "91.00".
            String stringLine= padRight(padRight(padRight("",1) + si.getQty(), 3) + itemName, 32 - total.length());
            String s = stringLine + total;
            printer.printString(s);

            if (si.getSubItems() != null && si.getSubItems().size() > 0) {
                for (SaleSubItems ssi : si.getSubItems()) {
                    String subtotal = df.format(ssi.getQty() * ssi.getUnitPrice());
                    // Sub-item names longer than 17 are cut to 16 characters. The line is five
                    // spaces, "(qty)", the name, and its amount right-aligned to 32.
                    String subitemName = (ssi.getItemName().length() > 17) ? ssi.getItemName().substring(0, 16) : ssi.getItemName();
                    subitemName = padRight("" + padRight("",1), 5) + "(" + ssi.getQty() + ")" + subitemName;
                    subitemName = padRight(subitemName, 32 - subtotal.length());
                    printer.printString(subitemName + subtotal);
                }
            }

            if (si.getCustomizations() != null && si.getCustomizations().size() > 0) {
                // Customizations print as the collection's toString; padRight to 5 only guarantees
                // a minimum width.
                printer.printString(padRight(si.getCustomizations().toString(), 5));
            }

            if (si.getNotes() != null && !si.getNotes().isEmpty()) {
                printer.printString(padRight(si.getNotes(), 5));
            }
        }

        printer.printString("________________________________");
        String sub_tot="Subtotal";
        // The label is padded to 32 minus the amount's length, so the amount ends exactly at
        // column 32: "Subtotal" with "250.00" is padded to 26 before the amount is added.
        sub_tot=padRight(sub_tot,32-df.format(sale.getTotalAmount()).length());
        sub_tot=sub_tot+df.format(sale.getTotalAmount());
        sub_tot=padRight(sub_tot,32);
        printer.printString(sub_tot);

        // The discount line is omitted when the discount is exactly zero.
        if(sale.getDiscount()!=0){
            String disc="Discount";
            disc=padRight(disc,32-df.format(sale.getDiscount()).length());
            disc=disc+df.format(sale.getDiscount());
            disc=padRight(disc,32);
            printer.printString(disc);
        }

        // Add Tax entries
        Collection<PosSaleTax> saleTaxes = sale.getPosSaleTaxes();
        // When the sale carries no taxes, they are fetched by finding the stored sale by receipt
        // number and then its tax rows by id. Any failure, such as no stored sale, is printed and
        // the tax section is skipped.
        if (sale.getPosSaleTaxes() == null || sale.getPosSaleTaxes().size() == 0) {
            System.err.println("IM FOR NULL TAX  ");
            PosSales sale1;
            try {
                sale1 = LoadContext.getPosSalesDao().getSalesByReceiptNo(sale.getReceiptNo());
                System.err.println("IM FOR NULL TAX sale1. " + sale1.getId());
                List<PosSaleTax> dbTaxList = LoadContext.getPosSaleTaxDao().getSaleTaxById(sale1.getId());

                if (dbTaxList != null && dbTaxList.size() > 0) {
                    // A null collection is replaced only in this local variable. A non-null but
                    // empty one belongs to the sale and is refilled in place, so the sale object
                    // itself ends up holding the loaded taxes.
                    if (saleTaxes == null) {
                        saleTaxes = dbTaxList;
                    } else {
                        saleTaxes.clear();
                        saleTaxes.addAll(dbTaxList);
                    }

                } else System.err.println("TAX NOT FOUND IN DB " + sale1.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (saleTaxes != null && saleTaxes.size() > 0) {
            int listSize=saleTaxes.size();
            System.out.println( listSize );
            HashMap<Integer, TaxMap> txMap = DeviceUtil.getInstance().getTaxHashMap();
            // These queries only log counts of the tax map and tax table; a failure is printed and
            // does not stop the receipt.
            try {
                System.err.println("#$%^&*((*&^%$#$%^&*() txMap.size() "+txMap.size());
                System.err.println("LoadContext.getTaxDao().getTaxMap()  "+LoadContext.getTaxDao().getTaxMap().size());
                List<?> list = new ArrayList<>();
                list = LoadContext.getHelper().getTaxDao().queryForAll();
                System.err.println(list.size()+"     taxsize");
            }
            catch (Exception e){
                e.printStackTrace();
            }
            // Tax names and rates come from the device's tax map keyed by tax id; with an empty or
            // null map no tax lines are printed even when taxes exist.
            if (txMap != null && txMap.size() > 0) {
                // Copying into a HashSet prints each tax once as judged by PosSaleTax's equals and
                // hashCode, and the print order is the set's iteration order, not the list order.
                HashSet<PosSaleTax> taxset=new HashSet<>(saleTaxes);
                for (PosSaleTax st : taxset) {
                    try {
                        System.out.println( txMap.get( st.getTaxId()).getTaxType()+"("+txMap.get( st.getTaxId()).getTaxValue()+"%" );
                        // Each line is the tax type with its rate in brackets. A tax id missing
                        // from the map throws inside the try, so only that tax is skipped.
                        String tx=txMap.get( st.getTaxId()).getTaxType()+"("+txMap.get( st.getTaxId()).getTaxValue()+"%)";
                        // Tax lines are aligned to 28 rather than 32: "CGST(2.5%)" with "5.00" is
                        // padded to 24, then the amount makes 28.
                        tx=padRight(tx,28-df.format(st.getTaxAmount()).length());
                        tx=tx+df.format(st.getTaxAmount());
                        tx=padRight(tx,28);
                        printer.printString(tx);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        else System.out.println(  sale.getPosSaleTaxes() == null?"sale.getPosSaleTaxes() is null":"sale.getPosSaleTaxes() is zero" );
        printer.printString("________________________________");
        //grandtotal
        String grantot="Grand Total";
        // The grand total is the sale's net amount, right-aligned to column 32 like the subtotal.
        grantot=padRight(grantot,32-df.format(sale.getNetAmount()).length());
        grantot=grantot+df.format(sale.getNetAmount());
        grantot=padRight(grantot,32);
        printer.printString(grantot);

        // The card type is printed as Payment Mode only when scan-card display is off. The Parked
        // Order line appears only when that line was not printed.
        if (sale.getCardType() != null && !DeviceUtil.getInstance().isShowScanCard()) {
            String payMode = "Payment Mode";
            payMode = padRight(payMode, 32 - sale.getCardType().length());
            payMode = payMode + sale.getCardType();
            payMode = padRight(payMode, 32);
            printer.printString(payMode);
        } else if (sale.isParkOrder()) {
            String parkedOrder = "Parked Order";
            parkedOrder = center(parkedOrder, 32);
            printer.printString(parkedOrder);
        }

        // The change amount is printed as is, not through df.
        if (DeviceUtil.getInstance().isSeatselection() && "CASH".equalsIgnoreCase(sale.getPaymentMode())) {
            //change
            String change = "Change  ";
            // The change is right-aligned to 32 from its String.valueOf length, and is printed
            // only for cash payments in seat-selection mode.
            change = padRight(change, 32 - String.valueOf(sale.getChange()).length());
            change = change +  sale.getChange() ;
            change = padRight(change, 32);
            printer.printString(change);
        }
        //print card details and remaining balance
        if (DeviceUtil.getInstance().showScanCard && sale.getCardNo() != null) {
            printer.printString("________________________________");
            // In scan-card mode cardNo is split on "/": part 0 is the card number and part 1 the
            // transaction id, so both parts must exist.
            String[] cardDetails = sale.getCardNo().split("/");

            String cardNumber = "Card Num  ";
            cardNumber = padRight(cardNumber, 32 - String.valueOf(cardDetails[0]).length());
            cardNumber += cardDetails[0];
            cardNumber = padRight(cardNumber, 32);
            printer.printString(cardNumber);

            String txnId = "Txn ID  ";
            txnId = padRight(txnId, 32 - String.valueOf(cardDetails[1]).length());
            txnId += cardDetails[1];
            txnId = padRight(txnId, 32);
            printer.printString(txnId);

            // The remaining-balance banner is built from the sale's credit value and centred, so
            // text past 32 characters is cut.
            String remaining = "*****   Remaining Balance " + sale.getCredit() + "   *****";
            remaining = center(remaining, 32);
            printer.printString(remaining);
        }
        printer.printString("________________________________");

        // Footer lines are split and centred the same way as the header.
        linesArray = DeviceUtil.getInstance().getReceiptFooter().split("\\r?\\n");
        if (linesArray != null && linesArray.length > 0) {
            for(String s:linesArray){
                s = center(s, 32);
                printer.printString(s);
            }
        }
        for (int i = 0; i < DeviceUtil.getInstance().getPaperFeedLength(); i++) {
        }
        // Blank lines feed the paper past the tear bar after the footer.
        printer.printString("\n\n" );

    }

    /**
     * Prints no_of_copies kitchen tickets on the built-in printer only. There is no device-name
     * routing and no fallback, so if the printer cannot be opened the tickets are lost and only
     * logged. Each copy lists items without prices, marks cancelled items, and shows card details
     * only in card and scan-card cases.
     */
    @Override
    public void printKotOrder(Sale sale, int no_of_copies) {
        openPrinter();
        if (!open_flg) {
            System.err.println("please open first");
            return;
        }
        if(printer.queState() == 1) {
            System.err.println("no_paper"); return;
        }

        printer.setFontSize(0);
        if(df==null)
            df=new DecimalFormat("0.00");
        if(formatw==null)
            formatw = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a",Locale.getDefault());

        // The whole ticket body is repeated once per copy; with zero or a negative count only the
        // final paper feed is printed.
        for (int i = 0 ; i < no_of_copies ; i++) {
            if (DeviceUtil.getInstance().isPrintToken()) {
                // With token printing on, the token is zero-padded to four digits after the
                // terminal: terminal "T1" and token 7 give "KOT : T1-0007".
                String token_temp = "KOT : " + DeviceUtil.getInstance().getTerminal() + "-" + String.format("%04d", sale.getToken());
                token_temp = center(token_temp, 32);
                printer.printString(token_temp);
            } else {
                String token_temp = "KOT - " + sale.getProfitCenter();
                token_temp = center(token_temp, 32);
                printer.printString(token_temp);
            }

            String TOKEN = "";
            TOKEN = "INVOICE No :  " + sale.getReceiptNo();
            TOKEN = center(TOKEN, 32);
            printer.printString(TOKEN);
            //show customer and card num in kot for card payments
            if(sale.getPaymentMode() != null && sale.getPaymentMode().equalsIgnoreCase("card")){
                if (sale.getCustomer() != null && !sale.getCustomer().isEmpty() && sale.getMobileNo() != null && !sale.getMobileNo().isEmpty()) {
                    String temp = "________________________________";
                    temp = center(temp, 32);
                    printer.printString(temp);

                    temp = "CUSTOMER DETAILS";
                    temp = center(temp, 32);
                    printer.printString(temp);

                    String name = "Name   : " + sale.getCustomer();
                    printer.printString(name);

                    String mobile = "Mobile : " + sale.getMobileNo();
                    printer.printString(mobile);
                    if (sale.getCardNo() != null ) {
                        String[] cardDetails = sale.getCardNo().split("/");
                        mobile = "Card Num  " + cardDetails[0];
                        printer.printString(mobile);
                    }

                    temp = "________________________________";
                    temp = center(temp, 32);
                    printer.printString(temp);

                    System.err.println(sale.getCustomer() + sale.getAddress() + sale.getCity() + sale.getMobileNo());
                }
            }

            if (sale.isCancelled()) {
                String temp = "******** CANCELLED ********";
                temp = center(temp, 32);
                printer.printString(temp);
            }

            if (DeviceUtil.getInstance().isSeatselection()) {
                TOKEN = "SEAT ID :  " + sale.getForeignCurrency();
                TOKEN = center(TOKEN, 32);
                printer.printString(TOKEN);
            }

            printer.printString("STORE : " + DeviceUtil.getInstance().getBranchCode());
            printer.printString("CAHSIER : " + DeviceUtil.getInstance().getCashierCode());
            // The sale's own creation time is used when present, so reprinted tickets keep their
            // original time; otherwise the current time is printed.
            if (sale.getDateCreated() != null && !sale.getDateCreated().isEmpty()) {
                printer.printString("DATE : " + sale.getDateCreated());
            } else printer.printString("DATE : " + formatw.format(new Date()));
            // Only the first table in the collection's iteration order is shown on the ticket.
            if (sale.getDiningTables() != null && sale.getDiningTables().size() > 0) {
                List<DiningTable> dts = new ArrayList<>(sale.getDiningTables());
                String daingTable=dts.get(0).getTableName();
                printer.printString("TABLE :" +daingTable );

            }

            printer.printString("________________________________");



            printer.printString("QTY               ITEM");
            printer.printString("________________________________");

            for (SaleItems si : sale.getSaleItems()) {
                System.err.println("IM FROM KOT OF BT PRINTER  " + si.getItemName() + "    " + sale.isCancelled());
                String total =df.format(si.getQty() * si.getUnitPrice());
                String itemName="";

                // The name is cut to 21, "(uom)" is added only for a non-empty UOM, and the result
                // is cut to 27 so it fits after the 4-column quantity.
                itemName = (si.getItemName().length() > 21 ) ? si.getItemName().substring(0, 21) : si.getItemName();
                itemName = itemName + ((si.getUom() != null && !si.getUom().isEmpty()) ? "(" + si.getUom() + ")" : "");
                itemName = (itemName.length() > 27 ) ? itemName.substring(0, 27) : itemName;

                String stringLine= padRight(padRight(padRight("",1) + si.getQty(), 4) + itemName, 32);
                // Whole cancelled sales and rows with negative quantity are both marked. The line
                // is cut to 21 characters before " -- CANCELLED" is added, which makes it 34
                // characters.
                if (sale.isCancelled() || si.getQty() < 0) {
                    if(stringLine.length()>=21) stringLine = stringLine.substring(0,21);
                    stringLine = stringLine + " -- CANCELLED";
                }
                printer.printString(stringLine);

                if (si.getSubItems() != null && si.getSubItems().size() > 0) {
                    for (SaleSubItems ssi : si.getSubItems()) {
                        String subtotal = df.format(ssi.getQty() * ssi.getUnitPrice());
                        // Sub-items use the receipt's layout without the amount; subtotal is
                        // computed but not printed on the ticket.
                        String subitemName = (ssi.getItemName().length() > 17) ? ssi.getItemName().substring(0, 16) : ssi.getItemName();
                        subitemName = padRight("" + padRight("",1), 5) + "(" + ssi.getQty() + ")" + subitemName;
                        subitemName = padRight(subitemName, 32 );
                        printer.printString(subitemName );
                    }
                }
                if (si.getCustomizations() != null && si.getCustomizations().size() > 0) {
                    printer.printString(padRight(si.getCustomizations().toString(), 5));
                }

                if (si.getNotes() != null && !si.getNotes().isEmpty()) {
                    printer.printString(padRight(si.getNotes(), 5));
                }
            }

            printer.printString("________________________________");

            // In scan-card mode the ticket also shows the card number and, if non-zero, the net
            // amount right-aligned to 32.
            if(DeviceUtil.getInstance().isShowScanCard()){
                if(sale.getCardNo()!=null){
                    String[] cardDetails = sale.getCardNo().split("/");
                    String cardnumber = "Card Num  ";
                    cardnumber=padRight(cardnumber,32-String.valueOf(cardDetails[0]).length());
                    cardnumber=cardnumber+cardDetails[0];
                    cardnumber=padRight(cardnumber,32);
                    printer.printString(cardnumber);
                }
                else System.err.println(sale.getCardNo() == "null" +"    card num is null");
                if(sale.getNetAmount()!=0){
                    String net_total="Grandtotal";
                    net_total=padRight(net_total,32-df.format(sale.getNetAmount()).length());
                    net_total=net_total+df.format(sale.getNetAmount());
                    net_total=padRight(net_total,32);
                    printer.printString(net_total);
                }
                else System.err.println(sale.getNetAmount() +"    getNetAmount  is null");
            }
            printer.printString("________________________________");
        }
        printer.printString("\n\n\n" );
    }

    /**
     * Prints a day sales summary. Matching device names get one PrinterUtil string on the N910Util
     * printer. Otherwise items are grouped by category on the built-in printer, followed by the
     * totals for charges, tenders, credit, vouchers and net amount.
     */
    @Override
    public void printReport(DaySale daySale) {
        if (DeviceUtil.getInstance().getDeviceName().contains("Newland") || DeviceUtil.getInstance().getDeviceName().contains("newland") || DeviceUtil.getInstance().getDeviceName().contains("N910")) {
            if(n910Util==null)
                n910Util=N910Util.getInstance(context);
            n910Util.connectDevice();
            if(newLandPrinter==null)
                newLandPrinter = n910Util.getPrinter();
            setFontSize(10);
            if (newLandPrinter.getStatus() != PrinterStatus.NORMAL) {
                Toast.makeText(context,newLandPrinter.getStatus().toString(),Toast.LENGTH_SHORT).show();
            }else {
                String printSaleStringForKot= PrinterUtil.convert_daysale_to_string(daySale);
                this.newLandPrinter.print(printSaleStringForKot, 30, TimeUnit.SECONDS);
            }
            return;
        }
        openPrinter();
        if (!open_flg) {
            System.err.println("please open first");
            return;
        }
        if(printer.queState() == 1) {
            System.err.println("no_paper"); return;
        }
        printer.setFontSize(0);
        if(df==null)
            df=new DecimalFormat("0.00");

        StringBuilder sb = new StringBuilder();
        // Grouping by category keeps each category's items in the order they arrive from
        // getDaySaleItems.
        Multimap<String, DaySaleItem> categoryReportMap = ArrayListMultimap.create();
        for (DaySaleItem daySaleItem : daySale.getDaySaleItems()) {
            categoryReportMap.put(daySaleItem.getCategory(), daySaleItem);
        }

        // Categories print in the multimap's key order, which is not sorted or guaranteed to match
        // arrival order.
        Set<String> categories = categoryReportMap.keySet();
        String summary = "SALES SUMMARY";
        summary = center(summary, 32);
        printer.printString(summary);

        summary = "BusinessDay : " + daySale.getFromDate() ;
        printer.printString(summary);

        summary = "Terminal : " + DeviceUtil.getInstance().getTerminal();
        printer.printString(summary);

        summary = "________________________________";
        printer.printString(summary);

        summary = "Category         QTY     AMOUNT" ;
        printer.printString(summary);

        summary = "________________________________";
        printer.printString(summary);



        for (String category : categories) {
            Collection<DaySaleItem> daySaleItemCollection = categoryReportMap.get(category);

            summary =category;
            printer.printString(summary);

            for (DaySaleItem daySaleItem : daySaleItemCollection) {
                // The name is clipped to 16, then "(uom)" is appended when there is a UOM.
                String item_name = (daySaleItem.getItemName().length() > 16) ? daySaleItem.getItemName().substring(0, 16) : daySaleItem.getItemName();
                item_name = item_name + (daySaleItem.getUom() != null && !daySaleItem.getUom().isEmpty() ? "(" + daySaleItem.getUom() + ")" : "");

                // Row layout: one leading space and the item name, the quantity right-aligned to
                // column 27, then the net amount right-aligned to column 32.
                String row="" + padRight("",1);
                row = padRight(row, 1);
                row += item_name;

                // Quantity "3" pads the row to 26 before appending, and amount "150.0" pads it to
                // 27, giving 32 characters. The amount is printed raw, not through df.
                row = padRight(row, 27 -String.valueOf(daySaleItem.getQty()).length());
                row+=daySaleItem.getQty();
                row = padRight(row, 32-String.valueOf(daySaleItem.getNetAmount()).length());
                row+=daySaleItem.getNetAmount();

                printer.printString(row);
                double qty = daySaleItem.getQty();
                double total = daySaleItem.getNetAmount();

            }
        }
        summary = "________________________________";
        printer.printString(summary);
        // The inner padRight to 1 leaves the label unchanged; the outer one right-aligns the
        // formatted amount to column 32.
        summary = padRight(padRight("Delivery Charges :", 1), 32-df.format(daySale.getDeliveryCharges()).length());
        summary+=df.format(daySale.getDeliveryCharges());
        printer.printString(summary);
        summary = padRight(padRight("Discount Amount :", 1), 32-df.format(daySale.getDiscount()).length());
        summary+=df.format(daySale.getDiscount());
        printer.printString(summary);
        summary = padRight(padRight("Tax Amount :",1),32-df.format(daySale.getTaxAmount()).length());
        summary+=df.format(daySale.getTaxAmount());
        printer.printString(summary);
        summary = padRight(padRight("Cash Amount :",1),32-df.format(daySale.getCashTendered()).length());
        summary+=df.format(daySale.getCashTendered());
        printer.printString(summary);
        summary = padRight(padRight("Card Amount :",1),32-df.format(daySale.getCardTendered()).length());
        summary+=df.format(daySale.getCardTendered());
        printer.printString(summary);
        summary = padRight(padRight("Cancelled Sales Amount :",1),32-df.format(daySale.getNetVoidAmount()).length());
        summary+=df.format(daySale.getNetVoidAmount());
        printer.printString(summary);

        if(daySale.getCardPayments() != null && daySale.getCardPayments().size() > 0 ) {
            for(String cardType : daySale.getCardPayments().keySet()){
                // Each card type gets its own line, aligned to 28 rather than 32.
                summary = padRight(padRight(cardType,1),28-df.format(daySale.getCardPayments().get(cardType)).length());
                summary+=df.format(daySale.getCardPayments().get(cardType));
                printer.printString(summary);
            }
        }
        // to add creditamount and vouchers
        summary = padRight(padRight("Credit Amount :",1),32-df.format(daySale.getCreditAmount()).length());
        summary+=df.format(daySale.getCreditAmount());
        printer.printString(summary);

        summary = padRight(padRight("Voucher Amount :",1),32-df.format(daySale.getVouchers()).length());
        summary+=df.format(daySale.getVouchers());
        printer.printString(summary);

        summary = padRight(padRight("Net Amount :",1),32-df.format(daySale.getNetAmount()).length());
        summary+=df.format(daySale.getNetAmount());
        printer.printString(summary);

        // The footer stamps the print time using the shared US date-time format.
        summary = "Printed on " + DateFormater.dateTimeFormat_US.format(new Date());
        printer.printString(summary );

        printer.printString("\n\n\n" );

    }

    /**
     * Prints totals per cashier and then per profit centre. It uses the N910Util path for matching
     * device names and the built-in printer otherwise. For each group, discount, net, gross and
     * tax are summed over its rows and printed as four aligned lines.
     */
    @Override
    public void printCashierReport(List<CashierWiseDaySale> pos) {
        if (DeviceUtil.getInstance().getDeviceName().contains("Newland") || DeviceUtil.getInstance().getDeviceName().contains("newland") || DeviceUtil.getInstance().getDeviceName().contains("N910")) {
            // This path takes the application context rather than the field, so it works even if
            // init was never called.
            if(n910Util==null)
                n910Util=N910Util.getInstance(App.getAppContext());
            n910Util.connectDevice();
            if(newLandPrinter==null)
                newLandPrinter = n910Util.getPrinter();
            setFontSize(10);
            if (newLandPrinter.getStatus() != PrinterStatus.NORMAL) {
                // context is filled from the application only here, for the status Toast, and
                // stays set for later calls.
                if(context==null) {
                    context = App.getAppContext();
                }
                Toast.makeText(context,newLandPrinter.getStatus().toString(),Toast.LENGTH_SHORT).show();
            }else {
                String printCashierString= PrinterUtil.cashier_sale_report_80mm(pos);
                this.newLandPrinter.print(printCashierString, 30, TimeUnit.SECONDS);
            }
            return;
        }
        openPrinter();
        if (!open_flg) {
            System.err.println("please open first");
            return;
        }
        if(printer.queState() == 1) {
            System.err.println("no_paper"); return;
        }

        printer.setFontSize(0);
        Map<String,List<CashierWiseDaySale>> cashiermapList = new HashMap<>();
        if(df==null)
            df=new DecimalFormat("0.00");

         // Rows are grouped by PrinterUtil into a map whose keys are printed as cashier names.
         cashiermapList = PrinterUtil.getmapListByCC(pos);
        StringBuilder sb = new StringBuilder();
        String summary="CASHIER WISE SALE SUMMARY";
        summary = center(summary, 32);
        printer.printString(summary);

        summary="Branch : "+DeviceUtil.getInstance().getBranchCode();
        printer.printString(summary);

        summary="Date : "+DateFormater.dateTimeFormat_US.format(new Date());
        printer.printString(summary);

        summary="Terminal : "+DeviceUtil.getInstance().getTerminal();
        printer.printString(summary);

        // Keys are copied into a TreeSet so cashiers print in natural string order.
        Iterator it = new TreeSet(cashiermapList.keySet()).iterator();
        while (it.hasNext()){
            String name = (String) it.next();
            String borderLine = "________________________________";
            borderLine = center(borderLine, 32);
            printer.printString(borderLine);

            String billno = "Cashier : " + name;
            billno = center(billno, 32);
            printer.printString(billno);

            List<CashierWiseDaySale> posSalesCashierList = cashiermapList.get(name);
            // Totals restart for each cashier, so every block shows only that cashier's rows.
            double dis_amount = 0 , grossAmount = 0, tax_amount = 0, net_amount = 0;
            for (CashierWiseDaySale cwds : posSalesCashierList) {
                dis_amount = dis_amount + cwds.getDiscountAmount();
                net_amount = net_amount + cwds.getNetAmount();
                grossAmount = grossAmount + cwds.getGrossAmount();
                tax_amount = tax_amount + cwds.getTaxAmount();
            }
            String gross;
            // The label is padded to 27 minus the amount length, then a three-character marker ("
            // ", " - " or " + ") and the amount follow, giving 30 characters. "1250.00" pads the
            // label to 20, for 20 + 3 + 7 = 30.
            gross = padRight(padRight("Gross Amount :",1),27-df.format(grossAmount).length())+"   "+df.format(grossAmount);
            printer.printString(gross);
            String discount;
            discount = padRight(padRight("Discount Amount :",1),27-df.format(dis_amount).length())+" - "+df.format(dis_amount);
            printer.printString(discount);
            String taxamt;
            taxamt = padRight(padRight("Tax Amount :",1),27-df.format(tax_amount).length())+" + "+df.format(tax_amount);
            printer.printString(taxamt);
            String nett;
            nett = padRight(padRight("Net Amount :",1),27-df.format(net_amount).length())+"   "+df.format(net_amount);
            printer.printString(nett);
        }
        String borderLine = "________________________________";
        borderLine = center(borderLine, 32);
        printer.printString(borderLine);

        summary="PROFIT CENTER WISE SALE SUMMARY";
        summary = center(summary, 32);
        printer.printString(summary);

        cashiermapList.clear();
        // The same rows are regrouped by PrinterUtil by profit centre and printed in sorted key
        // order with the same four lines.
        Map<String,List<CashierWiseDaySale>> profitMapList = PrinterUtil.getmapListByPC(pos);
        Iterator it_list = new TreeSet(profitMapList.keySet()).iterator();
        while (it_list.hasNext()){
            String name = (String) it_list.next();
            String bill_no="________________________________";
            bill_no = center(bill_no, 32);
            printer.printString(bill_no);

            bill_no="Profit Center : "+name;
            bill_no = center(bill_no, 32);
            printer.printString(bill_no);

            List<CashierWiseDaySale> posSalesCashierList = profitMapList.get(name);
            double dis_amount = 0 , grossAmount = 0, tax_amount = 0, net_amount = 0;
            for (CashierWiseDaySale cwds : posSalesCashierList) {
                dis_amount = dis_amount + cwds.getDiscountAmount();
                net_amount = net_amount + cwds.getNetAmount();
                grossAmount = grossAmount + cwds.getGrossAmount();
                tax_amount = tax_amount + cwds.getTaxAmount();
            }
            String gross;
            gross = padRight(padRight("Gross Amount :",1),27-df.format(grossAmount).length())+"   "+df.format(grossAmount);
            printer.printString(gross);
            String discount;
            discount = padRight(padRight("Discount Amount :",1),27-df.format(dis_amount).length())+" - "+df.format(dis_amount);
            printer.printString(discount);
            String taxamt;
            taxamt = padRight(padRight("Tax Amount :",1),27-df.format(tax_amount).length())+" + "+df.format(tax_amount);
            printer.printString(taxamt);
            String nett;
            nett = padRight(padRight("Net Amount :",1),27-df.format(net_amount).length())+"   "+df.format(net_amount);
            printer.printString(nett);
        }
        borderLine = "________________________________";
        borderLine = center(borderLine, 32);
        printer.printString(borderLine);
        String print="Printed on " + DateFormater.dateTimeFormat_US.format(new Date());
        printer.printString(print );
        printer.printString("\n\n" );


    }

    /**
     * Prints a summary of online orders on the built-in printer only. Each order's stored JSON is
     * parsed into an order object, from which it prints status, order id, delivery channel, mode
     * and id, discount, tax and the order's total.
     */
    @Override
    public void printOnlineSalesReport(List<OnlineOrder> onlineOrders) {
        try {
            ObjectMapper mapper = new ObjectMapper();
            // Unknown JSON fields are ignored, a single value is accepted where a list is
            // expected, and the parser closes its input when done.
            mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
            mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);

            openPrinter();
            if (!open_flg) {
                System.err.println("please open first");
                return;
            }
            if (printer.queState() == 1) {
                System.err.println("no_paper");
                return;
            }

            printer.setFontSize(0);
            Map<String, List<CashierWiseDaySale>> cashiermapList = new HashMap<>();
            if (df == null)
                df = new DecimalFormat("0.00");


            String summary = "ONLINE SALE SUMMARY";
            summary = center(summary, 32);
            printer.printString(summary);

            summary = "Branch : " + DeviceUtil.getInstance().getBranchCode();
            printer.printString(summary);

            summary = "Date : " + DateFormater.dateTimeFormat_US.format(new Date());
            printer.printString(summary);

            summary = "Terminal : " + DeviceUtil.getInstance().getTerminal();
            printer.printString(summary);

            for (OnlineOrder onlineOrder : onlineOrders) {
                // parse the online order details from the stored order string
                UrbanPiperOrder upo = mapper.readValue(onlineOrder.getOrderString(), UrbanPiperOrder.class);
                // readValue gives null for a JSON null, so such orders are skipped silently.
                if (upo != null) {
                    String billno = "________________________________";
                    billno = center(billno, 32);
                    printer.printString(billno);

                    // Cancelled takes precedence over processed; an order flagged as neither is
                    // printed as un processed.
                    if (onlineOrder.isCancelled()) {
                        billno = "SALE CANCELLED";
                    } else if (onlineOrder.isProcessed()) {
                        billno = "SALE PROCESSED";
                    } else billno = "SALE UN PROCESSED";
                    billno = center(billno, 32);
                    printer.printString(billno);

                    String channel_id;
                    channel_id = padRight(padRight("Order Id :", 1), 27 - onlineOrder.getOrderId().length()) + "   " + onlineOrder.getOrderId();
                    printer.printString(channel_id);
                    String del_chn;
                    // Channel name, delivery type and channel id all come from the first entry of
                    // the order's external platforms list, so an empty list throws and ends the
                    // report.
                    del_chn = padRight(padRight("Delivery Channel :", 1), 27 - ((Ext_platforms) upo.getOrder().getDetails().getExt_platforms().get(0)).getName().length()) + " - " + ((Ext_platforms) upo.getOrder().getDetails().getExt_platforms().get(0)).getName();
                    printer.printString(del_chn);
                    String del_mode;
                    del_mode = padRight(padRight("Delivery Mode :", 1), 27 - ((Ext_platforms) upo.getOrder().getDetails().getExt_platforms().get(0)).getDelivery_type().length()) + "   " + ((Ext_platforms) upo.getOrder().getDetails().getExt_platforms().get(0)).getDelivery_type();
                    printer.printString(del_mode);
                    String chn_id;
                    chn_id = padRight(padRight("Channel ID :", 1), 27 - ((Ext_platforms) upo.getOrder().getDetails().getExt_platforms().get(0)).getId().length()) + "  " + ((Ext_platforms) upo.getOrder().getDetails().getExt_platforms().get(0)).getId();
                    printer.printString(chn_id);
                    String discount;
                    discount = padRight(padRight("Discount Amount :", 1), 27 - df.format(upo.getOrder().getDetails().getDiscount()).length()) + "   " + df.format(upo.getOrder().getDetails().getDiscount());
                    printer.printString(discount);
                    String taxamt;
                    taxamt = padRight(padRight("Tax Amount :", 1), 27 - df.format(upo.getOrder().getDetails().getTotal_taxes()).length()) + "   " + df.format(upo.getOrder().getDetails().getTotal_taxes());
                    printer.printString(taxamt);
                    String nett;
                    // The net amount comes from the stored online order record, while discount and
                    // tax come from the parsed JSON.
                    nett = padRight(padRight("Net Amount :", 1), 27 - df.format(onlineOrder.getTotalAmount()).length()) + "   " + df.format(onlineOrder.getTotalAmount());
                    printer.printString(nett);

                    billno = "________________________________";
                    billno = center(billno, 32);
                    printer.printString(billno);
                }
            }

            String print = "Printed on " + DateFormater.dateTimeFormat_US.format(new Date());
            printer.printString(print);
            printer.printString("\n\n");
        }
        catch (Exception e) {
            // Any failure, including a parse error in one order, stops the rest of the report and
            // shows its message as a Toast; lines already printed stay on paper.
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Closes the built-in printer only if it is open. A failed close keeps open_flg true, so
     * openPrinter will not create a new printer until a close succeeds.
     */
    @Override
    public void closePrinter() {
        if (!open_flg) {
            System.err.println("is closed");
            return;
        }
        if (printer.close() == 0) {
            System.err.println("close success!!");
            open_flg = false;
        } else {
            System.err.println("close fail!!");
            open_flg = true;
        }
    }

    /**
     * Prints expenses grouped by category for the given date. Matching device names use
     * PrinterUtil's expense text on the N910Util printer. Otherwise each expense's amount,
     * creator, payment mode, payee and vendor or petty-cash flag are printed, with a total per
     * category and a grand total.
     */
    @Override
    public void printExpensesReport(List<ProcessExpense> processExpenses, String expense_date) {
        if (DeviceUtil.getInstance().getDeviceName().contains("Newland") || DeviceUtil.getInstance().getDeviceName().contains("newland") || DeviceUtil.getInstance().getDeviceName().contains("N910")) {
            if(n910Util==null)
                n910Util=N910Util.getInstance(context);
            n910Util.connectDevice();
            if(newLandPrinter==null)
                newLandPrinter = n910Util.getPrinter();
            setFontSize(10);
            if (newLandPrinter.getStatus() != PrinterStatus.NORMAL) {
                Toast.makeText(context,newLandPrinter.getStatus().toString(),Toast.LENGTH_SHORT).show();
            }else {
                String printSaleStringForKot= PrinterUtil.expenses_report_80mm(processExpenses,expense_date);
                this.newLandPrinter.print(printSaleStringForKot, 30, TimeUnit.SECONDS);
            }
            return;
        }
        openPrinter();
        if (!open_flg) {
            System.err.println("please open first");
            return;
        }
        if (printer.queState() == 1) {
            System.err.println("no_paper");
            return;
        }
        printer.setFontSize(0);
        Map<String, List<ProcessExpense>> processExpensesList = new HashMap<>();
        if (df == null)
            df = new DecimalFormat("0.00");

        // Expenses are grouped by PrinterUtil into a map keyed by category, then printed in sorted
        // key order.
        processExpensesList = PrinterUtil.getExpensemapList(processExpenses);
        StringBuilder sb = new StringBuilder();
        double net_amount, total_expense = 0;
        String summary = "EXPENSES SUMMARY";
        summary = center(summary, 32);
        printer.printString(summary);

        summary = "Branch : " + DeviceUtil.getInstance().getBranchCode();
        printer.printString(summary);

        summary = "Terminal : " + DeviceUtil.getInstance().getTerminal();
        printer.printString(summary);

        summary = "Date : " + expense_date;
        printer.printString(summary);

        Iterator it = new TreeSet(processExpensesList.keySet()).iterator();
        while (it.hasNext()) {
            String expense_category = (String) it.next();
            String bill_no = "________________________________";
            bill_no = center(bill_no, 32);
            printer.printString(bill_no);

            bill_no = "Expense Category : " + expense_category;
            bill_no = center(bill_no, 32);
            printer.printString(bill_no);
            // The category total is reset per category, while total_expense keeps adding across
            // all categories for the final line.
            net_amount = 0d;

            List<ProcessExpense> posSalesCashierList = processExpensesList.get(expense_category);
            for (ProcessExpense processExpense : posSalesCashierList) {
                net_amount += processExpense.getAmount();
                total_expense += processExpense.getAmount();
                String amount = "Amount :";
                String amt = df.format(processExpense.getAmount());
                // Expense lines are right-aligned to column 27: amount "500.00" pads "Amount :" to
                // 21 before appending, giving 27 characters.
                amount = padRight(amount, 27 - amt.length()) + amt;
                printer.printString(amount);
                String model_number = "Created By  :";
                model_number = padRight(model_number, 27 - processExpense.getCreatedBy().length()) + processExpense.getCreatedBy();
                printer.printString(model_number);
                String pay_mode = "Payment Mode :";
                pay_mode = padRight(pay_mode, 27 - processExpense.getPaymentMode().length()) + processExpense.getPaymentMode();
                printer.printString(pay_mode);
                String paid = "Paid To :";
                paid = padRight(paid, 27 - processExpense.getPaidTo().length()) + processExpense.getPaidTo();
                printer.printString(paid);
                // Non-petty-cash expenses show the vendor id; petty-cash ones instead show the
                // flag, which is always true in that branch.
                if (!processExpense.isPettyCash()) {
                    String vendor_id = "Vendor ID :";
                    vendor_id = padRight(vendor_id, 27 - ("" + processExpense.getVendorId()).length()) + processExpense.getVendorId();
                    printer.printString(vendor_id);
                } else {
                    String petty = "Is Petty Cash :";
                    petty = padRight(petty, 27 - ("" + processExpense.isPettyCash()).length()) + processExpense.isPettyCash();
                    printer.printString(petty);
                }
            }
            String amount = "Total Amount :";
            String amt = df.format(net_amount);
            amount = padRight(amount, 27 - amt.length()) + amt;
            printer.printString(amount);
        }
        summary = "________________________________";
        printer.printString(summary);
        // The grand total is the sum of every expense printed above.
        String total_exp = "Total Expenses  :";
        String tot_amt = df.format(total_expense);
        total_exp = padRight(total_exp, 27 - tot_amt.length()) + tot_amt;
        printer.printString(total_exp);

        summary = "________________________________";
        printer.printString(summary);

        String print = "Printed on " + DateFormater.dateTimeFormat_US.format(new Date());
        printer.printString(print);
        printer.printString("\n\n" );
    }


    /**
     * Always uses the N910Util printer, with no device-name check. Each linked sale is rendered by
     * PrinterUtil as a kitchen ticket with the copy count and its own cancelled flag, then printed
     * in list order with a 30-second timeout each.
     */
    @Override
    public void printKotOrderList(List<Sale> linkedSale, int no_of_copies) {
        if(n910Util==null)
            n910Util=N910Util.getInstance(context);
        n910Util.connectDevice();
        if(newLandPrinter==null)
            newLandPrinter = n910Util.getPrinter();
        setFontSize(10);
        if (newLandPrinter.getStatus() != PrinterStatus.NORMAL) {
            Toast.makeText(context,newLandPrinter.getStatus().toString(),Toast.LENGTH_SHORT).show();
        }else {

          // Status is checked once before the loop, so a printer fault after the first sale is not
          // reported here.
          for(Sale sale:linkedSale){
              String printSaleStringForKot= PrinterUtil.convertSaleToStringForKot(sale,no_of_copies,sale.isCancelled());
              this.newLandPrinter.print(printSaleStringForKot, 30, TimeUnit.SECONDS);
          }
        }
    }

    /**
     * Prints a receipt on the N910Util printer with the context passed in, ignoring the device
     * name; a printer status other than NORMAL shows a Toast and prints nothing.
     */
    @Override
    public void printNewlandSale(Sale sale,Context context) throws Exception{
        if(n910Util==null)
            n910Util=N910Util.getInstance(context);
        n910Util.connectDevice();
        if(newLandPrinter==null)
            newLandPrinter = n910Util.getPrinter();
        setFontSize(10);
        if (newLandPrinter.getStatus() != PrinterStatus.NORMAL) {
            Toast.makeText(context,newLandPrinter.getStatus().toString(),Toast.LENGTH_SHORT).show();
        }else {

                String printSaleStringForKot= PrinterUtil.convertSaleToString(sale);
                this.newLandPrinter.print(printSaleStringForKot, 30, TimeUnit.SECONDS);

        }
    }


    /**
     * Maps a size onto a pixel font and scale on the N910Util printer: up to 5 uses 16-pixel
     * normal, 6 to 10 24-pixel normal, 11 to 15 16-pixel double, and above 15 24-pixel double.
     * Every caller passes 10, giving 24-pixel normal text.
     */
    private void setFontSize(int size) {
        if (size <= 5) {
            this.newLandPrinter.setWordStock(WordStockType.PIX_16);
            this.newLandPrinter.setFontType(LiteralType.WESTERN, FontSettingScope.HEIGHT, FontType.NORMAL);
            this.newLandPrinter.setFontType(LiteralType.WESTERN, FontSettingScope.WIDTH, FontType.NORMAL);
        } else if (size > 5 && size <= 10) {
            this.newLandPrinter.setWordStock(WordStockType.PIX_24);
            this.newLandPrinter.setFontType(LiteralType.WESTERN, FontSettingScope.HEIGHT, FontType.NORMAL);
            this.newLandPrinter.setFontType(LiteralType.WESTERN, FontSettingScope.WIDTH, FontType.NORMAL);
        } else if (size > 10 && size <= 15) {
            this.newLandPrinter.setWordStock(WordStockType.PIX_16);
            this.newLandPrinter.setFontType(LiteralType.WESTERN, FontSettingScope.HEIGHT, FontType.DOUBLE);
            this.newLandPrinter.setFontType(LiteralType.WESTERN, FontSettingScope.WIDTH, FontType.DOUBLE);
        } else if (size > 15) {
            this.newLandPrinter.setWordStock(WordStockType.PIX_24);
            this.newLandPrinter.setFontType(LiteralType.WESTERN, FontSettingScope.HEIGHT, FontType.DOUBLE);
            this.newLandPrinter.setFontType(LiteralType.WESTERN, FontSettingScope.WIDTH, FontType.DOUBLE);
        }

    }

    private static void convertSaletoString_80(Sale sale) {
    }

    @Override
    public void printParkOrder(Sale sale) {

    }

    @Override
    public Runnable getPosPrinterRunnable(Sale sale) {
        return null;
    }
}
