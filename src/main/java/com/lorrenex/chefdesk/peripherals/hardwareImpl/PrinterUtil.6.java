package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import com.lorrenex.chefdesk.domain.Customer;
import com.lorrenex.chefdesk.domain.DiningTable;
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

/**
 * Static helper that turns a sale into plain receipt text for an 80 mm printer layout.
 */
public class PrinterUtil {

    /**
     * Created on first use by convertSaletoString_80 and then shared by every later call.
     */
    static  DecimalFormat df = null;
     /**
      * Holds the joined table names of the sale being printed and is cleared before each use.
      */
     static StringBuilder sb = new StringBuilder();

    /**
     * Builds the printable receipt text of a sale, 45 columns wide: header,
     * customer block, item lines, tax lines, totals and footer.
     */
public static String convertSaletoString_80(Sale sale) {
        // The "0.00" pattern always gives two decimals, e.g. 3 prints as "3.00" and 12.5 as
        // "12.50".
        if (df == null)
            df = new DecimalFormat("0.00");
        // Splitting on an optional carriage return accepts both CRLF and LF header text.
        String receiptHeader1[] = DeviceUtil.getInstance().getReceiptHeader().split("\\r?\\n");
        StringBuilder four = new StringBuilder();
        if (receiptHeader1 != null && receiptHeader1.length > 0) {
            four.append("\n");
            for (String fot : receiptHeader1) {
                four.append(center(fot, 45));
                four.append("\n");
            }
        }
        if(DeviceUtil.getInstance().isSeatselection()){
            four.append(center("TAX INVOICE", 45));
            four.append("\n");
            four.append(center("TOKEN No:  " + sale.getToken(), 45));
            four.append("\n");
            four.append(center("SEAT ID :  " + sale.getForeignCurrency(), 45));
        }else if (DeviceUtil.getInstance().isPrint_profitcenter_name()) {
            four.append(center(sale.getProfitCenter(), 45));
        }
        four.append(center("INVOICE No :  " + sale.getReceiptNo(), 45));
        four.append("\n");

        if (DeviceUtil.getInstance().isPrintToken()){
            // The token is zero padded to four digits, e.g. terminal "T1" and token 7 print as
            // "KOT : T1-0007".
            four.append(center("KOT : " + DeviceUtil.getInstance().getTerminal() + "-" + String.format("%04d", sale.getToken()), 45));
            four.append("\n");
        }

        System.err.println(sale.getProfitCenter()+"  sale.getProfitCenter()");
        if(sale.getCardType()!=null && sale.getCardType().equalsIgnoreCase("Mosambee")){
            // For this card type the card number is expected as "RRN$TxnId", and both parts are
            // printed.
            String[] card=sale.getCardNo().split("\\$");
            four.append(center("RRN : " + card[0], 45));
            four.append("\n");
            four.append(center("Txn ID : " +card[1], 45));
            four.append("\n");
        }
        System.err.println("FROM PRINT");
        System.err.println(sale.getCustomer()+"  CUSTOMER "+sale.getCustomerId()+" ID CUSTOMER  "+sale.getCustomerCode()+" CODE CUSTOMER  "+sale.getMobileNo());
        // The customer block is printed only when both the name and the mobile number are
        // non-empty.
        if(sale.getCustomer()!=null && !sale.getCustomer().isEmpty() && sale.getMobileNo()!=null && !sale.getMobileNo().isEmpty()){
            four.append("\n");
            four.append(center("-------------------------------------------", 45));
            four.append("\n");
            four.append(center("CUSTOMER DETAILS", 45));
            four.append("\n");
            four.append("Name   : " +sale.getCustomer() );
            four.append("\n");
            four.append("Mobile : " +sale.getMobileNo() );
            four.append("\n");
            System.err.println("sale.getCardNo()sale.getCardNo() "+sale.getCardNo());
            if(sale.getCardNo()!=null){
                // Only the text before the first '/' is printed.
                four.append("Card Num : " +sale.getCardNo().split("/")[0] );
                four.append("\n");
            }
            if(sale.getAddress()!=null){
                // Addresses up to 45 characters stay on one line. Longer ones break after 40
                // characters, e.g. 60 characters print as 40 plus 20.
                if(sale.getAddress().length()>45){
                    four.append("Address : " +sale.getAddress().substring(0,40) );
                    four.append("\n");
                    four.append(    sale.getAddress(), 40, sale.getAddress().length());
                    four.append("\n");
                }else{
                    four.append("Address : " +sale.getAddress() );
                    four.append("\n");
                }
            }
            // Errors from the lookup are only logged, so the receipt is still built without the
            // dates.
            try {
                Customer customer = LoadContext.getCustomerDao().getCustomer(sale.getMobileNo());
                if(customer!=null){
                    if(customer.getDateOfAnniversary()!=null  && !customer.getDateOfAnniversary().isEmpty()){
                        four.append("Anniversary : " + customer.getDateOfAnniversary());
                        four.append("\n");
                    }
                    if(customer.getDateOfBirth()!=null  && !customer.getDateOfBirth().isEmpty()){
                        four.append("Date of Birth : " + customer.getDateOfBirth());
                        four.append("\n");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The city is left out whenever card details are set to print.
            if(sale.getCity()!=null && !sale.getCity().isEmpty()  && !DeviceUtil.getInstance().isCardDetailsOnPrint()){
                four.append("City : " +sale.getCity() );
                four.append("\n");
          }
            four.append(center("-------------------------------------------", 45));
            four.append("\n");
            System.err.println(sale.getCustomer()+sale.getAddress()+sale.getCity()+sale.getMobileNo());
        }
        if (sale.getDeliveryCh()!=null  && !sale.getDeliveryCh().isEmpty()) {
            four.append("Delivery Channel : " +sale.getDeliveryCh() );

            four.append("\n");
        }
        if(sale.getExt_delivery_type()!=null  && !sale.getExt_delivery_type().isEmpty()){
            four.append("Delivery Type : " +sale.getExt_delivery_type() );
            four.append("\n");
        }
        if (sale.getExt_platform_id()!=null  && !sale.getExt_platform_id().isEmpty()) {
            four.append("Delivery ID : " +sale.getExt_platform_id() );
            four.append("\n");
        }

        // Cleared so that table names from an earlier receipt are not carried over.
        sb.setLength(0);
        Collection<DiningTable> dts = sale.getDiningTables();
        if (dts != null && dts.size() != 0) {
            for (DiningTable dt : dts) {
                // A name is skipped only when it equals all the text gathered so far. For example,
                // "T1","T1" gives "T1", but "T1","T2","T2" gives "T1T2T2".
                if (!dt.getTableName().equalsIgnoreCase(sb.toString()))
                    sb.append(dt.getTableName());
            }
        }

        four.append("STORE : " +DeviceUtil.getInstance().getBranchCode());
        four.append("\n");
        four.append("CASHIER : " + DeviceUtil.getInstance().getCashierCode());
        four.append("\n");
        if(sale.getDateCreated()!=null && !sale.getDateCreated().isEmpty())
        four.append("DATE : " + sale.getDateCreated());
        else
        four.append("DATE : " + sale.getDateCreated());
        four.append("\n");

        // Any non-null table collection prints this line, so an empty one gives just "TABLE :".
        if (sale.getDiningTables() != null) {
            String table = sale.getDiningTables() != null ? "TABLE :" + sb.toString() : "";
            four.append(table);
            four.append("\n");
        }

        if (sale.isCancelled()) {
            four.append("\n");
            four.append(center("***********   VOID SALE    **********", 45));
            four.append("\n");
            four.append(center("VOID BY : " + DeviceUtil.getInstance().getCashierCode(), 45));
            four.append("\n");
        }

        four.append("_______________________________________________");
        four.append("\n");
        four.append("QTY     ITEM                          PRICE");
        four.append("\n");
        four.append("_______________________________________________");
        four.append("\n");
        System.err.println("sale.getSaleItems().size()  "+sale.getSaleItems().size() );
        if (sale.getSaleItems() == null || sale.getSaleItems().size() == 0) {
            try {
               // Items are reloaded from storage only when the sale carries none. A load failure
               // is logged and printing continues.
               sale.setSaleItems( LoadContext.getSaleItemsDao().getSaleItemsBySale(sale));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        System.err.println(sale.getSaleItems().size()+"  sale items size");
        double total = 0.0;
        for (SaleItems si : sale.getSaleItems()) {
            // The line amount is qty times unit price, e.g. 2 × 45.5 prints "91.00".
            double d1 = si.getQty() * si.getUnitPrice();
            String strInt = df.format(d1);

            StringBuilder iName = new StringBuilder();
            String itemNm = "";

            // Long names wrap onto a second, indented line (at most 50 characters in all)
            if(si.getItemName().length()>31){
                if(si.getItemName().length()<50){
                    // Names of 31 characters still fit. A 40 character name prints 30 characters,
                    // then the other 10 after the newline and five spaces.
                    itemNm=si.getItemName().substring(0,30)+"\n     "+si.getItemName().substring(30);
                }else{
                    itemNm=si.getItemName().substring(0,30)+"\n     "+si.getItemName().substring(30,50);

                }
            }else{
                itemNm = si.getItemName();
            }
            iName.append(itemNm).append(DeviceUtil.getInstance().isUom_in_print() && si.getUom()!= null && !si.getUom().isEmpty() ? "(" + si.getUom() + ")" : "");

            // The subtotal sums only the main item lines. Sub-item amounts are printed but not
            // added.
            total += si.getUnitPrice()*si.getQty();

            // The name is padded so the price lands at the end of the line. For an unwrapped name
            // the target is 45 minus the price width, e.g. "91.00" pads to 40. For a wrapped name
            // the target is a fixed 76, which covers both lines.
            four.append(padRight(padRight(padRight("", 1) + getQTY(si.getQty()) + " ", 5) + iName, si.getItemName().length()>31?76:45- strInt.length()) + strInt);
            four.append("\n");

            if(si.getSubItems()!=null && si.getSubItems().size()>0){
                for(SaleSubItems subItems:si.getSubItems()){

                    String saleSubItem= df.format(subItems.getQty()*subItems.getUnitPrice());
                    // Sub-item names longer than 17 characters are cut to 16. A name of exactly 17
                    // is kept.
                    four.append(padRight(padRight(""+ padRight("", 1) ,5)+"("+ subItems.getQty() +")"+(subItems.getItemName().length()>17?subItems.getItemName().substring(0,16):subItems.getItemName()), 45-saleSubItem.length())+saleSubItem);
                    four.append("\n");
                }
            }
            if(si.getCustomizations()!=null && si.getCustomizations().size()>0){

                    four.append(padRight(si.getCustomizations().toString(), 5));
                    four.append("\n");

            }
            if(si.getNotes()!=null  && !si.getNotes().isEmpty()){
                four.append(padRight(si.getNotes(), 5));
                four.append("\n");
            }
        }
        four.append("_______________________________________________");
        four.append("\n");

        String st = df.format(total);
        four.append(padRight(padRight("Subtotal", 45 - st.length()) + st, 45));
        four.append("\n");
        double disCount = sale.getDiscount();
        String dis = df.format(disCount);
        // The discount line appears only for a non-zero discount.
        if (sale.getDiscount() != 0) {
            four.append(padRight(padRight("Discount", 45 - dis.length()) + dis, 45));
            four.append("\n");
        }
        // Taxes missing on the sale are reloaded from the stored sale with the same receipt number
        if (sale.getPosSaleTaxes() == null || sale.getPosSaleTaxes().size() == 0) {
            System.err.println("IM FOR NULL TAX  ");
            try {
                PosSales sale1 = LoadContext.getPosSalesDao().getSalesByReceiptNo(sale.getReceiptNo());
                System.err.println("IM FOR NULL TAX sale1. "+sale1.getId());
                List<PosSaleTax> pos=LoadContext.getPosSaleTaxDao().getSaleTaxById(sale1.getId());
                if(pos!=null && pos.size()>0){
                    // The sale's own tax list is refilled in place, so the lines below print the
                    // reloaded taxes. It is replaced only when storage returned at least one tax.
                    sale.getPosSaleTaxes().clear();;
                    sale.getPosSaleTaxes().addAll(pos);
                }else {
                    System.err.println("TAX NOT FOUND IN DB "+sale1.getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (sale.getPosSaleTaxes() != null && sale.getPosSaleTaxes().size() > 0) {
            System.out.println(sale.getPosSaleTaxes().size());
            HashMap<Integer, TaxMap> txMap = DeviceUtil.getInstance().getTaxHashMap();
            try {
                HashMap<Integer, TaxMap> category__wise_TaxMap=DeviceUtil.getInstance().getCategoryTaxHashMap();
                // Category taxes are merged in after the general map, so they replace any entry
                // with the same tax id.
                if(category__wise_TaxMap!=null)
                    txMap.putAll(category__wise_TaxMap);

                System.err.println("#$%^&*((*&^%$#$%^&*() txMap.size() "+txMap.size());
                System.err.println("LoadContext.getTaxDao().getTaxMap()  "+LoadContext.getTaxDao().getTaxMap().size());
                List<?> tax1=new ArrayList<>();
                tax1= LoadContext.getHelper().getTaxDao().queryForAll();
                System.err.println(tax1.size()+"     taxsize");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (txMap != null && txMap.size()>0) {
                // Insertion order keeps the sale's tax sequence, and the set drops duplicate
                // taxes.
                Set<PosSaleTax> taxSet= new LinkedHashSet<>(sale.getPosSaleTaxes());
                for (Map.Entry<Integer, TaxMap> entry : txMap.entrySet()) {
                    System.err.println(entry.getKey() + "  tax map state   " + entry.getValue().getTaxType());
                }
                System.err.println(DeviceUtil.getInstance().getTax_list_order()+"   tax order");
                if(DeviceUtil.getInstance().isTax_order_enable()){

                    // Order the tax lines by the configured comma separated list of tax types
                    if(!DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase("none") && !DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase("")){
                        String taxOrder[]=DeviceUtil.getInstance().getTax_list_order().split(",");
                        if(!taxOrder[0].equalsIgnoreCase("none")){
                            taxSet.clear();
                            for(String name:taxOrder){
                                System.err.println(name+"   tax order");
                                for(PosSaleTax posSaleTax:sale.getPosSaleTaxes()){
                                    if(name.equalsIgnoreCase(txMap.get(posSaleTax.getTaxId()).getTaxType())){
                                        // Each configured type takes only the first matching tax.
                                        // A second tax of the same type is left out, which makes
                                        // the sizes differ below.
                                        taxSet.add(posSaleTax);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Fall back to the original order when the configured list does not cover every tax
                    if(sale.getPosSaleTaxes().size()!=taxSet.size()) {
                        System.err.println(sale.getPosSaleTaxes().size()+"  sale.getPosSaleTaxes().size()");
                        System.err.println(taxSet.size()+"  taxSet.size()");
                        taxSet.clear();
                        System.err.println("RESET TAX FROM HERE ");
                        taxSet=new LinkedHashSet<>(sale.getPosSaleTaxes());
                    }
                }
                    // Each tax line has its own try, so a failing lookup drops only that line.
                    for (PosSaleTax tax : taxSet) {
                        try {
                        System.err.println("   tax map   " + tax.getTaxId()+"   ");
                        System.err.println("   tax map   " + tax.getTaxId()+"   ");
                        System.out.println(txMap.get(tax.getTaxId()).getTaxType() + "(" + txMap.get(tax.getTaxId()).getTaxValue() + "%");
                        String tax_Val = "";
                        tax_Val += txMap.get(tax.getTaxId()).getTaxType() + "(" + txMap.get(tax.getTaxId()).getTaxValue() + "%)";
                        st = df.format(tax.getTaxAmount());
                        four.append(padRight(padRight(tax_Val, 45 - st.length()) + st, 44));
                        four.append("\n");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            System.out.println(sale.getPosSaleTaxes() == null ? "sale.getPosSaleTaxes() is null" : "sale.getPosSaleTaxes() is zero");
        }
        four.append("_______________________________________________");
        four.append("\n");

        // The grand total is the sale's net amount as stored, not a sum of the subtotal, discount
        // and tax lines above.
        st = df.format(sale.getNetAmount());
        four.append(padRight(padRight("Grand Total", 45 - st.length()) + st, 45));
        four.append("\n");
        // When the scan card option is on, or there is no card type, a parked sale shows "Parked
        // Order" instead.
        if (sale.getCardType() != null && !DeviceUtil.getInstance().isShowScanCard()) {
            four.append(padRight(padRight("Payment Mode", 45 - sale.getCardType().length()) + sale.getCardType(), 45));
            four.append("\n");
        } else if(sale.isParkOrder()){
            four.append(center("Parked Order", 45));
            four.append("\n");
        }
         // Change is shown only with seat selection and a cash payment.
         if (DeviceUtil.getInstance().isSeatselection() && sale.getPaymentMode().equalsIgnoreCase("CASH")) {
            four.append(padRight(padRight("Change  ", 45 - String.valueOf(sale.getChange()).length()) + sale.getChange(), 45));
            four.append("\n");
         }
        // Scan card details need a card number longer than 10 characters in the form "card/txn";
        // both parts are printed.
        if (DeviceUtil.getInstance().showScanCard && sale.getCardNo()!=null && sale.getCardNo().contains("/") && sale.getCardNo().length()>10) {
            four.append("_______________________________________________");
            four.append("\n");

            String cardAmt[]=sale.getCardNo().split("/");
            four.append(padRight(padRight("Card Num  ", 45 - String.valueOf(cardAmt[0]).length()) + cardAmt[0], 45));
            four.append("\n");
            four.append(padRight(padRight("Txn ID  ", 45 - String.valueOf(cardAmt[1]).length()) + cardAmt[1], 45));
            four.append("\n");
            four.append(center("*****   Remaining Balance " + sale.getCredit() + "   *****", 45));
            four.append("\n");
        }
        four.append("_______________________________________________");
        four.append("\n");
        four.append("\n");
        String receiptFooter[] = DeviceUtil.getInstance().getReceiptFooter().split("\\r?\\n");
        if (receiptFooter != null && receiptFooter.length > 0) {
            for (String fot : receiptFooter) {
                four.append(center(fot, 45));
                four.append("\n");
            }
        }
        four.append("\n");
        // These extra blank lines feed paper past the cutter, one per configured unit.
        for (int i = 0; i < DeviceUtil.getInstance().getPaperFeedLength(); i++)
            four.append("\n");

        System.err.println("Print starts here");
        final String text = four.toString();
        System.err.println(text);
        System.err.println("Print ends here");
        return text;
    }

}
