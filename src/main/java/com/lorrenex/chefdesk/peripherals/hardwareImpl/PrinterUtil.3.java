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
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.commons.lang.StringUtils;

/**
 * Builds receipt and kitchen order text for the printer, using the helpers and converters
 * listed below that are declared in other sections of the class.
 *
 * Members used here, declared elsewhere in the class:
 *   private static String center(String s, int i)
 *   private static String padRight(String s, int i)
 *   public static String getQTY(double d)
 *   public static String convertSaletoString_58(Sale sale)
 *   public static String convertSaletoString_loyalty_58(Sale sale)
 *   public static String convertSaletoString_70(Sale sale)
 *   public static String convertSaletoString_80(Sale sale)
 *   public static String convertSaletoString_80_Font(Sale sale)
 *   public static String convertSaletoString_loyalty(Sale sale, int i)
 *   private static String convertSaletoString_70_For_Kot(Sale sale, int i)
 *   private static String convertSaletoString_80_For_Kot_Font(Sale sale, int i, boolean z)
 *   private static String convertSaletoString_80_For_Kot(Sale sale, int i, boolean z)
 */
public class PrinterUtil {

    // Shared buffer used to collect the table names of a sale
    static StringBuilder sb = new StringBuilder();

    /**
     * Created on first use by any converter and shared by all of them. "0.00" always gives two
     * decimals and no grouping, so 5 becomes "5.00" and 1234.5 becomes "1234.50".
     */
    static DecimalFormat df;

