/*
 * Renders sale receipts, kitchen order tickets and day-end summaries as bitmap pages for a PAX
 * terminal's built-in printer, behind the PosPrinter interface. Every print method follows the
 * same path: get the printer from the NeptuneLiteUser DAL, call init and setGray(400), build an
 * IPage line by line in the Roboto asset typeface, turn it into a 380-pixel-wide bitmap with
 * PaxGLPage, queue it with printBitmap and then call start. Which lines appear is decided by the
 * settings on the DeviceUtil singleton. Missing taxes and payment-mode totals are read back
 * through the DAOs reached from LoadContext. The shared Context field must be set before any print
 * call, because each method uses it for the printer and for the font asset.
 */
package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import android.content.Context;
import android.graphics.Typeface;

import com.lorrenex.chefdesk.domain.CashierWiseDaySale;
import com.lorrenex.chefdesk.domain.DaySale;
import com.lorrenex.chefdesk.domain.DaySaleItem;
import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.domain.PosSaleTax;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.ProcessExpense;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.domain.TaxMap;
import com.lorrenex.chefdesk.onlineOrders.OnlineOrder;
import com.lorrenex.chefdesk.peripherals.hardware.PosPrinter;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DateFormater;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.pax.dal.IPrinter;
import com.pax.gl.page.IPage;
import com.pax.gl.page.PaxGLPage;
import com.pax.neptunelite.api.NeptuneLiteUser;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;


/**
 * The only state is the Context. Each print call builds its own page and initializes the printer
 * again, so a print call does not rely on openPrinter having run first.
 */
public class PaytmPaxPrinterService implements PosPrinter {

    private static final String TAG = "PaytmPaxPrinterService";
    /**
     * Point sizes passed to addUnit. FONT_MEDIUM is used for body lines and rule lines, FONT_BIG
     * for titles and totals, and FONT_SMALL only for the closing blank text of the two reports.
     */
    private static final int FONT_SMALL = 17;
    private static final int FONT_MEDIUM = 19;
    private static final int FONT_BIG = 23;
    private static final int FONT_BIGEST = 40;
    /**
     * Shared by every print method, both for the DAL printer and for loading the typeface asset. A
     * null here makes those calls fail.
     */
    private Context context = null;

    /**
     * Formats a quantity for a print column, always with one trailing space. When decimal
     * quantities are allowed, the double is printed as it is: 2.0 gives "2.0 " and 2.5 gives "2.5
     * ". Otherwise the cast truncates toward zero, so 2.5 gives "2 ".
     */
    public static String getQTY(double qty) {
        if (DeviceUtil.getInstance().isAllow_decimal_qty()) {
            return qty + " ";
        }
        return (int) qty + " ";
    }

    /**
     * Keeps the context so the print methods can be called without a separate init.
     */
    public PaytmPaxPrinterService(Context context) {
        this.context = context;
    }

    /**
     * Only the context is kept. The text format and data arguments are not used by this printer.
     */
    @Override
    public void init(Context context, int textFormat, String data) throws Exception {
        this.context = context;
    }

