package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import com.lorrenex.chefdesk.domain.Customer;
import com.lorrenex.chefdesk.domain.DiningTable;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.PosSaleTax;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.SaleItems;
import com.lorrenex.chefdesk.domain.SaleSubItems;
import com.lorrenex.chefdesk.domain.TaxMap;
import com.lorrenex.chefdesk.service.LoadContext;
import com.lorrenex.chefdesk.utils.DeviceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PrinterUtil {

    static DecimalFormat df;
    /**
     * This shared buffer holds the dining table names while a receipt is built.
     */
    static StringBuilder sb = new StringBuilder();

    /**
     * Builds the loyalty receipt text for 58mm paper.
     *
     * @param sale the sale to print
     */
    public static String convertSaletoString_loyalty_58(Sale sale) {
        System.err.println("convertSaletoString_loyalty_58");
        // The default is 40 columns with an 8-space indent for detail lines. When the paper width
        // contains "30" or the device is SUNMI or Newland, this becomes 30 columns with a 5-space
        // indent.
        int length = 40;
        int bufferSpace_Right = 8;
        if (DeviceUtil.getInstance().getPaperWidth().contains("30") || DeviceUtil.getInstance().getDeviceName().contains("SUNMI") || DeviceUtil.getInstance().getDeviceName().contains("Newland")) {
            length = 30;
            bufferSpace_Right = 5;
        }

        // length1 is used only by the 40-column item rows, where it sets the discount column. The
        // 30-column rows have no discount column.
        int length1 = length == 40 ? 24 : 31;

        // The format is created once and shared by all calls. "0.00" always prints two decimals,
        // e.g. 7.5 prints "7.50".
        if (df == null)
            df = new DecimalFormat("0.00");

        StringBuilder sb1 = new StringBuilder();

        if (DeviceUtil.getInstance().isPrint_profitcenter_name()) {
            sb1.append(center(sale.getProfitCenter(), length));
            sb1.append("\n");
        }

        sb1.append(center("INVOICE No :  " + sale.getReceiptNo(), length));
        sb1.append("\n");
        // Both CRLF and LF line breaks are split. An empty header still gives one blank centred
        // line, because splitting an empty string yields one element.
        String[] header = DeviceUtil.getInstance().getReceiptHeader().split("\\r?\\n");
        if (header != null && header.length > 0) {
            sb1.append("\n");
            for (String h : header) {
                sb1.append(center(h, length));
                sb1.append("\n");
            }
        }
        if (sale.isCancelled()) {
            sb1.append("\n");
            sb1.append(center("***  VOID SALE  ***", length));
            sb1.append("\n");
            sb1.append(center("VOID BY : " + DeviceUtil.getInstance().getCashierCode(), length));
            sb1.append("\n");
        }
        // The static buffer is reset here and reused to collect table names. Names are joined with
        // no separator. A name is skipped only when it equals, ignoring case, all text gathered so
        // far, so a repeated first table prints once.
        sb.setLength(0);
        Collection<DiningTable> diningTables = sale.getDiningTables();
        if (diningTables != null && diningTables.size() != 0) {
            for (DiningTable diningTable : diningTables) {
                if (diningTable.getTableName().equalsIgnoreCase(sb.toString())) {

                } else {
                    sb.append(diningTable.getTableName());
                }

            }
        }
        sb1.append("\n");
        sb1.append("BRANCH : " + DeviceUtil.getInstance().getBranchCode());
        sb1.append("\n");
        sb1.append("CASHIER : " + DeviceUtil.getInstance().getCashierCode());
        sb1.append("\n");
        sb1.append("DATE : " + sale.getDateCreated());
        sb1.append("\n");
        // "TABLE :" prints whenever the collection is non-null, even when it holds no tables.
        if (sale.getDiningTables() != null) {
            sb1.append((sale.getDiningTables() != null ? "TABLE :" + sb.toString() : ""));
            sb1.append("\n");
        }

        // The customer block needs both a non-empty name and a non-empty mobile number.
        if (sale.getCustomer() != null && !sale.getCustomer().isEmpty() && sale.getMobileNo() != null && !sale.getMobileNo().isEmpty()) {
            sb1.append("\n");
            if (length == 40) {
                sb1.append(center("-------------------------------------------", length));
            } else {
                sb1.append(center("--------------------------------", length));
            }
            sb1.append("\n");
            sb1.append(center("CUSTOMER DETAILS", length));
            sb1.append("\n");
            sb1.append("Name   : " + sale.getCustomer());
            sb1.append("\n");
            sb1.append("Mobile : " + sale.getMobileNo());
            sb1.append("\n");
            System.err.println("sale.getCardNo()sale.getCardNo() " + sale.getCardNo());
            if (sale.getCardNo() != null && !sale.getCardNo().isEmpty()) {
                // The card field is "/"-separated, and only the first segment prints.
                String[] CardsDetails = sale.getCardNo().split("/");
                if (!String.valueOf(CardsDetails[0]).isEmpty()) {
                    sb1.append("Card Num : " + CardsDetails[0]);
                    sb1.append("\n");
                }
            }
            if (sale.getAddress() != null && !sale.getAddress().isEmpty()) {
                // An address longer than the line width prints its first `length` characters after
                // the label, then the rest on its own line. For example, at width 30 a
                // 45-character address prints 30 then 15.
                if (sale.getAddress().length() > length) {
                    sb1.append("Address : " + sale.getAddress().substring(0, length));
                    sb1.append("\n");
                    sb1.append(sale.getAddress(), length, sale.getAddress().length());
                    sb1.append("\n");
                } else {
                    sb1.append("Address : " + sale.getAddress());
                    sb1.append("\n");
                }

            }
            // The customer is looked up by mobile number. Failures are only logged, so the receipt
            // still prints without the anniversary and birth dates.
            try {
                Customer customer=LoadContext.getCustomerDao().getCustomer(sale.getMobileNo());
                if (customer!=null){
                    if (customer.getDateOfAnniversary()!=null&&!customer.getDateOfAnniversary().isEmpty()){

                        sb1.append("Anniversary"+" : " + customer.getDateOfAnniversary());
                        sb1.append("\n");
                    }
                    if (customer.getDateOfBirth()!=null&&!customer.getDateOfBirth().isEmpty()){

                        sb1.append("Date of Birth"+" : " + customer.getDateOfBirth());
                        sb1.append("\n");
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            if (sale.getCity()!= null && !sale.getCity().isEmpty() ) {
                // City is printed only when card details on print is off.
                if (!DeviceUtil.getInstance().isCardDetailsOnPrint()) {
                    sb1.append("City : " + sale.getCity());
                    sb1.append("\n");
                }
            }
            if (length == 40) {
                sb1.append(center("-------------------------------------------", length));
            } else {
                sb1.append(center("--------------------------------", length));
            }
            sb1.append("\n");
            System.err.println(sale.getCustomer() + sale.getAddress() + sale.getCity() + sale.getMobileNo());
        }
        if (length == 40) {
            sb1.append("________________________________________");
            sb1.append("\n");
            sb1.append("QTY          ITEM      DISCOUNT PRICE");
            sb1.append("\n");
            sb1.append("________________________________________");
            sb1.append("\n");
        } else {
            sb1.append("________________________________");
            sb1.append("\n");
            sb1.append("QTY        ITEM          PRICE");
            sb1.append("\n");
            sb1.append("________________________________");
            sb1.append("\n");
        }
        double itemTotal = 0.0;
        double discount = 0.0;
        String discountString;
        // itemTotal sums item amounts for the Subtotal line. discount sums item discounts for the
        // loyalty line.
        for (SaleItems saleItems : sale.getSaleItems()) {
            double v1 = itemTotal;
            itemTotal = v1 + saleItems.getAmount();


            discountString = df.format(saleItems.getDiscount());

            discount = discount + saleItems.getDiscount();

            System.out.println("Length::::Discount : " + discountString);
            double amount = saleItems.getAmount();
            String mAmount = df.format(amount);

            if (length == 40) {
                // In the 40-column layout, names longer than 17 characters print their first 16 on
                // the row. The rest from index 16 goes on a continuation line, but only when the
                // name is under 50 characters; longer names lose their tail. The UOM suffix
                // appears only on continuation lines.
                String itemNameString = (saleItems.getItemName().length() > 17)
                        ? saleItems.getItemName().substring(0, 16)
                        : saleItems.getItemName();
                // The row has a qty field of 5, the name up to column length1 (24), then the
                // discount, with the amount at the right edge. For example, 125.5 formats to
                // "125.50" (6 chars), so the preceding text is padded to 34.
                sb1.append(padRight(padRight(padRight(padRight("", 1) + getQTY(saleItems.getQty()) + " ", 5) + itemNameString, length1) + discountString,
                        length - mAmount.length()) + mAmount);
                sb1.append("\n");
                if (saleItems.getItemName().length() > 17 && saleItems.getItemName().length() < 50) {
                    String itemNm = saleItems.getItemName().substring(16) + (DeviceUtil.getInstance().isUom_in_print() && (saleItems.getUom() != null && !saleItems.getUom().isEmpty()) ? "(" + saleItems.getUom() + ")" : "");
                    sb1.append(padRight(padRight("", 1) + " ", 5) + itemNm);
                    sb1.append("\n");
                }
            } else {
                String itemNameString = (saleItems.getItemName().length() > 20)
                        ? saleItems.getItemName().substring(0, 19)
                        : saleItems.getItemName();
                sb1.append(padRight(padRight(padRight("", 1) + getQTY(saleItems.getQty()) + " ", 4) + itemNameString,
                        length - mAmount.length()) + mAmount);
                sb1.append("\n");
                System.out.println("Length::::" + saleItems.getItemName().length());
                // In the 30-column layout, names over 20 characters wrap, but only when under 50
                // characters long. The UOM suffix again rides only on the continuation line.
                if (saleItems.getItemName().length() > 20 && saleItems.getItemName().length() < 50) {
                    String itemNm = saleItems.getItemName().substring(20) + (DeviceUtil.getInstance().isUom_in_print() && (saleItems.getUom() != null && !saleItems.getUom().isEmpty()) ? "(" + saleItems.getUom() + ")" : "");
                    sb1.append(padRight(padRight("", 1) + " ", 4) + itemNm);
                    sb1.append("\n");
                }
            }
            System.out.println("Length::::Discount : " + discountString);

            if (DeviceUtil.getInstance().isItem_code_print()) {
                String code = "Code : " + saleItems.getItemCode().toUpperCase() + " | MRP : " + saleItems.getUnitPrice();
                sb1.append(padRight(padRight("", 1) + " ", bufferSpace_Right) + code);
                sb1.append("\n");
            }

            if (DeviceUtil.getInstance().isDescription_on_print()) {
                try {

                    // Lookup failures are only logged, and the item prints without its
                    // description.
                    MenuItem mItem= LoadContext.getMenuItemDao().getMenuItemByCode(saleItems.getItemCode());
                    if (mItem!=null&&mItem.getDescription()!=null&&!mItem.getDescription().isEmpty()){
                        String code = "( "+mItem.getDescription().toUpperCase()+ " )";
                        sb1.append(padRight(padRight("", 1) + " ", bufferSpace_Right) + code);
                        sb1.append("\n");
                    }

                }catch (Exception e){e.printStackTrace();
                }
            }
            // When an item has a positive discount, getLoyaltyCategory() must be non-null. The
            // discount and offer lines print only when the category is non-empty.
            if (saleItems.getDiscount() > 0.0 && !saleItems.getLoyaltyCategory().isEmpty()) {

                String Offer = "OFFER : " + saleItems.getLoyaltyCategory().toUpperCase() + " | " + saleItems.getLoyaltyOfferId();
                sb1.append(padRight(padRight("", 1) + " ", bufferSpace_Right) + "Discount : " + discountString);
                sb1.append("\n");


                sb1.append(padRight(padRight("", 1) + " ", bufferSpace_Right) + Offer);
                sb1.append("\n");
            }
            if (saleItems.getSubItems() != null && saleItems.getSubItems().size() > 0) {
                for (SaleSubItems items : saleItems.getSubItems()) {

                    // The sub-item amount is qty times unit price, e.g. 2 × 15.0 prints "30.00".
                    // Names are cut to 15 characters.
                    String subItemAmount = df.format(items.getQty() * items.getUnitPrice());

                    String itemNameString1 = (items.getItemName().length() > 15)
                            ? items.getItemName().substring(0, 15)
                            : items.getItemName();
                    sb1.append(padRight(padRight("" + padRight("", 1), 5) + "(" + items.getQty() + ")" + itemNameString1,
                            length - subItemAmount.length()) + subItemAmount);
                    sb1.append("\n");
                }


            }
            if (saleItems.getCustomizations() != null && saleItems.getCustomizations().size() > 0) {
                sb1.append(padRight(saleItems.getCustomizations().toString(), 5));
                sb1.append("\n");
            }
            if (saleItems.getNotes() != null && !saleItems.getNotes().isEmpty()) {
                sb1.append(padRight(saleItems.getNotes(), 5));
                sb1.append("\n");
            }
        }
        if (length == 40) {
            sb1.append("________________________________________");
            sb1.append("\n");

        } else {
            sb1.append("________________________________");
            sb1.append("\n");

        }
        sb1.append(
                padRight(padRight("Subtotal", (length) - (df.format(itemTotal)).length()) + (df.format(itemTotal)),
                        length));
        sb1.append("\n");
        // A positive sale-level discount takes precedence. The summed item discounts print as
        // "Loyalty Discount" only when the sale discount is not positive.
        if (sale.getDiscount() > 0) {
            sb1.append(
                    padRight(padRight("Discount", (length) - (df.format(sale.getDiscount())).length())
                            + (df.format(sale.getDiscount())), length));
            sb1.append("\n");
        }
        else if (discount > 0) {
            sb1.append(padRight(padRight("Loyalty Discount", (length) - (df.format(discount)).length())
                    + (df.format(discount)), length));
            sb1.append("\n");
        }

        // Reload the sale's taxes from the database when none are attached
        if (sale.getPosSaleTaxes() == null || sale.getPosSaleTaxes().size() == 0) {
            System.err.println("IM FOR NULL TAX  ");
            try {
                // Taxes are looked up by receipt number. When found, they replace the contents of
                // the sale's own list. Any exception here is only logged and the tax section is
                // then skipped.
                PosSales sale1 = LoadContext.getPosSalesDao().getSalesByReceiptNo(sale.getReceiptNo());
                System.err.println("IM FOR NULL TAX sale1. " + sale1.getId());
                List<PosSaleTax> posSaleTaxes = LoadContext.getPosSaleTaxDao().getSaleTaxById(sale1.getId());

                if (posSaleTaxes != null && posSaleTaxes.size() > 0) {
                    sale.getPosSaleTaxes().clear();
                    sale.getPosSaleTaxes().addAll(posSaleTaxes);
                } else {
                    System.err.println("TAX NOT FOUND IN DB " + sale1.getId());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (sale.getPosSaleTaxes() != null && sale.getPosSaleTaxes().size() > 0) {
            System.out.println(sale.getPosSaleTaxes().size());
            HashMap<Integer, TaxMap> txMap = DeviceUtil.getInstance().getTaxHashMap();
            try {
                HashMap<Integer, TaxMap> categoryTaxHashMap=DeviceUtil.getInstance().getCategoryTaxHashMap();
                if (categoryTaxHashMap!=null){
                    // Category taxes are merged into txMap, and on a shared id the category entry
                    // replaces the plain one. Exceptions in this block are only logged, and
                    // printing continues with whatever was merged.
                    txMap.putAll(categoryTaxHashMap);
                }

                System.err.println("#$%^&*((*&^%$#$%^&*() txMap.size() " + txMap.size());
                System.err.println("LoadContext.getTaxDao().getTaxMap()  " + LoadContext.getTaxDao().getTaxMap().size());
                List<?> taxes = new ArrayList<>();
                taxes = LoadContext.getHelper().getTaxDao().queryForAll();
                System.err.println(taxes.size() + "     taxsize");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (txMap != null && txMap.size() > 0) {
                // LinkedHashSet keeps the sale's tax order and drops entries equal to an earlier
                // one.
                Set<PosSaleTax> taxSet = new LinkedHashSet<>(sale.getPosSaleTaxes());


                for (Map.Entry<Integer, TaxMap> txm : txMap.entrySet()) {
                    System.err.println(txm.getKey() + "  tax map state   " + txm.getValue().getTaxType());
                }

                // Reorder taxes by the configured tax list order; fall back to the sale's order if any tax is missed
                System.err.println(DeviceUtil.getInstance().getTax_list_order() + "   tax order");
                if (DeviceUtil.getInstance().isTax_order_enable()) {
                    if (!DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase("none") && !DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase("")) {

                        String[] taxListOrder = DeviceUtil.getInstance().getTax_list_order().split(",");
                        if (!taxListOrder[0].equalsIgnoreCase("none")) {
                            taxSet.clear();
                            for (String taxStr : taxListOrder) {
                                System.err.println(taxStr + "   tax order");

                                for (PosSaleTax tax : sale.getPosSaleTaxes()) {
                                    // Every tax id on the sale must have an entry in txMap. A
                                    // missing one throws here, outside any try, and stops the
                                    // whole receipt. Tax types match the configured names ignoring
                                    // case, and only the first sale tax of each type is taken.
                                    if (taxStr.equalsIgnoreCase(txMap.get(tax.getTaxId()).getTaxType())) {
                                        taxSet.add(tax);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // This count check guards the reordering. If the configured order matched
                    // fewer or more taxes than the sale holds, the sale's own order is used. For
                    // example, 3 taxes with the order "CGST,SGST" match 2, so all 3 print in sale
                    // order.
                    if (sale.getPosSaleTaxes().size() != taxSet.size()) {
                        System.err.println(sale.getPosSaleTaxes().size() + "  sale.getPosSaleTaxes().size()");
                        System.err.println(taxSet.size() + "  taxSet.size()");
                        taxSet.clear();
                        System.err.println("RESET TAX FROM HERE ");

                        taxSet = new LinkedHashSet<>(sale.getPosSaleTaxes());
                    }
                }
                // Each line shows "TYPE(VALUE%)" on the left and the amount at the right edge. The
                // per-line try means a tax id missing from txMap loses only its own line.
                for (PosSaleTax tax : taxSet) {
                    try {
                        System.err.println("   tax map   " + tax.getTaxId() + "   ");
                        System.err.println("   tax map   " + tax.getTaxId() + "   ");


                        System.out.println((txMap.get(tax.getTaxId())).getTaxType() + "(" + (txMap.get(tax.getTaxId())).getTaxValue() + "%");
                        sb1.append(padRight(
                                padRight((txMap.get(tax.getTaxId())).getTaxType() + "(" + (txMap.get(tax.getTaxId())).getTaxValue() + "%)", (length) - (df.format(tax.getTaxAmount())).length())
                                        + (df.format(tax.getTaxAmount())),
                                length));
                        sb1.append("\n");
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }
            }


        } else {
            System.out.println((sale.getPosSaleTaxes() == null) ? "sale.getPosSaleTaxes() is null" : "sale.getPosSaleTaxes() is zero");
        }
        if (length == 40) {
            sb1.append("________________________________________");
            sb1.append("\n");

        } else {
            sb1.append("________________________________");
            sb1.append("\n");

        }
        // Grandtotal comes from the sale's net amount, not from the printed lines.
        sb1.append(padRight(
                padRight("Grandtotal", (length) - (df.format(sale.getNetAmount())).length())
                        + (df.format(sale.getNetAmount())),
                length));
        sb1.append("\n");
        if (sale.isParkOrder()) {
            sb1.append(center("Payment Awaited", length));
            sb1.append("\n");
        } else {
            sb1.append(center("Payment mode " + sale.getPaymentMode(), length));
            sb1.append("\n");
        }

        if (length == 40) {
            sb1.append("________________________________________");

            sb1.append("\n");
        } else {
            sb1.append("________________________________");

            sb1.append("\n");
        }
        // RRN lines print only for non-parked card payments whose voucher code contains "@". The
        // code is split on "@" and its third segment is the RRN, so it needs at least three
        // segments. A cancelled PAYSWIFF sale prints the card number as the void RRN instead.
        // getCardType() must be non-null here. The thank-you line prints only in this branch.
        if (!sale.isParkOrder() && sale.getPaymentMode() != null && sale.getPaymentMode().equalsIgnoreCase("card") && sale.getVoucherCode() != null && !sale.getVoucherCode().isEmpty() && sale.getVoucherCode().contains("@")) {
            String[] vouchersplit = sale.getVoucherCode().split("@");

            if (sale.getCardType().equalsIgnoreCase("PAYSWIFF") && sale.isCancelled()) {
                sb1.append(padRight(
                        padRight("VOID RRN ", (length) - sale.getCardNo().length())
                                + sale.getCardNo(),
                        length));
            } else {
                sb1.append(padRight(
                        padRight("RRN ", (length) - vouchersplit[2].length())
                                + vouchersplit[2],
                        length));

            }
            sb1.append("\n");
            if (length == 40) {
                sb1.append("________________________________________");
                sb1.append("\n");

            } else {
                sb1.append("________________________________");
                sb1.append("\n");

            }

            sb1.append(center("Thank you. Visit again", length));
            sb1.append("\n");
        }
        String[] footer = DeviceUtil.getInstance().getReceiptFooter().split("\\r?\\n");
        if (footer != null && footer.length > 0) {
            for (String h : footer) {
                sb1.append(center(h, length));
                sb1.append("\n");
            }
        }
        sb1.append("\n");

        // These are extra blank lines so the paper feeds out past the cutter. The count comes from
        // the device's paper feed length.
        for (int i = 0; i < DeviceUtil.getInstance().getPaperFeedLength(); i++) {
            sb1.append("\n");
        }

        return sb1.toString();
    }


}