    /**
     * Builds the 40-column text of a sale's receipt. Taxes missing from the sale are reloaded from
     * storage before the tax lines are written.
     */
    public static String convertSaletoString_whatsApp(Sale sale) {

        if (df == null) {
            df = new DecimalFormat("0.00");
        }

        // All output of this method goes into this local builder, not the class-level one.
        StringBuilder sb = new StringBuilder();
        sb.append(center(" Hi Patron!!", 40));
        sb.append("\n");

        if (DeviceUtil.getInstance().isPrint_profitcenter_name()) {
            sb.append(center(sale.getProfitCenter(), 40));
            sb.append("\n");
        }

        // Values wrapped in asterisks show as bold under WhatsApp text formatting.
        sb.append(center("INVOICE No :  *" + sale.getReceiptNo() + "*", 40));
        sb.append("\n");

        // Splitting on \r?\n accepts both line-ending styles. An empty header still splits into
        // one empty element, which prints one blank centred line.
        String strings[] = DeviceUtil.getInstance().getReceiptHeader().split("\\r?\\n");
        if (strings != null && strings.length > 0) {
            sb.append("\n");
            for (String string : strings) {
                sb.append(center(string, 40));
                sb.append("\n");
            }
        }

        if (sale.isCancelled()) {
            sb.append("\n");
            sb.append(center("***  VOID SALE  ***", 40));
            sb.append("\n");
            sb.append(center("VOID BY : " + DeviceUtil.getInstance().getCashierCode(), 40));
            sb.append("\n");

        }
        // The local sb shadows this class-level buffer, so the field is named through the class.
        // It is cleared first because it still holds the table names of the previous sale.
        PrinterUtil.sb.setLength(0);
        Collection<DiningTable> table = sale.getDiningTables();
        if (table != null && table.size() != 0) {
            // Names are joined with no separator. A name is skipped only when it equals everything
            // collected so far. For example, "T1","T1" gives "T1", while "T1","T2","T1" gives
            // "T1T2T1".
            for (DiningTable t : table) {
                if (t.getTableName().equalsIgnoreCase(PrinterUtil.sb.toString())) {
                    continue;
                }
                PrinterUtil.sb.append(t.getTableName());
            }
        }

        sb.append("\n");
        sb.append("CASHIER : " + DeviceUtil.getInstance().getCashierCode());
        sb.append("\n");
        sb.append("DATE : " + sale.getDateCreated());
        sb.append("\n");
        // The TABLE line is printed whenever the sale has a table collection, even an empty one,
        // which gives "TABLE :" alone.
        if (sale.getDiningTables() != null) {
            sb.append(sale.getDiningTables() != null ? "TABLE :" + PrinterUtil.sb.toString() : "");
            sb.append("\n");
        }
        // The customer block appears only when both the name and the mobile number are non-empty.
        if (sale.getCustomer() != null && !sale.getCustomer().isEmpty() && sale.getMobileNo() != null && !sale.getMobileNo().isEmpty()) {
            sb.append("\n");
            sb.append(center("-------------------------------------------", 40));
            sb.append("\n");
            sb.append(center("CUSTOMER DETAILS", 40));
            sb.append("\n");
            sb.append("Name   : " + sale.getCustomer());
            sb.append("\n");
            sb.append("Mobile : " + sale.getMobileNo());
            sb.append("\n");
            
            
            System.err.println("sale.getCardNo()"+"sale.getCardNo() "+sale.getCardNo());
            if(sale.getCardNo() != null && !sale.getCardNo().isEmpty()) {
            	 // Only the text before the first "/" of the card number is printed, and nothing
            	 // when that part is empty.
            	 String s[] = sale.getCardNo().split("/"); 
            	if(!String.valueOf(s[0]).isEmpty()) {
	            	sb.append("Card Num : " + s[0]);
	            	sb.append("\n");
            	}
            }
            
            if (sale.getAddress() != null && !sale.getAddress().isEmpty()) {
            	// An address longer than 40 characters puts its first 40 after the label and the
            	// remainder, of any length, on the next line. For example, 55 characters give 40
            	// and 15.
            	if(sale.getAddress().length() > 40) {
            		sb.append("Address : " + sale.getAddress().substring(0,40));
                	sb.append("\n");
            		
            		sb.append(sale.getAddress(),40, sale.getAddress().length());
                	sb.append("\n");
            	} else {
                	sb.append("Address : " + sale.getAddress());
                	sb.append("\n");
            	}
            }
            
            try {
				// The customer is looked up by mobile number. Any failure is logged and the
				// receipt goes on without the anniversary and birth dates.
				Customer c= LoadContext.getCustomerDao().getCustomer(sale.getMobileNo()); 
				if(c!= null) {
					if(c.getDateOfAnniversary()!= null && !c.getDateOfAnniversary().isEmpty()) {
		            	sb.append("Anniversary : " + c.getDateOfAnniversary());
		            	sb.append("\n");
					}
					if(c.getDateOfBirth()!= null && !c.getDateOfBirth().isEmpty()) {
		            	sb.append("Date of Birth : " + c.getDateOfBirth());
		            	sb.append("\n");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
            // The city is printed only while card details on print are turned off.
            if (sale.getCity() != null && !sale.getCity().isEmpty() && !DeviceUtil.getInstance().isCardDetailsOnPrint()) {
                sb.append("City : " + sale.getCity());
                sb.append("\n");
            }
            sb.append(center("-------------------------------------------", 40));
            sb.append("\n");
            System.err.println(sale.getCustomer() + sale.getAddress() + sale.getCity() + sale.getMobileNo());
        }
        sb.append("________________________________________");
        sb.append("\n");
        sb.append("QTY          ITEM     DISCOUNT   PRICE");
        sb.append("\n");
        sb.append("________________________________________");
        sb.append("\n");
        double totalAmount = 0;
        for (SaleItems items : sale.getSaleItems()) {

            // The discount and amount are each left-padded to 6 and joined by two spaces, so the
            // price column is at least 14 wide. For example, 0 and 120 give "  0.00  120.00",
            // leaving 26 columns for quantity and name. A 7-character amount such as 1234.50
            // widens the price column and narrows the name column.
            String paddedPrice = StringUtils.leftPad(df.format(items.getDiscount()), 6) + "  " + StringUtils.leftPad(df.format(items.getAmount()), 6);
            totalAmount += items.getAmount();
            items.getDiscount();
            String itemName = items.getItemName();

            if (itemName.length() > 17) {
                itemName = items.getItemName().substring(0, 17);
            }
            itemName = itemName.trim();
            System.err.println(itemName + "  " + itemName);
            String paddedItemName = StringUtils.rightPad(itemName, 17);
            System.err.println(paddedItemName + "  " + paddedItemName);
            String qtyColumn = "" + padRight("", 1) + getQTY(items.getQty());
            qtyColumn = padRight(qtyColumn, 4);

            // The name is trimmed again inside the asterisks, so the 17-character padding is
            // dropped. Only the final pad to 40 minus the price width aligns the price.
            String itemColumn = qtyColumn + "*" + paddedItemName.trim() + "*";
            sb.append(padRight(itemColumn, 40 - paddedPrice.length()) + paddedPrice);
            sb.append("\n");
            // The offer line needs a loyalty category whenever the item discount is positive.
            if (items.getDiscount() > 0 && !items.getLoyaltyCategory().isEmpty()) {
                String strDisc = "OFFER" + " : " + items.getLoyaltyCategory().toUpperCase() + " | " + items.getLoyaltyOfferId();
                sb.append("       " + strDisc);
                sb.append("\n");
            }

            if (items.getSubItems() != null && items.getSubItems().size() > 0) {
                for (SaleSubItems subItems : items.getSubItems()) {
                    // The sub-item amount is quantity times unit price. For example, 2 × 15.5
                    // prints "31.00", right-aligned to column 40.
                    String amt = df.format(subItems.getQty() * subItems.getUnitPrice());
                    String subItemName = "" + padRight("", 1);
                    subItemName = padRight(subItemName, 5);
                    subItemName += "(" + subItems.getQty() + ")" + (subItems.getItemName().length() > 15 ? subItems.getItemName().substring(0, 15) : subItems.getItemName());
                    subItemName = padRight(subItemName, 40 - amt.length());
                    sb.append(subItemName + amt);
                    sb.append("\n");
                }
            }
            if (items.getCustomizations() != null && items.getCustomizations().size() > 0) {
                sb.append(padRight(items.getCustomizations().toString(), 5));
                sb.append("\n");
            }
            if (items.getNotes() != null && !items.getNotes().isEmpty()) {
                sb.append(padRight(items.getNotes(), 5));
                sb.append("\n");
            }
        }
        sb.append("________________________________________");
        sb.append("\n");
        // The subtotal is the sum of item amounts only. It leaves out sub-item amounts and the
        // sale discount, so items of 120 and 80.5 show "200.50".
        String subtotal = "Subtotal";
        subtotal = StringUtils.rightPad(subtotal, 17);
        subtotal = padRight(subtotal, 40 - df.format(totalAmount).length());
        subtotal += df.format(totalAmount);
        subtotal = padRight(subtotal, 40);
        sb.append(subtotal);
        sb.append("\n");
        if (sale.getDiscount() > 0.0) {
            String dis = padRight("Discount", 40 - df.format(sale.getDiscount()).length());
            dis += df.format(sale.getDiscount());
            dis = padRight(dis, 40);
            sb.append(dis);
            sb.append("\n");
        }

        // Reload the taxes from the database when the sale carries none
        if (sale.getPosSaleTaxes() == null || sale.getPosSaleTaxes().size() == 0) {
            System.err.println("IM FOR NULL TAX  ");
            try {
                // Any exception while reloading taxes is logged, and the receipt then prints
                // without tax lines.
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
            // Category taxes are merged into the tax map, and a category entry replaces one with
            // the same tax id.
            HashMap<Integer, TaxMap> txMap = DeviceUtil.getInstance().getTaxHashMap();
            try {
                HashMap<Integer, TaxMap> combo_txMap = DeviceUtil.getInstance().getCategoryTaxHashMap();
                if (combo_txMap != null) {
                    txMap.putAll(combo_txMap);
                }
                System.err.println("#$%^&*((*&^%$#$%^&*() txMap.size() " + txMap.size());
                System.err.println("LoadContext.getTaxDao().getTaxMap()  " + LoadContext.getTaxDao().getTaxMap().size());
                
                new ArrayList<>();
                
                List tx_list = LoadContext.getHelper().getTaxDao().queryForAll();
                System.err.println(tx_list.size()+"     taxsize" );
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (txMap != null && txMap.size() > 0) {
                // A LinkedHashSet keeps the sale's tax order and holds each tax only once.
                Set<PosSaleTax> taxSet = new LinkedHashSet<PosSaleTax>(sale.getPosSaleTaxes());
                Set set = txMap.entrySet();
                Iterator entries = set.iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    System.err.println(entry.getKey() + "  tax map state   " + ((TaxMap) entry.getValue()).getTaxType());
                }
                System.err.println(DeviceUtil.getInstance().getTax_list_order() + "   tax order");
                // The order check and the fallback below run only while tax ordering is enabled.
                // Otherwise the sale's own order is used.
                if (DeviceUtil.getInstance().isTax_order_enable()) {
                    if (!DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase("none")) {
                        if (!DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase("")) {
                            String taxOrderList = DeviceUtil.getInstance().getTax_list_order();
                            String taxArray[] = taxOrderList.split(",");
                            if (!taxArray[0].equalsIgnoreCase("none")) {
                                taxSet.clear();
                                // For each tax type in the configured comma list, only the first
                                // sale tax of that type (ignoring case) is taken. Types the sale
                                // does not carry add nothing.
                                for (String taxOrder : taxArray) {
                                    System.err.println(taxOrder + "   tax order");
                                    Iterator entriesSale = sale.getPosSaleTaxes().iterator();
                                    while (entriesSale.hasNext()) {
                                        PosSaleTax saleTax = (PosSaleTax) entriesSale.next();
                                        if (taxOrder.equalsIgnoreCase(txMap.get(saleTax.getTaxId()).getTaxType())) {
                                            taxSet.add(saleTax);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // If the ordered set does not hold every sale tax, the sale's own order is
                    // used again so no tax line is dropped. For example, taxes CGST, SGST and CESS
                    // with the order "CGST,SGST" give 2 against 3, so the original order is
                    // printed.
                    if (sale.getPosSaleTaxes().size() != taxSet.size()) {
                        System.err.println(sale.getPosSaleTaxes().size() + "  sale.getPosSaleTaxes().size()");
                        System.err.println(taxSet.size() + "  taxSet.size()");
                        taxSet.clear();
                        System.err.println("RESET TAX FROM HERE ");
                        taxSet = new LinkedHashSet<PosSaleTax>(sale.getPosSaleTaxes());
                    }

                }
                Iterator<PosSaleTax> entriesSale = taxSet.iterator();
				  while (entriesSale.hasNext()) {
					// Each tax line has its own try, so a tax whose id is missing from the map is
					// left out and the remaining taxes still print.
					try {
                    PosSaleTax saleTax = (PosSaleTax) entriesSale.next();
                    String taxString = txMap.get(saleTax.getTaxId()).getTaxType() + "(" + txMap.get(saleTax.getTaxId()).getTaxValue() + ")";

                    taxString = StringUtils.rightPad(taxString, 17);
                    taxString = padRight(taxString, 40 - df.format(saleTax.getTaxAmount()).length());
                    taxString += df.format(saleTax.getTaxAmount());
                    taxString = padRight(taxString, 40);
                    sb.append(taxString);
                    sb.append("\n");

					} catch (Exception e) {
						e.printStackTrace();
					}
                }

            }
        } else {
            System.out.println(sale.getPosSaleTaxes() == null ? "sale.getPosSaleTaxes() is null" : "sale.getPosSaleTaxes() is zero");
        }

        sb.append("________________________________________");
        sb.append("\n");
        String grandtotal = "Grandtotal";
        // The grand total is the sale's own net amount, not recomputed from the printed lines.
        grandtotal = padRight(grandtotal, 40 - df.format(sale.getNetAmount()).length());
        grandtotal += df.format(sale.getNetAmount());
        grandtotal = padRight(grandtotal, 40);

        sb.append(grandtotal);
        sb.append("\n");
        // A parked order shows "Payment Awaited" and skips the RRN block below.
        if (sale.isParkOrder()) {
            sb.append(center("Payment Awaited", 40));
            sb.append("\n");
        } else {
            sb.append(center("Payment mode *" + sale.getPaymentMode() + "*", 40));
            sb.append("\n");
        }
        sb.append("________________________________________");
        sb.append("\n");
        if (!sale.isParkOrder()) {
            if (sale.getPaymentMode() != null && sale.getPaymentMode().equalsIgnoreCase("card")) {
                if (sale.getVoucherCode() != null && !sale.getVoucherCode().isEmpty()) {
                    if (sale.getVoucherCode().contains("@")) {
                        // The voucher code is split on "@" and its third field is printed as the
                        // RRN. For a voided PAYSWIFF sale, the card number is printed as the void
                        // RRN instead. The closing thank-you line appears only in this card
                        // branch.
                        String dataArray[] = sale.getVoucherCode().split("@");
                        if (sale.getCardType().equalsIgnoreCase("PAYSWIFF") && sale.isCancelled()) {
                            String rrn = padRight("VOID RRN ", 40 - sale.getCardNo().length());
                            rrn += sale.getCardNo();
                            rrn = padRight(rrn, 40);
                            sb.append(rrn);
                            sb.append("\n");
                        } else {
                            String rrn = padRight("RRN ", 40 - dataArray[2].length());
                            rrn += dataArray[2];
                            rrn = padRight(rrn, 40);
                            sb.append(rrn);
                            sb.append("\n");
                        }
                        sb.append("________________________________________");
                        sb.append("\n");
                        sb.append(center("Thank you. Visit again", 40));
                        sb.append("\n");
                    }
                }
            }
        }

        // The footer is split the same way as the header, so an empty footer also prints one blank
        // line.
        String footer[] = DeviceUtil.getInstance().getReceiptFooter().split("\\r?\\n");
        if (footer != null && footer.length > 0) {
            for (String string : footer) {
                sb.append(center(string, 40));
                sb.append("\n");
            }
        }

        sb.append("\n");

        // Extra blank lines feed the paper past the cutter by the configured length.
        for (int i = 0; i < DeviceUtil.getInstance().getPaperFeedLength(); i++) {
            sb.append("\n");
        }

        System.err.println(sb.toString());

        return sb.toString();
    }

    /**
     * The device name is checked before the paper width, so Newland and Alps always get the 58
     * layout. Widths are matched by substring, with "80" tried before "70" and then "50" or "30";
     * anything else falls back to 80. Loyalty wins over font styles, and font styles apply only at
     * 80.
     */
    public static String convertSaleToString(Sale sale) {
        System.err.println(sale.getSaleItems().size() + "                 DeviceUtil.getInstance().getPaperWidth()  " + DeviceUtil.getInstance().getPaperWidth());
        System.err.println(sale.getReceiptNo() + "             DeviceUtil.getInstance().getPaperFeedLength()" + DeviceUtil.getInstance().getPaperFeedLength());

        if (DeviceUtil.getInstance().getDeviceName().contains("Newland") || DeviceUtil.getInstance().getDeviceName().contains("Alps")) {
            if (DeviceUtil.getInstance().isAllow_loyalty()) {
                System.err.println("convertSaletoString_loyalty_58");
                return convertSaletoString_loyalty_58(sale);
            }
            System.err.println("convertSaletoString_58");
            return convertSaletoString_58(sale);
        } else if (DeviceUtil.getInstance().getPaperWidth().contains("80")) {
            if (DeviceUtil.getInstance().isAllow_loyalty()) {
                System.err.println("convertSaletoString_loyalty" + "," + "80");
                return convertSaletoString_loyalty(sale, 80);
            } else if (DeviceUtil.getInstance().isPrint_font_styles()) {
                System.err.println("convertSaletoString_80_Font");
                return convertSaletoString_80_Font(sale);
            }
            System.err.println("convertSaletoString_80");
            return convertSaletoString_80(sale);
        } else if (DeviceUtil.getInstance().getPaperWidth().contains("70")) {
            if (DeviceUtil.getInstance().isAllow_loyalty()) {
                System.err.println("convertSaletoString_loyalty" + "," + "70");
                return convertSaletoString_loyalty(sale, 70);
            }
            System.err.println("convertSaletoString_70");
            return convertSaletoString_70(sale);
        } else if (DeviceUtil.getInstance().getPaperWidth().contains("50") || DeviceUtil.getInstance().getPaperWidth().contains("30")) {
            if (DeviceUtil.getInstance().isAllow_loyalty()) {
                System.err.println("convertSaletoString_loyalty_58");
                return convertSaletoString_loyalty_58(sale);
            }
            System.err.println("convertSaletoString_58");
            return convertSaletoString_58(sale);
        } else {
            System.err.println("convertSaletoString_80");
            return convertSaletoString_80(sale);
        }
    }

    /**
     * This follows the same dispatch as receipts but uses the KOT paper width. print_time reaches
     * only the 80 layouts.
     */
    public static String convertSaleToStringForKot(Sale sale, int printerId, boolean print_time) {
        System.err.println(print_time + "     DeviceUtil.getInstance().getKotPaperWidth()  " + DeviceUtil.getInstance().getKotPaperWidth());
        if (DeviceUtil.getInstance().getDeviceName().contains("Newland") || DeviceUtil.getInstance().getDeviceName().contains("Alps")) {
            return convertSaletoString_58_For_Kot(sale, printerId);
        } else if (DeviceUtil.getInstance().getKotPaperWidth().contains("80")) {
            if (DeviceUtil.getInstance().isPrint_font_styles()) {
                return convertSaletoString_80_For_Kot_Font(sale, printerId, print_time);
            }
            return convertSaletoString_80_For_Kot(sale, printerId, print_time);
        } else if (DeviceUtil.getInstance().getKotPaperWidth().contains("70")) {
            return convertSaletoString_70_For_Kot(sale, printerId);
        } else if (DeviceUtil.getInstance().getKotPaperWidth().contains("50") || DeviceUtil.getInstance().getKotPaperWidth().contains("30")) {
            return convertSaletoString_58_For_Kot(sale, printerId);
        } else {
            return convertSaletoString_80_For_Kot(sale, printerId, print_time);
        }
    }

    /**
     * printerId is used as a copy count: the whole ticket is repeated that many times, and zero or
     * less returns an empty string. The width is 30 for a "30" KOT paper, a SUNMI or a Newland
     * device; for any other, including Alps, it is 40.
     */
    private static String convertSaletoString_58_For_Kot(Sale sale, int printerId) {
        int length = 40;
        if (DeviceUtil.getInstance().getKotPaperWidth().contains("30") || DeviceUtil.getInstance().getDeviceName().contains("SUNMI") || DeviceUtil.getInstance().getDeviceName().contains("Newland")) {
            length = 30;
        }
        if (df == null) {
            df = new DecimalFormat("0.00");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < printerId; i++) {
            if (DeviceUtil.getInstance().isPrint_profitcenter_name()) {
                sb.append(center(sale.getProfitCenter(), length));
                sb.append("\n");
            }
            if (DeviceUtil.getInstance().isPrintToken()) {
                sb.append(center("KOT" + "  " + sale.getToken(), length));
                sb.append("\n");
            } else {
                sb.append(center("KOT", length));
                sb.append("\n");
            }
            sb.append(center("INVOICE No :  " + sale.getReceiptNo(), length));
            sb.append("\n");
            sb.append("\n");
            sb.append("STORE : " + DeviceUtil.getInstance().getBranchCode());
            sb.append("\n");

            sb.append("SERVER : " + DeviceUtil.getInstance().getCashierCode());
            sb.append("\n");
            sb.append("DATE : " + sale.getDateCreated());
            sb.append("\n");
            // The shared table buffer is cleared for every copy, so each copy lists the tables
            // once.
            PrinterUtil.sb.setLength(0);
            Collection<DiningTable> table = sale.getDiningTables();
            if (table != null && table.size() != 0) {
                for (DiningTable t : table) {
                    if (t.getTableName().equalsIgnoreCase(PrinterUtil.sb.toString())) {
                        continue;
                    }
                    PrinterUtil.sb.append(t.getTableName());
                }
            }
            if (sale.getDiningTables() != null) {
                sb.append(sale.getDiningTables() != null ? "TABLE :" + PrinterUtil.sb.toString() : "");
                sb.append("\n");
            }
            // The rule lines match the width: 40 underscores or 32.
            if (length == 40) {
                sb.append("________________________________________");
                sb.append("\n");
                sb.append("QTY         ITEM");
                sb.append("\n");
                sb.append("________________________________________");
                sb.append("\n");
            } else {
                sb.append("________________________________");
                sb.append("\n");
                sb.append("QTY         ITEM");
                sb.append("\n");
                sb.append("________________________________");
                sb.append("\n");
            }
            for (SaleItems items : sale.getSaleItems()) {

                String itemName = items.getItemName();
                // Names longer than 26 characters print their first 15 characters here and the
                // rest on the next line. Names of 16 to 26 characters stay whole. For example, a
                // 30-character name splits into 15 and 15.
                if (itemName.length() > 26) {
                    itemName = items.getItemName().substring(0, 15);
                }
                String qtyColumn = "" + padRight("", 1) + getQTY(items.getQty());
                qtyColumn = padRight(qtyColumn, 4);
                String itemColumn = qtyColumn + itemName;
                itemColumn = padRight(itemColumn, 30);
                sb.append("" + itemColumn);
                sb.append("\n");
                if (items.getItemName().length() > 26) {
                    // Rest of a long item name on its own line
                    String column = padRight("", 1);
                    column = padRight(column, 4);
                    column = "" + column + items.getItemName().substring(15);
                    column = padRight(column, 30);
                    sb.append("" + column);
                    sb.append("\n");
                }
                if (items.getSubItems() != null && items.getSubItems().size() > 0) {
                    for (SaleSubItems subItems : items.getSubItems()) {
                        String subItemName = "" + padRight("", 1);
                        subItemName = padRight(subItemName, 5);
                        // Sub-item names longer than 8 characters are cut to 7, so a 10-character
                        // name keeps only its first 7 characters.
                        subItemName += "(" + subItems.getQty() + ")" + (subItems.getItemName().length() > 8 ? subItems.getItemName().substring(0, 7) : subItems.getItemName());
                        subItemName = padRight(subItemName, 30);
                        sb.append(subItemName + "");
                        sb.append("\n");
                    }
                }
                if (items.getCustomizations() != null && items.getCustomizations().size() > 0) {
                    sb.append(padRight(items.getCustomizations().toString(), 5));
                    sb.append("\n");
                }
                if (items.getNotes() != null && !items.getNotes().isEmpty()) {
                    sb.append(padRight(items.getNotes(), 5));
                    sb.append("\n");
                }
            }

            if (length == 40) {
                sb.append("________________________________________");
                sb.append("\n");
            } else {
                sb.append("________________________________");
                sb.append("\n");
            }
            // Each copy gets its own KOT paper feed.
            for (int j = 0; j < DeviceUtil.getInstance().getKotPaperFeedLength(); j++) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }
}
