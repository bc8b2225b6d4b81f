package com.lorrenex.chefdesk.peripherals.hardwareImpl;
import com.lorrenex.chefdesk.domain.DaySale;
import com.lorrenex.chefdesk.domain.DaySaleItem;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DateFormater;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Turns day-sale data into fixed-width text for receipt printers. The width comes from the
 * device's paper setting and name.
 */
public class PrinterUtil {

   /**
    * Shared by every call and built on first use. "0.00" always gives two decimals with no
    * grouping, for example 1234.5 -> "1234.50" and 0 -> "0.00". Rounding follows DecimalFormat's
    * default half-even mode.
    */
   static DecimalFormat df;
    /**
     * Builds the day-sale summary slip as plain fixed-width text and returns it without printing
     * it. There are two layouts: a compact one (30 or 40 columns) and a wide one (40 or 45
     * columns). With no items the header, separators and totals still appear, with no category
     * rows.
     */
    public static String convert_daysale_to_string(DaySale sale)  {


        int paperWidth = 45;
        // Starting width is 45 columns for "80" paper and 40 for anything else. The compact branch
        // below may override this.
        if (DeviceUtil.getInstance().getPaperWidth().equalsIgnoreCase("80")) {
            paperWidth = 45;
        } else {
            paperWidth = 40;
        }
        System.err.println(DeviceUtil.getInstance().getDeviceName() + "  DeviceUtil.getInstance().getDeviceName()");
        System.err.println(DeviceUtil.getInstance().getPaperWidth() + "  getPaperWidth");
        // Narrow papers and handheld terminals use the compact layout
        if (DeviceUtil.getInstance().getPaperWidth().equalsIgnoreCase("30") ||
                DeviceUtil.getInstance().getPaperWidth().equalsIgnoreCase("50") ||
                DeviceUtil.getInstance().getDeviceName().contains("Alps")||
                DeviceUtil.getInstance().getDeviceName().contains("Newland")||
                DeviceUtil.getInstance().getDeviceName().contains("newland") ||
                DeviceUtil.getInstance().getDeviceName().contains("N910") ||
            DeviceUtil.getInstance().getDeviceName().contains("SUNMI")) {

            // In the compact layout only "50" paper gets 40 columns. A listed handheld gets 30
            // columns even when its paper width is "80".
            if (DeviceUtil.getInstance().getPaperWidth().equalsIgnoreCase("50")) {

                paperWidth = 40;
            } else {
                paperWidth = 30;
            }
            String separator=null;
            if(paperWidth==40) {
                separator = "__________________________________________";
            }else{
                separator = "________________________________";
            }

            if (df == null) {
                df = new DecimalFormat("0.00");
            }


            Double paytmTotal = 0.0;
            Double cashTotal = 0.0;
            Double cardTotal = 0.0;
            Double swiggyTotal = 0.0;
            Double dabbawalaTotal = 0.0;
            Double dunzoTotal = 0.0;
            Double foodPandaTotal = 0.0;
            Double uberEatsTotal = 0.0;
            Double otherTotal = 0.0;
            Double sodexoTotal = 0.0;
            Double zomatoTotal = 0.0;
            Double discountTotal = 0.0;
            Double taxTotal = 0.0;
            Double totalAmountTotal = 0.0;

            StringBuilder strOutput = new StringBuilder();

            // Groups items by category and keeps each category's items in arrival order.
            // Categories print in the multimap's key order, not in the order items arrive.
            Multimap<String, DaySaleItem> items_category_multimap = ArrayListMultimap.create();
            for (DaySaleItem daySaleItem : sale.getDaySaleItems()) {
                items_category_multimap.put(daySaleItem.getCategory(), daySaleItem);
            }
            Set<String> categories = items_category_multimap.keySet();

            if (sale.isLoyaltySale()) {
                strOutput.append(center("LOYALTY SUMMARY", paperWidth));
                strOutput.append("\n");
            } else {
                strOutput.append(center("SALES SUMMARY", paperWidth));
                strOutput.append("\n");
            }

            strOutput.append("BusinessDay : " + sale.getFromDate());
            strOutput.append("\n");
            strOutput.append("Terminal : " + DeviceUtil.getInstance().getTerminal());
            strOutput.append("\n");
            strOutput.append(separator);
            strOutput.append("\n");


            // These header strings are spaced by hand to line up with the 29/23 name fields and
            // paperWidth. Change them together with the padding.
            if (sale.isLoyaltySale()) {
                if(paperWidth==40) {
                    strOutput.append("Loyalty Details           Qty   Discount");
                    strOutput.append("\n");
                }else {
                    strOutput.append("Loyalty Details   Qty  Discount");
                    strOutput.append("\n");
                }
            } else {
                if(paperWidth==40) {
                    strOutput.append("Category                    Qty   Amount");
                    strOutput.append("\n");
                }else {
                    strOutput.append("Category        Qty  Amount");
                    strOutput.append("\n");
                }
            }


            strOutput.append(separator);
            strOutput.append("\n");

            // A HashMap, so the loyalty per-category totals below may print in a different order
            // than the category rows above.
            Map<String, Double> daysaleCategoryAmounts = new HashMap<>();

            for (String category : categories) {

                Collection<DaySaleItem> items = items_category_multimap.get(category);
                strOutput.append(category);

                strOutput.append("\n");

                double categoryAmount = 0;
                for (DaySaleItem daySaleItem : items) {
                    System.out.println("length:::" +(paperWidth- String.valueOf(daySaleItem.getNetAmount()).length()));
                    System.out.println("paperWidth:::" +(paperWidth));

                    String itemName = "";
                    if(paperWidth==40){
                        // Names longer than 25 characters are cut to their first 24. A name of
                        // exactly 25 is kept whole.
                        itemName   = daySaleItem.getItemName().length()>25?daySaleItem.getItemName().substring(0,24):daySaleItem.getItemName();

                        System.out.println("length:::" +(paperWidth- String.valueOf(daySaleItem.getNetAmount()).length()));
                        // The name is padded to 29, then the qty is appended, then the line is
                        // padded to paperWidth minus the amount's text length. With 40 columns and
                        // 125.0 ("125.0", 5 chars) the target is 35. Item amounts use
                        // Double.toString, not df, so they show one or more decimals rather than
                        // exactly two.
                        strOutput.append(padRight(padRight(padRight("" + padRight("", 1), 1) + itemName, 29) + getQTY(daySaleItem.getQty()),
                                paperWidth - String.valueOf(daySaleItem.getNetAmount()).length()) + daySaleItem.getNetAmount());
                        strOutput.append("\n");


                    }else{
                        // On the 30-column slip, names longer than 20 characters are cut to 19,
                        // and the name field is 23 wide instead of 29.
                        itemName   = daySaleItem.getItemName().length()>20?daySaleItem.getItemName().substring(0,19):daySaleItem.getItemName();

                        strOutput.append(padRight(padRight(padRight("" + padRight("", 1), 1) + itemName, 23) + getQTY(daySaleItem.getQty()),
                                paperWidth - String.valueOf(daySaleItem.getNetAmount()).length()) + daySaleItem.getNetAmount());
                        strOutput.append("\n");

                    }

                    double qty = daySaleItem.getQty();

                    // Sum of raw net amounts per category. Only the loyalty slip prints it.
                    categoryAmount += daySaleItem.getNetAmount();

                }
                daysaleCategoryAmounts.put(category, categoryAmount);
            }

            if (!sale.isLoyaltySale()) {


                // Invoices are read only when payment-mode printing is on. Otherwise every
                // per-mode total stays 0 and none of those lines print.
                if(DeviceUtil.getInstance().isPayment_mode_print()) {


                    // Any exception while reading or summing invoices is printed and swallowed.
                    // The slip still prints, with whatever totals were added before the failure.
                    try {
                        for (Sale invoice : LoadContext.getSaleDao().findSalesByBusinessDate(sale.getFromDate())) {
                            // Invoices with no card type are skipped entirely, including from the
                            // discount, tax and total sums.
                            if (invoice.getCardType() != null){
                                // Card types are compared ignoring case. A type not in this list
                                // adds to no per-mode total but still counts toward the three sums
                                // below.
                                if (invoice.getCardType().equalsIgnoreCase("CASH")) {
                                    cashTotal += invoice.getNetAmount();
                                } else if (invoice.getCardType().equalsIgnoreCase("CARD")) {
                                    cardTotal += invoice.getNetAmount();
                                } else if (invoice.getCardType().equalsIgnoreCase("PAYTM")) {
                                    paytmTotal += invoice.getNetAmount();
                                } else if (invoice.getCardType().equalsIgnoreCase("SWIGGY")) {
                                    swiggyTotal += invoice.getNetAmount();
                                } else if (invoice.getCardType().equalsIgnoreCase("DUNZO")) {
                                    dunzoTotal += invoice.getNetAmount();
                                }else if (invoice.getCardType().equalsIgnoreCase("DABBAWALA")) {
                                    dabbawalaTotal += invoice.getNetAmount();
                                } else if (invoice.getCardType().equalsIgnoreCase("ZOMATO")) {
                                    zomatoTotal += invoice.getNetAmount();
                                } else if (invoice.getCardType().equalsIgnoreCase("F PANDA")) {
                                    // "F PANDA" and "U-EATS" are recognised only in this compact
                                    // layout. The wide layout does not total them.
                                    foodPandaTotal += invoice.getNetAmount();
                                } else if (invoice.getCardType().equalsIgnoreCase("U-EATS")) {
                                    uberEatsTotal += invoice.getNetAmount();
                                } else if (invoice.getCardType().equalsIgnoreCase("SODEXO")) {
                                    sodexoTotal += invoice.getNetAmount();
                                } else if (invoice.getCardType().equalsIgnoreCase("OTHER")) {
                                    otherTotal += invoice.getNetAmount();
                                }
                                // These sums cover every invoice with a card type. The printed
                                // discount and tax lines use the sale's own fields instead.
                                totalAmountTotal += invoice.getTotalAmount();
                                discountTotal += invoice.getDiscount();
                                taxTotal += invoice.getTaxAmount();
                            }
                        }
                    } catch (Exception e){e.printStackTrace();}
                }

                strOutput.append("\n");
                strOutput.append(separator);
                strOutput.append("\n");
                // The cash line always prints in sales mode and uses the sale's cash tendered, not
                // the invoice cash sum. For example, 1234.5 formats to "1234.50" (7 chars), so on
                // 40 columns the label is padded to 33.
                strOutput.append(padRight(padRight("Cash Amount :", 1), paperWidth - df.format(sale.getCashTendered()).length()) + df.format(sale.getCashTendered()));
                strOutput.append("\n");




                if(DeviceUtil.getInstance().isPayment_mode_print()) {
                    // A payment mode prints only when its total is non-zero. A mode whose invoices
                    // net to exactly 0 is omitted, while a negative total still prints.
                    if (cardTotal != 0) {
                        strOutput.append(padRight(padRight("Card Amount :", 1), paperWidth - df.format(cardTotal).length()) + df.format(cardTotal));
                        strOutput.append("\n");
                    }

                    if (paytmTotal != 0) {
                        strOutput.append(padRight(padRight("Paytm Amount :", 1), paperWidth - df.format(paytmTotal).length()) + df.format(paytmTotal));
                        strOutput.append("\n");
                    }

                    if (otherTotal != 0) {
                        strOutput.append(padRight(padRight("Other Amount :", 1), paperWidth - df.format(otherTotal).length()) + df.format(otherTotal));
                        strOutput.append("\n");
                    }

                    if (sodexoTotal != 0) {
                        strOutput.append(padRight(padRight("Sodexo Amount :", 1), paperWidth - df.format(sodexoTotal).length()) + df.format(sodexoTotal));
                        strOutput.append("\n");
                    }


                    if (zomatoTotal != 0) {
                        strOutput.append(padRight(padRight("Zomato Amount :", 1), paperWidth - df.format(zomatoTotal).length()) + df.format(zomatoTotal));
                        strOutput.append("\n");
                    }

                    if (swiggyTotal != 0) {
                        strOutput.append(padRight(padRight("Swiggy Amount :", 1), paperWidth - df.format(swiggyTotal).length()) + df.format(swiggyTotal));
                        strOutput.append("\n");
                    }


                    if (dunzoTotal != 0) {
                        strOutput.append(padRight(padRight("Dunzo Amount :", 1), paperWidth - df.format(dunzoTotal).length()) + df.format(dunzoTotal));
                        strOutput.append("\n");
                    }


                    if (dabbawalaTotal != 0) {
                        strOutput.append(padRight(padRight("Dabbawala Amount :", 1), paperWidth - df.format(dabbawalaTotal).length()) + df.format(dabbawalaTotal));
                        strOutput.append("\n");
                    }


                    if (foodPandaTotal != 0) {
                        strOutput.append(padRight(padRight("Food Panda Amount :", 1), paperWidth - df.format(foodPandaTotal).length()) + df.format(foodPandaTotal));
                        strOutput.append("\n");
                    }

                    if (uberEatsTotal != 0) {
                        strOutput.append(padRight(padRight("Uber Eats Amount :", 1), paperWidth - df.format(uberEatsTotal).length()) + df.format(uberEatsTotal));
                        strOutput.append("\n");
                    }
                }



                    // These three lines print whether or not payment-mode printing is on.
                    strOutput.append(padRight(padRight("Loyalty Discount :", 1), paperWidth - df.format(sale.getLoyalty_discount()).length()) + df.format(sale.getLoyalty_discount()));
                    strOutput.append("\n");
                    strOutput.append(padRight(padRight("Sale Discount  :", 1), paperWidth - df.format(sale.getDiscount()).length()) + df.format(sale.getDiscount()));
                    strOutput.append("\n");
                    strOutput.append(padRight(padRight("Tax Amount :", 1), paperWidth - df.format(sale.getTaxAmount()).length()) + df.format(sale.getTaxAmount()));
                    strOutput.append("\n");


                strOutput.append(padRight(padRight("Cancelled sales Amount :", 1), paperWidth - df.format(sale.getNetVoidAmount()).length()) + df.format(sale.getNetVoidAmount()));
                strOutput.append("\n");
                strOutput.append(padRight(padRight("Net Amount :", 1), paperWidth - df.format(sale.getNetAmount()).length()) + df.format(sale.getNetAmount()));
                strOutput.append("\n");

            } else {
                strOutput.append("\n");
                strOutput.append(separator);
                strOutput.append("\n");
                // Each category's summed item amounts, formatted with df and right-aligned to
                // paperWidth.
                for (String category : daysaleCategoryAmounts.keySet()) {
                    strOutput.append(padRight(padRight(category + " : ", 1), paperWidth - df.format(daysaleCategoryAmounts.get(category)).length()) + df.format(daysaleCategoryAmounts.get(category)));
                    strOutput.append("\n");
                }
                strOutput.append("\n");
                strOutput.append(separator);
                strOutput.append("\n");
                // The loyalty total comes from the sale's loyalty discount, not from the category
                // sums printed above.
                strOutput.append(padRight(padRight("Loyalty Total :", 1), paperWidth - df.format(sale.getLoyalty_discount()).length()) + df.format(sale.getLoyalty_discount()));
                strOutput.append("\n");

                strOutput.append("\n");
                strOutput.append(separator);
                strOutput.append("\n");


            }

            // Stamps the current time, not the business day.
            strOutput.append("Printed on " + DateFormater.dateTimeFormat_US.format(new Date()));


            // The seven trailing blank lines are part of the returned text, so trimming it removes
            // them.
            strOutput.append("\n");
            strOutput.append("\n");
            strOutput.append("\n");
            strOutput.append("\n");
            strOutput.append("\n");
            strOutput.append("\n");
            strOutput.append("\n");

            return strOutput.toString();
        } else {
            // Wide layout: 40 or 45 columns. Each width has its own fixed separator.
            String separator=null;
            if(paperWidth==40) {
                separator = "________________________________________";
            }else{
                separator = "_______________________________________________";
            }
            if (df == null) {
                df = new DecimalFormat("0.00");
            }
            Double paytmTotal = 0.0;
            Double cashTotal = 0.0;
            Double cardTotal = 0.0;
            Double magicpinTotal = 0.0;
            Double wibrateTotal = 0.0;
            Double swiggyTotal = 0.0;
            Double dabbawalaTotal = 0.0;
            Double dunzoTotal = 0.0;
            Double otherTotal = 0.0;
            Double sodexoTotal = 0.0;
            Double zomatoTotal = 0.0;
            Double discountTotal = 0.0;
            Double taxTotal = 0.0;
            Double totalAmountTotal = 0.0;
            StringBuilder strOutput = new StringBuilder();
            Multimap<String, DaySaleItem> items_category_multimap = ArrayListMultimap.create();
            for (DaySaleItem daySaleItem : sale.getDaySaleItems()) {
                items_category_multimap.put(daySaleItem.getCategory(), daySaleItem);
            }
            Set<String> categories = items_category_multimap.keySet();
            if (sale.isLoyaltySale()) {
                strOutput.append(center("LOYALTY SUMMARY", paperWidth));
                strOutput.append("\n");
            } else {
                strOutput.append(center("SALES SUMMARY", paperWidth));
                strOutput.append("\n");
            }
            strOutput.append("BusinessDay : " + sale.getFromDate());
            strOutput.append("\n");
            strOutput.append("Terminal : " + DeviceUtil.getInstance().getTerminal());
            strOutput.append("\n");
            strOutput.append(separator);
            strOutput.append("\n");
            if (sale.isLoyaltySale()) {
                if(paperWidth==40) {
                    strOutput.append("LOYALTY DETAILS         QTY  DISCOUNT");
                    strOutput.append("\n");
                }else{
                    strOutput.append("LOYALTY DETAILS            QTY       DISCOUNT");
                    strOutput.append("\n");
                }
            } else {
                if(paperWidth==40) {
                    strOutput.append("CATEGORY                QTY  AMOUNT");
                    strOutput.append("\n");
                }else{
                    strOutput.append("CATEGORY                   QTY         AMOUNT");
                    strOutput.append("\n");
                }
            }
            strOutput.append(separator);
            strOutput.append("\n");
            Map<String, Double> daysaleCategoryAmounts = new HashMap<>();
            for (String category : categories) {
                Collection<DaySaleItem> items = items_category_multimap.get(category);
                strOutput.append(category);
                strOutput.append("\n");
                double categoryAmount = 0;
                for (DaySaleItem daySaleItem : items) {
                    String itemName = "";
                    if(paperWidth==40){
                        // Both wide widths use the same 25/24 name cut and 29-wide name field.
                        // Only the amount's alignment follows paperWidth.
                        itemName = daySaleItem.getItemName().length()>25?daySaleItem.getItemName().substring(0,24):daySaleItem.getItemName();
                        System.out.println("length:::" +(paperWidth- String.valueOf(daySaleItem.getNetAmount()).length()));
                        strOutput.append(padRight(padRight(padRight("" + padRight("", 1), 1) + itemName, 29) + getQTY(daySaleItem.getQty()),
                                paperWidth - String.valueOf(daySaleItem.getNetAmount()).length()) + daySaleItem.getNetAmount());
                        strOutput.append("\n");
                    }else{
                        itemName = daySaleItem.getItemName().length()>25?daySaleItem.getItemName().substring(0,24):daySaleItem.getItemName();
                        System.out.println("length:::" +(paperWidth- String.valueOf(daySaleItem.getNetAmount()).length()));
                        strOutput.append(padRight(padRight(padRight("" + padRight("", 1), 1) + itemName, 29) + getQTY(daySaleItem.getQty()),
                                paperWidth - String.valueOf(daySaleItem.getNetAmount()).length()) + daySaleItem.getNetAmount());
                        strOutput.append("\n");
                    }

                    double qty = daySaleItem.getQty();

                    categoryAmount += daySaleItem.getNetAmount();
                }
                daysaleCategoryAmounts.put(category, categoryAmount);
            }
            if (!sale.isLoyaltySale()) {


                if(DeviceUtil.getInstance().isPayment_mode_print()) {


                    try {
                        for (Sale invoice : LoadContext.getSaleDao().findSalesByBusinessDate(sale.getFromDate())) {
                            // The wide layout recognises a different set of modes than the compact
                            // one. It has no "F PANDA" or "U-EATS"; it adds "Wibrate" and "Magic
                            // pin".
                            if (invoice.getCardType() != null){
                                if (invoice.getCardType().equalsIgnoreCase("CASH")) {
                                    cashTotal += invoice.getNetAmount();
                                } else if (invoice.getCardType().equalsIgnoreCase("CARD")) {
                                    cardTotal += invoice.getNetAmount();
                                } else if (invoice.getCardType().equalsIgnoreCase("PAYTM")) {
                                    paytmTotal += invoice.getNetAmount();
                                } else if (invoice.getCardType().equalsIgnoreCase("SWIGGY")) {
                                    swiggyTotal += invoice.getNetAmount();
                                } else if (invoice.getCardType().equalsIgnoreCase("ZOMATO")) {
                                    zomatoTotal += invoice.getNetAmount();
                                } else if (invoice.getCardType().equalsIgnoreCase("Wibrate")) {
                                    wibrateTotal += invoice.getNetAmount();
                                } else if (invoice.getCardType().equalsIgnoreCase("Magic pin")) {
                                    // Must match "Magic pin" with the space, ignoring case;
                                    // "MAGICPIN" is not totalled.
                                    magicpinTotal += invoice.getNetAmount();
                                } else if (invoice.getCardType().equalsIgnoreCase("SODEXO")) {
                                    sodexoTotal += invoice.getNetAmount();
                                } else if (invoice.getCardType().equalsIgnoreCase("DABBAWALA")) {
                                    dabbawalaTotal += invoice.getNetAmount();
                                } else if (invoice.getCardType().equalsIgnoreCase("DUNZO")) {
                                    dunzoTotal += invoice.getNetAmount();
                                } else if (invoice.getCardType().equalsIgnoreCase("OTHER")) {
                                    otherTotal += invoice.getNetAmount();
                                }
                                totalAmountTotal += invoice.getTotalAmount();
                                discountTotal += invoice.getDiscount();
                                taxTotal += invoice.getTaxAmount();
                            }
                        }
                    } catch (Exception e){e.printStackTrace();}
                }
                    // The cash line always prints in sales mode, from the sale's cash tendered.
                    strOutput.append("\n");
                    strOutput.append(separator);
                    strOutput.append("\n");
                    strOutput.append(padRight(padRight("Cash Amount :", 1), paperWidth - df.format(sale.getCashTendered()).length()) + df.format(sale.getCashTendered()));
                    strOutput.append("\n");

                if(DeviceUtil.getInstance().isPayment_mode_print()) {

                    if (cardTotal != 0) {
                        strOutput.append(padRight(padRight("Card Amount :", 1), paperWidth - df.format(cardTotal).length()) + df.format(cardTotal));
                        strOutput.append("\n");
                    }

                    if (paytmTotal != 0) {
                        strOutput.append(padRight(padRight("Paytm Amount :", 1), paperWidth - df.format(paytmTotal).length()) + df.format(paytmTotal));
                        strOutput.append("\n");
                    }

                    if (otherTotal != 0) {
                        strOutput.append(padRight(padRight("Other Amount :", 1), paperWidth - df.format(otherTotal).length()) + df.format(otherTotal));
                        strOutput.append("\n");
                    }

                    if (sodexoTotal != 0) {
                        strOutput.append(padRight(padRight("Sodexo Amount :", 1), paperWidth - df.format(sodexoTotal).length()) + df.format(sodexoTotal));
                        strOutput.append("\n");
                    }


                    if (zomatoTotal != 0) {
                        strOutput.append(padRight(padRight("Zomato Amount :", 1), paperWidth - df.format(zomatoTotal).length()) + df.format(zomatoTotal));
                        strOutput.append("\n");
                    }

                    if (swiggyTotal != 0) {
                        strOutput.append(padRight(padRight("Swiggy Amount :", 1), paperWidth - df.format(swiggyTotal).length()) + df.format(swiggyTotal));
                        strOutput.append("\n");
                    }


                    if (dunzoTotal != 0) {
                        strOutput.append(padRight(padRight("Dunzo Amount :", 1), paperWidth - df.format(dunzoTotal).length()) + df.format(dunzoTotal));
                        strOutput.append("\n");
                    }


                    if (dabbawalaTotal != 0) {
                        strOutput.append(padRight(padRight("Dabbawala Amount :", 1), paperWidth - df.format(dabbawalaTotal).length()) + df.format(dabbawalaTotal));
                        strOutput.append("\n");
                    }


                    if (wibrateTotal != 0) {
                        strOutput.append(padRight(padRight("Wibrate Amount :", 1), paperWidth - df.format(wibrateTotal).length()) + df.format(wibrateTotal));
                        strOutput.append("\n");
                    }
                    if (magicpinTotal != 0) {
                        strOutput.append(padRight(padRight("Magicpin Amount :", 1), paperWidth - df.format(magicpinTotal).length()) + df.format(magicpinTotal));
                        strOutput.append("\n");
                    }
                }
                    // Loyalty, sale discount, tax and cancelled amounts print regardless of the
                    // payment-mode flag.
                    strOutput.append(padRight(padRight("Loyalty Discount :", 1), paperWidth - df.format(sale.getLoyalty_discount()).length()) + df.format(sale.getLoyalty_discount()));
                    strOutput.append("\n");
                    strOutput.append(padRight(padRight("Sale Discount :", 1), paperWidth - df.format(sale.getDiscount()).length()) + df.format(sale.getDiscount()));
                    strOutput.append("\n");
                    strOutput.append(padRight(padRight("Tax Amount :", 1), paperWidth - df.format(sale.getTaxAmount()).length()) + df.format(sale.getTaxAmount()));
                    strOutput.append("\n");
                    strOutput.append(padRight(padRight("Cancelled Sales Amount :", 1), paperWidth - df.format(sale.getNetVoidAmount()).length()) + df.format(sale.getNetVoidAmount()));
                    strOutput.append("\n");

                strOutput.append(padRight(padRight("Net Amount :", 1), paperWidth - df.format(sale.getNetAmount()).length()) + df.format(sale.getNetAmount()));
                strOutput.append("\n");
            } else {
                strOutput.append("\n");
                strOutput.append(separator);
                strOutput.append("\n");
                // HashMap iteration, so this order is not tied to the category rows above.
                for (String category : daysaleCategoryAmounts.keySet()) {
                    strOutput.append(padRight(padRight(category + " : ", 1), paperWidth - df.format(daysaleCategoryAmounts.get(category)).length()) + df.format(daysaleCategoryAmounts.get(category)));
                    strOutput.append("\n");
                }
                strOutput.append("\n");
                strOutput.append(separator);
                strOutput.append("\n");
                strOutput.append(padRight(padRight("Loyalty Total :", 1), paperWidth - df.format(sale.getLoyalty_discount()).length()) + df.format(sale.getLoyalty_discount()));
                strOutput.append("\n");
                strOutput.append("\n");
                strOutput.append(separator);
                strOutput.append("\n");
            }
            strOutput.append("Printed on " + DateFormater.dateTimeFormat_US.format(new Date()));
            strOutput.append("\n");
            strOutput.append("\n");
            strOutput.append("\n");
            strOutput.append("\n");
            strOutput.append("\n");
            strOutput.append("\n");
            strOutput.append("\n");
            return strOutput.toString();
        }
    }

}