    /**
     * Warms up the PaxGLPage singleton and prepares the printer at the same gray level the print
     * methods use. A failure is only logged, so the caller gets no exception from the printer
     * part.
     */
    @Override
    public void openPrinter() throws Exception {
        PaxGLPage.getInstance(context);
        try {
            IPrinter printer = NeptuneLiteUser.getInstance().getDal(context).getPrinter();
            printer.init();
            printer.setGray(400);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void printSaleOrder(Sale sale) throws Exception {
        System.err.println("printSaleOrder " + (context == null));
        DecimalFormat df = new DecimalFormat("0.00");
        // The page and its renderer are created outside the try, so a failure here reaches the
        // caller. Everything from getting the printer onward is caught and logged instead.
        PaxGLPage gl = PaxGLPage.getInstance(context);
        IPage page = gl.createPage();
        try {
            IPrinter printer = NeptuneLiteUser.getInstance().getDal(context).getPrinter();
            printer.init();
            printer.setGray(400);
            page.adjustLineSpace(0);
            // The font is loaded from the app assets on every call. If the asset is missing, the
            // exception lands in the catch and nothing is printed.
            page.setTypefaceObj(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
            String strHeaderText = DeviceUtil.getInstance().getReceiptHeader();
            // Splitting on an optional carriage return followed by a newline accepts both CRLF and
            // LF header text. An empty header still splits into one empty string, so a single
            // blank centered line is printed.
            String[] arrStrHeader = strHeaderText.split("\\r?\\n");
            if (arrStrHeader != null && arrStrHeader.length > 0) {
                for (String header : arrStrHeader) {
                    page.addLine().addUnit(header, FONT_BIG, IPage.EAlign.CENTER);
                }
            }

            if (DeviceUtil.getInstance().isPrint_profitcenter_name()) {
                page.addLine().addUnit(sale.getProfitCenter(), FONT_BIG, IPage.EAlign.CENTER);
            }
            page.addLine().addUnit("INVOICE No :  " + sale.getReceiptNo(), FONT_BIG, IPage.EAlign.CENTER);
            if (DeviceUtil.getInstance().isPrintToken()) {
                // Zero-pads the token to four digits after the terminal code. For example,
                // terminal "T1" with token 7 prints "KOT : T1-0007".
                String tokenNo = DeviceUtil.getInstance().getTerminal() + "-" + String.format("%04d", (sale.getToken()));
                page.addLine().addUnit("KOT : " + tokenNo + "", FONT_MEDIUM, IPage.EAlign.CENTER);
            }

            // The transaction lines are printed only when the sale has a membership number, the
            // device name contains "PAX" and the card type is Paytm.
            if (sale.getMembershipNumber() != null && DeviceUtil.getInstance().getDeviceName().contains("PAX")) {
                if (sale.getCardType().equalsIgnoreCase("Paytm"))
                {
                    // the membership number holds the Paytm transaction data separated by '@'
                    String xphone = sale.getMembershipNumber();
                    // Expects at least three '@'-separated parts: index 1 is printed as the
                    // transaction id and index 2 as the RRN. With fewer parts the index access
                    // throws, and the outer catch drops the whole receipt.
                    String[] xarr = xphone.split("@");
                    String rrn = xarr[2];
                    page.addLine().addUnit("RRN : "+rrn, FONT_BIG);
                    String referenceId = xarr[1];
                    page.addLine().addUnit("Txn ID : "+referenceId, FONT_BIG);
                }
            }

            page.addLine().addUnit("STORE : " + DeviceUtil.getInstance().getBranchCode(), FONT_MEDIUM);
            page.addLine().addUnit("CASHIER : " + DeviceUtil.getInstance().getCashierCode(), FONT_MEDIUM);
            page.addLine().addUnit("DATE : " + sale.getDateCreated(), FONT_MEDIUM);

            // Only the first table in the sale's table collection is printed. Which one comes
            // first depends on how that collection orders its entries.
            if (sale.getDiningTables() != null && sale.getDiningTables().size() > 0) {
                List<DiningTable> dTs = new ArrayList<>(sale.getDiningTables());
                page.addLine().addUnit("TABLE :" + dTs.get(0).getTableName(), FONT_MEDIUM);
            }

            // The void notice carries the cashier code currently set on the device, not a code
            // stored on the sale.
            if (sale.isCancelled()) {
                page.addLine().addUnit("***********   VOID SALE    **********", FONT_MEDIUM, IPage.EAlign.CENTER);
                page.addLine().addUnit("VOID BY : " + DeviceUtil.getInstance().getCashierCode(), FONT_MEDIUM, IPage.EAlign.CENTER);
            }
            page.addLine().addUnit("__________________________________________", FONT_MEDIUM);
            page.addLine().addUnit("QTY          ITEM               DISCOUNT     PRICE", FONT_MEDIUM);
            page.addLine().addUnit("__________________________________________", FONT_MEDIUM);

            // The subtotal and the loyalty discount are totaled here from the item lines rather
            // than taken from the sale. They are printed later, after the tax lines.
            double grossAmount = 0;
            double loyaltydiscount = 0.0;
            for (SaleItems sc : sale.getSaleItems()) {
                grossAmount += sc.getAmount();
                loyaltydiscount += sc.getDiscount();

                // Each item row has two units with the library's default size. Quantity and name
                // are centered on the left unit, and the raw double discount and amount are
                // right-aligned.
                page.addLine().addUnit(page.createUnit().setText(getQTY(sc.getQty()) + "   " + sc.getItemName()).setAlign(IPage.EAlign.CENTER))
                        .addUnit(page.createUnit().setText(sc.getDiscount() + "        " + sc.getAmount()).setAlign(IPage.EAlign.RIGHT));
                if (sc.getCustomizations() != null && sc.getCustomizations().size() > 0) {
                    page.addLine().addUnit("    " + sc.getCustomizations().toString(), FONT_MEDIUM);
                }
                if (sc.getNotes() != null && !sc.getNotes().isEmpty()) {
                    page.addLine().addUnit("    " + sc.getNotes(), FONT_MEDIUM);
                }
                // When item codes are enabled, each item needs a non-null item code, because it is
                // upper-cased. The MRP shown is the unit price.
                if (DeviceUtil.getInstance().isItem_code_print()) {
                    String code_str = "Code : " + sc.getItemCode().toUpperCase() + " | MRP : " + sc.getUnitPrice();
                    page.addLine().addUnit("    " + code_str, FONT_MEDIUM);
                }

                // An offer line appears only for items with a positive discount and a non-empty
                // loyalty category, so the category must not be null.
                if (sc.getDiscount() > 0 && !sc.getLoyaltyCategory().isEmpty()) {
                    String code_str = "OFFER : " + sc.getLoyaltyCategory().toUpperCase() + " | " + sc.getLoyaltyOfferId();
                    page.addLine().addUnit("    " + code_str, FONT_MEDIUM);
                }

            }
            page.addLine().addUnit("__________________________________________", FONT_MEDIUM);
            // When the sale arrives without taxes, they are reloaded from the database by receipt
            // number and written back onto the caller's Sale object. A failed or empty lookup is
            // only logged, and the receipt then prints with no tax lines.
            if (sale.getPosSaleTaxes() == null || sale.getPosSaleTaxes().size() == 0) {
                System.err.println("IM FOR NULL TAX  ");
                try {
                    PosSales salesx = LoadContext.getPosSalesDao().getSalesByReceiptNo(sale.getReceiptNo());
                    System.err.println("IM FOR NULL TAX sale1. " + salesx.getId());
                    List<PosSaleTax> taxs = LoadContext.getPosSaleTaxDao().getSaleTaxById(salesx.getId());
                    if (taxs != null && taxs.size() > 0) {
                        sale.setPosSaleTaxes(taxs);
                    } else {
                        System.err.println("TAX NOT FOUND IN DB " + salesx.getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (sale.getPosSaleTaxes() != null && sale.getPosSaleTaxes().size() > 0) {

                // Tax definitions are looked up by tax id. Category-level entries are merged over
                // the general ones, so a category tax with the same id replaces the general entry
                // for printing.
                HashMap<Integer, TaxMap> txMap = DeviceUtil.getInstance().getTaxHashMap();
                try {
                    HashMap<Integer, TaxMap> catTxMap = DeviceUtil.getInstance().getCategoryTaxHashMap();
                    if (catTxMap != null) {
                        txMap.putAll(catTxMap);
                    }
                    // The logging and the full tax-table query in this try only write counts to
                    // the error stream. An exception in them does not stop the tax lines from
                    // printing.
                    System.err.println("#$%^&*((*&^%$#$%^&*() txMap.size() " + txMap.size());

                    System.err.println("LoadContext.getTaxDao().getTaxMap()  " + LoadContext.getTaxDao().getTaxMap().size());

                    List<?> taxMaps = new ArrayList<>();
                    taxMaps = LoadContext.getHelper().getTaxDao().queryForAll();
                    System.err.println(taxMaps.size() + "     taxsize");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With no tax definitions available, the whole tax block is skipped, including its
                // closing rule line.
                if (txMap != null && txMap.size() > 0) {
                    Set<PosSaleTax> sellingTaxList = new LinkedHashSet<>(sale.getPosSaleTaxes());
                    // Custom ordering is used only when it is enabled and the configured list is
                    // neither "none" nor empty. Otherwise the taxes print in the sale's own order.
                    if (DeviceUtil.getInstance().isTax_order_enable()) {
                        if (DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase("none") || DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase("")) {

                        } else {
                            // The setting is a comma-separated list of tax type names. Each name
                            // picks the first sale tax whose definition has that type, ignoring
                            // case. For example, "SGST,CGST" prints SGST before CGST.
                            String[] taxListAsArray = DeviceUtil.getInstance().getTax_list_order().split(",");
                            if (!taxListAsArray[0].equalsIgnoreCase("none")) {
                                sellingTaxList.clear();
                                for (String taxName : taxListAsArray) {
                                    System.err.println(taxName + "   tax order");
                                    for (PosSaleTax taxItem : sale.getPosSaleTaxes()) {
                                        // This lookup assumes every tax id on the sale has an
                                        // entry in the merged map.
                                        if (taxName.equalsIgnoreCase(txMap.get(taxItem.getTaxId()).getTaxType())) {
                                            sellingTaxList.add(taxItem);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // If the configured names did not select exactly one tax for each tax on
                        // the sale, the custom order is dropped and the original order is
                        // restored. For example, the list "CGST" against a sale with CGST and SGST
                        // selects 1 of 2, so both print in their original order.
                        if (sale.getPosSaleTaxes().size() != sellingTaxList.size()) {
                            System.err.println(sale.getPosSaleTaxes().size() + "  sale.getPosSaleTaxes().size()");
                            System.err.println(sellingTaxList.size() + "  taxSet.size()");
                            sellingTaxList.clear();
                            System.err.println("RESET TAX FROM HERE ");
                            sellingTaxList = new LinkedHashSet<>(sale.getPosSaleTaxes());
                        }
                    }


                    for (PosSaleTax salesItemTax : sellingTaxList) {
                        try {
                            System.err.println("   tax map   " + salesItemTax.getTaxId() + "   ");
                            System.err.println("   tax map   " + salesItemTax.getTaxId() + "   ");
                            System.out.println(txMap.get(salesItemTax.getTaxId()).getTaxType() + "(" + txMap.get(salesItemTax.getTaxId()).getTaxValue() + "%");
                            // Prints the tax type with its rate in brackets, and the amount with
                            // two decimals on the right. For example, a 2.5 CGST rate with amount
                            // 12.3 prints "CGST(2.5%)" and "12.30".
                            page.addLine().addUnit(txMap.get(salesItemTax.getTaxId()).getTaxType() + "(" + txMap.get(salesItemTax.getTaxId()).getTaxValue() + "%)", FONT_BIG)
                                    .addUnit(page.createUnit().setText(df.format(salesItemTax.getTaxAmount())).setAlign(IPage.EAlign.RIGHT));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    page.addLine().addUnit("__________________________________________", FONT_MEDIUM);
                }//IF TAX MAP IS NOT EMPTY
            } else {
                // This log line only reports whether the taxes were null or empty after the
                // database fallback. Nothing is added to the page.
                String errorMessage = "sale.getPosSaleTaxes() is ";
                if (sale.getPosSaleTaxes() == null) {
                    errorMessage += "null";
                } else {
                    errorMessage += "zero";
                }
                System.out.println(errorMessage);
            }

            // The subtotal is the sum of the item amounts, printed as a raw double without the
            // two-decimal format. For example, 10.5 and 20.0 print "30.5 ".
            page.addLine().addUnit("Subtotal", FONT_BIG).addUnit(page.createUnit().setText(grossAmount + " ").setAlign(IPage.EAlign.RIGHT));
            // A positive sale-level discount takes precedence. The summed item discounts are shown
            // as a loyalty discount only when the sale discount is zero or less.
            if (sale.getDiscount() > 0) {
                page.addLine().addUnit("Discount", FONT_BIG).addUnit(page.createUnit().setText(sale.getDiscount() + " ").setAlign(IPage.EAlign.RIGHT));
            } else if (loyaltydiscount > 0) {
                page.addLine().addUnit("Loyalty Discount", FONT_BIG).addUnit(page.createUnit().setText(loyaltydiscount + " ").setAlign(IPage.EAlign.RIGHT));
            }
            // The grand total is the sale's stored net amount. It is not recomputed from the
            // subtotal, discount and tax lines above it.
            page.addLine().addUnit("Grandtotal", FONT_BIG).addUnit(page.createUnit().setText(sale.getNetAmount() + " ").setAlign(IPage.EAlign.RIGHT));
            // A parked order has not been paid yet, so it shows that payment is awaited instead of
            // a payment mode.
            if (sale.isParkOrder()) {
                page.addLine().addUnit("Payment Awaited", FONT_BIG, IPage.EAlign.CENTER);
            } else {
                page.addLine().addUnit("Payment mode", FONT_BIG).addUnit(page.createUnit().setText(sale.getPaymentMode() + " ").setAlign(IPage.EAlign.RIGHT));
            }
            page.addLine().addUnit("__________________________________________", FONT_MEDIUM);
            page.addLine().addUnit("Thank you. Visit again", FONT_MEDIUM, IPage.EAlign.CENTER);
            // The footer uses the same line splitting as the header, so an empty footer also adds
            // one blank centered line.
            String strFooterText = DeviceUtil.getInstance().getReceiptFooter();
            String[] arrStrFooter = strFooterText.split("\\r?\\n");
            if (arrStrFooter != null && arrStrFooter.length > 0) {
                for (String footer : arrStrFooter) {
                    page.addLine().addUnit(footer, FONT_BIG, IPage.EAlign.CENTER);
                }
            }
            // Adds as many blank lines as the configured paper feed length, leaving blank paper
            // after the last printed line.
            for (int i = 0; i < DeviceUtil.getInstance().getPaperFeedLength(); i++) {
                page.addLine().addUnit("  ", FONT_MEDIUM);
            }
            System.err.println(page.getLines().size() + " lines " + DeviceUtil.getInstance().getPaperFeedLength());
            // The page is rendered at 380 pixels wide. The bitmap is queued before start() so that
            // the print run has content to print.
            printer.printBitmap(gl.pageToBitmap(page, 380));
            printer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void printKotOrder(Sale sale, int numberOfcopyRequired) throws Exception {

        // Each copy builds its own page and initializes the printer again. A failure in one copy
        // is logged and the next copy is still tried. A copy count of zero or less prints nothing.
        for (int j = 0; j < numberOfcopyRequired; j++) {

            System.err.println("printKotOrder " + (context == null));
            PaxGLPage gl = PaxGLPage.getInstance(context);
            IPage page = gl.createPage();

            try {
                IPrinter printer = NeptuneLiteUser.getInstance().getDal(context).getPrinter();
                printer.init();
                printer.setGray(400);
                page.adjustLineSpace(0);
                page.setTypefaceObj(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
                if (DeviceUtil.getInstance().isPrint_profitcenter_name()) {
                    page.addLine().addUnit(sale.getProfitCenter(), FONT_BIG, IPage.EAlign.CENTER);
                }
                page.addLine().addUnit("INVOICE No :  " + sale.getReceiptNo(), FONT_BIG, IPage.EAlign.CENTER);
                if (DeviceUtil.getInstance().isPrintToken()) {
                    String tokenNo = DeviceUtil.getInstance().getTerminal() + "-" + String.format("%04d", (sale.getToken()));
                    page.addLine().addUnit("KOT : " + tokenNo + "", FONT_MEDIUM, IPage.EAlign.CENTER);
                }

                page.addLine().addUnit("STORE : " + DeviceUtil.getInstance().getBranchCode(), FONT_MEDIUM);
                page.addLine().addUnit("CASHIER : " + DeviceUtil.getInstance().getCashierCode(), FONT_MEDIUM);
                page.addLine().addUnit("DATE : " + sale.getDateCreated(), FONT_MEDIUM);

                if (sale.getDiningTables() != null && sale.getDiningTables().size() > 0) {
                    List<DiningTable> dTs = new ArrayList<>(sale.getDiningTables());
                    page.addLine().addUnit("TABLE :" + dTs.get(0).getTableName(), FONT_MEDIUM);
                }

                page.addLine().addUnit("__________________________________________", FONT_MEDIUM);
                // The column heading has only quantity and item, because this ticket carries no
                // amounts.
                page.addLine().addUnit("QTY          ITEM                         ", FONT_MEDIUM);
                page.addLine().addUnit("__________________________________________", FONT_MEDIUM);
                for (SaleItems sc : sale.getSaleItems()) {

                    // Item rows are left-aligned, unlike the centered rows on the receipt.
                    page.addLine().addUnit(page.createUnit().setText(getQTY(sc.getQty()) + "   " + sc.getItemName()).setAlign(IPage.EAlign.LEFT));
                    if (sc.getCustomizations() != null && sc.getCustomizations().size() > 0) {
                        page.addLine().addUnit("    " + sc.getCustomizations().toString(), FONT_MEDIUM);
                    }
                    if (sc.getNotes() != null && !sc.getNotes().isEmpty()) {
                        page.addLine().addUnit("    " + sc.getNotes(), FONT_MEDIUM);
                    }
                    // For a cancelled sale, the cancelled marker is printed under every item, not
                    // once per ticket.
                    if (sale.isCancelled()) {
                        page.addLine().addUnit("******** CANCELLED ********", FONT_BIG, IPage.EAlign.CENTER);
                    }
                }
                page.addLine().addUnit("__________________________________________", FONT_MEDIUM);

                for (int i = 0; i < DeviceUtil.getInstance().getPaperFeedLength(); i++) {
                    page.addLine().addUnit("  ", FONT_MEDIUM);
                }
                System.err.println(page.getLines().size() + " lines " + DeviceUtil.getInstance().getPaperFeedLength());
                printer.printBitmap(gl.pageToBitmap(page, 380));
                printer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prints the day summary either as a sales summary or, for a loyalty sale, as a loyalty
     * summary. Items are listed grouped by category, followed by payment and discount totals or by
     * per-category loyalty totals.
     */
    @Override
    public void printReport(DaySale sale) throws Exception {
        DecimalFormat df = new DecimalFormat("0.00");
        StringBuilder categorySummary = new StringBuilder();
        // Groups the day's items by category so that each category's items print together. The
        // Guava multimap's key order follows hashing, not the order of the input items.
        Multimap<String, DaySaleItem> multimap = ArrayListMultimap.create();
        for (DaySaleItem daySaleItem : sale.getDaySaleItems()) {
            multimap.put(daySaleItem.getCategory(), daySaleItem);
        }
        PaxGLPage gl = PaxGLPage.getInstance(context);
        IPage page = gl.createPage();
        // No try here, so a printer or rendering failure in this report reaches the caller.
        IPrinter printer = NeptuneLiteUser.getInstance().getDal(context).getPrinter();
        printer.init();
        printer.setGray(400);
        page.adjustLineSpace(0);
        page.setTypefaceObj(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
        Set<String> cate = multimap.keySet();

        if (sale.isLoyaltySale()) {
            page.addLine().addUnit("LOYALTY SUMMARY", FONT_BIG, IPage.EAlign.CENTER);
        } else {
            page.addLine().addUnit("SALES SUMMARY", FONT_BIG, IPage.EAlign.CENTER);
        }
        page.addLine().addUnit("BusinessDay : " + sale.getFromDate(), FONT_MEDIUM);
        page.addLine().addUnit("Terminal : " + DeviceUtil.getInstance().getTerminal(), FONT_MEDIUM);
        page.addLine().addUnit("__________________________________________", FONT_MEDIUM);

        if (sale.isLoyaltySale()) {
            page.addLine().addUnit("LOYALTY DETAILS            QTY       DISCOUNT", FONT_MEDIUM);
        } else {
            page.addLine().addUnit("CATEGORY                   QTY         AMOUNT", FONT_MEDIUM);
        }
        page.addLine().addUnit("__________________________________________", FONT_MEDIUM);
        // Holds each category's summed net amount. The loyalty branch prints these totals, and in
        // that branch the net amount stands for the discount column.
        Map<String, Double> mapTotals = new HashMap<>();
        for (String category : cate) {
            Collection<DaySaleItem> collection = multimap.get(category);
            categorySummary.append(category);
            categorySummary.append("\n");
            double catNetAmount = 0, catqty = 0;
            for (DaySaleItem daySaleItem : collection) {
                String itemName = daySaleItem.getItemName();
                // Names longer than 25 characters are cut to their first 24, so a 30-character
                // name prints 24 characters. A name of exactly 25 characters is kept as it is.
                if (daySaleItem.getItemName().length() > 25) {
                    itemName = daySaleItem.getItemName().substring(0, 24);
                }
                // Quantity and net amount share one right-aligned unit, with the quantity
                // formatted by getQTY and the amount as a raw double.
                page.addLine().addUnit(itemName, FONT_MEDIUM).addUnit(page.createUnit().setText(getQTY(daySaleItem.getQty()) + "         " + daySaleItem.getNetAmount()).setAlign(IPage.EAlign.RIGHT));
                catqty += daySaleItem.getQty();
                catNetAmount += daySaleItem.getNetAmount();
            }
            mapTotals.put(category, catNetAmount);
        }

        if (!sale.isLoyaltySale()) {
            // Boxed accumulators for the net amount of the day's sales in each payment type. They
            // stay at 0.0 when payment modes are disabled or the lookup fails, so their lines are
            // then skipped.
            Double swiggyAmt = 0.0, zomatoAmt = 0.0, sodhaxoAmt = 0.0, foodPandaAmt = 0.0, uberEatsAmt = 0.0, cardAmt = 0.0, paytmAmt = 0.0, otherAmt = 0.0;
            Double cashAmount, totalAmountX, discountX, taxX;
            if (DeviceUtil.getInstance().isPayment_mode_print()) {
                try {

                    // Sales are reloaded from the database for the report's from-date. If this
                    // query throws, the failure is only logged and every payment bucket stays
                    // zero.
                    List<Sale> sales = LoadContext.getSaleDao().findSalesByBusinessDate(sale.getFromDate());
                    cashAmount = 0.0;
                    totalAmountX = 0.0;
                    discountX = 0.0;
                    taxX = 0.0;
                    for (Sale sale1 : sales) {
                        // Sales without a card type are left out of every bucket. A card type not
                        // named below adds to none of them.
                        if (sale1.getCardType() != null) {
                            if (sale1.getCardType().equalsIgnoreCase("CASH")) {
                                cashAmount = cashAmount + sale1.getNetAmount();
                            } else if (sale1.getCardType().equalsIgnoreCase("CARD")) {
                                cardAmt = cardAmt + sale1.getNetAmount();
                            } else if (sale1.getCardType().equalsIgnoreCase("PAYTM")) {
                                paytmAmt = paytmAmt + sale1.getNetAmount();
                            } else if (sale1.getCardType().equalsIgnoreCase("SWIGGY")) {
                                swiggyAmt = swiggyAmt + sale1.getNetAmount();
                            } else if (sale1.getCardType().equalsIgnoreCase("ZOMATO")) {
                                zomatoAmt = zomatoAmt + sale1.getNetAmount();
                            } else if (sale1.getCardType().equalsIgnoreCase("F PANDA")) {
                                foodPandaAmt = foodPandaAmt + sale1.getNetAmount();
                            } else if (sale1.getCardType().equalsIgnoreCase("U-EATS")) {
                                uberEatsAmt = uberEatsAmt + sale1.getNetAmount();
                            } else if (sale1.getCardType().equalsIgnoreCase("SODEXO")) {
                                sodhaxoAmt = sodhaxoAmt + sale1.getNetAmount();
                            } else if (sale1.getCardType().equalsIgnoreCase("OTHER")) {
                                otherAmt = otherAmt + sale1.getNetAmount();
                            }
                            totalAmountX = totalAmountX + sale1.getTotalAmount();
                            discountX = discountX + sale1.getDiscount();
                            taxX = taxX + sale1.getTaxAmount();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            page.addLine().addUnit("__________________________________________", FONT_MEDIUM);
            // The cash line always prints, using the cash tendered stored on the day summary
            // rather than a sum over the reloaded sales.
            page.addLine().addUnit("Cash Amount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(sale.getCashTendered())).setAlign(IPage.EAlign.RIGHT));

            if (DeviceUtil.getInstance().isPayment_mode_print()) {
                // Each payment line appears only when its bucket is non-zero, so payment types
                // with no sales that day stay off the report. A negative total is still shown.
                if (cardAmt != 0) {
                    page.addLine().addUnit("Card Amount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(cardAmt)).setAlign(IPage.EAlign.RIGHT));
                }
                if (paytmAmt != 0) {
                    page.addLine().addUnit("Paytm Amount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(paytmAmt)).setAlign(IPage.EAlign.RIGHT));
                }
                if (otherAmt != 0) {
                    page.addLine().addUnit("Other Amount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(otherAmt)).setAlign(IPage.EAlign.RIGHT));
                }
                if (sodhaxoAmt != 0) {
                    page.addLine().addUnit("Sodexo Amount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(sodhaxoAmt)).setAlign(IPage.EAlign.RIGHT));
                }
                if (zomatoAmt != 0) {
                    page.addLine().addUnit("Zomato Amount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(zomatoAmt)).setAlign(IPage.EAlign.RIGHT));
                }
                if (swiggyAmt != 0) {
                    page.addLine().addUnit("Swiggy Amount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(swiggyAmt)).setAlign(IPage.EAlign.RIGHT));
                }
                if (foodPandaAmt != 0) {
                    page.addLine().addUnit("Food Panda Amount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(foodPandaAmt)).setAlign(IPage.EAlign.RIGHT));
                }
                if (uberEatsAmt != 0) {
                    page.addLine().addUnit("Uber Eats Amount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(uberEatsAmt)).setAlign(IPage.EAlign.RIGHT));
                }
            }

            // These totals come straight from the day summary and print whether or not payment
            // modes are enabled.
            page.addLine().addUnit("Loyalty Discount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(sale.getLoyalty_discount())).setAlign(IPage.EAlign.RIGHT));
            page.addLine().addUnit("Sale Discount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(sale.getDiscount())).setAlign(IPage.EAlign.RIGHT));
            page.addLine().addUnit("Tax Amount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(sale.getTaxAmount())).setAlign(IPage.EAlign.RIGHT));
            page.addLine().addUnit("Cancelled Sales Amount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(sale.getNetVoidAmount())).setAlign(IPage.EAlign.RIGHT));
            page.addLine().addUnit("Net Amount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(sale.getNetAmount())).setAlign(IPage.EAlign.RIGHT));
        } else {
            page.addLine().addUnit("__________________________________________", FONT_MEDIUM);
            // Categories print in the hash map's key order, which can differ from the order of the
            // item list above.
            for (String cat : mapTotals.keySet()) {
                page.addLine().addUnit(cat, FONT_BIG).addUnit(page.createUnit().setText(df.format(mapTotals.get(cat))).setAlign(IPage.EAlign.RIGHT));
            }
            page.addLine().addUnit("__________________________________________", FONT_MEDIUM);
            page.addLine().addUnit("Loyalty Total :", FONT_BIG).addUnit(page.createUnit().setText(df.format(sale.getLoyalty_discount())).setAlign(IPage.EAlign.RIGHT));
            page.addLine().addUnit("__________________________________________", FONT_MEDIUM);
        }
        // Ends with the time of printing and a short blank block in the small font.
        page.addLine().addUnit("Printed on " + DateFormater.dateTimeFormat_US.format(new Date()), FONT_MEDIUM);
        page.addLine().addUnit("\n\n\n\n", FONT_SMALL);
        printer.printBitmap(gl.pageToBitmap(page, 380));
        printer.start();

    }

    /**
     * Prints two sections from the same list: totals per cashier code, then totals per profit
     * center. Each section shows gross, discount, tax and net amounts added up across that key's
     * entries.
     */
    @Override
    public void printCashierReport(List<CashierWiseDaySale> list) throws Exception {
        HashMap<String, List<CashierWiseDaySale>> cashierMaps = new HashMap<>();
        DecimalFormat df = new DecimalFormat("0.00");
        // Groups the list by cashier code. The map returned is a new one, so the later clear does
        // not touch the caller's list.
        Map<String, List<CashierWiseDaySale>> cashierwiseMap = getmapListByCC(list);
        PaxGLPage gl = PaxGLPage.getInstance(context);
        IPage page = gl.createPage();
        IPrinter printer = NeptuneLiteUser.getInstance().getDal(context).getPrinter();
        printer.init();
        printer.setGray(400);
        page.adjustLineSpace(0);
        page.setTypefaceObj(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
        page.addLine().addUnit("CASHIER WISE SALE SUMMARY", FONT_BIG, IPage.EAlign.CENTER);
        page.addLine().addUnit("Branch : " + DeviceUtil.getInstance().getBranchCode(), FONT_MEDIUM);
        page.addLine().addUnit("Terminal : " + DeviceUtil.getInstance().getTerminal(), FONT_MEDIUM);

        // Putting the codes in a TreeSet prints the cashiers in ascending string order, for
        // example "C10" before "C2".
        Set<String> codes = new TreeSet<>(cashierwiseMap.keySet());
        for (String code : codes) {
            page.addLine().addUnit("__________________________________________", FONT_MEDIUM);
            page.addLine().addUnit("Cashier : " + code, FONT_BIG, IPage.EAlign.CENTER);
            // Totals are reset for each cashier, so each block shows only that cashier's entries.
            // For example, entries with net amounts 100 and 50 print "150.00".
            double grossAmount = 0, discountAmount = 0, taxAmount = 0, netAmount = 0;
            List<CashierWiseDaySale> listx = cashierwiseMap.get(code);
            for (CashierWiseDaySale cashierWiseDaySale : listx) {
                discountAmount += cashierWiseDaySale.getDiscountAmount();
                netAmount += cashierWiseDaySale.getNetAmount();
                grossAmount += cashierWiseDaySale.getGrossAmount();
                taxAmount += cashierWiseDaySale.getTaxAmount();
            }
            page.addLine().addUnit("Gross Amount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(grossAmount)).setAlign(IPage.EAlign.RIGHT));
            page.addLine().addUnit("Discount Amount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(discountAmount)).setAlign(IPage.EAlign.RIGHT));
            page.addLine().addUnit("Tax Amount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(taxAmount)).setAlign(IPage.EAlign.RIGHT));
            page.addLine().addUnit("Net Amount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(netAmount)).setAlign(IPage.EAlign.RIGHT));
        }

        page.addLine().addUnit("__________________________________________", FONT_MEDIUM);
        page.addLine().addUnit("        ", FONT_MEDIUM);
        page.addLine().addUnit("PROFIT CENTER WISE SALE SUMMARY", FONT_BIG, IPage.EAlign.CENTER);
        cashierwiseMap.clear();
        // The same entries are grouped again by profit center, so each entry counts once in the
        // cashier section and once here.
        Map<String, List<CashierWiseDaySale>> profitcenterwiseMap = getmapListByPC(list);
        codes = new TreeSet<>(profitcenterwiseMap.keySet());
        for (String code : codes) {
            page.addLine().addUnit("__________________________________________", FONT_MEDIUM);
            page.addLine().addUnit("Profit Center : " + code, FONT_BIG, IPage.EAlign.CENTER);
            double grossAmount = 0, discountAmount = 0, taxAmount = 0, netAmount = 0;
            List<CashierWiseDaySale> listx = profitcenterwiseMap.get(code);
            for (CashierWiseDaySale cashierWiseDaySale : listx) {
                discountAmount += cashierWiseDaySale.getDiscountAmount();
                netAmount += cashierWiseDaySale.getNetAmount();
                grossAmount += cashierWiseDaySale.getGrossAmount();
                taxAmount += cashierWiseDaySale.getTaxAmount();
            }
            page.addLine().addUnit("Gross Amount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(grossAmount)).setAlign(IPage.EAlign.RIGHT));
            page.addLine().addUnit("Discount Amount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(discountAmount)).setAlign(IPage.EAlign.RIGHT));
            page.addLine().addUnit("Tax Amount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(taxAmount)).setAlign(IPage.EAlign.RIGHT));
            page.addLine().addUnit("Net Amount :", FONT_BIG).addUnit(page.createUnit().setText(df.format(netAmount)).setAlign(IPage.EAlign.RIGHT));
        }

        page.addLine().addUnit("__________________________________________", FONT_MEDIUM);
        page.addLine().addUnit("Printed on " + DateFormater.dateTimeFormat_US.format(new Date()), FONT_MEDIUM);
        page.addLine().addUnit("\n\n\n\n", FONT_SMALL);
        printer.printBitmap(gl.pageToBitmap(page, 380));
        printer.start();
    }

    /**
     * This printer provides no runnable, so callers receive null.
     */
    @Override
    public Runnable getPosPrinterRunnable(Sale sale) throws Exception {
        return null;
    }

    /**
     * Nothing is held open between calls, so there is nothing to release here.
     */
    @Override
    public void closePrinter() throws Exception {

    }


    /**
     * Parked orders get no separate print here. They print through printSaleOrder, where the
     * payment line is replaced by the awaiting-payment notice.
     */
    @Override
    public void printParkOrder(Sale sale) throws Exception {

    }

    /**
     * Prints the kitchen ticket for each sale in list order, with all copies of one sale before
     * the next sale starts. The layout matches printKotOrder line for line.
     */
    @Override
    public void printKotOrderList(List<Sale> sales, int numberOfcopyRequired) throws Exception
    {
        for (Sale sale : sales) {
        for (int j = 0; j < numberOfcopyRequired; j++) {

            System.err.println("printKotOrder " + (context == null));
            PaxGLPage gl = PaxGLPage.getInstance(context);
            IPage page = gl.createPage();

            // As in printKotOrder, each copy has its own catch, so one failed copy or sale does
            // not stop the rest of the list.
            try {
                IPrinter printer = NeptuneLiteUser.getInstance().getDal(context).getPrinter();
                printer.init();
                printer.setGray(400);
                page.adjustLineSpace(0);
                page.setTypefaceObj(Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf"));
                if (DeviceUtil.getInstance().isPrint_profitcenter_name()) {
                    page.addLine().addUnit(sale.getProfitCenter(), FONT_BIG, IPage.EAlign.CENTER);
                }
                page.addLine().addUnit("INVOICE No :  " + sale.getReceiptNo(), FONT_BIG, IPage.EAlign.CENTER);
                if (DeviceUtil.getInstance().isPrintToken()) {
                    String tokenNo = DeviceUtil.getInstance().getTerminal() + "-" + String.format("%04d", (sale.getToken()));
                    page.addLine().addUnit("KOT : " + tokenNo + "", FONT_MEDIUM, IPage.EAlign.CENTER);
                }

                page.addLine().addUnit("STORE : " + DeviceUtil.getInstance().getBranchCode(), FONT_MEDIUM);
                page.addLine().addUnit("CASHIER : " + DeviceUtil.getInstance().getCashierCode(), FONT_MEDIUM);
                page.addLine().addUnit("DATE : " + sale.getDateCreated(), FONT_MEDIUM);

                if (sale.getDiningTables() != null && sale.getDiningTables().size() > 0) {
                    List<DiningTable> dTs = new ArrayList<>(sale.getDiningTables());
                    page.addLine().addUnit("TABLE :" + dTs.get(0).getTableName(), FONT_MEDIUM);
                }

                page.addLine().addUnit("__________________________________________", FONT_MEDIUM);
                page.addLine().addUnit("QTY          ITEM                         ", FONT_MEDIUM);
                page.addLine().addUnit("__________________________________________", FONT_MEDIUM);
                for (SaleItems sc : sale.getSaleItems()) {

                    page.addLine().addUnit(page.createUnit().setText(getQTY(sc.getQty()) + "   " + sc.getItemName()).setAlign(IPage.EAlign.LEFT));
                    if (sc.getCustomizations() != null && sc.getCustomizations().size() > 0) {
                        page.addLine().addUnit("    " + sc.getCustomizations().toString(), FONT_MEDIUM);
                    }
                    if (sc.getNotes() != null && !sc.getNotes().isEmpty()) {
                        page.addLine().addUnit("    " + sc.getNotes(), FONT_MEDIUM);
                    }
                    if (sale.isCancelled()) {
                        page.addLine().addUnit("******** CANCELLED ********", FONT_BIG, IPage.EAlign.CENTER);
                    }
                }
                page.addLine().addUnit("__________________________________________", FONT_MEDIUM);
                for (int i = 0; i < DeviceUtil.getInstance().getPaperFeedLength(); i++) {
                    page.addLine().addUnit("  ", FONT_MEDIUM);
                }
                System.err.println(page.getLines().size() + " lines " + DeviceUtil.getInstance().getPaperFeedLength());
                printer.printBitmap(gl.pageToBitmap(page, 380));
                printer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        }
    }

    /**
     * Groups entries by cashier code, keeping each group in the input's order. An empty list gives
     * an empty map, and a null code becomes its own HashMap key.
     */
    public static Map<String, List<CashierWiseDaySale>> getmapListByCC(List<CashierWiseDaySale> list) {
        Map<String, List<CashierWiseDaySale>> cashierMaps = new HashMap<>();
        System.err.println(" list size " + list.size());
        for (CashierWiseDaySale cw : list) {
            // The list held in the map is appended to directly, so an existing code's entries grow
            // in place.
            if (cashierMaps.containsKey(cw.getCashierCode())) {
                List<CashierWiseDaySale> arr = cashierMaps.get(cw.getCashierCode());
                arr.add(cw);
                cashierMaps.put(cw.getCashierCode(), arr);
            } else {
                List<CashierWiseDaySale> arr = new ArrayList<>();
                arr.add(cw);
                cashierMaps.put(cw.getCashierCode(), arr);
            }
        }
        System.err.println(" ** " + cashierMaps.size());

        return cashierMaps;
    }

    /**
     * Same grouping as getmapListByCC, but keyed by profit center. For example, entries for
     * centers A, B, A give A with two entries and B with one.
     */
    public static Map<String, List<CashierWiseDaySale>> getmapListByPC(List<CashierWiseDaySale> list) {
        Map<String, List<CashierWiseDaySale>> cashierMaps = new HashMap<>();
        System.err.println(" list size " + list.size());
        for (CashierWiseDaySale cw : list) {
            if (cashierMaps.containsKey(cw.getProfitCenter())) {
                List<CashierWiseDaySale> arr = cashierMaps.get(cw.getProfitCenter());
                arr.add(cw);
                cashierMaps.put(cw.getProfitCenter(), arr);
            } else {
                List<CashierWiseDaySale> arr = new ArrayList<>();
                arr.add(cw);
                cashierMaps.put(cw.getProfitCenter(), arr);
            }
        }
        System.err.println(" ** " + cashierMaps.size());

        return cashierMaps;
    }

    /**
     * Online order reports are not printed by this printer, and the call does nothing.
     */
    @Override
    public void printOnlineSaleReport(List<OnlineOrder> onlineOrders) throws Exception
    {

    }

    /**
     * Expense reports are likewise not printed here, and the call does nothing.
     */
    @Override
    public void printExpensesReport(List<ProcessExpense> processExpenses, String business_date) throws Exception
    {

    }
}
