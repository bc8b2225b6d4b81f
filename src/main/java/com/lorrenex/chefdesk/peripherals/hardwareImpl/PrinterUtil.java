/*
 * Turns sales, kitchen tickets, day summaries, cashier reports, online orders and expenses into
 * fixed-width text for receipt printers; two layouts instead return a string of hex byte pairs
 * with printer command codes mixed in. convertSaleToString and convertSaleToStringForKot read
 * paper width and device name from DeviceUtil and call one layout, which builds its own buffer
 * line by line, using center and padRight to align columns and getQTY to format quantities.
 * Receipt layouts may fill in missing items or taxes from the DAOs in LoadContext and store them
 * back on the Sale passed in. The static df formatter and the static sb table-name buffer are
 * shared by every call.
 */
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
import com.lorrenex.chefdesk.domain.MenuItem;
import java.util.Iterator;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.codec.binary.Hex;
import com.lorrenex.chefdesk.domain.DaySale;
import com.lorrenex.chefdesk.domain.DaySaleItem;
import com.lorrenex.chefdesk.utils.DateFormater;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import java.util.Date;
import com.lorrenex.chefdesk.domain.CashierWiseDaySale;
import com.lorrenex.chefdesk.domain.ProcessExpense;
import com.lorrenex.chefdesk.onlineOrders.Ext_platforms;
import com.lorrenex.chefdesk.onlineOrders.OnlineOrder;
import com.lorrenex.chefdesk.onlineOrders.UrbanPiperOrder;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.util.TreeSet;

public class PrinterUtil
{


	/**
	 * Two-decimal formatter used for every printed amount: 12.5 becomes "12.50" and 3 becomes
	 * "3.00". It has no initializer, so each formatting method creates it on first use behind a
	 * null check, and from then on every later call of every layout shares it.
	 */
	static DecimalFormat df;
	/**
	 * Scratch buffer that several layouts share for the joined dining-table names. Each layout
	 * clears it with setLength(0) and refills it before reading it back, so its text is valid only
	 * inside the layout call that filled it.
	 */
	static StringBuilder sb=new StringBuilder();



	//for center text
	private static String center(String string, int length)
	{
		// Centers string in length columns using spaces. A longer string is cut to its first
		// length characters, and an exact fit comes back unchanged. Otherwise the left pad is half
		// the spare width rounded down and any odd space goes on the right: "AB" in 5 columns
		// gives one space, "AB", then two spaces. A null string throws when its length is read.
		if (string.length() > length) {
			return string.substring(0, length); // crops off excess that doesn't fit.
		} else if (string.length() == length) {
			return string;
		}

		int spaces = (length - string.length()) / 2;
		StringBuilder leadSpace = new StringBuilder();
		for (int i = 0; i < spaces; i++) {
			leadSpace.append(" ");
		}
		// The trailing pad takes whatever spaces the leading pad did not, so the result is exactly
		// length characters wide.
		int trailSpaces = length - string.length() - spaces;
		StringBuilder trailSpace = new StringBuilder();
		for (int i = 0; i < trailSpaces; i++) {
			trailSpace.append(" ");
		}
		return leadSpace.toString() + string + trailSpace.toString();

	}
	/**
	 * Left-aligns string in a field of at least length characters by building a pattern such as
	 * %1$-5s, so "ab" with 5 gives "ab   ". A longer string comes back whole and is never cut,
	 * which is why the layouts shorten names before padding. length must be 1 or more: a width of
	 * 0 or below makes the pattern invalid and String.format throws, so every computed width, such
	 * as line width minus price length, must stay positive. padRight("", 1) is a single space and
	 * serves as an indent throughout.
	 */
	private static String padRight(String string, int length) {

		return String.format("%1$-"+length+"s", string);

	}
	/**
	 * Builds the plain-text sale receipt for narrow paper at 30 or 40 columns. In order it writes
	 * the optional profit-center name, invoice number, header, void and customer blocks, items,
	 * subtotal, discount, taxes, grand total, payment and card-reference lines, footer and feed
	 * lines. It may store taxes read from the database on the Sale passed in. The text is returned
	 * to the caller and is not sent to a printer here.
	 */
	public static String convertSaletoString_58(Sale sale)
	{
		int paperWidth;
		// Because contains() is used, any paper-width text holding "30" picks 30 columns, and
		// either listed device name forces 30 whatever the paper setting. Every other case uses
		// 40. Only these two values occur, and each later paperWidth==40 test depends on that by
		// treating anything else as 30.
		if(DeviceUtil.getInstance().getPaperWidth().contains("30")|| DeviceUtil.getInstance().getDeviceName().contains("SUNMI")
				|| DeviceUtil.getInstance().getDeviceName().contains("Newland")
				)
		{
			paperWidth=30;
		}
		else
		{
			paperWidth=40;
		}

        	// df is created here on first use and then kept for all later calls, by this layout
        	// and by every other one.
        	if(df==null)
			df = new DecimalFormat("0.00");
		StringBuilder returnValue=new StringBuilder();

        // With profit-center printing on, the profit-center name is centered first. center reads
        // the name's length, so the sale must have a profit center whenever this setting is on.
        if(DeviceUtil.getInstance().isPrint_profitcenter_name()) {
            returnValue.append(center(sale.getProfitCenter(), paperWidth));
            returnValue.append("\n");
        }

		// center crops any line wider than the column, so a receipt number long enough to overflow
		// loses its right-hand end instead of wrapping.
		returnValue.append(center("INVOICE No :  "+sale.getReceiptNo(),paperWidth));

		returnValue.append("\n");
        	// The header setting is split on \r?\n so both line-ending styles work. split never
        	// returns null. An empty header gives one empty element, which still prints a blank
        	// line followed by a line of spaces.
        	String[] receiptHeader= DeviceUtil.getInstance().getReceiptHeader().split("\\r?\\n");
		if(receiptHeader!=null&&receiptHeader.length>0)
		{
			returnValue.append("\n");
			for (String header:receiptHeader)
			{
				returnValue.append(center(header,paperWidth));
				returnValue.append("\n");
			}
		}
		// A cancelled sale gets a VOID banner naming the cashier code that DeviceUtil holds at
		// print time, not a code stored with the sale.
		if(sale.isCancelled())
		{
			returnValue.append("\n");
			returnValue.append(center("***  VOID SALE  ***",paperWidth));
			returnValue.append("\n");
			returnValue.append(center("VOID BY : "+ DeviceUtil.getInstance().getCashierCode(),paperWidth));
			returnValue.append("\n");
		}
		// Joins the table names into the shared sb. A name is skipped when it equals, ignoring
		// case, all the text gathered so far, and names are joined with no separator: tables "T1"
		// and "T2" give "T1T2", while "T1" and "t1" give "T1".
		sb.setLength(0);
        	Collection<DiningTable> tables=sale.getDiningTables();

		if(tables!=null&&tables.size()!=0)
		{
			for (DiningTable diningTable: tables)
			{
				if(diningTable.getTableName().equalsIgnoreCase(sb.toString()))
				{

				}
				else{
					sb.append(diningTable.getTableName());
				}
			}
		}

		returnValue.append("\n");
		returnValue.append("BRANCH : "+ DeviceUtil.getInstance().getBranchCode());
		returnValue.append("\n");
		returnValue.append("CASHIER : "+ DeviceUtil.getInstance().getCashierCode());
		returnValue.append("\n");

		returnValue.append("DATE : "+sale.getDateCreated());
		returnValue.append("\n");
		// The TABLE line prints whenever the table collection is non-null, so an empty collection
		// still gives "TABLE :" with nothing after it.
		if(sale.getDiningTables()!=null)
		{
			returnValue.append(sale.getDiningTables()!=null?"TABLE :"+sb.toString():"");
			returnValue.append("\n");
		}
		// The customer block needs both a non-empty customer name and a non-empty mobile number. A
		// name without a number prints nothing here.
		if(sale.getCustomer()!=null && !sale.getCustomer().isEmpty())
		{
			if(sale.getMobileNo()!=null&&!sale.getMobileNo().isEmpty())
			{
				returnValue.append("\n");
				// center crops the dash rule if it is wider than the column and pads it otherwise,
				// so the printed rule never exceeds paperWidth.
				if(paperWidth==40)
				{
					returnValue.append(center("-------------------------------------------",paperWidth));
				}
				else
				{

					returnValue.append(center("--------------------------------",paperWidth));
				}
				returnValue.append("\n");
				returnValue.append(center("CUSTOMER DETAILS",paperWidth));
				returnValue.append("\n");
				// Name and mobile are printed whole after their labels; nothing cuts them to the
				// column width.
				returnValue.append("Name   : "+sale.getCustomer());
				returnValue.append("\n");
				returnValue.append("Mobile : "+sale.getMobileNo());
				returnValue.append("\n");

				System.err.println("sale.getCardNo()sale.getCardNo() "+sale.getCardNo());
				if(sale.getCardNo()!=null && !sale.getCardNo().isEmpty())
				{
					// Only the text before the first "/" is printed as the card number, so
					// "4111/77" prints "Card Num : 4111". A value starting with "/" gives an empty
					// first part, and the line is left out.
					String[] cardplate=sale.getCardNo().split("/");
					if(!String.valueOf(cardplate[0]).isEmpty())
					{

						returnValue.append("Card Num : "+cardplate[0]);
						returnValue.append("\n");
					}

				}
				if(sale.getAddress()!=null&&!sale.getAddress().isEmpty())
				{
					if(sale.getAddress().length()>paperWidth)
					{
						returnValue.append("Address : "+sale.getAddress().substring(0, paperWidth));
						returnValue.append("\n");
						returnValue.append(sale.getAddress(), paperWidth, sale.getAddress().length());
						returnValue.append("\n");
					}
					else
					{
						returnValue.append("Address : "+sale.getAddress());
						returnValue.append("\n");
					}
				}
				// Birthday and anniversary come from the stored customer found by mobile number
				// and are printed as stored strings. Any failure in the lookup is only logged, so
				// the receipt still builds without these two lines.
				try {
					Customer customer=LoadContext.getCustomerDao().getCustomer(sale.getMobileNo());
					if(customer!=null)
					{
						if(customer.getDateOfAnniversary()!=null && !customer.getDateOfAnniversary().isEmpty())
						{
							returnValue.append("Anniversary : "+customer.getDateOfAnniversary());
							returnValue.append("\n");
						}
						if(customer.getDateOfBirth()!=null && !customer.getDateOfBirth().isEmpty())
						{
							returnValue.append("Date of Birth : "+customer.getDateOfBirth());
							returnValue.append("\n");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// City is printed only while the card-details-on-print setting is off.
				if(sale.getCity()!=null&&!sale.getCity().isEmpty()&&!DeviceUtil.getInstance().isCardDetailsOnPrint())
				{
					returnValue.append("City : "+sale.getCity());
					returnValue.append("\n");
				}
				if(paperWidth==40)
				{
					returnValue.append(center("-------------------------------------------",paperWidth));
				}
				else
				{

					returnValue.append(center("--------------------------------",paperWidth));
				}
				returnValue.append("\n");

				System.err.println(sale.getCustomer()+sale.getAddress()+sale.getCity()+sale.getMobileNo());
			}
		}

		// Headings and rules are fixed literals for each width. A new width value would need its
		// own literals here and in every later width branch.
		if(paperWidth==40)
		{
			returnValue.append("________________________________________");
			returnValue.append("\n");
			returnValue.append("QTY          ITEM               PRICE");
			returnValue.append("\n");
			returnValue.append("________________________________________");
			returnValue.append("\n");
		}
		else
		{

			returnValue.append("________________________________");
			returnValue.append("\n");
			returnValue.append("QTY        ITEM          PRICE");
			returnValue.append("\n");
			returnValue.append("________________________________");
			returnValue.append("\n");
		}
		// The subtotal is the sum of each item's amount field. It is not quantity times unit price
		// and not a total stored on the sale. Sub-item prices printed below are not added to it.
		double total=0;
		for(SaleItems saleItems:sale.getSaleItems())
		{
			total=total+saleItems.getAmount();
			String priceString=df.format(saleItems.getAmount());
			System.out.println("PaperWidth:::"+paperWidth);
			// At 40 columns a name longer than 21 characters is cut to its first 20, so a
			// 21-character name prints whole. Names of 22 to 49 characters continue on a second
			// line from index 20, and longer ones are cut. The UOM suffix is added only on that
			// continuation line, so a short name prints without it here.
			if(paperWidth==40)
			{
				String itemstring;
				if(saleItems.getItemName().length()>21)
					itemstring = saleItems.getItemName().substring(0,20);
				else
					itemstring = saleItems.getItemName();
				// The quantity column is a space, then getQTY (which ends in its own space), then
				// one more space. In whole-number mode a quantity of 2 gives " 2  ", which fills
				// the 4-wide pad exactly. In decimal mode 2.0 gives " 2.0  ", six characters;
				// padRight leaves it as it is and the name starts two columns later.
				String qty=padRight("",1)+ getQTY(saleItems.getQty())+" ";
				// The inner pad leaves room for the price at the right edge. With price "12.50",
				// the pad is 40-5 = 35, so the line is 40 characters.
				returnValue.append(padRight(padRight(padRight(qty, 4)+itemstring,paperWidth-priceString.length())+priceString, paperWidth));
				returnValue.append("\n");
				if(saleItems.getItemName().length()>21&& saleItems.getItemName().length()<50)
				{

					// Continuation indent: one space plus one more space, padded to 5, gives five
					// spaces. The name follows from index 20, then the optional UOM in brackets.
					returnValue.append(padRight(padRight("", 1)+" ", 5)+ saleItems.getItemName().substring(20)+(DeviceUtil.getInstance().isUom_in_print()&&saleItems.getUom()!=null&&!saleItems.getUom().isEmpty()?"("+saleItems.getUom() +")":""));
					returnValue.append("\n");
				}

			}
			else
			{
				// The 30-column branch cuts names the same way as the 40-column one; only the
				// padding and the continuation indent differ.
				String itemstring;
				if(saleItems.getItemName().length()>21)
					itemstring = saleItems.getItemName().substring(0,20);
				else
					itemstring = saleItems.getItemName();

				String qty=padRight("",1)+ getQTY(saleItems.getQty())+" ";
				// There is no outer pad here. The quantity and name are padded to 30 minus the
				// price length, so the price ends at column 30 and the line stops there.
				returnValue.append(padRight(padRight(qty, 4)+itemstring,paperWidth-priceString.length())+priceString);
				returnValue.append("\n");
				System.out.println("Length::::"+saleItems.getItemName().length());
				if(saleItems.getItemName().length()>21&& saleItems.getItemName().length()<50)
				{

					returnValue.append(padRight(padRight("", 1)+" ", 4)+ saleItems.getItemName().substring(20)+(DeviceUtil.getInstance().isUom_in_print()&&saleItems.getUom()!=null&&!saleItems.getUom().isEmpty()?"("+saleItems.getUom() +")":""));
					returnValue.append("\n");
				}
			}
			// An item with a positive discount and a non-empty loyalty category gets a centered
			// offer line, cropped to the width. The category is read with no null check, so it
			// must be set whenever the item discount is above zero.
			if(saleItems.getDiscount()>0 && !saleItems.getLoyaltyCategory().isEmpty())
			{
				returnValue.append(center("Offer Details : "+saleItems.getLoyaltyCategory(),paperWidth));
				returnValue.append("\n");
			}
			//print subItems start
			if (saleItems.getSubItems() != null && saleItems.getSubItems().size()>0){
				//Print sub-items
				for(SaleSubItems item:saleItems.getSubItems())
				{
					// Each sub-item line shows five spaces, its quantity in brackets, its name cut
					// to 15 characters, and quantity times unit price right-aligned at paperWidth.
					String subitemPriceString = df.format(item.getQty() * item.getUnitPrice());
					returnValue.append(padRight(padRight("" + padRight("", 1), 5) + "(" + item.getQty() + ")" + (item.getItemName().length() > 15 ? item.getItemName().substring(0, 15) : item.getItemName()), paperWidth - subitemPriceString.length()) + subitemPriceString);

					returnValue.append("\n");
				}
			}


			if(saleItems.getCustomizations()!=null&&saleItems.getCustomizations().size()>0)
			{
				// Customizations print in whatever text form that collection's toString gives.
				// padRight to 5 only pads very short text and never cuts, so a long list runs past
				// the paper width.
				returnValue.append(padRight(saleItems.getCustomizations().toString(),5));
				returnValue.append("\n");
			}
			if(saleItems.getNotes()!=null&&!saleItems.getNotes().isEmpty())
			{
				// Notes print the same way, whole and unaligned.
				returnValue.append(padRight(saleItems.getNotes(),5));
				returnValue.append("\n");
			}

		}
		if(paperWidth==40)
		{
			returnValue.append("________________________________________");
			returnValue.append("\n");
		}
		else
		{
			returnValue.append("________________________________");
			returnValue.append("\n");
		}
		// Right-aligned total: "Subtotal" is padded to paperWidth minus the amount's length and
		// the amount is appended. At 40 columns "125.00" pads the label to 34, giving a
		// 40-character line.
		returnValue.append(padRight(padRight("Subtotal",paperWidth-df.format(total).length())+df.format(total), paperWidth));
		returnValue.append("\n");
		// Only a positive sale discount is printed; zero and negative discounts leave no line.
		if(sale.getDiscount()>0)
		{
			returnValue.append(padRight(padRight("Discount",paperWidth-df.format(sale.getDiscount()).length())+df.format(sale.getDiscount()), paperWidth));
			returnValue.append("\n");
		}
		// When the sale carries no taxes, the stored sale with the same receipt number is looked
		// up and its tax rows are set on the Sale passed in, so the caller's object changes. Any
		// exception here is logged and the receipt continues without tax lines.
		if(sale.getPosSaleTaxes()==null||sale.getPosSaleTaxes().size()==0)
		{
			System.err.println("IM FOR NULL TAX  ");
			try {
				PosSales sale1 = LoadContext.getPosSalesDao().getSalesByReceiptNo(sale.getReceiptNo());
				System.err.println("IM FOR NULL TAX sale1. " + sale1.getId());
				List<PosSaleTax> posSaleTaxes = LoadContext.getPosSaleTaxDao().getSaleTaxById(sale1.getId());
				if (posSaleTaxes != null && posSaleTaxes.size() > 0) {
					sale.setPosSaleTaxes(posSaleTaxes);
				} else
					System.err.println("TAX NOT FOUND IN DB "+ sale1.getId());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Tax labels come from a map keyed by tax id. It is DeviceUtil's tax map with the category
		// tax map merged in by putAll, so a category entry replaces a plain entry that has the
		// same id. The merge writes into the map object that getTaxHashMap returned.
		if(sale.getPosSaleTaxes()!=null && sale.getPosSaleTaxes().size()>0)
		{
			System.out.println(sale.getPosSaleTaxes().size());
			HashMap<Integer, TaxMap> txMap=DeviceUtil.getInstance().getTaxHashMap();
			try
			{
				HashMap<Integer, TaxMap> catTxMap=DeviceUtil.getInstance().getCategoryTaxHashMap();
				if(catTxMap!=null)
				{
					txMap.putAll(catTxMap);
				}
				System.err.println("#$%^&*((*&^%$#$%^&*() txMap.size() "+txMap.size() );
				System.err.println("LoadContext.getTaxDao().getTaxMap()  "+LoadContext.getTaxDao().getTaxMap().size() );
				List<?> taxMapDaos =new ArrayList<>();
				taxMapDaos=LoadContext.getHelper().getTaxDao().queryForAll();
				System.err.println(taxMapDaos.size()+"     taxsize"	);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// With a missing or empty tax map, no tax lines print at all, even though the sale has
			// taxes.
			if(txMap!=null&&txMap.size()>0)
			{
				// The working set starts as the sale's taxes in list order. LinkedHashSet keeps
				// insertion order, and the ordering step below depends on that.
				Set<PosSaleTax> posSaleTaxes=new LinkedHashSet<>(sale.getPosSaleTaxes());
				for (Map.Entry<Integer, TaxMap> m : txMap.entrySet()){

					System.err.println(m.getKey()+"  tax map state   "+m.getValue().getTaxType());

				}
				System.err.println(DeviceUtil.getInstance().getTax_list_order()+"   tax order");
				// With tax ordering on and an order list that is neither "none" nor empty, the set
				// is rebuilt. For each comma-separated type name, the first sale tax whose mapped
				// type matches, ignoring case, is taken. Order "B,A" with sale taxes [A, B] prints
				// B, then A. Names are not trimmed, so "B, A" looks for " A" and finds nothing.
				if(DeviceUtil.getInstance().isTax_order_enable())
				{
					if (DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase("none")||DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase("")) {

					} else {
						// A list whose first entry is "none", such as "none,A", also leaves the
						// sale order in place.
						String[] tax_order = DeviceUtil.getInstance().getTax_list_order().split(",");
						if (!tax_order[0].equalsIgnoreCase("none")) {
							posSaleTaxes.clear();
							for (String state : tax_order) {
								System.err.println(state + "   tax order");
								for (PosSaleTax posSaleTax : sale.getPosSaleTaxes()) {
									// Every sale tax id must have an entry in txMap here, because
									// this lookup is not inside the per-line try used for printing
									// below.
									if (state.equalsIgnoreCase(txMap.get(posSaleTax.getTaxId()).getTaxType())) {
										posSaleTaxes.add(posSaleTax);
										break;
									}
								}
							}


						}

					}
					// If the rebuilt set's size differs from the sale's tax count, the sale order
					// is restored. This happens when a sale tax's type is not in the list: order
					// "A" with taxes [A, B] collects one entry against two and falls back to [A,
					// B].
					if (sale.getPosSaleTaxes().size() != posSaleTaxes.size()) {
						System.err.println(sale.getPosSaleTaxes().size() + "  sale.getPosSaleTaxes().size()");
						System.err.println(posSaleTaxes.size() + "  taxSet.size()");
						posSaleTaxes.clear();
						System.err.println("RESET TAX FROM HERE ");
						posSaleTaxes = new LinkedHashSet<>(sale.getPosSaleTaxes());
					}
				}
				// Each tax prints as "TYPE(rate%)" with the amount right-aligned; at 40 columns an
				// amount of "9.00" pads the label to 36. A failure for one tax, such as an id with
				// no map entry, is logged, and only that line is skipped.
				for(PosSaleTax posSaleTax:posSaleTaxes) {
					try{
						System.err.println("   tax map   "+posSaleTax.getTaxId()+"   ");
						System.err.println("   tax map   "+posSaleTax.getTaxId()+"   ");
						System.out.println(txMap.get(posSaleTax.getTaxId()).getTaxType()+"("+txMap.get(posSaleTax.getTaxId()).getTaxValue()+"%");
						returnValue.append(padRight(padRight(txMap.get(posSaleTax.getTaxId()).getTaxType()+"("+txMap.get(posSaleTax.getTaxId()).getTaxValue()+"%)", paperWidth-df.format(posSaleTax.getTaxAmount()).length())+df.format(posSaleTax.getTaxAmount()), paperWidth));
						returnValue.append("\n");

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}
			}
		}
		else{
			// With no taxes even after the reload, only a log line is written and no tax lines
			// print.
			System.out.println(sale.getPosSaleTaxes()==null?"sale.getPosSaleTaxes() is null":"sale.getPosSaleTaxes() is zero");
		}

		if(paperWidth==40)
		{
			returnValue.append("________________________________________");
			returnValue.append("\n");
		}
		else
		{
			returnValue.append("________________________________");
			returnValue.append("\n");
		}
		// The grand total is the net amount stored on the sale and is not recomputed from the
		// lines above. It need not equal subtotal minus discount plus the taxes shown.
		returnValue.append(padRight(padRight("Grandtotal",paperWidth-df.format(sale.getNetAmount()).length())+df.format(sale.getNetAmount()), paperWidth));
		returnValue.append("\n");
		// A parked sale prints "Payment Awaited" in place of the payment mode.
		if(sale.isParkOrder())
		{
			returnValue.append(center("Payment Awaited",paperWidth));
			returnValue.append("\n");
		}
		else
		{
			returnValue.append(center("Payment mode "+sale.getPaymentMode(),paperWidth));
			returnValue.append("\n");
		}
		if(paperWidth==40)
		{
			returnValue.append("________________________________________");
			returnValue.append("\n");
		}
		else
		{
			returnValue.append("________________________________");
			returnValue.append("\n");
		}
		// The card-reference block needs an unparked sale whose payment mode is "card" in any
		// case, and a voucher code containing "@". The code is split on "@" and its third part is
		// printed as the RRN, so it must have at least three parts: "a@b@123" prints 123.
		if(!sale.isParkOrder()&&(sale.getPaymentMode()!=null&&sale.getPaymentMode().equalsIgnoreCase("card"))
				&&sale.getVoucherCode()!=null && !sale.getVoucherCode().isEmpty()  && sale.getVoucherCode().contains("@"))
		{
			String[] voucher_code=sale.getVoucherCode().split("@");
			// For a cancelled sale with the card type compared here, the card number is printed as
			// the VOID RRN instead of the voucher part. getCardType must be non-null whenever this
			// block runs.
			if(sale.getCardType().equalsIgnoreCase("PAYSWIFF") && sale.isCancelled()){

				// The right-aligned value must be shorter than paperWidth. Otherwise the computed
				// pad width falls below 1 and padRight throws.
				returnValue.append(padRight(padRight("VOID RRN ",paperWidth-sale.getCardNo().length())+sale.getCardNo(), paperWidth));
				returnValue.append("\n");
			}
			else {
				returnValue.append(padRight(padRight("RRN ", paperWidth - voucher_code[2].length()) + voucher_code[2], paperWidth));
				returnValue.append("\n");
			}
			if(paperWidth==40)
			{
				returnValue.append("________________________________________");
				returnValue.append("\n");
			}
			else
			{
				returnValue.append("________________________________");
				returnValue.append("\n");
			}
			// The thank-you line is printed only inside this card block, not on every receipt.
			returnValue.append(center("Thank you. Visit again",paperWidth));
			returnValue.append("\n");
		}
		// Footer lines are split and centered like the header, and an empty footer still gives one
		// blank centered line.
		String[] receiptFooter= DeviceUtil.getInstance().getReceiptFooter().split("\\r?\\n");
		if(receiptFooter!=null&&receiptFooter.length>0)
		{
			for (String footer:receiptFooter)
			{
				returnValue.append(center(footer,paperWidth));
				returnValue.append("\n");
			}
		}
		returnValue.append("\n");
		// getPaperFeedLength adds that many empty lines after the footer, on top of the one above.
		// 0 or a negative value adds none.
		for(int i=0;i<DeviceUtil.getInstance().getPaperFeedLength();i++)
		{

			returnValue.append("\n");
		}
		return returnValue.toString();
	}


    /**
     * Builds the loyalty receipt text for 58mm paper.
     *
     * @param sale the sale to print
     */
    public static String convertSaletoString_loyalty_58(Sale sale) {
        System.err.println("convertSaletoString_loyalty_58");
        // Sets the line width and the indent for the extra item lines: 40 and 8 normally, or 30
        // and 5 when the paper setting holds "30" or the device name matches either listed name.
        // Apart from the 40-column discount column and the extra item lines, this receipt follows
        // convertSaletoString_58.
        int length = 40;
        int bufferSpace_Right = 8;
        if (DeviceUtil.getInstance().getPaperWidth().contains("30") || DeviceUtil.getInstance().getDeviceName().contains("SUNMI") || DeviceUtil.getInstance().getDeviceName().contains("Newland")) {
            length = 30;
            bufferSpace_Right = 5;
        }

        // length1 is the column where the discount figure starts in the 40-column item line.
        int length1 = length == 40 ? 24 : 31;

        if (df == null)
            df = new DecimalFormat("0.00");

        StringBuilder sb1 = new StringBuilder();

        if (DeviceUtil.getInstance().isPrint_profitcenter_name()) {
            sb1.append(center(sale.getProfitCenter(), length));
            sb1.append("\n");
        }

        sb1.append(center("INVOICE No :  " + sale.getReceiptNo(), length));
        sb1.append("\n");
        // Header handling matches the narrow receipt: the text is split on either line ending, and
        // an empty header still prints one blank centered line.
        String[] header = DeviceUtil.getInstance().getReceiptHeader().split("\\r?\\n");
        if (header != null && header.length > 0) {
            sb1.append("\n");
            for (String h : header) {
                sb1.append(center(h, length));
                sb1.append("\n");
            }
        }
        // The void banner names the cashier code DeviceUtil holds now, not one saved with the
        // sale.
        if (sale.isCancelled()) {
            sb1.append("\n");
            sb1.append(center("***  VOID SALE  ***", length));
            sb1.append("\n");
            sb1.append(center("VOID BY : " + DeviceUtil.getInstance().getCashierCode(), length));
            sb1.append("\n");
        }
        // Same table-name join into the shared sb as the other layouts: a name equal, ignoring
        // case, to the text gathered so far is skipped, and names are joined with no separator.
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
        if (sale.getDiningTables() != null) {
            sb1.append((sale.getDiningTables() != null ? "TABLE :" + sb.toString() : ""));
            sb1.append("\n");
        }

        // The customer block is gated as in the narrow receipt: both name and mobile must be
        // non-empty.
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
            // Only the card number before the first "/" is printed, and a leading "/" leaves no
            // card line.
            if (sale.getCardNo() != null && !sale.getCardNo().isEmpty()) {
                String[] CardsDetails = sale.getCardNo().split("/");
                if (!String.valueOf(CardsDetails[0]).isEmpty()) {
                    sb1.append("Card Num : " + CardsDetails[0]);
                    sb1.append("\n");
                }
            }
            if (sale.getAddress() != null && !sale.getAddress().isEmpty()) {
                // An address longer than the width prints its first length characters after the
                // label, then the remainder on its own line.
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
            // A failed customer lookup is only logged, leaving out the anniversary and birth-date
            // lines.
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

            // City prints only while the card-details-on-print setting is off.
            if (sale.getCity()!= null && !sale.getCity().isEmpty() ) {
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
        // At 40 columns the heading adds a DISCOUNT column. At 30 there is none, and discounts
        // appear only on the offer lines.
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
        // itemTotal sums item amounts for the subtotal. discount sums item discounts, which are
        // printed as a loyalty discount only when the sale has no discount of its own.
        double itemTotal = 0.0;
        double discount = 0.0;
        String discountString;
        for (SaleItems saleItems : sale.getSaleItems()) {
            double v1 = itemTotal;
            itemTotal = v1 + saleItems.getAmount();


            discountString = df.format(saleItems.getDiscount());

            discount = discount + saleItems.getDiscount();

            System.out.println("Length::::Discount : " + discountString);
            double amount = saleItems.getAmount();
            String mAmount = df.format(amount);

            // Worked 40-column line for quantity 1, "Tea", discount "0.00", amount "20.00": " 1
            // " (5 characters) plus "Tea", padded to 24; then "0.00" gives 28, padded to 35; then
            // "20.00" ends at column 40. Names over 17 characters are cut to 16.
            if (length == 40) {
                String itemNameString = (saleItems.getItemName().length() > 17)
                        ? saleItems.getItemName().substring(0, 16)
                        : saleItems.getItemName();
                sb1.append(padRight(padRight(padRight(padRight("", 1) + getQTY(saleItems.getQty()) + " ", 5) + itemNameString, length1) + discountString,
                        length - mAmount.length()) + mAmount);
                sb1.append("\n");
                // A name of 18 to 49 characters continues on a second line from index 16, indented
                // by five spaces and followed by the UOM when that setting is on. Names of 50 or
                // more characters get no second line.
                if (saleItems.getItemName().length() > 17 && saleItems.getItemName().length() < 50) {
                    String itemNm = saleItems.getItemName().substring(16) + (DeviceUtil.getInstance().isUom_in_print() && (saleItems.getUom() != null && !saleItems.getUom().isEmpty()) ? "(" + saleItems.getUom() + ")" : "");
                    sb1.append(padRight(padRight("", 1) + " ", 5) + itemNm);
                    sb1.append("\n");
                }
            } else {
                // The 30-column line has no discount column. Names over 20 characters are cut to
                // their first 19, and names of 21 to 49 characters get a second line with a
                // four-space indent.
                String itemNameString = (saleItems.getItemName().length() > 20)
                        ? saleItems.getItemName().substring(0, 19)
                        : saleItems.getItemName();
                sb1.append(padRight(padRight(padRight("", 1) + getQTY(saleItems.getQty()) + " ", 4) + itemNameString,
                        length - mAmount.length()) + mAmount);
                sb1.append("\n");
                System.out.println("Length::::" + saleItems.getItemName().length());
                if (saleItems.getItemName().length() > 20 && saleItems.getItemName().length() < 50) {
                    String itemNm = saleItems.getItemName().substring(20) + (DeviceUtil.getInstance().isUom_in_print() && (saleItems.getUom() != null && !saleItems.getUom().isEmpty()) ? "(" + saleItems.getUom() + ")" : "");
                    sb1.append(padRight(padRight("", 1) + " ", 4) + itemNm);
                    sb1.append("\n");
                }
            }
            System.out.println("Length::::Discount : " + discountString);

            // With item-code printing on, an indented line shows the upper-cased item code and the
            // unit price, joined by string concatenation rather than through df. The item code
            // must be non-null while this setting is on.
            if (DeviceUtil.getInstance().isItem_code_print()) {
                String code = "Code : " + saleItems.getItemCode().toUpperCase() + " | MRP : " + saleItems.getUnitPrice();
                sb1.append(padRight(padRight("", 1) + " ", bufferSpace_Right) + code);
                sb1.append("\n");
            }

            // With description printing on, the menu item is looked up by code and its description
            // is printed upper-cased in brackets. A missing item or an empty description prints
            // nothing, and lookup errors are only logged.
            if (DeviceUtil.getInstance().isDescription_on_print()) {
                try {

                    MenuItem mItem= LoadContext.getMenuItemDao().getMenuItemByCode(saleItems.getItemCode());
                    if (mItem!=null&&mItem.getDescription()!=null&&!mItem.getDescription().isEmpty()){
                        String code = "( "+mItem.getDescription().toUpperCase()+ " )";
                        sb1.append(padRight(padRight("", 1) + " ", bufferSpace_Right) + code);
                        sb1.append("\n");
                    }

                }catch (Exception e){e.printStackTrace();
                }
            }
            // A discounted item with a loyalty category gets two indented lines: its discount,
            // then "OFFER : CATEGORY | offerId".
            if (saleItems.getDiscount() > 0.0 && !saleItems.getLoyaltyCategory().isEmpty()) {

                String Offer = "OFFER : " + saleItems.getLoyaltyCategory().toUpperCase() + " | " + saleItems.getLoyaltyOfferId();
                sb1.append(padRight(padRight("", 1) + " ", bufferSpace_Right) + "Discount : " + discountString);
                sb1.append("\n");


                sb1.append(padRight(padRight("", 1) + " ", bufferSpace_Right) + Offer);
                sb1.append("\n");
            }
            if (saleItems.getSubItems() != null && saleItems.getSubItems().size() > 0) {
                for (SaleSubItems items : saleItems.getSubItems()) {

                    String subItemAmount = df.format(items.getQty() * items.getUnitPrice());

                    // Sub-item names are cut to 15 characters and priced at quantity times unit
                    // price, right-aligned at the line width; they add nothing to itemTotal.
                    String itemNameString1 = (items.getItemName().length() > 15)
                            ? items.getItemName().substring(0, 15)
                            : items.getItemName();
                    sb1.append(padRight(padRight("" + padRight("", 1), 5) + "(" + items.getQty() + ")" + itemNameString1,
                            length - subItemAmount.length()) + subItemAmount);
                    sb1.append("\n");
                }


            }
            // Customizations and notes print whole via padRight to 5, which never cuts long text.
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
        // The sale-level discount wins: if it is positive, only it is printed. The summed item
        // discounts appear as "Loyalty Discount" only when the sale discount is zero or below, so
        // a sale discount of 0 with item discounts of 5 and 3 prints 8.00.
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
                PosSales sale1 = LoadContext.getPosSalesDao().getSalesByReceiptNo(sale.getReceiptNo());
                System.err.println("IM FOR NULL TAX sale1. " + sale1.getId());
                List<PosSaleTax> posSaleTaxes = LoadContext.getPosSaleTaxDao().getSaleTaxById(sale1.getId());

                if (posSaleTaxes != null && posSaleTaxes.size() > 0) {
                    sale.setPosSaleTaxes(posSaleTaxes);
                } else {
                    System.err.println("TAX NOT FOUND IN DB " + sale1.getId());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        if (sale.getPosSaleTaxes() != null && sale.getPosSaleTaxes().size() > 0) {
            System.out.println(sale.getPosSaleTaxes().size());
            // Tax lines follow the narrow receipt's rules: the id-to-type map merged with the
            // category map, optional reordering by the configured type list, a fallback to sale
            // order on a size mismatch, and one logged, skipped line for each failing tax.
            HashMap<Integer, TaxMap> txMap = DeviceUtil.getInstance().getTaxHashMap();
            try {
                HashMap<Integer, TaxMap> categoryTaxHashMap=DeviceUtil.getInstance().getCategoryTaxHashMap();
                if (categoryTaxHashMap!=null){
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
                                    // Each sale tax id must map to an entry in txMap here, because
                                    // this lookup is outside the per-line try.
                                    if (taxStr.equalsIgnoreCase(txMap.get(tax.getTaxId()).getTaxType())) {
                                        taxSet.add(tax);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (sale.getPosSaleTaxes().size() != taxSet.size()) {
                        System.err.println(sale.getPosSaleTaxes().size() + "  sale.getPosSaleTaxes().size()");
                        System.err.println(taxSet.size() + "  taxSet.size()");
                        taxSet.clear();
                        System.err.println("RESET TAX FROM HERE ");

                        taxSet = new LinkedHashSet<>(sale.getPosSaleTaxes());
                    }
                }
                for (PosSaleTax tax : taxSet) {
                    try {
                        System.err.println("   tax map   " + tax.getTaxId() + "   ");
                        System.err.println("   tax map   " + tax.getTaxId() + "   ");


                        System.out.println((txMap.get(tax.getTaxId())).getTaxType() + "(" + (txMap.get(tax.getTaxId())).getTaxValue() + "%");
                        // The label is padded to length minus the amount's width, so the amount
                        // ends at the last column.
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
        // The grand total is the sale's stored net amount, not a sum of the lines above.
        sb1.append(padRight(
                padRight("Grandtotal", (length) - (df.format(sale.getNetAmount())).length())
                        + (df.format(sale.getNetAmount())),
                length));
        sb1.append("\n");
        // A parked sale shows "Payment Awaited" instead of the payment mode.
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
        // Same card-reference rules as the narrow receipt: unparked, paid by card, and a voucher
        // code containing "@" with at least three parts, the third being the RRN.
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
            // One newline follows whichever RRN line was written.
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
        // Footer lines are centered one per line. An empty footer still yields one blank centered
        // line.
        String[] footer = DeviceUtil.getInstance().getReceiptFooter().split("\\r?\\n");
        if (footer != null && footer.length > 0) {
            for (String h : footer) {
                sb1.append(center(h, length));
                sb1.append("\n");
            }
        }
        sb1.append("\n");

        // Receipt feed lines from the device setting end the text; 0 or a negative value adds
        // none.
        for (int i = 0; i < DeviceUtil.getInstance().getPaperFeedLength(); i++) {
            sb1.append("\n");
        }

        return sb1.toString();
    }


    /**
     * Builds a 40-column text copy of the receipt with some values wrapped in asterisks: the
     * invoice number, each item name and the payment mode. It has no branch line and no
     * paper-width switch, and each item line carries both the discount and the amount. Like the
     * paper receipts, it may store database taxes on the Sale passed in, and it logs the full text
     * before returning it.
     */
    public static String convertSaletoString_whatsApp(Sale sale) {

        if (df == null) {
            df = new DecimalFormat("0.00");
        }

        // This local sb hides the static field, so the table-name code below refers to the static
        // one as PrinterUtil.sb. Mixing the two up would write table names into the message
        // itself.
        StringBuilder sb = new StringBuilder();
        sb.append(center(" Hi Patron!!", 40));
        sb.append("\n");

        if (DeviceUtil.getInstance().isPrint_profitcenter_name()) {
            sb.append(center(sale.getProfitCenter(), 40));
            sb.append("\n");
        }

        // The asterisks count toward the 40-column centering width.
        sb.append(center("INVOICE No :  *" + sale.getReceiptNo() + "*", 40));
        sb.append("\n");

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
        // Joins the table names into the static buffer. A name equal, ignoring case, to the text
        // gathered so far is skipped, with no separator between names.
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

        sb.append("\n");
        sb.append("CASHIER : " + DeviceUtil.getInstance().getCashierCode());
        sb.append("\n");
        sb.append("DATE : " + sale.getDateCreated());
        sb.append("\n");
        // "TABLE :" prints for any non-null collection, even an empty one.
        if (sale.getDiningTables() != null) {
            sb.append(sale.getDiningTables() != null ? "TABLE :" + PrinterUtil.sb.toString() : "");
            sb.append("\n");
        }
        // The customer block requires both a name and a mobile number.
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
            // Only the part before the first "/" is printed, and an empty first part leaves no
            // card line.
            if(sale.getCardNo() != null && !sale.getCardNo().isEmpty()) {
            	 String s[] = sale.getCardNo().split("/"); 
            	if(!String.valueOf(s[0]).isEmpty()) {
	            	sb.append("Card Num : " + s[0]);
	            	sb.append("\n");
            	}
            }
            
            if (sale.getAddress() != null && !sale.getAddress().isEmpty()) {
            	// An address over 40 characters prints its first 40 after the label and the rest
            	// on the next line.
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
            
            // Dates come from the stored customer found by mobile number; lookup failures are only
            // logged.
            try {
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
        // totalAmount sums item amounts for the subtotal; sub-item prices are not included.
        double totalAmount = 0;
        for (SaleItems items : sale.getSaleItems()) {

            // The right-hand block is the discount and the amount, each left-padded to 6
            // characters, with two spaces between. Discount 0 and amount 120 give "  0.00
            // 120.00", 14 characters. leftPad never cuts, so a longer amount widens the block and
            // it starts further left.
            String paddedPrice = StringUtils.leftPad(df.format(items.getDiscount()), 6) + "  " + StringUtils.leftPad(df.format(items.getAmount()), 6);
            totalAmount += items.getAmount();
            items.getDiscount();
            String itemName = items.getItemName();

            // Names are cut to 17 characters and trimmed. The right-pad to 17 is trimmed off again
            // when the column is built, so the asterisks sit against the name: quantity 2 and
            // "Tea" give " 2  *Tea*".
            if (itemName.length() > 17) {
                itemName = items.getItemName().substring(0, 17);
            }
            itemName = itemName.trim();
            System.err.println(itemName + "  " + itemName);
            String paddedItemName = StringUtils.rightPad(itemName, 17);
            System.err.println(paddedItemName + "  " + paddedItemName);
            String qtyColumn = "" + padRight("", 1) + getQTY(items.getQty());
            qtyColumn = padRight(qtyColumn, 4);

            String itemColumn = qtyColumn + "*" + paddedItemName.trim() + "*";
            // The item column is padded to 40 minus the block's width, so the amount ends at
            // column 40. The asterisks count toward those 40 characters.
            sb.append(padRight(itemColumn, 40 - paddedPrice.length()) + paddedPrice);
            sb.append("\n");
            // A discounted item with a loyalty category gets an offer line with a fixed
            // seven-space indent. The discount itself is already in its column.
            if (items.getDiscount() > 0 && !items.getLoyaltyCategory().isEmpty()) {
                String strDisc = "OFFER" + " : " + items.getLoyaltyCategory().toUpperCase() + " | " + items.getLoyaltyOfferId();
                sb.append("       " + strDisc);
                sb.append("\n");
            }

            if (items.getSubItems() != null && items.getSubItems().size() > 0) {
                for (SaleSubItems subItems : items.getSubItems()) {
                    // A sub-item's price is its quantity times unit price, right-aligned at 40,
                    // with its name cut to 15 characters.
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
        // The subtotal uses the summed item amounts. The 17-character pad is absorbed by the next
        // pad to 40 minus the amount's length.
        String subtotal = "Subtotal";
        subtotal = StringUtils.rightPad(subtotal, 17);
        subtotal = padRight(subtotal, 40 - df.format(totalAmount).length());
        subtotal += df.format(totalAmount);
        subtotal = padRight(subtotal, 40);
        sb.append(subtotal);
        sb.append("\n");
        // Only a positive sale discount prints.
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
                PosSales sale1 = LoadContext.getPosSalesDao().getSalesByReceiptNo(sale.getReceiptNo());
                System.err.println("IM FOR NULL TAX sale1. " + sale1.getId());
                List<PosSaleTax> posSaleTaxes = LoadContext.getPosSaleTaxDao().getSaleTaxById(sale1.getId());
                if (posSaleTaxes != null && posSaleTaxes.size() > 0) {
                    sale.setPosSaleTaxes(posSaleTaxes);
                } else {
                    System.err.println("TAX NOT FOUND IN DB " + sale1.getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (sale.getPosSaleTaxes() != null && sale.getPosSaleTaxes().size() > 0) {
            System.out.println(sale.getPosSaleTaxes().size());
            // The tax map is built the same way as on the paper receipts: the category entries are
            // merged into the map returned by getTaxHashMap.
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
                // Ordering and fallback match the paper receipts: rebuild by the configured type
                // list, then restore the sale order if the counts differ.
                Set<PosSaleTax> taxSet = new LinkedHashSet<PosSaleTax>(sale.getPosSaleTaxes());
                Set set = txMap.entrySet();
                Iterator entries = set.iterator();
                while (entries.hasNext()) {
                    Map.Entry entry = (Map.Entry) entries.next();
                    System.err.println(entry.getKey() + "  tax map state   " + ((TaxMap) entry.getValue()).getTaxType());
                }
                System.err.println(DeviceUtil.getInstance().getTax_list_order() + "   tax order");
                if (DeviceUtil.getInstance().isTax_order_enable()) {
                    if (!DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase("none")) {
                        if (!DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase("")) {
                            String taxOrderList = DeviceUtil.getInstance().getTax_list_order();
                            String taxArray[] = taxOrderList.split(",");
                            if (!taxArray[0].equalsIgnoreCase("none")) {
                                taxSet.clear();
                                for (String taxOrder : taxArray) {
                                    System.err.println(taxOrder + "   tax order");
                                    Iterator entriesSale = sale.getPosSaleTaxes().iterator();
                                    while (entriesSale.hasNext()) {
                                        PosSaleTax saleTax = (PosSaleTax) entriesSale.next();
                                        // Each sale tax id must be in txMap here, since this loop
                                        // is outside the per-line try.
                                        if (taxOrder.equalsIgnoreCase(txMap.get(saleTax.getTaxId()).getTaxType())) {
                                            taxSet.add(saleTax);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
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
					try {
                    PosSaleTax saleTax = (PosSaleTax) entriesSale.next();
                    // Tax labels here read "TYPE(rate)", without the percent sign used on the
                    // paper receipts; the amount still ends at column 40.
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
        grandtotal = padRight(grandtotal, 40 - df.format(sale.getNetAmount()).length());
        grandtotal += df.format(sale.getNetAmount());
        grandtotal = padRight(grandtotal, 40);

        sb.append(grandtotal);
        sb.append("\n");
        // A parked sale shows "Payment Awaited"; otherwise the payment mode is shown in asterisks.
        if (sale.isParkOrder()) {
            sb.append(center("Payment Awaited", 40));
            sb.append("\n");
        } else {
            sb.append(center("Payment mode *" + sale.getPaymentMode() + "*", 40));
            sb.append("\n");
        }
        sb.append("________________________________________");
        sb.append("\n");
        // The nested checks are the same conditions as on the paper receipts: unparked, paid by
        // card, and a voucher code with "@" whose third part is the RRN.
        if (!sale.isParkOrder()) {
            if (sale.getPaymentMode() != null && sale.getPaymentMode().equalsIgnoreCase("card")) {
                if (sale.getVoucherCode() != null && !sale.getVoucherCode().isEmpty()) {
                    if (sale.getVoucherCode().contains("@")) {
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

        // Footer lines are centered in 40 columns, one per line.
        String footer[] = DeviceUtil.getInstance().getReceiptFooter().split("\\r?\\n");
        if (footer != null && footer.length > 0) {
            for (String string : footer) {
                sb.append(center(string, 40));
                sb.append("\n");
            }
        }

        sb.append("\n");

        // Feed lines from the receipt setting are appended here as on the paper receipts.
        for (int i = 0; i < DeviceUtil.getInstance().getPaperFeedLength(); i++) {
            sb.append("\n");
        }

        // The finished text is logged in full before it is returned.
        System.err.println(sb.toString());

        return sb.toString();
    }

    /**
     * Chooses the receipt layout. The two device-name checks come first and override the paper
     * width, sending those devices to the narrow layouts. Otherwise the paper-width setting is
     * matched with contains() in the order 80, 70, then 50 or 30, and anything else falls back to
     * the plain 80 layout. The loyalty setting outranks the font-style setting at 80. At 70 the
     * loyalty layout is called with 70, which gives it 40 columns.
     */
    public static String convertSaleToString(Sale sale) {
        System.err.println((sale.getSaleItems()==null ? null : sale.getSaleItems().size()) + "                 DeviceUtil.getInstance().getPaperWidth()  " + DeviceUtil.getInstance().getPaperWidth());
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
     * Chooses the kitchen ticket (KOT) layout from the KOT paper width, with the two listed device
     * names sent to the narrow layout first. printerId is passed on as the copy count. print_time
     * reaches the 80-column layouts as their isCanceled argument, so true adds the CANCELLED
     * banner and marks every item line cancelled. The narrow and 70-column layouts do not receive
     * it.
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
     * Builds printerId copies of a plain kitchen ticket, one after another in a single string; 0
     * or a negative count returns an empty string. Width is 30 for a KOT paper setting holding
     * "30" or either listed device name, otherwise 40. The width only picks the rule and heading
     * strings, because item lines are always padded to 30.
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
        // Everything below, including the table-name join into the shared sb, is redone for each
        // copy, so all copies come out identical.
        for (int i = 0; i < printerId; i++) {
            if (DeviceUtil.getInstance().isPrint_profitcenter_name()) {
                sb.append(center(sale.getProfitCenter(), length));
                sb.append("\n");
            }
            // With token printing on, the KOT title carries the sale token after two spaces.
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
                // A name over 26 characters is cut to 15 and continues from index 15 on a second
                // line, so a 30-character name prints 15 then 15. Names of 16 to 26 characters
                // print whole on one line.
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
                        // Sub-item names over 8 characters are cut to their first 7. There are no
                        // prices anywhere on the ticket.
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
            // Each copy ends with the KOT feed length in blank lines. This is separate from the
            // receipt feed setting.
            for (int j = 0; j < DeviceUtil.getInstance().getKotPaperFeedLength(); j++) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }


 /**
  * Builds printcount copies of a 35-column kitchen ticket. Each copy ends with the string from
  * getPaperCutCommand; 0 or fewer copies gives an empty string.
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
            // This TABLE line prints the table collection's own toString, not the joined names
            // used elsewhere. With no collection it still writes an empty line.
            sb.append((sale.getDiningTables() != null ? "TABLE :" + sale.getDiningTables() : ""));
            sb.append("\n");
            sb.append("_______________________________________________");
            sb.append("\n");
            sb.append("QTY                   ITEM");
            sb.append("\n");
            sb.append("_______________________________________________");
            sb.append("\n");
            for (SaleItems row : sale.getSaleItems()) {
                String itm_amount = df.format(row.getQty() * row.getUnitPrice());
                // Names over 32 characters are cut to 31. The UOM is added in brackets whenever it
                // is present, regardless of the UOM-in-print setting. The quantity column is 5
                // wide.
                String item = row.getItemName().length() > 32 ? row.getItemName().substring(0, 31) : row.getItemName();
                item = item + (row.getUom() == null || row.getUom().isEmpty() ? "" : ("(" + row.getUom() + ")"));
                item = padRight(padRight("", 1) + getQTY(row.getQty()), 5) + item;
                item = padRight(item, lineWidth);
                sb.append(item);
                sb.append("\n");
                if (row.getSubItems() != null && row.getSubItems().size() > 0) {
                    for (SaleSubItems modfr : row.getSubItems()) {
                        itm_amount = df.format(modfr.getQty() * modfr.getUnitPrice());
                        // Sub-item names over 17 characters are cut to 16 after a five-space
                        // indent and the bracketed quantity.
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

            for (int i = 0; i < DeviceUtil.getInstance().getKotPaperFeedLength(); i++) {
                sb.append("\n");
            }

            // The cut-command string comes after the feed lines of every copy, not only the last.
            sb.append(DeviceUtil.getInstance().getPaperCutCommand());
        }
        return sb.toString();

    }

    /**
     * Builds the kitchen ticket as a string of hex pairs. Text lines go through Hex.encodeHex of
     * their default-charset bytes, and printer command bytes are appended as literal hex pairs.
     * "0A" ends lines where the text layouts use "\n". Lines written after "1B2123" are centered
     * in 27 columns and those after "1B2100" in 45 (lineWidth + 18). isCanceled adds a banner and
     * marks every item line.
     */
    private static String convertSaletoString_80_For_Kot_Font(Sale sale, int printcount, boolean isCanceled) {
        if (df == null) {
            df = new DecimalFormat("0.00");
        }

        StringBuilder sb = new StringBuilder();

        // ESC/POS print-mode commands, written as hex
        sb.append("1B2100");
        sb.append("1B2123");

        int lineWidth = 27;

        // The profit-center line is written once, before the copy loop, so only the first copy
        // carries it.
        if (DeviceUtil.getInstance().isPrint_profitcenter_name()) {
            sb.append(Hex.encodeHex(center(sale.getProfitCenter(), lineWidth).getBytes()));
            sb.append("0A");

        }
        for (int i1 = 0; i1 < printcount; i1++) {
            if (DeviceUtil.getInstance().isPrintToken()) { // ticket token

                // The token line shows the terminal, a dash, and the token zero-padded to four
                // digits, so token 7 gives "0007".
                sb.append(Hex.encodeHex(center("KOT : " + DeviceUtil.getInstance().getTerminal() + "-" + String.format("%04d", sale.getToken()), lineWidth).getBytes()));
                sb.append("0A");
            } else {
                sb.append(Hex.encodeHex(center("KOT - " + sale.getProfitCenter(), lineWidth).getBytes()));
                sb.append("0A");
            }
            sb.append(Hex.encodeHex(center("INVOICE No:" + sale.getReceiptNo(), lineWidth).getBytes()));

            sb.append("1B2100");
            // The customer block needs a payment mode, the card-details setting on, and both a
            // customer name and a mobile number.
            if (sale.getPaymentMode() != null) {
                if (DeviceUtil.getInstance().isCardDetailsOnPrint()) {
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
                        // When the card number is null, the Card Num text is skipped but the "0A"
                        // after it is still written, leaving a blank line.
                        if (sale.getCardNo() != null) {
                            sb.append(Hex.encodeHex(("Card Num  " + sale.getCardNo().split("/")[0]).getBytes()));
                        }
                        sb.append("0A");
                        sb.append(Hex.encodeHex(center("-------------------------------------------", lineWidth + 18).getBytes()));
                        sb.append("0A");
                        System.err.println(sale.getCustomer() + sale.getAddress() + sale.getCity() + sale.getMobileNo());
                    }
                }

            }
            // A cancelled ticket gets a centered banner in 45 columns before the store lines.
            if (isCanceled) {
                sb.append("0A");
                sb.append(Hex.encodeHex(center("******** CANCELLED ********", lineWidth + 18).getBytes()));
                sb.append("0A");
            }
            if (DeviceUtil.getInstance().isSeatselection()) {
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
            // Only the first table's name is printed, taken by copying the collection into a list.
            // The receipts instead join all the names.
            if (sale.getDiningTables() != null && sale.getDiningTables().size() > 0) {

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
                // The quantity column is five spaces plus getQTY, padded to 10. Then comes the
                // name, cut to 31 when over 32 and with the UOM added when present, and the whole
                // is padded to 35.
                item = padRight(padRight("", 5) + getQTY(row.getQty()), 10) + item;
                item = padRight(item, lineWidth + 8);
                // A cancelled ticket, or any line with a negative quantity, is cut to 27
                // characters when it is 28 or longer, then " -- CANCELLED" is appended, so a
                // 35-character line becomes 27 + 13 = 40. A negative quantity marks that item even
                // on a ticket not marked cancelled.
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
                        // Sub-item lines are padded to 45 and carry no price.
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
            // With scan-card display on, a card number that contains "/" and is longer than 10
            // characters prints its part before the first "/" right-aligned in 45 columns. A
            // non-zero net amount prints a Grandtotal line. Otherwise each case is only logged.
            if (DeviceUtil.getInstance().isShowScanCard()) {
                if (sale.getCardNo() != null && sale.getCardNo().contains("/") && sale.getCardNo().length() > 10) {
                    String[] parts = sale.getCardNo().split("/");

                    String cardNo = padRight("Card Num  ", lineWidth + 18 - String.valueOf(parts[0]).length()) + parts[0];
                    cardNo = padRight(cardNo, lineWidth + 18);
                    sb.append(Hex.encodeHex(cardNo.getBytes()));
                    sb.append("0A");
                } else {
                    System.err.println(sale.getCardNo() == "null    card num is null");
                }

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
            // The stream goes back to the 1B2100 command before the feed and cut of each copy.
            sb.append("1B2100");

            // KOT feed lines are written as "0A" pairs, matching the hex stream.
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
     * Plain-text version of the hex kitchen ticket at 45 columns, with the same gating of the
     * customer, cancel, seat and card lines, built once per copy. Unlike the 70-column and hex
     * tickets, copies are separated only by KOT feed lines; the paper-cut command is logged, not
     * appended.
     */
    private static String convertSaletoString_80_For_Kot(Sale sale, int printcount,
            boolean isCanceled) {

        if (df == null) {
            df = new DecimalFormat("0.00");
        }

        StringBuilder sb = new StringBuilder();

        int lineWidth = 45;

        // The profit-center name prints once, before all copies.
        if (DeviceUtil.getInstance().isPrint_profitcenter_name()) {
            sb.append(center(sale.getProfitCenter(), lineWidth));
            sb.append("\n");

        }
        for (int i1 = 0; i1 < printcount; i1++) {
            if (DeviceUtil.getInstance().isPrintToken()) {
                // The token is zero-padded to four digits after the terminal and a dash, so token
                // 7 gives "0007".
                sb.append(center("KOT : " + DeviceUtil.getInstance().getTerminal() + "-" + String.format("%04d", sale.getToken()), lineWidth));
                sb.append("\n");
            } else {
                sb.append(center("KOT - " + sale.getProfitCenter(), lineWidth));
                sb.append("\n");

            }

            // The invoice line gets no newline of its own; the next block, or the newline before
            // STORE, ends it.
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
            // Only the first table's name prints here.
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
                // The quantity column is five spaces plus getQTY, padded to 10; the full item line
                // is padded to 35 (lineWidth - 10).
                item = padRight(padRight("", 5) + getQTY(row.getQty()), 10) + item;
                item = padRight(item, lineWidth - 10);
                // The cancel marking cuts lines of 28 or more characters to 27 and adds " --
                // CANCELLED", giving 40. Negative quantities are marked even when the ticket is
                // not cancelled.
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

            // Card number and grand total print only with scan-card display on. The card number
            // needs a "/" and more than 10 characters; the total must be non-zero.
            if (DeviceUtil.getInstance().isShowScanCard()) {
                if (sale.getCardNo() != null && sale.getCardNo().contains("/") && sale.getCardNo().length() > 10) {
                    String[] parts = sale.getCardNo().split("/");

                    String cardNo = padRight("Card Num  ", lineWidth - String.valueOf(parts[0]).length()) + parts[0];
                    cardNo = padRight(cardNo, lineWidth);

                    sb.append(cardNo);
                    sb.append("\n");
                } else {
                    System.err.println(sale.getCardNo() == "null    card num is null");
                }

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

            // Feed lines come from the KOT feed setting.
            for (int i = 0; i < DeviceUtil.getInstance().getKotPaperFeedLength(); i++) {
                sb.append("\n");
            }
            System.err.println(DeviceUtil.getInstance().getKotPaperFeedLength() + "        DeviceUtil.getInstance().getPaperCutCommand()   " + DeviceUtil.getInstance().getPaperCutCommand());

        }
        return sb.toString();

    }

	/**
	 * Builds the hex-encoded receipt for a sale in 80mm format.
	 * @param sales the sale to print
	 * @return the hex-encoded printer data, or an empty string on failure
	 */
	public static String convertSaletoString_80_Font(Sale sales) {
		// The whole build runs in one try block, so any exception is logged and the method returns
		// an empty string rather than a partial receipt.
		try{
			if(df==null){
				df = new DecimalFormat("0.00");
			}
			StringBuilder hexString = new StringBuilder();
			// 1B2100 opens the stream. Header lines are then written after 1B2123, centered in 27
			// columns, and the stream returns to 1B2100 afterward.
			hexString.append("1B2100");
			//Headers
			String[] header= DeviceUtil.getInstance().getReceiptHeader().split("\\r?\\n");
			if(header!=null&&header.length>0){
				hexString.append("1B2123");
				for(String head:header){
					hexString.append(Hex.encodeHex(center(head,27).getBytes()));
					hexString.append("0A");
				}
				hexString.append("1B2100");
			}
			// With seat selection, the TAX INVOICE, token and seat lines are centered in 45.
			// Otherwise the stream switches to 1B2123 and the optional profit-center name is
			// centered in 27. The "0A" that follows ends whichever line was last.
			if(DeviceUtil.getInstance().isSeatselection()){
				
				hexString.append(Hex.encodeHex(center("TAX INVOICE",45).getBytes()));
				hexString.append("0A");
				hexString.append(Hex.encodeHex(center("TOKEN No:  "+sales.getToken(),45).getBytes()));
				hexString.append("0A");
				hexString.append(Hex.encodeHex(center("SEAT ID :  "+sales.getForeignCurrency(),45).getBytes()));
			}else{
				hexString.append("1B2123");
				if(DeviceUtil.getInstance().isPrint_profitcenter_name()){
					hexString.append(Hex.encodeHex(center(sales.getProfitCenter(),27).getBytes()));
				}
			}
			hexString.append("0A");
			hexString.append("1B2123");
			hexString.append(Hex.encodeHex(center(
					"INVOICE No:"+sales.getReceiptNo(),27).getBytes()));//Bill No
			hexString.append("0A");
			
			// With token printing on, a KOT line shows the terminal and the token zero-padded to
			// four digits.
			if(DeviceUtil.getInstance().isPrintToken()){
			
			hexString.append(Hex.encodeHex(center("KOT" + " : " +DeviceUtil.getInstance().getTerminal()+"-"+ String.format("%04d", sales.getToken()),27).getBytes()));//KOT
			hexString.append("0A");
			}
			hexString.append("1B2100");
			
			System.err.println(sales.getProfitCenter()+ "  sale.getProfitCenter()");
			// For the card type checked here, the card number holds two "$"-separated parts,
			// printed as RRN and Txn ID. The split pattern escapes "$" because a bare $ is a regex
			// end anchor. Fewer than two parts makes datas[1] throw, and the outer catch turns
			// that into an empty result.
			if(sales.getCardType()!=null&&sales.getCardType().equalsIgnoreCase("Mosambee")){
			
				String[] datas = sales.getCardNo().split("\\$");
				hexString.append(Hex.encodeHex(center("RRN : "+datas[0],45).getBytes()));
				hexString.append("0A");
				hexString.append(Hex.encodeHex(center("Txn ID : "+datas[1],45).getBytes()));
				hexString.append("0A");


			}
			
			System.err.println("FROM PRINT");
			System.err.println(sales.getCustomer()+"  CUSTOMER "+sales.getCustomerId()+" ID CUSTOMER  "+sales.getCustomerCode()+" CODE CUSTOMER  "+sales.getMobileNo());
			
			// The customer block needs both a name and a mobile number.
			if(sales.getCustomer()!=null && !sales.getCustomer().isEmpty()&&(sales.getMobileNo()!=null&&!sales.getMobileNo().isEmpty())){
				
				
				hexString.append("0A");
				hexString.append(Hex.encodeHex(center("-------------------------------------------",45).getBytes()));
				hexString.append("0A");
				
				hexString.append(Hex.encodeHex(center("CUSTOMER DETAILS",45).getBytes()));
				hexString.append("0A");
				hexString.append(Hex.encodeHex(("Name   : "+sales.getCustomer()).getBytes()));
				hexString.append("0A");
				hexString.append(Hex.encodeHex(("Mobile : "+sales.getMobileNo()).getBytes()));
				hexString.append("0A");
				
				System.err.println("sale.getCardNo()sale.getCardNo() "+sales.getCardNo());
				
				// Any non-null card number prints its text before the first "/", even when that
				// text is empty.
				if(sales.getCardNo()!=null){
					hexString.append(Hex.encodeHex(("Card Num : "+sales.getCardNo().split("/")[0]).getBytes()));
					hexString.append("0A");
				}
				
				if(sales.getAddress()!=null){
					
					// An address over 45 characters prints only its first 40; the rest is not
					// printed in this layout. Addresses of 41 to 45 characters print whole.
					if(sales.getAddress().length()>45){
					hexString.append(Hex.encodeHex(("Address : "+sales.getAddress().substring(0, 40)).getBytes()));
					hexString.append("0A");
					}else{
						hexString.append(Hex.encodeHex(("Address : "+sales.getAddress()).getBytes()));
						hexString.append("0A");
					}
					
				}
				
				
				// Dates come from the stored customer found by mobile number; a failed lookup is
				// only logged.
				try{
					
					Customer customer=LoadContext.getCustomerDao().getCustomer(sales.getMobileNo());
					
					if(customer!=null){
					
						if(customer.getDateOfAnniversary()!=null&&!customer.getDateOfAnniversary().isEmpty()){
							hexString.append(Hex.encodeHex(("Anniversary : "+customer.getDateOfAnniversary()).getBytes()));
							hexString.append("0A");
							
						}
						if(customer.getDateOfBirth()!=null&&!customer.getDateOfBirth().isEmpty()){
							hexString.append(Hex.encodeHex(("Date of Birth : "+customer.getDateOfBirth()).getBytes()));
							hexString.append("0A");
							
						}
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
				if(sales.getCity()!=null&&!sales.getCity().isEmpty()){
					
					if(!DeviceUtil.getInstance().isCardDetailsOnPrint()){
						
						hexString.append(Hex.encodeHex(("City : "+sales.getCity()).getBytes()));
						hexString.append("0A");
					}
				
				}
				
				hexString.append(Hex.encodeHex(center("-------------------------------------------",45).getBytes()));
				hexString.append("0A");
				
				System.err.println(sales.getCustomer()+sales.getAddress()+sales.getCity()+sales.getMobileNo());
			}
			
			// The delivery channel, delivery type and platform id lines each print only when set.
			if(sales.getDeliveryCh()!=null&&!sales.getDeliveryCh().isEmpty()){
				hexString.append(Hex.encodeHex(("Delivery Channel : "+sales.getDeliveryCh()).getBytes()));
				hexString.append("0A");
			}
			
			if(sales.getExt_delivery_type()!=null&&!sales.getExt_delivery_type().isEmpty()){
				hexString.append(Hex.encodeHex(("Delivery Type : "+sales.getExt_delivery_type()).getBytes()));
				hexString.append("0A");
			}
			
			if(sales.getExt_platform_id()!=null&&!sales.getExt_platform_id().isEmpty()){
				hexString.append(Hex.encodeHex(("Delivery ID : "+sales.getExt_platform_id()).getBytes()));
				hexString.append("0A");
			}
			
			// Table names are joined into the shared sb, skipping a name equal to the text
			// gathered so far.
			sb.setLength(0);
			Collection<DiningTable> diningTableList = sales.getDiningTables();
			if(diningTableList!=null&&diningTableList.size() != 0){
                for(DiningTable diningTable : diningTableList){
					if(diningTable.getTableName().equalsIgnoreCase(sb.toString())){
						continue;
					}
					sb.append(diningTable.getTableName());
				}
			}
			hexString.append(Hex.encodeHex(("STORE : " +DeviceUtil.getInstance().getBranchCode()).getBytes()));//Branch
			hexString.append("0A");
			hexString.append(Hex.encodeHex(("CASHIER : "+DeviceUtil.getInstance().getCashierCode()).getBytes()));//Cashier
			hexString.append("0A");
			if(sales.getDateCreated()!=null&&!sales.getDateCreated().isEmpty())
				hexString.append(Hex.encodeHex(("DATE : " +sales.getDateCreated()).getBytes()));
			else
				hexString.append(Hex.encodeHex(("DATE : " +sales.getDateCreated()).getBytes()));
				
			hexString.append("0A");
			// "TABLE :" prints for any non-null collection, even an empty one.
			if(sales.getDiningTables()!=null){
				hexString.append(Hex.encodeHex(((sales.getDiningTables()!=null)?"TABLE :"+sb.toString():"").getBytes()));//Table
				hexString.append("0A");
			}
			// The void banner comes after the store lines in this layout, centered in 45.
			if(sales.isCancelled()){
				hexString.append("0A");
				hexString.append(Hex.encodeHex(center("***********   VOID SALE    **********",45).getBytes()));
				hexString.append("0A");
				hexString.append(Hex.encodeHex(center("VOID BY : "+DeviceUtil.getInstance().getCashierCode(),45).getBytes()));
				hexString.append("0A");
				
			}
			
			hexString.append(Hex.encodeHex(("_______________________________________________").getBytes()));
			hexString.append("0A");
			hexString.append(Hex.encodeHex(("QTY     ITEM                          PRICE").getBytes()));
			hexString.append("0A");
			hexString.append(Hex.encodeHex(("_______________________________________________").getBytes()));
			hexString.append("0A");
			double netAmount = 0;
			System.err.println("sale.getSaleItems().size()  "+(sales.getSaleItems()==null ? null : sales.getSaleItems().size()));
			
			// With no items attached, items are loaded by sale from the DAO and stored on the Sale
			// passed in. A load error is logged, and the loop then reads whatever items the sale
			// holds.
			if(sales.getSaleItems()==null||sales.getSaleItems().size()==0)
			{

				try{
					
					sales.setSaleItems(LoadContext.getSaleItemsDao().getSaleItemsBySale(sales));
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}

			System.err.println(sales.getSaleItems().size()+"  sale items size");
			for (SaleItems saleItem : sales.getSaleItems()) {
				// Prices and the subtotal use quantity times unit price, not the item amount field
				// that the narrow layouts use.
				String price = df.format(saleItem.getQty()* saleItem.getUnitPrice());
				
				String itemName =null;
				
				if(DeviceUtil.getInstance().isUom_in_print()){
					
					// Names over 35 characters are cut to 34, and the UOM is appended in brackets
					// only when the UOM setting is on.
					itemName =  saleItem.getItemName().length()>35 ? saleItem.getItemName().substring(0,34) : saleItem.getItemName();
					
					itemName = itemName + (saleItem.getUom()!=null&&!saleItem.getUom().isEmpty()?"(" + saleItem.getUom() + ")":"");
				}else{
					itemName =  saleItem.getItemName().length()>35 ? saleItem.getItemName().substring(0,34) : saleItem.getItemName();
				}
				
				netAmount += (saleItem.getUnitPrice() * saleItem.getQty());
				// The item line is one space, getQTY and a space, padded to 5; then the name,
				// padded to 45 minus the price length; then the price, ending at column 45.
				// Quantity 2, "Coffee" and price "90.00" give " 2   Coffee", padded to 40,
				// followed by "90.00".
				hexString.append(Hex.encodeHex((padRight(padRight(padRight("", 1)+getQTY(saleItem.getQty())+" ", 5)+itemName, 45-price.length())+
						price).getBytes()));
				hexString.append("0A");
				// Sub-items show the bracketed quantity and the name cut to 16 when over 17,
				// priced at quantity times unit price; they are not added to netAmount.
				if(saleItem.getSubItems()!=null&&saleItem.getSubItems().size()>0)
				for(SaleSubItems items:saleItem.getSubItems()){
					String subprice=df.format(items.getQty()*items.getUnitPrice());

					hexString.append(Hex.encodeHex((padRight(padRight(""+padRight("", 1), 5)+"("+items.getQty()+")"+(items.getItemName().length()>17 ? items.getItemName().substring(0,16) : items.getItemName()), 45-subprice.length())+
							subprice).getBytes()));
					hexString.append("0A");
				}
				if(saleItem.getCustomizations()!=null&&saleItem.getCustomizations().size()>0){
					
					
					hexString.append(Hex.encodeHex((padRight(""+saleItem.getCustomizations().toString(), 5)).getBytes()));
					
					hexString.append("0A");
				}
				
				if(saleItem.getNotes()!=null&&!saleItem.getNotes().isEmpty()){
				
					hexString.append(Hex.encodeHex((padRight(""+saleItem.getNotes(), 5)).getBytes()));
				
					hexString.append("0A");
				
				}
				
			}
			
			
			hexString.append(Hex.encodeHex(("_______________________________________________").getBytes()));
			hexString.append("0A");
			hexString.append(Hex.encodeHex(padRight(padRight("Subtotal", 45-df.format(netAmount).length())+
					df.format(netAmount), 45).getBytes()));
			hexString.append("0A");
			// Any non-zero discount prints here, negative ones included. The narrow layouts print
			// only a positive discount.
			if(sales.getDiscount()!=0){
				hexString.append(Hex.encodeHex(padRight(
						padRight("Discount", 45-df.format(sales.getDiscount()).length())+df.format(sales.getDiscount()), 45).getBytes()));
				hexString.append("0A");
			}
			
			
			// Missing taxes are reloaded from the stored sale with the same receipt number and set
			// on the Sale passed in; errors are logged.
			if(sales.getPosSaleTaxes()==null||sales.getPosSaleTaxes().size()==0){
				
				System.err.println("IM FOR NULL TAX  ");
				
				try{
					
					 PosSales sale1=	LoadContext.getPosSalesDao().getSalesByReceiptNo(sales.getReceiptNo());
					 
					 System.err.println("IM FOR NULL TAX sale1. "+sale1.getId());
					 
					List<PosSaleTax>  posSaletaxList=LoadContext.getPosSaleTaxDao().getSaleTaxById(sale1.getId());
					
					if(posSaletaxList!=null&&posSaletaxList.size()>0){
						sales.setPosSaleTaxes(posSaletaxList);
					}else{
						System.err.println("TAX NOT FOUND IN DB "+sale1.getId());
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
			
			if(sales.getPosSaleTaxes()!=null && sales.getPosSaleTaxes().size()>0){
				
				System.out.println(sales.getPosSaleTaxes().size());
				// The category tax map is merged into the map object from getTaxHashMap, with
				// category entries replacing same-id entries.
				HashMap<Integer, TaxMap> txMap = DeviceUtil.getInstance().getTaxHashMap();
				Set<PosSaleTax> tempSet=null;
				try{
					
					HashMap<Integer, TaxMap> categoryHashMap=DeviceUtil.getInstance().getCategoryTaxHashMap();
					
					if(categoryHashMap!=null) {
						txMap.putAll(categoryHashMap);
					}
					System.err.println("#$%^&*((*&^%$#$%^&*() txMap.size() "+txMap.size());
					System.err.println("LoadContext.getTaxDao().getTaxMap()  "+LoadContext.getTaxDao().getTaxMap().size());
					
					
					List<?> taxList = new ArrayList<>();
					
				 taxList = LoadContext.getHelper().getTaxDao().queryForAll();
					
					System.err.println(taxList.size()+"     taxsize");
					
				}catch(Exception e){
					e.printStackTrace();
				}
				if(txMap != null && txMap.size() >0){
					// tempSet starts as the sale's taxes in order. Ordering here also treats a
					// list whose first entry is "none" by resetting to the sale order. The size
					// check below restores the sale order when the configured types do not account
					// for every tax.
					tempSet=new LinkedHashSet<>(sales.getPosSaleTaxes());
					for(Map.Entry<Integer, TaxMap> entry:txMap.entrySet()){
						
						System.err.println(entry.getKey()+"  tax map state   "+entry.getValue().getTaxType());
						
					}
	          		
	          		System.err.println(DeviceUtil.getInstance().getTax_list_order()+"   tax order");
	          		
	          		if(DeviceUtil.getInstance().isTax_order_enable()){
	          			
	          			if(!DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase("none")&&!DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase("")){
	          			
	          				String[] order_tax = DeviceUtil.getInstance().getTax_list_order().split(",");
	          			
	          				if(order_tax[0].equalsIgnoreCase("none")){
	          					
			          			tempSet=new LinkedHashSet<>(sales.getPosSaleTaxes());

	          				}else{
		          				
		          				tempSet.clear();
		          				
		          				// keep the first tax of each configured type, in the configured order
		          				for(String ot:order_tax){
		          					
		          					System.err.println(ot+"   tax order");
		          					
		          					for(PosSaleTax saleTax1:sales.getPosSaleTaxes()){
		          					
		          						// Each sale tax id must be in txMap here, since this
		          						// lookup is outside the per-line try.
		          						if(ot.equalsIgnoreCase(txMap.get(saleTax1.getTaxId()).getTaxType())){
		          							
		          							tempSet.add(saleTax1);
		          							break;
		          							
		          						}
		          					
		          					}
		          					
		          				}
	          				
	          				}
	          				
	          			}else{
	          				tempSet=new LinkedHashSet<>(sales.getPosSaleTaxes());
	          			}
	          			
	          		
	          			// fall back to the original order when the configured order misses taxes
	          			if(sales.getPosSaleTaxes().size() != tempSet.size()){
	          				
	          				System.err.println(sales.getPosSaleTaxes().size() + "  sale.getPosSaleTaxes().size()");
	          				
	          				System.err.println(tempSet.size() + "  taxSet.size()");
	          				
	          				tempSet.clear();
	          				
	          				System.err.println("RESET TAX FROM HERE ");
	          				
		          			tempSet=new LinkedHashSet<>(sales.getPosSaleTaxes());        				
	          			
	          			}
	          			
	          		}
					
					for(PosSaleTax saleTax:tempSet){
	          			
	          		try{
	          			System.err.println("   tax map   " + saleTax.getTaxId() + "   ");
	          			
	          			System.err.println("   tax map   " + saleTax.getTaxId() + "   ");
	          			
	          			System.out.println(((TaxMap)txMap.get(saleTax.getTaxId())).getTaxType()+"("+((TaxMap)txMap.get(saleTax.getTaxId())).getTaxValue()+"%");
					// Each tax line reads "TYPE(rate%)" with the amount ending at column 45; a
					// failing tax is logged and skipped.
					hexString.append(Hex.encodeHex(padRight(
							padRight(((TaxMap)txMap.get(saleTax.getTaxId())).getTaxType()+"("+((TaxMap)txMap.get(saleTax.getTaxId())).getTaxValue()+"%"+")", 45-df.format(saleTax.getTaxAmount()).length()-0
									)+df.format(saleTax.getTaxAmount()), 44).getBytes()));
					hexString.append("0A");
	          		}catch(Exception e){
	          			e.printStackTrace();
	          			continue;
	          		}

	          	}
					
				}
				
			}else{
				System.out.println(sales.getPosSaleTaxes()==null ? "sale.getPosSaleTaxes() is null" : "sale.getPosSaleTaxes() is zero");
			}
			
			hexString.append(Hex.encodeHex(("_______________________________________________").getBytes()));
			hexString.append("0A");
			hexString.append(Hex.encodeHex(padRight(
					padRight("Grand Total", 45-df.format(sales.getNetAmount()).length())+df.format(sales.getNetAmount()), 45).getBytes()));
			hexString.append("0A");
			
			// The payment line shows the card type when one is set and scan-card display is off.
			// Otherwise a parked sale gets a centered "Parked Order". With scan-card display on
			// and a card type set, neither line prints.
			if(sales.getCardType()!=null&&!DeviceUtil.getInstance().isShowScanCard()){
				hexString.append(Hex.encodeHex(padRight(
						padRight("Payment Mode", 45-sales.getCardType().length())+sales.getCardType(), 45).getBytes()));
				hexString.append("0A");
			}else if(sales.isParkOrder()){
				hexString.append(Hex.encodeHex(center("Parked Order",45).getBytes()));
				hexString.append("0A");

			}
			
			
			// Change prints only with seat selection and a cash payment (any case). It goes
			// through String.valueOf rather than df, so it may show one decimal or many.
			if(DeviceUtil.getInstance().isSeatselection()){
				if("CASH".equalsIgnoreCase(sales.getPaymentMode())){
					hexString.append(Hex.encodeHex(
							padRight(padRight("Change  ", 45-String.valueOf(sales.getChange()).length())+sales.getChange(), 45).getBytes()));
					hexString.append("0A");
				}
				
			}
			
			// With scan-card display on, a card number over 10 characters containing "/" prints
			// its first part as the card number and its second as the transaction id, then the
			// remaining credit centered. The value must have a second part, or datas[1] throws.
			if(DeviceUtil.getInstance().showScanCard && sales.getCardNo()!= null && sales.getCardNo().contains("/")&& sales.getCardNo().length()>10){
				hexString.append(Hex.encodeHex(("_______________________________________________").getBytes()));
				hexString.append("0A");
				String []datas = sales.getCardNo().split("/");
				hexString.append(Hex.encodeHex(padRight(
						padRight(""+"Card Num  ", 45-String.valueOf(datas[0]).length())+datas[0], 45).getBytes()));
				hexString.append("0A");
				hexString.append(Hex.encodeHex(padRight(
						padRight(""+"Txn ID  ", 45-String.valueOf(datas[1]).length())+datas[1], 45).getBytes()));
				hexString.append("0A");
				
				hexString.append(Hex.encodeHex(center("*****"+"   Remaining Balance "+sales.getCredit()+"   *****", 45).getBytes()));
				hexString.append("0A");
			}
			
			hexString.append(Hex.encodeHex(("_______________________________________________").getBytes()));
			hexString.append("0A");
			
			hexString.append("0A");
			
			
			//Footers
			String[] footer= DeviceUtil.getInstance().getReceiptFooter().split("\\r?\\n");
			if(footer!=null&&footer.length>0){
				for(String foot:footer){
					hexString.append(Hex.encodeHex(center(foot,45).getBytes()));
					hexString.append("0A");
				}
			}
			
			// The stream returns to the 1B2100 command before the receipt feed lines.
			hexString.append("1B2100");
			hexString.append("0A");
		
				for(int i=0;i<DeviceUtil.getInstance().getPaperFeedLength();i++){
					hexString.append("0A");
				}
			
			// The hex string is returned only after every part built without an exception.
			return hexString.toString();

		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
			
	}


    /**
     * Builds the printable receipt text of a sale, 45 columns wide: header,
     * customer block, item lines, tax lines, totals and footer.
     */
public static String convertSaletoString_80(Sale sale) {
        if (df == null)
            df = new DecimalFormat("0.00");
        // Header lines come first here, before the seat or profit-center block. The narrow layouts
        // put the invoice number first.
        String receiptHeader1[] = DeviceUtil.getInstance().getReceiptHeader().split("\\r?\\n");
        StringBuilder four = new StringBuilder();
        if (receiptHeader1 != null && receiptHeader1.length > 0) {
            four.append("\n");
            for (String fot : receiptHeader1) {
                four.append(center(fot, 45));
                four.append("\n");
            }
        }
        // Seat selection replaces the profit-center name with TAX INVOICE, token and seat lines.
        if(DeviceUtil.getInstance().isSeatselection()){
            four.append(center("TAX INVOICE", 45));
            four.append("\n");
            four.append(center("TOKEN No:  " + sale.getToken(), 45));
            four.append("\n");
            four.append(center("SEAT ID :  " + sale.getForeignCurrency(), 45));
            four.append("\n");
        }else if (DeviceUtil.getInstance().isPrint_profitcenter_name()) {
            four.append(center(sale.getProfitCenter(), 45));
            four.append("\n");
        }
        four.append(center("INVOICE No :  " + sale.getReceiptNo(), 45));
        four.append("\n");

        // With token printing on, a KOT line shows the terminal and the four-digit zero-padded
        // token.
        if (DeviceUtil.getInstance().isPrintToken()){
            four.append(center("KOT : " + DeviceUtil.getInstance().getTerminal() + "-" + String.format("%04d", sale.getToken()), 45));
            four.append("\n");
        }

        System.err.println(sale.getProfitCenter()+"  sale.getProfitCenter()");
        // For the card type checked here, the card number splits on a literal "$" into RRN and Txn
        // ID, and it must have both parts.
        if(sale.getCardType()!=null && sale.getCardType().equalsIgnoreCase("Mosambee")){
            String[] card=sale.getCardNo().split("\\$");
            four.append(center("RRN : " + card[0], 45));
            four.append("\n");
            four.append(center("Txn ID : " +card[1], 45));
            four.append("\n");
        }
        System.err.println("FROM PRINT");
        System.err.println(sale.getCustomer()+"  CUSTOMER "+sale.getCustomerId()+" ID CUSTOMER  "+sale.getCustomerCode()+" CODE CUSTOMER  "+sale.getMobileNo());
        // The customer block needs both a name and a mobile number.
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
            // Any non-null card number prints its text before the first "/".
            if(sale.getCardNo()!=null){
                four.append("Card Num : " +sale.getCardNo().split("/")[0] );
                four.append("\n");
            }
            if(sale.getAddress()!=null){
                // An address over 45 characters prints its first 40 after the label and the rest,
                // from index 40, on the next line. Addresses of 41 to 45 characters print whole on
                // one line.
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
            // The dates come from the stored customer; lookup failures are logged and those lines
            // are skipped.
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
            if(sale.getCity()!=null && !sale.getCity().isEmpty()  && !DeviceUtil.getInstance().isCardDetailsOnPrint()){
                four.append("City : " +sale.getCity() );
                four.append("\n");
          }
            four.append(center("-------------------------------------------", 45));
            four.append("\n");
            System.err.println(sale.getCustomer()+sale.getAddress()+sale.getCity()+sale.getMobileNo());
        }
        // Online delivery fields print only when non-empty.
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

        // Same table-name join as elsewhere: a name equal, ignoring case, to what has been
        // gathered so far is skipped.
        sb.setLength(0);
        Collection<DiningTable> dts = sale.getDiningTables();
        if (dts != null && dts.size() != 0) {
            for (DiningTable dt : dts) {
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

        if (sale.getDiningTables() != null) {
            String table = sale.getDiningTables() != null ? "TABLE :" + sb.toString() : "";
            four.append(table);
            four.append("\n");
        }

        // The void banner follows the store and table lines in this layout.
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
        System.err.println("sale.getSaleItems().size()  "+(sale.getSaleItems()==null ? null : sale.getSaleItems().size()) );
        // Missing items are loaded from the DAO and stored on the Sale passed in; a load error is
        // logged.
        if (sale.getSaleItems() == null || sale.getSaleItems().size() == 0) {
            try {
               sale.setSaleItems( LoadContext.getSaleItemsDao().getSaleItemsBySale(sale));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        System.err.println(sale.getSaleItems().size()+"  sale items size");
        double total = 0.0;
        for (SaleItems si : sale.getSaleItems()) {
            // Each line's price is quantity times unit price, formatted with two decimals.
            double d1 = si.getQty() * si.getUnitPrice();
            String strInt = df.format(d1);

            StringBuilder iName = new StringBuilder();
            String itemNm = "";

            // Long names wrap onto a second, indented line (at most 50 characters in all)
            if(si.getItemName().length()>31){
                if(si.getItemName().length()<50){
                    itemNm=si.getItemName().substring(0,30)+"\n     "+si.getItemName().substring(30);
                }else{
                    itemNm=si.getItemName().substring(0,30)+"\n     "+si.getItemName().substring(30,50);

                }
            }else{
                itemNm = si.getItemName();
            }
            iName.append(itemNm).append(DeviceUtil.getInstance().isUom_in_print() && si.getUom()!= null && !si.getUom().isEmpty() ? "(" + si.getUom() + ")" : "");

            // The subtotal sums unit price times quantity, matching the printed line prices rather
            // than the item amounts.
            total += si.getUnitPrice()*si.getQty();

            // The name is padded so the price lands at the end of the line. For an unwrapped name
            // the target is 45 minus the price width, e.g. "91.00" pads to 40. For a wrapped name
            // the target is 81 minus the price width: 36 characters up to the second line plus 45.
            four.append(padRight(padRight(padRight("", 1) + getQTY(si.getQty()) + " ", 5) + iName, (si.getItemName().length()>31?81:45)- strInt.length()) + strInt);
            four.append("\n");

            if(si.getSubItems()!=null && si.getSubItems().size()>0){
                for(SaleSubItems subItems:si.getSubItems()){

                    String saleSubItem= df.format(subItems.getQty()*subItems.getUnitPrice());
                    // Sub-item names over 17 characters are cut to 16, and their prices end at
                    // column 45.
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
        // Any non-zero discount prints, negative included.
        double disCount = sale.getDiscount();
        String dis = df.format(disCount);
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
                    sale.setPosSaleTaxes(pos);
                }else {
                    System.err.println("TAX NOT FOUND IN DB "+sale1.getId());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (sale.getPosSaleTaxes() != null && sale.getPosSaleTaxes().size() > 0) {
            System.out.println(sale.getPosSaleTaxes().size());
            // Tax labels come from the DeviceUtil tax map with the category map merged in.
            HashMap<Integer, TaxMap> txMap = DeviceUtil.getInstance().getTaxHashMap();
            try {
                HashMap<Integer, TaxMap> category__wise_TaxMap=DeviceUtil.getInstance().getCategoryTaxHashMap();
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
                Set<PosSaleTax> taxSet= new LinkedHashSet<>(sale.getPosSaleTaxes());
                for (Map.Entry<Integer, TaxMap> entry : txMap.entrySet()) {
                    System.err.println(entry.getKey() + "  tax map state   " + entry.getValue().getTaxType());
                }
                System.err.println(DeviceUtil.getInstance().getTax_list_order()+"   tax order");
                // Ordering is applied only with the tax-order setting on; otherwise the taxes
                // print in sale order.
                if(DeviceUtil.getInstance().isTax_order_enable()){

                    // Order the tax lines by the configured comma separated list of tax types
                    if(!DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase("none") && !DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase("")){
                        String taxOrder[]=DeviceUtil.getInstance().getTax_list_order().split(",");
                        if(!taxOrder[0].equalsIgnoreCase("none")){
                            taxSet.clear();
                            for(String name:taxOrder){
                                System.err.println(name+"   tax order");
                                for(PosSaleTax posSaleTax:sale.getPosSaleTaxes()){
                                    // Each sale tax id must be in txMap here, because this loop is
                                    // outside the per-line try.
                                    if(name.equalsIgnoreCase(txMap.get(posSaleTax.getTaxId()).getTaxType())){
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
                    for (PosSaleTax tax : taxSet) {
                        try {
                        System.err.println("   tax map   " + tax.getTaxId()+"   ");
                        System.err.println("   tax map   " + tax.getTaxId()+"   ");
                        System.out.println(txMap.get(tax.getTaxId()).getTaxType() + "(" + txMap.get(tax.getTaxId()).getTaxValue() + "%");
                        String tax_Val = "";
                        tax_Val += txMap.get(tax.getTaxId()).getTaxType() + "(" + txMap.get(tax.getTaxId()).getTaxValue() + "%)";
                        st = df.format(tax.getTaxAmount());
                        // The label is padded to 45 minus the amount's length, so the amount ends
                        // at column 45.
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

        // st is reused for the grand total, which is the sale's stored net amount.
        st = df.format(sale.getNetAmount());
        four.append(padRight(padRight("Grand Total", 45 - st.length()) + st, 45));
        four.append("\n");
        // The card type prints as the payment mode unless scan-card display is on. A parked sale
        // without that line gets "Parked Order".
        if (sale.getCardType() != null && !DeviceUtil.getInstance().isShowScanCard()) {
            four.append(padRight(padRight("Payment Mode", 45 - sale.getCardType().length()) + sale.getCardType(), 45));
            four.append("\n");
        } else if(sale.isParkOrder()){
            four.append(center("Parked Order", 45));
            four.append("\n");
        }
         // Change prints with seat selection and a cash payment only, via String.valueOf rather
         // than df.
         if (DeviceUtil.getInstance().isSeatselection() && "CASH".equalsIgnoreCase(sale.getPaymentMode())) {
            four.append(padRight(padRight("Change  ", 45 - String.valueOf(sale.getChange()).length()) + sale.getChange(), 45));
            four.append("\n");
         }
        // The card-number and transaction-id lines need a card number over 10 characters
        // containing "/", with a second part present.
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
        for (int i = 0; i < DeviceUtil.getInstance().getPaperFeedLength(); i++)
            four.append("\n");

        System.err.println("Print starts here");
        // The finished text is logged between start and end markers before it is returned.
        final String text = four.toString();
        System.err.println(text);
        System.err.println("Print ends here");
        return text;
    }


   /**
    * Builds the loyalty receipt text for a sale. Newland and Alps devices and
    * 50 mm paper use the 58 mm layout instead.
    */
   public  static String convertSaletoString_loyalty(Sale sale,int paperWidth) {
	   ////check android device 
	   if(DeviceUtil.getInstance().getDeviceName().contains("Newland")
	       	     || DeviceUtil.getInstance().getDeviceName().contains("Alps")
	       	     || paperWidth == 50 ) {			
			// Device names matching either listed substring, and a paperWidth of 50, use the
			// narrow loyalty layout instead, so the rest of this method sees other widths only.
			return convertSaletoString_loyalty_58(sale);
		}
	   // 80 gives 45 columns; any other width that reaches this point, such as 70 from
	   // convertSaleToString, keeps 40. dynamicwidth is where the discount column starts: 24 at 40
	   // columns and 31 at 45.
	   int noOfChar = 40;
		
		if(paperWidth == 50)
			noOfChar = 40;
		else if(paperWidth == 80)
			noOfChar = 45;
		
		int dynamicwidth = (noOfChar == 40 ? 24 : 31);
	   if (df == null)
		   df = new DecimalFormat("0.00");
		
		String receiptheader[]=DeviceUtil.getInstance().getReceiptHeader().split("\\r?\\n");
		StringBuilder sb_builder = new StringBuilder();
	  	// Header lines are centered at the chosen width, and each is also written to the console
	  	// log.
	  	if(receiptheader!=null && receiptheader.length>0){
	  		sb_builder.append("\n");
	  		for(String tile : receiptheader){
	  			System.out.println("tile:::"+tile);
	  		sb_builder.append(center(tile, noOfChar));
	  		sb_builder.append("\n");
	  		}
	  	}
	  	if(DeviceUtil.getInstance().isSeatselection())
	  	{
	  		sb_builder.append(center("TAX INVOICE", noOfChar));
			sb_builder.append("\n");
			sb_builder.append(center("TOKEN No:  "+sale.getToken(), noOfChar));
			sb_builder.append("\n");
			// The seat line has no newline of its own; the newline below ends it. When seat
			// selection and profit-center printing are both off, that newline gives a blank line.
			sb_builder.append(center("SEAT ID :  "+sale.getForeignCurrency(), noOfChar));
	  	}
	  	else
	  	{
	  		if(DeviceUtil.getInstance().isPrint_profitcenter_name())
	  			sb_builder.append(center(sale.getProfitCenter(), noOfChar));
	  	}
	  	sb_builder.append("\n");	
	  	sb_builder.append(center("INVOICE No :  "+sale.getReceiptNo(), noOfChar));
	  	
	  	sb_builder.append("\n");
	  	
	  	if(DeviceUtil.getInstance().isPrintToken() )
		{	
		  	// The token is boxed with Long.valueOf before %04d, so token 12 gives "0012".
		  	sb_builder.append(center("KOT : "+DeviceUtil.getInstance().getTerminal()+"-"+String.format("%04d",Long.valueOf(sale.getToken())), noOfChar));
		  	sb_builder.append("\n");
		}
	  	
	  	////check if mosambee card payment is done or not
	  	System.err.println(sale.getProfitCenter()+"  sale.getProfitCenter()");
	  	// For the card type checked here, the card number splits on a literal "$" into RRN and Txn
	  	// ID, and it needs both parts.
	  	if(sale.getCardType()!=null && sale.getCardType().equalsIgnoreCase("Mosambee")){
	  		String[]values = sale.getCardNo().split("\\$");
	  		sb_builder.append(center("RRN : "+values[0],noOfChar));
			sb_builder.append("\n");
			sb_builder.append(center("Txn ID : "+values[1],noOfChar));
			sb_builder.append("\n");
			
	  	}
	  	
	  	System.err.println("FROM PRINT");
	  	System.err.println(sale.getCustomer()+"  CUSTOMER "+sale.getCustomerId()+" ID CUSTOMER  "+sale.getCustomerCode()+
	  			" CODE CUSTOMER  "+sale.getMobileNo());
	  	
	  	// The customer block needs both a name and a mobile number.
	  	if(sale.getCustomer()!=null && !sale.getCustomer().isEmpty()
	  			&& sale.getMobileNo()!=null && !sale.getMobileNo().isEmpty()){
	  		sb_builder.append("\n");
	  		sb_builder.append(center("-------------------------------------------", noOfChar));
	  		sb_builder.append("\n");
	  		sb_builder.append(center("CUSTOMER DETAILS", noOfChar));
	  		sb_builder.append("\n");
	  		sb_builder.append("Name   : "+sale.getCustomer());
	  		sb_builder.append("\n");
	  		sb_builder.append("Mobile : "+sale.getMobileNo());
	  		sb_builder.append("\n");
	  		System.err.println("sale.getCardNo()sale.getCardNo() "+sale.getCardNo());
	  		if(sale.getCardNo()!=null){
	  			sb_builder.append("Card Num : "+sale.getCardNo().split("/")[0]);
		  		sb_builder.append("\n");
	  		
	  		}
	  		if(sale.getAddress()!=null){
	  			// An address longer than the line width prints its first 40 characters and then
	  			// the rest, from index 40, on the next line, whatever the width. This split is
	  			// valid because noOfChar is 40 or 45, so an address over noOfChar is always over
	  			// 40.
	  			if(sale.getAddress().length()>noOfChar){
	  				sb_builder.append("Address : "+sale.getAddress().substring(0,40));
	  				sb_builder.append("\n");
	  				sb_builder.append(sale.getAddress(),40,sale.getAddress().length());
	  				sb_builder.append("\n");
	  			}
	  			else{
			  		sb_builder.append("Address : "+sale.getAddress());
			  		sb_builder.append("\n");
	  			}
	  		}
	  		
	  		try{
	  			Customer customer = LoadContext.getCustomerDao().getCustomer(sale.getMobileNo());
	  			if(customer!=null){
	  				if(customer.getDateOfAnniversary()!=null && !customer.getDateOfAnniversary().isEmpty()){
	  					sb_builder.append("Anniversary : "+customer.getDateOfAnniversary());
	  					sb_builder.append("\n");
	  				}
	  				if(customer.getDateOfBirth()!=null && !customer.getDateOfBirth().isEmpty()){
	  					sb_builder.append("Date of Birth : "+customer.getDateOfBirth());
	  					sb_builder.append("\n");
	  				}
	  			}
	  		}catch(Exception e){
	  			e.printStackTrace();
	  		}
	  		
	  		if(sale.getCity()!=null && !sale.getCity().isEmpty() && !DeviceUtil.getInstance().isCardDetailsOnPrint() ){
	  			sb_builder.append("City : "+sale.getCity());
	  			sb_builder.append("\n");
	  		}
	  		sb_builder.append(center("-------------------------------------------", noOfChar));
	  		sb_builder.append("\n");
	  		System.err.println(sale.getCustomer()+sale.getAddress()+sale.getCity()+
	  				sale.getMobileNo());
	  	}
	  	
	  	
	  	
	  	
	  	// Online delivery fields print only when non-empty.
	  	if(sale.getDeliveryCh()!=null && !sale.getDeliveryCh().isEmpty()){
	  		sb_builder.append("Delivery Channel : "+sale.getDeliveryCh());
	  		sb_builder.append("\n");
	  	}
	  	if(sale.getExt_delivery_type()!=null && !sale.getExt_delivery_type().isEmpty()){
	  		sb_builder.append("Delivery Type : "+sale.getExt_delivery_type());
	  		sb_builder.append("\n");
	  	}
	  	if(sale.getExt_platform_id()!=null && !sale.getExt_platform_id().isEmpty()){
	  		sb_builder.append("Delivery ID : "+sale.getExt_platform_id());
	  		sb_builder.append("\n");
	  	}
	  	
	  	
		// Joins table names into the shared sb, skipping a name that equals the text gathered so
		// far.
		sb.setLength(0);
		 Collection<DiningTable> diningTables=sale.getDiningTables();
		 if(diningTables!=null && diningTables.size()!=0){
			 for(DiningTable dtable : diningTables) {
				 if(dtable.getTableName().equalsIgnoreCase(sb.toString())){
					 continue;
				 }
		     sb.append(dtable.getTableName());
		 }
	   }
	  	
		sb_builder.append("STORE : "+DeviceUtil.getInstance().getBranchCode());
		sb_builder.append("\n");
		sb_builder.append("CASHIER : "+DeviceUtil.getInstance().getCashierCode());
		sb_builder.append("\n");
		if(sale.getDateCreated()!=null && !sale.getDateCreated().isEmpty())
		sb_builder.append("DATE : "+sale.getDateCreated());
		else
		sb_builder.append("DATE : "+sale.getDateCreated());
		sb_builder.append("\n");
		if(sale.getDiningTables()!=null){
			sb_builder.append(sale.getDiningTables()!=null?"TABLE :"+sb.toString():"");
			sb_builder.append("\n");
		}
		if(sale.isCancelled()) {
			sb_builder.append("\n");
		  	sb_builder.append(center("***********   VOID SALE    **********", noOfChar));
		  	sb_builder.append("\n");
		  	sb_builder.append(center("VOID BY : "+DeviceUtil.getInstance().getCashierCode(), noOfChar));
		  	sb_builder.append("\n");
	  	}
	  	
	  	// The 40- and 45-column headings differ only in spacing; both include a DISCOUNT column.
	  	if(noOfChar == 40) {
	  		sb_builder.append("________________________________________");
	  		sb_builder.append("\n");
		  	sb_builder.append("QTY     ITEM          DISCOUNT  PRICE");
			sb_builder.append("\n");
		  	sb_builder.append("_______________________________________");
		  	sb_builder.append("\n");
		}
	  	
	  	else {
	  		sb_builder.append("_______________________________________________");
	  		sb_builder.append("\n");
		  	sb_builder.append("QTY     ITEM                 DISCOUNT  PRICE");
			sb_builder.append("\n");
		  	sb_builder.append("_______________________________________________");
		  	sb_builder.append("\n");
	  	}
	  	
	  	System.err.println("sale.getSaleItems().size()  "+(sale.getSaleItems()==null?0:sale.getSaleItems().size()));
	  	
	  	if(sale.getSaleItems()==null || sale.getSaleItems().size()==0){
	  		try{
	  			// Missing items are loaded from the DAO and stored on the Sale passed in.
	  			sale.setSaleItems(LoadContext.getSaleItemsDao().getSaleItemsBySale(sale));
	  		}
	  		catch(Exception e){
	  			e.printStackTrace();
	  		}
	  	}
	  	
	  	System.err.println(sale.getSaleItems().size()+"  sale items size");
			// totalDiscount and totalAmount sum item discounts and item amounts for the subtotal
			// row.
			double totalDiscount = 0, totalAmount = 0;

			for (SaleItems saleItem : sale.getSaleItems()) {

		String discount = df.format(saleItem.getDiscount());

				totalDiscount += saleItem.getDiscount();
				String amount = df.format(saleItem.getAmount());

				totalAmount += saleItem.getAmount();
				if(noOfChar == 40) {
					
					String dynamic_item_name=(saleItem.getItemName().length()>17?saleItem.getItemName().substring(0, 16):saleItem.getItemName());
					
					// Worked 45-column line for quantity 1, discount "5.00" and amount "100.00": "
					// 1   " plus the name, padded to 31; then "5.00" gives 35, padded to 39; then
					// "100.00" ends at column 45. At 40 columns the name is padded to 24 instead.
					sb_builder.append(padRight(padRight(padRight(padRight("", 1)
							+ getQTY(saleItem.getQty()) + " ", 5) + dynamic_item_name,
							dynamicwidth)
							+ discount, noOfChar
							- amount.length()) + amount);

				sb_builder.append("\n");
					// At 40 columns, names of 18 to 49 characters continue from index 16 on a
					// five-space-indented line, with the UOM when that setting is on.
					if(saleItem.getItemName().length()>17 && saleItem.getItemName().length()<50){
				String item_name = 
					( saleItem.getItemName().substring(16) + (DeviceUtil.getInstance().isUom_in_print()
							&& saleItem.getUom()!=null
							&& !saleItem.getUom().isEmpty()?"("+saleItem.getUom()+")":""));

				sb_builder.append(padRight(padRight("", 1) + " ", 5) + item_name);
				sb_builder.append("\n");
					}
				}
				else {
					// At 45 columns, names over 24 characters are cut to 23, and names of 25 to 49
					// characters continue from index 23.
					String dynamic_item_name=(saleItem.getItemName().length()>24?saleItem.getItemName().substring(0, 23):saleItem.getItemName());
					
					sb_builder.append(padRight(padRight(padRight(padRight("", 1)
							+ getQTY(saleItem.getQty()) + " ", 5) + dynamic_item_name,
							dynamicwidth)
							+ discount, noOfChar
							- amount.length()) + amount);

				sb_builder.append("\n");
					if(saleItem.getItemName().length()>24 && saleItem.getItemName().length()<50){
				String item_name = 
					( saleItem.getItemName().substring(23) + (DeviceUtil.getInstance().isUom_in_print()
							&& saleItem.getUom()!=null
							&& !saleItem.getUom().isEmpty()?"("+saleItem.getUom()+")":""));

				sb_builder.append(padRight(padRight("", 1) + " ", 5) + item_name);
				sb_builder.append("\n");
					}
				}
				
				// Item-code and description lines use a fixed eight-space indent in this layout.
				if(DeviceUtil.getInstance().isItem_code_print())	{
					String item_mrp ="Code : "+saleItem.getItemCode().toUpperCase()+" | MRP : "+saleItem.getUnitPrice();				
					sb_builder.append(padRight(padRight("", 1) + " ", 8) + item_mrp);
					sb_builder.append("\n");
				}
				
				if(DeviceUtil.getInstance().isDescription_on_print()) 	{
					try {
						MenuItem menuItem =	LoadContext.getMenuItemDao().getMenuItemByCode(saleItem.getItemCode());
						if(menuItem != null && menuItem.getDescription()!=null && !menuItem.getDescription().isEmpty()) {
							String item_decription ="( "+menuItem.getDescription().toUpperCase()+" )";				
							sb_builder.append(padRight(padRight("", 1) + " ", 8) + item_decription);
							sb_builder.append("\n");
						}
					}catch (Exception e) {
					e.printStackTrace();
					}
				}
				
				// Only the offer line is added here, since the discount already sits in its own
				// column.
				if(saleItem.getDiscount()>0 && !saleItem.getLoyaltyCategory().isEmpty())
				{
					String itemLoyltyOffer ="OFFER : "+saleItem.getLoyaltyCategory().toUpperCase()+" | "+saleItem.getLoyaltyOfferId();;				
					sb_builder.append(padRight(padRight("", 1) + " ", 8) + itemLoyltyOffer);
					sb_builder.append("\n");
				}
				
				
				if (saleItem.getSubItems() != null
						&& saleItem.getSubItems().size() > 0) {
					for (SaleSubItems subItem : saleItem.getSubItems()) {

				// Sub-item names over 17 characters are cut to 16, priced at quantity times unit
				// price and right-aligned at noOfChar.
				String subItemsAmount = df.format(subItem.getQty()
						* subItem.getUnitPrice());

				sb_builder.append(padRight(
						padRight("" + padRight("", 1), 5) + "("
								+ subItem.getQty() + ")"
								+ 
								(subItem.getItemName().length()>17?subItem.getItemName().substring(0, 16):subItem.getItemName())
								
								, noOfChar
								- subItemsAmount.length())
						+ subItemsAmount);
				sb_builder.append("\n");
					}
				}
				
				if (saleItem.getCustomizations() != null
						&& saleItem.getCustomizations().size() > 0) {

				sb_builder.append(padRight(saleItem.getCustomizations()
						.toString(), 5));
				sb_builder.append("\n");
				}
				if (saleItem.getNotes()!= null
						&& !saleItem.getNotes().isEmpty()) {

				sb_builder.append(padRight(saleItem.getNotes(), 5));
				sb_builder.append("\n");
				}
		}
			sb_builder.append("_______________________________________________");
			sb_builder.append("\n");
			// The subtotal row mirrors the item columns: the summed item discounts start at
			// dynamicwidth, and the summed amounts end at the last column. At 40 columns that is
			// "Subtotal" padded to 24, "8.00", padded to 34, then "120.00".
			sb_builder.append(padRight(padRight("Subtotal", dynamicwidth)
					+ df.format(totalDiscount), noOfChar
					- df.format(totalAmount).length())
					+ df.format(totalAmount));
	  	sb_builder.append("\n");

			   
	  // A non-zero sale discount wins. The summed item discounts print as "Loyalty Discount" only
	  // when the sale discount is zero and they total more than zero.
	  if(sale.getDiscount()!=0) { 	
          sb_builder.append(padRight(padRight("Discount", noOfChar-df.format(sale.getDiscount()).length())
      			       + 	df.format(sale.getDiscount()), noOfChar));
		        		
          sb_builder.append("\n"); 
        
	  }
  	
  	else if(totalDiscount>0.0)
  	{
        sb_builder.append(padRight(padRight("Loyalty Discount", noOfChar-df.format(totalDiscount).length())
 			       + 	df.format(totalDiscount), noOfChar));
        
     		sb_builder.append("\n");
		
	}
  	
	 
	  		 // Missing taxes are reloaded from the stored sale by receipt number and set on the
	  		 // Sale passed in; errors are only logged.
	  		 if(sale.getPosSaleTaxes()==null || sale.getPosSaleTaxes().size()==0)
		 		 {
		 		  System.err.println("IM FOR NULL TAX  ");
		 		  try 
		 		  {
		 			  // load the stored taxes of this sale from the database
		 			  PosSales sale1  = LoadContext.getPosSalesDao().getSalesByReceiptNo(sale.getReceiptNo());
		 			  System.err.println("IM FOR NULL TAX sale1. "+sale1.getId());
		 			  List<PosSaleTax> taxLst =LoadContext.getPosSaleTaxDao().getSaleTaxById(sale1.getId());
		 			    
		 			  if(taxLst!=null && taxLst.size()>0)
		 			  {
		 			    sale.setPosSaleTaxes(taxLst);
		 			  }
		 			  else
		 			  {
		 				  System.err.println("TAX NOT FOUND IN DB "+sale1.getId());
		 			  }
		 			  
		 			  
		 			 
					} catch (Exception e) {
						e.printStackTrace();
					}

		 		 
		 		 }
		  
		  
		  
		  		 // Taxes print only when the sale has some, after any reload.
		  		 if(sale.getPosSaleTaxes()!=null && sale.getPosSaleTaxes().size()>0)
		  		 {
		  			 
		  				System.out.println(sale.getPosSaleTaxes().size());
		  				HashMap<Integer, TaxMap> txMap = DeviceUtil.getInstance().getTaxHashMap();
		  				try {
		  					
		  					
		  					
		  					HashMap<Integer, TaxMap> txCategoryHasMap = DeviceUtil.getInstance().getCategoryTaxHashMap();
		  						if(txCategoryHasMap!=null)
		  						{
		  							txMap.putAll(txCategoryHasMap);
		  						}
		  					
		  					
								System.err.println("#$%^&*((*&^%$#$%^&*() txMap.size() "+txMap.size());
								
								
								 System.err.println("LoadContext.getTaxDao().getTaxMap()  "+LoadContext.getTaxDao().getTaxMap().size());
								 List<?> taxs = new ArrayList<Object>();
								 taxs = LoadContext.getHelper().getTaxDao().queryForAll();
								 System.err.println(taxs.size()+"     taxsize");
								
		  				} catch (Exception e) {
							e.printStackTrace();
						}
		  				
		  				if (txMap != null && txMap.size() > 0) {
		  					
		  					// The tax set here holds Object, so each entry is cast back to
		  					// PosSaleTax when it is used. Ordering and fallback follow the same
		  					// rules as the other layouts.
		  					Set<Object> saleTexList = new LinkedHashSet<Object>();
		  					saleTexList.addAll(sale.getPosSaleTaxes());
		  					
		  					if(txMap!=null)
		  					{
		  						for(Map.Entry<Integer, TaxMap> mp : txMap.entrySet())
		  						{
		  							System.err.println(mp.getKey()+"  tax map state   "+mp.getValue().getTaxType());
		  						}
		  					}
		  					
		  					System.err.println(DeviceUtil.getInstance().getTax_list_order()+"   tax order");
		  					
		  					if(DeviceUtil.getInstance().isTax_order_enable())
		  					{
		  						if(!DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase("none") && !DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase(""))
		  						{
		  							String []orderText_tax = DeviceUtil.getInstance().getTax_list_order().split(",");
		  							if(!orderText_tax[0].equalsIgnoreCase("none"))
		  							{
		  								saleTexList.clear();
		  								for(String orderText : orderText_tax)
		  								{
		  									System.err.println(orderText+"   tax order");
		  									for(Object saleTex : sale.getPosSaleTaxes())
		  									{
		  										PosSaleTax posSaleTax = (PosSaleTax) saleTex;
		  										
		  										// Each sale tax id must be in txMap here, since this
		  										// lookup is outside the per-line try.
		  										if(orderText.equalsIgnoreCase(txMap.get(posSaleTax.getTaxId()).getTaxType()))
		  										{
		  											saleTexList.add(posSaleTax);
		  											break;
		  										}
		  									}
		  								}
		  							}
		  						}
		  						 
		  						// fall back to the original order when not every tax matched the configured order
		  						if(sale.getPosSaleTaxes().size()!=saleTexList.size())
		  						{
		  							System.err.println(sale.getPosSaleTaxes().size()+"  sale.getPosSaleTaxes().size()");
		  							System.err.println(saleTexList.size()+"  taxSet.size()");
		  							saleTexList.clear();
		  							System.err.println("RESET TAX FROM HERE ");
		  							saleTexList = new LinkedHashSet<Object>();
		  							saleTexList.addAll(sale.getPosSaleTaxes());
		  						}

		  					}

		  					// A tax that fails to print is logged, and the remaining taxes still
		  					// print.
		  					for (Object saleTex : saleTexList) {
		  						try {
		  							PosSaleTax posSaleTax = (PosSaleTax) saleTex;
		  							System.err.println("   tax map   " + posSaleTax.getTaxId() + "   ");
		  							System.err.println("   tax map   " + posSaleTax.getTaxId() + "   ");
		  							System.out.println(txMap.get(posSaleTax.getTaxId())
		  									.getTaxType()
		  									+ "("
		  									+ txMap.get(
		  											posSaleTax.getTaxId())
		  											.getTaxValue()
		  									+ "%");
		  							// The amount ends at column noOfChar, because the label is
		  							// padded to noOfChar minus the amount's length.
		  							sb_builder
		  									.append(padRight(
		  											padRight(
		  													txMap.get(
		  															posSaleTax
		  																	.getTaxId())
		  															.getTaxType()
		  															+ "("
		  															+ txMap.get(
		  																	posSaleTax
		  																			.getTaxId())
		  																	.getTaxValue()
		  															+ "%)",
		  													noOfChar
		  															- df.format(
		  																	posSaleTax
		  																			.getTaxAmount())
		  																	.length())
		  													+ df.format(posSaleTax
		  															.getTaxAmount()),
		  											44));
		  						sb_builder.append("\n");
							} catch (Exception e2) {
								e2.printStackTrace();
							}
		  				}
		  			}
		  		}
		  		else
		  		{
		  			System.out.println((sale.getPosSaleTaxes()==null?"sale.getPosSaleTaxes() is null":"sale.getPosSaleTaxes() is zero"));
		  		}
			 	
	  					 
  			
  			   sb_builder.append("_______________________________________________");
       	sb_builder.append("\n");
      	 sb_builder.append(padRight(padRight("Grand Total", noOfChar-df.format(sale.getNetAmount()).length())
    			       + 	df.format(sale.getNetAmount()), noOfChar));
    	
    	sb_builder.append("\n");

		// payment mode, or a parked order notice when no card type is printed
		String CASH = "Parked Order";
		
		// A card type prints as the payment mode unless scan-card display is on. Otherwise a
		// parked sale prints the CASH variable's text, "Parked Order".
		if(sale.getCardType()!=null && !DeviceUtil.getInstance().isShowScanCard()){
			
			sb_builder.append(padRight(padRight("Payment Mode", noOfChar-sale.getCardType().length())
       			+sale.getCardType(), noOfChar));
     	sb_builder.append("\n");	
			
		}
		else if (sale.isParkOrder()) {			
			
			sb_builder.append(center(CASH, noOfChar));
			
		sb_builder.append("\n");
		}
		
		// cash change is printed only with seat selection
		if(DeviceUtil.getInstance().isSeatselection() && "CASH".equalsIgnoreCase(sale.getPaymentMode())){
			// Change appears with seat selection and a cash payment only, printed via
			// String.valueOf.
			sb_builder.append(padRight(padRight("Change  ", noOfChar-String.valueOf(sale.getChange()).length())
       			+sale.getChange(), noOfChar));
     		sb_builder.append("\n");
		}
		
		//ONLY CARD VOUCHER INFORMATION
		if(DeviceUtil.getInstance().isShowScanCard() && sale.getCardNo()!=null && sale.getCardNo().contains("/")){
			// The card number must be longer than 10 characters and have a part after its first
			// "/"; the first part is the card number and the second the transaction id.
			if(sale.getCardNo().length() > 10){
				sb_builder.append("_______________________________________________");
	      		sb_builder.append("\n");
	      		String voucherNo[] = sale.getCardNo().split("/");
	      		sb_builder.append(padRight(padRight("Card Num  ", noOfChar-String.valueOf(voucherNo[0]).length())
	           			+voucherNo[0], noOfChar));
	         	sb_builder.append("\n");	
	         	
	         	sb_builder.append(padRight(padRight("Txn ID  ", noOfChar-String.valueOf(voucherNo[1]).length())
	           			+voucherNo[1], noOfChar));
	         	sb_builder.append("\n");
	         	
	         	sb_builder.append(center("*****   Remaining Balance "+ sale.getCredit() +"   *****", noOfChar));
	    		sb_builder.append("\n");
		}
		}
    	
    	
          sb_builder.append("_______________________________________________");
          sb_builder.append("\n");
          sb_builder.append("\n");
                 	
          // Footer lines are centered at noOfChar.
          String receiptFooter[]=DeviceUtil.getInstance().getReceiptFooter().split("\\r?\\n");
          if(receiptFooter!=null && receiptFooter.length>0){
          	for(String footer : receiptFooter){
          		sb_builder.append(center(footer, noOfChar));
          		sb_builder.append("\n");
          	}
          }
          sb_builder.append("\n");
          	// Receipt feed lines follow the footer, then the whole text is logged.
          	for(int i = 0 ; i < DeviceUtil.getInstance().getPaperFeedLength();i++){
			     sb_builder.append("\n");
			      	}
            System.err.println("Print starts here");
    		
          System.err.println(sb_builder.toString());
          System.err.println("Print ends here");
		
			return sb_builder.toString();
	}


    /**
     * Builds a 40-column receipt, used when the paper setting holds "70" and loyalty is off. It
     * prints the seat or profit-center block before the invoice number and header. It adds a
     * delivery address block for delivery and pick-up sales. Taxes print as the sale holds them,
     * with no database reload, no category map and no reordering.
     */
    public static String convertSaletoString_70(Sale sale) {
        String stString = "";
        if (df == null)
            df = new DecimalFormat("0.00");

        StringBuilder tokenBuilder = new StringBuilder();

        if (DeviceUtil.getInstance().isSeatselection()) {
            tokenBuilder.append(center("TAX INVOICE", 40));
            tokenBuilder.append("\n");

            tokenBuilder.append(center("TOKEN No:  " + sale.getToken(), 40));
            tokenBuilder.append("\n");
            tokenBuilder.append(center("SEAT ID :  " + sale.getForeignCurrency(), 40));


        } else if (DeviceUtil.getInstance().isPrint_profitcenter_name()) {
            tokenBuilder.append(center(sale.getProfitCenter(), 40));
        }
        // Two newlines follow. The seat line or profit-center name ends, then a blank line
        // follows; with both off, two blank lines lead the receipt.
        tokenBuilder.append("\n");
        tokenBuilder.append("\n");


        tokenBuilder.append(center("INVOICE No :  " + sale.getReceiptNo(), 40));

        tokenBuilder.append("\n");

        // Header lines come after the invoice number in this layout.
        String[] headers = DeviceUtil.getInstance().getReceiptHeader().split("\\r?\\n");


        if (headers != null && headers.length > 0) {
            for (String stName : headers) {
                tokenBuilder.append(center(stName, 40));
                tokenBuilder.append("\n");
            }
        }


        tokenBuilder.append("\n");
        System.err.println(sale.getProfitCenter() + "  sale.getProfitCenter()");
        // For the card type checked here, the card number splits on a literal "$" into RRN and Txn
        // ID, and it needs both parts.
        if (sale.getCardType() != null && sale.getCardType().equalsIgnoreCase("Mosambee")) {
            String[] rrnAndId=sale.getCardNo().split("\\$");
            tokenBuilder.append(center("RRN : "+rrnAndId[0], 40));
            tokenBuilder.append("\n");
            tokenBuilder.append(center("Txn ID : "+rrnAndId[1], 40));
            tokenBuilder.append("\n");

        }


        // The delivery block needs a non-empty customer code and a profit center equal to DELIVERY
        // or PICK UP, ignoring case. getProfitCenter must be non-null whenever a customer code is
        // set. Inside the block, address and city are printed without null checks, so both must be
        // set for such sales.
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


            // An address over 40 characters prints its first 40 after the label and the rest on
            // the next line.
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

        // Table names are joined into the shared sb, skipping a name equal, ignoring case, to the
        // text so far.
        sb.setLength(0);
        Collection<DiningTable> diningTables = sale.getDiningTables();

        if (diningTables != null && diningTables.size() != 0) {

            for (DiningTable diningTable : diningTables) {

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

        if (sale.getDiningTables() != null) {
            tokenBuilder.append(sale.getDiningTables() != null ? "TABLE :" + sb.toString() : "");
            tokenBuilder.append("\n");
        }


        // The void banner and void-by line are centered in 45 columns.
        if (sale.isCancelled()) {
            tokenBuilder.append("\n");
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
            // The line price is quantity times unit price, formatted with two decimals.
            String total = df.format(0 + item.getQty() * item.getUnitPrice());

            // Long names wrap onto a second, indented line and are cut at 46 characters
            String itemname = item.getItemName().length() > 22 ? (item.getItemName().length() < 47 ?
                    item.getItemName().substring(0, 21) + "\n     " + item.getItemName().substring(21) : (item.getItemName().substring(0, 21) + "\n     " + item.getItemName().substring(21, 46))) : item.getItemName();

            itemname = itemname + (DeviceUtil.getInstance().isUom_in_print() && item.getUom() != null && !item.getUom().isEmpty() ? "(" + item.getUom() + ")" : "");

            // The price target is 40 minus the price length for a single-line name. For a wrapped
            // name it is 67: the first line holds 5 quantity characters, 21 name characters and
            // the newline, 27 in all, and 27 + 40 = 67 places the price at column 40 of the second
            // line.
            String itemName = padRight(padRight(padRight("", 1) + getQTY(item.getQty()), 5) + itemname, (item.getItemName().length() > 22) ? 67 - total.length() : 40 - total.length()) + total;

            tokenBuilder.append(itemName);

            tokenBuilder.append("\n");
            if (item.getSubItems() != null && item.getSubItems().size() > 0) {
                for (SaleSubItems saleSubItems : item.getSubItems()) {
                    // Sub-item names wrap by the same 22/47 rule and use the same 67 or 40 target.
                    // The UOM suffix here reads the parent item's UOM.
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
        // The subtotal here is the sale's stored total amount, not a sum of the printed lines.
        stString = padRight(padRight("Subtotal", 40 - df.format(sale.getTotalAmount()).length()) + df.format(sale.getTotalAmount()), 40);
        tokenBuilder.append(stString);
        tokenBuilder.append("\n");

        if (sale.getDiscount() != 0) {
            stString = padRight(padRight("Discount", 40 - df.format(sale.getDiscount()).length()) + df.format(sale.getDiscount()), 40);
            tokenBuilder.append(stString);
            tokenBuilder.append("\n");
        }

        // Tax lines print in sale order from the DeviceUtil tax map only. An id missing from the
        // map is logged and that line skipped.
        if (sale.getPosSaleTaxes() != null && sale.getPosSaleTaxes().size() > 0) {
            System.out.println(sale.getPosSaleTaxes());
            HashMap<Integer, TaxMap> stringTaxMapHashMap = DeviceUtil.getInstance().getTaxHashMap();
            if (stringTaxMapHashMap != null && stringTaxMapHashMap.size() > 0) {


                for (PosSaleTax posSaleTax : sale.getPosSaleTaxes()) {

                    try {
                        System.out.println(stringTaxMapHashMap.get(posSaleTax.getTaxId()).getTaxType() + "(" + stringTaxMapHashMap.get(posSaleTax.getTaxId()).getTaxValue() + "%");
                        // Tax lines are aligned to 38 columns, two fewer than the other lines.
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

        // The card type prints as the payment mode; without one, a parked sale shows "Parked
        // Order".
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

        // Footer lines are centered in 40 columns.
        String[] footers = DeviceUtil.getInstance().getReceiptFooter().split("\\r?\\n");

        if (footers != null && footers.length > 0) {
            for (String stName : footers) {
                tokenBuilder.append(center(stName, 40));
                tokenBuilder.append("\n");
            }
        }
        tokenBuilder.append("\n");

        for (int i = 0; i < DeviceUtil.getInstance().getPaperFeedLength(); i++)
            tokenBuilder.append("\n");

        return tokenBuilder.toString();
    }


    /**
     * Builds a price-free token slip: the invoice number centered in 45 columns, then each item
     * with its quantity, full name and UOM when present, its sub-items, customizations and notes.
     * The receipt feed lines and the paper-cut command string follow. Names are not cut, so long
     * names run past the rule width.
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

            // The UOM is appended whenever present, regardless of the UOM-in-print setting.
            String itemname = item.getItemName() + (item.getUom() != null && !item.getUom().isEmpty() ? "(" + item.getUom() + ")" : "");


            // The quantity column is one space plus getQTY, padded to 5.
            String itemName = padRight(padRight("", 1) + getQTY(item.getQty()), 5) + itemname;

            tokenBuilder.append(itemName);

            tokenBuilder.append("\n");
            if (item.getSubItems() != null && item.getSubItems().size() > 0) {
                for (SaleSubItems saleSubItems : item.getSubItems()) {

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

        // The paper-cut command string from DeviceUtil ends the slip.
        tokenBuilder.append(DeviceUtil.getInstance().getPaperCutCommand());
        return tokenBuilder.toString();

    }

    /**
     * Builds the day sales summary: items grouped by category with quantity and amount, then
     * either payment-mode, discount and tax totals or, for a loyalty day, per-category totals. A
     * compact branch serves narrow papers and the listed handheld device names; the other branch
     * is 40 or 45 wide. With the payment-mode setting on, payment-mode amounts come from
     * re-reading that business day's sales.
     */
    public static String convert_daysale_to_string(DaySale sale)  {


        // Only the exact text "80", ignoring case, gives 45 columns here; other settings, such as
        // "80mm", give 40.
        int paperWidth = 45;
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

            // In the compact branch a "50" paper gives 40 columns and everything else gives 30,
            // including a listed device with an "80" setting.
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


            // Payment-mode buckets start at zero; a mode with no sales stays 0 and its line is
            // skipped.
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

            // Items are grouped by category in an ArrayListMultimap. Each category keeps its items
            // in arrival order, but the categories come from a hash-based key set, so they print
            // in hash order rather than input order.
            Multimap<String, DaySaleItem> items_category_multimap = ArrayListMultimap.create();
            for (DaySaleItem daySaleItem : sale.getDaySaleItems()) {
                items_category_multimap.put(daySaleItem.getCategory(), daySaleItem);
            }
            Set<String> categories = items_category_multimap.keySet();

            // A loyalty day gets its own title and column headings.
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

            Map<String, Double> daysaleCategoryAmounts = new HashMap<>();

            // Each category name prints on its own line above its items, and its net amounts are
            // summed for the loyalty section.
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
                        // At 40 columns, names over 25 characters are cut to 24 and padded after a
                        // leading space to 29, then the quantity. The net amount is right-aligned
                        // as String.valueOf, so 150.5 prints as "150.5", not "150.50". " Tea",
                        // quantity 2 and 150.5 give 29 + "2 " = 31, padded to 35, then "150.5".
                        itemName   = daySaleItem.getItemName().length()>25?daySaleItem.getItemName().substring(0,24):daySaleItem.getItemName();

                        System.out.println("length:::" +(paperWidth- String.valueOf(daySaleItem.getNetAmount()).length()));
                        strOutput.append(padRight(padRight(padRight("" + padRight("", 1), 1) + itemName, 29) + getQTY(daySaleItem.getQty()),
                                paperWidth - String.valueOf(daySaleItem.getNetAmount()).length()) + daySaleItem.getNetAmount());
                        strOutput.append("\n");


                    }else{
                        // At 30 columns, names over 20 characters are cut to 19 and padded to 23
                        // before the quantity.
                        itemName   = daySaleItem.getItemName().length()>20?daySaleItem.getItemName().substring(0,19):daySaleItem.getItemName();

                        strOutput.append(padRight(padRight(padRight("" + padRight("", 1), 1) + itemName, 23) + getQTY(daySaleItem.getQty()),
                                paperWidth - String.valueOf(daySaleItem.getNetAmount()).length()) + daySaleItem.getNetAmount());
                        strOutput.append("\n");

                    }

                    double qty = daySaleItem.getQty();

                    categoryAmount += daySaleItem.getNetAmount();

                }
                // Category totals are kept for the loyalty section printed below.
                daysaleCategoryAmounts.put(category, categoryAmount);
            }

            if (!sale.isLoyaltySale()) {


                if(DeviceUtil.getInstance().isPayment_mode_print()) {


                    try {
                        // Every sale of the business date is read, and its net amount is added to
                        // the bucket for its card type, matched ignoring case. Unmatched types add
                        // to no bucket, and sales with no card type are skipped entirely. A read
                        // failure is logged; the buckets keep whatever was added before it.
                        for (Sale invoice : LoadContext.getSaleDao().findSalesByBusinessDate(sale.getFromDate())) {
                            if (invoice.getCardType() != null){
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
                                    foodPandaTotal += invoice.getNetAmount();
                                } else if (invoice.getCardType().equalsIgnoreCase("U-EATS")) {
                                    uberEatsTotal += invoice.getNetAmount();
                                } else if (invoice.getCardType().equalsIgnoreCase("SODEXO")) {
                                    sodexoTotal += invoice.getNetAmount();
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

                strOutput.append("\n");
                strOutput.append(separator);
                strOutput.append("\n");
                // The cash line is the day sale's cash tendered, not the cash bucket summed above.
                // padRight(label, 1) returns the label unchanged, and the outer pad puts the
                // amount at the last column.
                strOutput.append(padRight(padRight("Cash Amount :", 1), paperWidth - df.format(sale.getCashTendered()).length()) + df.format(sale.getCashTendered()));
                strOutput.append("\n");




                if(DeviceUtil.getInstance().isPayment_mode_print()) {
                    // Each other payment mode prints only when its bucket is non-zero.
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



                    // The loyalty discount, sale discount and tax lines print for every
                    // non-loyalty day, zero or not.
                    strOutput.append(padRight(padRight("Loyalty Discount :", 1), paperWidth - df.format(sale.getLoyalty_discount()).length()) + df.format(sale.getLoyalty_discount()));
                    strOutput.append("\n");
                    strOutput.append(padRight(padRight("Sale Discount  :", 1), paperWidth - df.format(sale.getDiscount()).length()) + df.format(sale.getDiscount()));
                    strOutput.append("\n");
                    strOutput.append(padRight(padRight("Tax Amount :", 1), paperWidth - df.format(sale.getTaxAmount()).length()) + df.format(sale.getTaxAmount()));
                    strOutput.append("\n");


                // The cancelled-sales line shows the day's net void amount.
                strOutput.append(padRight(padRight("Cancelled sales Amount :", 1), paperWidth - df.format(sale.getNetVoidAmount()).length()) + df.format(sale.getNetVoidAmount()));
                strOutput.append("\n");
                strOutput.append(padRight(padRight("Net Amount :", 1), paperWidth - df.format(sale.getNetAmount()).length()) + df.format(sale.getNetAmount()));
                strOutput.append("\n");

            } else {
                strOutput.append("\n");
                strOutput.append(separator);
                strOutput.append("\n");
                // A loyalty day lists each category's summed net amount in the map's own order,
                // then the day's loyalty discount as the total.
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

            // The print timestamp is followed by seven blank lines of feed; the feed setting is
            // not used here.
            strOutput.append("Printed on " + DateFormater.dateTimeFormat_US.format(new Date()));


            strOutput.append("\n");
            strOutput.append("\n");
            strOutput.append("\n");
            strOutput.append("\n");
            strOutput.append("\n");
            strOutput.append("\n");
            strOutput.append("\n");

            return strOutput.toString();
        } else {
            // The wide branch uses 40 or 45 columns. Its card-type list differs from the compact
            // one in two entries, and both widths lay out item rows the same way: names over 25
            // characters are cut to 24 and padded to 29.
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
            // Same category grouping as the compact branch, so categories print in hash order.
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
                    // The item row puts the quantity after column 29 and right-aligns the net
                    // amount as String.valueOf at paperWidth.
                    if(paperWidth==40){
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


                // With the payment-mode setting on, the day's sales are re-read and their net
                // amounts added to per-type buckets, matched ignoring case.
                if(DeviceUtil.getInstance().isPayment_mode_print()) {


                    try {
                        for (Sale invoice : LoadContext.getSaleDao().findSalesByBusinessDate(sale.getFromDate())) {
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
                    // The cash line shows the day sale's cash tendered, not the summed cash
                    // bucket.
                    strOutput.append("\n");
                    strOutput.append(separator);
                    strOutput.append("\n");
                    strOutput.append(padRight(padRight("Cash Amount :", 1), paperWidth - df.format(sale.getCashTendered()).length()) + df.format(sale.getCashTendered()));
                    strOutput.append("\n");

                // Each other payment mode prints only when its bucket is non-zero.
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
                    // Loyalty discount, sale discount, tax and cancelled amounts print
                    // unconditionally, followed by the net amount.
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
                // A loyalty day prints per-category sums and then the loyalty discount total.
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
            // The timestamp uses DateFormater's format, followed by seven blank lines.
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


	/**
	 * Prints a 40-column summary of day items grouped by their category (the key is getCategory),
	 * under a title centered in 45 columns. After the items come the discount, tax, cash, card and
	 * net totals taken from the DaySale.
	 */
	public static String convert_daysale_to_profitcenter_report(DaySale sale){
		if(df==null)df = new DecimalFormat("0.00");
		StringBuilder builder = new StringBuilder();
		// The multimap keeps items in order within a category, but the categories print in hash
		// order.
		Multimap<String, DaySaleItem> map = ArrayListMultimap.create();
		for (DaySaleItem item : sale.getDaySaleItems()) {
			map.put(item.getCategory(),item);
		}
		builder.append(center("PROFIT CENTER WISE SALE SUMMARY",45));
		builder.append("\n");
		builder.append("BusinessDay : "+sale.getFromDate());
		builder.append("\n");
		builder.append("Terminal : "+DeviceUtil.getInstance().getTerminal());
		builder.append("\n");
		builder.append("_________________________________________");
		builder.append("\n");
		builder.append("Category                QTY         AMOUNT");
		builder.append("\n");
		builder.append("_________________________________________");
		builder.append("\n");
		for (String profit_center : map.keySet()) {
			Collection<DaySaleItem> items = map.get(profit_center);
			builder.append(profit_center);
			builder.append("\n");
			for (DaySaleItem item : items) {
				// Row layout: a space and the name (cut to 19 when over 20), padded to 30 minus
				// the quantity's string length; then getQTY, padded to 40 minus the amount's
				// length; then the amount via String.valueOf. With a 3-character quantity string
				// the name pads to 27, "2 " brings it to 29, and a 5-character amount ends at
				// column 40.
				builder.append(padRight(padRight(padRight(""+padRight("", 1),1)+(item.getItemName().length()>20?item.getItemName().substring(0, 19):item.getItemName()),30-String.valueOf(item.getQty()).length())+getQTY(item.getQty()),40-String.valueOf(item.getNetAmount()).length())+item.getNetAmount());
				builder.append("\n");
			}
		}
		builder.append("\n");
		builder.append("_________________________________________");
		builder.append("\n");
		// Totals are right-aligned at 40 with two decimals.
		builder.append(padRight(padRight("Discount Amount :", 1),40-df.format(sale.getDiscount()).length())+df.format(sale.getDiscount()));
		builder.append("\n");
		builder.append(padRight(padRight("Tax Amount :", 1),40-df.format(sale.getTaxAmount()).length())+df.format(sale.getTaxAmount()));
		builder.append("\n");
		builder.append(padRight(padRight("Cash Amount :", 1),40-df.format(sale.getCashTendered()).length())+df.format(sale.getCashTendered()));
		builder.append("\n");
		builder.append(padRight(padRight("Card Amount :", 1),40-df.format(sale.getCardTendered()).length())+df.format(sale.getCardTendered()));
		builder.append("\n");
		builder.append(padRight(padRight("Net Amount :", 1),40-df.format(sale.getNetAmount()).length())+df.format(sale.getNetAmount()));
		builder.append("\n");
		builder.append("\n");
		builder.append("Printed on "+DateFormater.dateTimeFormat_US.format(new Date()));
		builder.append("\n");
		builder.append("\n");
		builder.append("\n");
		builder.append("\n");
		builder.append("\n");
		builder.append("\n");
		builder.append("\n");

		return builder.toString();
	}

	/**
	 * Builds a cashier-wise, then profit-center-wise, summary of gross, discount, tax and net
	 * amounts. Devices whose name matches none of the listed substrings get 45-column titles and
	 * 40-column figures; the listed devices get 30-column output. Keys print in sorted order
	 * through a TreeSet, so a null cashier code or profit center makes the TreeSet constructor
	 * throw.
	 */
	public static String cashier_sale_report_80mm(List<CashierWiseDaySale> list){
		// wide (80mm) layout for all devices except the listed handhelds, which print 58mm
		if(!(DeviceUtil.getInstance().getDeviceName().contains("Alps") || DeviceUtil.getInstance().getDeviceName().contains("Newland") || DeviceUtil.getInstance().getDeviceName().contains("newland")||DeviceUtil.getInstance().getDeviceName().contains("N910")|| DeviceUtil.getInstance().getDeviceName().contains("SUNMI"))){
			Map<String,List<CashierWiseDaySale>> map = new HashMap<String, List<CashierWiseDaySale>>();
			if(df==null)df = new DecimalFormat("0.00");
			// Rows are grouped by cashier code, keeping input order within each cashier.
			map = getmapListByCC(list);

			StringBuilder builder = new StringBuilder();

			builder.append(center("CASHIER WISE SALE SUMMARY",45));
			builder.append("\n");
			builder.append("Branch : "+DeviceUtil.getInstance().getBranchCode());
			builder.append("\n");
			builder.append("Terminal : "+DeviceUtil.getInstance().getTerminal());
			builder.append("\n");

			// TreeSet sorts the cashier codes by natural String order, which is case-sensitive.
			for (String cc_key : new TreeSet<String>(map.keySet())) {
				builder.append("\n");
				builder.append("_________________________________________");
				builder.append("\n");
				builder.append(center("Cashier : "+cc_key,45));
				builder.append("\n");

				double discount = 0;
				double tax = 0;
				double net = 0;
				double gross = 0;
				// Each cashier's rows are summed into the four totals before printing.
				for (CashierWiseDaySale day_sale : map.get(cc_key)) {
					discount = discount+day_sale.getDiscountAmount();
					net = net+day_sale.getNetAmount();
					gross = gross+day_sale.getGrossAmount();
					tax = tax+day_sale.getTaxAmount();
				}
				// Each figure row is the label padded to 37 minus the amount's length, a
				// 3-character sign column ("   ", " - " or " + "), then the amount, ending at
				// column 40. Gross "1250.00" pads the label to 30, then "   ", then the amount.
				builder.append(padRight(padRight("Gross Amount :", 1),37-df.format(gross).length())+"   "+ df.format(gross));
				builder.append("\n");
				builder.append(padRight(padRight("Discount Amount :", 1),37-df.format(discount).length())+" - "+df.format(discount));
				builder.append("\n");
				builder.append(padRight(padRight("Tax Amount :", 1),37-df.format(tax).length())+" + "+df.format(tax));
				builder.append("\n");
				builder.append(padRight(padRight("Net Amount :", 1),37-df.format(net).length())+"   "+df.format(net));
				builder.append("\n");
			}
			builder.append("\n");
			builder.append("_________________________________________");
			builder.append("\n");

			builder.append(center("PROFIT CENTER WISE SALE SUMMARY",45));
			builder.append("\n");
			map.clear();
			// The same rows are regrouped by profit center for the second section.
			map = getmapListByPC(list);
			for (String pc_key : new TreeSet<String>(map.keySet())) {
				builder.append("_________________________________________");
				builder.append("\n");
				builder.append(center("Profit Center : "+pc_key,45));
				builder.append("\n");

				double discount = 0;
				double tax = 0;
				double net = 0;
				double gross = 0;
				for (CashierWiseDaySale day_sale : map.get(pc_key)) {
					discount = discount+day_sale.getDiscountAmount();
					net = net+day_sale.getNetAmount();
					gross = gross+day_sale.getGrossAmount();
					tax = tax+day_sale.getTaxAmount();
				}

				builder.append(padRight(padRight("Gross Amount :", 1),37-df.format(gross).length())+"   "+ df.format(gross));
				builder.append("\n");
				builder.append(padRight(padRight("Discount Amount :", 1),37-df.format(discount).length())+" - "+df.format(discount));
				builder.append("\n");
				builder.append(padRight(padRight("Tax Amount :", 1),37-df.format(tax).length())+" + "+df.format(tax));
				builder.append("\n");
				builder.append(padRight(padRight("Net Amount :", 1),37-df.format(net).length())+"   "+df.format(net));
				builder.append("\n");

			}
			builder.append("\n");
			builder.append("_________________________________________");

			builder.append("\n");
			builder.append("Printed on "+DateFormater.dateTimeFormat_US.format(new Date()));
			builder.append("\n");
			builder.append("\n");
			builder.append("\n");
			builder.append("\n");
			builder.append("\n");
			builder.append("\n");
			builder.append("\n");
			return builder.toString();
		}else{
			Map<String,List<CashierWiseDaySale>> map = new HashMap<String, List<CashierWiseDaySale>>();
			if(df==null)df = new DecimalFormat("0.00");
			map = getmapListByCC(list);

			StringBuilder builder = new StringBuilder();

			// The narrow version uses 30-column titles and rules.
			builder.append(center("CASHIER WISE SALE SUMMARY",30));
			builder.append("\n");
			builder.append("Branch : "+DeviceUtil.getInstance().getBranchCode());
			builder.append("\n");
			builder.append("Terminal : "+DeviceUtil.getInstance().getTerminal());
			builder.append("\n");

			for (String cc_key : new TreeSet<String>(map.keySet())) {
				builder.append("\n");
				builder.append("________________________________");
				builder.append("\n");
				builder.append(center("Cashier : "+cc_key,30));
				builder.append("\n");

				double discount = 0;
				double tax = 0;
				double net = 0;
				double gross = 0;
				for (CashierWiseDaySale day_sale : map.get(cc_key)) {
					discount = discount+day_sale.getDiscountAmount();
					net = net+day_sale.getNetAmount();
					gross = gross+day_sale.getGrossAmount();
					tax = tax+day_sale.getTaxAmount();
				}
				// The narrow rows pad to 27 minus the amount's length, then add the 3-character
				// sign column, ending at column 30.
				builder.append(padRight(padRight("Gross Amount :", 1),27-df.format(gross).length())+"   "+ df.format(gross));
				builder.append("\n");
				builder.append(padRight(padRight("Discount Amount :", 1),27-df.format(discount).length())+" - "+df.format(discount));
				builder.append("\n");
				builder.append(padRight(padRight("Tax Amount :", 1),27-df.format(tax).length())+" + "+df.format(tax));
				builder.append("\n");
				builder.append(padRight(padRight("Net Amount :", 1),27-df.format(net).length())+"   "+df.format(net));
				builder.append("\n");
			}
			builder.append("\n");
			builder.append("________________________________");
			builder.append("\n");


			builder.append(center("PROFIT CENTER WISE SALE SUMMARY",30));
			builder.append("\n");
			map.clear();
			map = getmapListByPC(list);
			for (String pc_key : new TreeSet<String>(map.keySet())) {
				builder.append("________________________________");
				builder.append("\n");
				builder.append(center("Profit Center : "+pc_key,30));
				builder.append("\n");

				double discount = 0;
				double tax = 0;
				double net = 0;
				double gross = 0;
				for (CashierWiseDaySale day_sale : map.get(pc_key)) {
					discount = discount+day_sale.getDiscountAmount();
					net = net+day_sale.getNetAmount();
					gross = gross+day_sale.getGrossAmount();
					tax = tax+day_sale.getTaxAmount();
				}

				builder.append(padRight(padRight("Gross Amount :", 1),27-df.format(gross).length())+"   "+ df.format(gross));
				builder.append("\n");
				builder.append(padRight(padRight("Discount Amount :", 1),27-df.format(discount).length())+" - "+df.format(discount));
				builder.append("\n");
				builder.append(padRight(padRight("Tax Amount :", 1),27-df.format(tax).length())+" + "+df.format(tax));
				builder.append("\n");
				builder.append(padRight(padRight("Net Amount :", 1),27-df.format(net).length())+"   "+df.format(net));
				builder.append("\n");

			}
			builder.append("\n");
			builder.append("________________________________");

			builder.append("\n");
			builder.append("Printed on "+DateFormater.dateTimeFormat_US.format(new Date()));
			builder.append("\n");
			builder.append("\n");
			builder.append("\n");
			builder.append("\n");
			builder.append("\n");
			builder.append("\n");
			builder.append("\n");

			return builder.toString();
		}


	}



	/**
	 * Summary of online orders with cancelled/process marks
	 * @param order_list
	 * @param date
	 * @return
	 */
	public static String online_orders_print(List<OnlineOrder> order_list,String date){
		// Lists online orders, each with a status line and its order details, then the print time.
		// Each stored order string is parsed into the order type. FAIL_ON_UNKNOWN_PROPERTIES off
		// lets extra JSON fields through, ACCEPT_SINGLE_VALUE_AS_ARRAY lets a lone value fill a
		// list field, and AUTO_CLOSE_SOURCE closes the parser's input.
		StringBuilder builder = new StringBuilder();

		try {
			if(df==null)df = new DecimalFormat("0.00");
			// A new ObjectMapper is built and configured on every call.
			ObjectMapper mapper =  new ObjectMapper();
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
			mapper.configure(JsonParser.Feature.AUTO_CLOSE_SOURCE, true);

			builder.append(center("ONLINE SALES SUMMARY",45));
			builder.append("\n");
			builder.append("Branch : "+DeviceUtil.getInstance().getBranchCode());
			builder.append("\n");
			builder.append("Terminal : "+DeviceUtil.getInstance().getTerminal());
			builder.append("\n");
			builder.append("Date : "+date);
			builder.append("\n");

			for (OnlineOrder onlineOrder : order_list) {
				System.err.println(order_list.size()+"  online orders list");
				// The stored order string is parsed again on every print. An order that fails
				// here is logged and left out, and the remaining orders still print.
				int mark = builder.length();
				try {
				UrbanPiperOrder order =  mapper.readValue(onlineOrder.getOrderString(), UrbanPiperOrder.class);
				if(order!=null){

					// Cancelled is checked first, so an order that is both cancelled and processed
					// shows SALE CANCELLED.
					if(onlineOrder.isCancelled()){
						builder.append(center("SALE CANCELLED",45));
						builder.append("\n");
					}else if(onlineOrder.isProcessed()){
						builder.append(center("SALE PROCESSED",45));
						builder.append("\n");
					}else {
						builder.append(center("SALE UN PROCESSED",45));
						builder.append("\n");
					}

					// The rule under the status is centered in 35 columns, narrower than the
					// 45-column title.
					builder.append(center("_______________________________",35));
					builder.append("\n");
					// Rows pad the label to 40 minus the value length and then add three spaces
					// before the value, so values end at column 43. A 10-character order id pads
					// the label to 30.
					builder.append(padRight(padRight("Order Id :", 1),40-onlineOrder.getOrderId().length())+"   "+onlineOrder.getOrderId());
					builder.append("\n");
					// Channel, mode and id come from the first external-platform entry only. An
					// order without one throws here, and the catch below rolls back its partial
					// text. The Channel ID row adds two spaces and ends at column 42.
					builder.append(padRight(padRight("Delivery Channel :", 1),40-((Ext_platforms) order.getOrder().getDetails().getExt_platforms().get(0)).getName().length())+"   "+ ((Ext_platforms) order.getOrder().getDetails().getExt_platforms().get(0)).getName());
					builder.append("\n");
					builder.append(padRight(padRight("Delivery Mode :", 1),40-((Ext_platforms) order.getOrder().getDetails().getExt_platforms().get(0)).getDelivery_type().length())+"   "+ ((Ext_platforms) order.getOrder().getDetails().getExt_platforms().get(0)).getDelivery_type());
					builder.append("\n");
					builder.append(padRight(padRight("Channel ID :", 1),40-((Ext_platforms) order.getOrder().getDetails().getExt_platforms().get(0)).getId().length())+ "  "+((Ext_platforms) order.getOrder().getDetails().getExt_platforms().get(0)).getId());
					builder.append("\n");
					builder.append(padRight(padRight("Discount Amount :", 1),40-df.format(order.getOrder().getDetails().getDiscount()).length())+ "   "+df.format(order.getOrder().getDetails().getDiscount()));
					builder.append("\n");
					builder.append(padRight(padRight("Tax Amount :", 1),40-df.format(order.getOrder().getDetails().getTotal_taxes()).length())+  "   "+df.format(order.getOrder().getDetails().getTotal_taxes()));
					builder.append("\n");
					// The net amount is the stored online order's total amount, not a figure from
					// the parsed JSON.
					builder.append(padRight(padRight("Net Amount :", 1),40-df.format(onlineOrder.getTotalAmount()).length())+  "   "+df.format(onlineOrder.getTotalAmount()));
					builder.append("\n");
					builder.append("\n");
				}else{
					System.err.println("URBAN PIPER ORDER NULL");
				}
				} catch (Exception e) {
					e.printStackTrace();
					builder.setLength(mark);
				}
			}
			builder.append("Printed on "+DateFormater.dateTimeFormat_US.format(new Date()));
			builder.append("\n");
			builder.append("\n");
			builder.append("\n");
			builder.append("\n");
			builder.append("\n");
			builder.append("\n");
			builder.append("\n");
			return builder.toString();

		} catch (Exception e) {
			e.printStackTrace();
			return builder.toString();
		}
	}

	/**
	 * Builds an expense summary. Expenses are grouped by category, with categories in sorted
	 * order. Each expense prints as a block of amount, creator, payment mode, payee, and vendor id
	 * or petty-cash flag, followed by category totals and a grand total. Values end at column 40.
	 * Creator, payment mode and payee are read without null checks, so each must be set.
	 */
	public static String expenses_report_80mm(List<ProcessExpense> expense_list,String date){
		Map<String,List<ProcessExpense>> map = new HashMap<String, List<ProcessExpense>>();
		if(df==null)df = new DecimalFormat("0.00");
		map = getExpensemapList(expense_list);

		StringBuilder builder = new StringBuilder();

		builder.append(center("EXPENSES SUMMARY",45));
		builder.append("\n");
		builder.append("Branch : "+DeviceUtil.getInstance().getBranchCode());
		builder.append("\n");
		builder.append("Terminal : "+DeviceUtil.getInstance().getTerminal());
		builder.append("\n");
		builder.append("Date : "+date);
		builder.append("\n");
		double total_expense = 0.0;
		// TreeSet sorts the category names and throws on a null category.
		for (String category : new TreeSet<String>(map.keySet())) {
			builder.append("\n");
			builder.append("_________________________________________");
			builder.append("\n");
			builder.append(center("Expense Category : "+category,45));
			builder.append("\n");

			double amount = 0;
			// Each amount adds to both the category total and the grand total.
			for (ProcessExpense expense : map.get(category)) {
				amount = amount+expense.getAmount();
				total_expense = total_expense+expense.getAmount();

				builder.append(padRight(padRight("Amount :", 1),40-df.format(expense.getAmount()).length() )+ df.format(expense.getAmount()));
				builder.append("\n");
				builder.append(padRight(padRight("Created By  :", 1),40-expense.getCreatedBy().length() )+ expense.getCreatedBy());
				builder.append("\n");
				builder.append(padRight(padRight("Payment Mode :", 1),40-expense.getPaymentMode().length() )+ expense.getPaymentMode());
				builder.append("\n");
				builder.append(padRight(padRight("Paid To :", 1),40-expense.getPaidTo().length() )+ expense.getPaidTo());
				builder.append("\n");
				// A petty-cash expense prints "Is Petty Cash : true" instead of a vendor id.
				if(!expense.isPettyCash()){
					builder.append(padRight(padRight("Vendor ID :", 1),40-(""+expense.getVendorId()).length() )+ expense.getVendorId());
					builder.append("\n");
				}else{
					builder.append(padRight(padRight("Is Petty Cash :", 1),40-(expense.isPettyCash()+"").length() )+ expense.isPettyCash());
					builder.append("\n");
				}
				builder.append("\n");
			}
			builder.append("\n");
			// The category total follows that category's blocks.
			builder.append(padRight(padRight("Total Amount :", 1),40-df.format(amount).length() )+ df.format(amount));
			builder.append("\n");

		}
		builder.append("_________________________________________");
		builder.append("\n");
		// The grand total covers every category printed.
		builder.append(padRight(padRight("Total Expenses  :", 1),40-df.format(total_expense).length() )+ df.format(total_expense));
		builder.append("\n");
		builder.append("_________________________________________");


		builder.append("\n");
		builder.append("Printed on "+DateFormater.dateTimeFormat_US.format(new Date()));
		builder.append("\n");
		builder.append("\n");
		builder.append("\n");
		builder.append("\n");
		builder.append("\n");
		builder.append("\n");
		builder.append("\n");
		return builder.toString();

	}


	/********* PRINT DATA FORMATTING ************/

	/**
	 * convert day sales to 58mm thermal report string
	 * @param sale
	 * @return
	 */
	public static String convert_daysale_to_string_58(DaySale sale){
		// Builds a 30-column sales summary grouped by item category, followed by delivery,
		// discount, tax, cash, card, credit, voucher and net totals read straight from the
		// DaySale.
		if(df==null)df = new DecimalFormat("0.00");
		StringBuilder builder = new StringBuilder();
		Multimap<String, DaySaleItem> map = ArrayListMultimap.create();
		for (DaySaleItem item : sale.getDaySaleItems()) {
			map.put(item.getCategory(),item);
		}
		builder.append(center("SALES SUMMARY",30));
		builder.append("\n");
		builder.append("BusinessDay : "+sale.getFromDate());
		builder.append("\n");
		builder.append("Terminal : "+DeviceUtil.getInstance().getTerminal());
		builder.append("\n");
		builder.append("________________________________");
		builder.append("\n");
		builder.append("Category         QTY     AMOUNT");
		builder.append("\n");
		builder.append("________________________________");
		builder.append("\n");
		// Categories print in the multimap's hash order, each followed by its items in arrival
		// order.
		for (String profit_center : map.keySet()) {
			Collection<DaySaleItem> items = map.get(profit_center);
			builder.append(profit_center);
			builder.append("\n");
			for (DaySaleItem item : items) {
				// Names over 10 characters are cut to 9, and the UOM is appended whenever present.
				// The row pads to 20 minus the quantity string's length, adds getQTY, pads to 30
				// minus the amount's length, and appends the amount as String.valueOf.
				String itm_name = (item.getItemName().length()>10?item.getItemName().substring(0, 9):item.getItemName())+(item.getUom()!=null&&!item.getUom().isEmpty()?"("+item.getUom()+")":"");
				builder.append(padRight(padRight(padRight(""+padRight("", 1),1)+itm_name,20-String.valueOf(item.getQty()).length())+getQTY(item.getQty()), 30-String.valueOf(item.getNetAmount()).length())+item.getNetAmount());
				builder.append("\n");
			}
		}

		builder.append("\n");
		builder.append("________________________________");
		builder.append("\n");
		// Every total prints at 30 columns with two decimals, even when zero.
		builder.append(padRight(padRight("Delivery Charges :", 1),30-df.format(sale.getDeliveryCharges()).length())+df.format(sale.getDeliveryCharges()));
		builder.append("\n");
		builder.append(padRight(padRight("Discount Amount :", 1),30-df.format(sale.getDiscount()).length())+df.format(sale.getDiscount()));
		builder.append("\n");
		builder.append(padRight(padRight("Tax Amount :", 1),30-df.format(sale.getTaxAmount()).length())+df.format(sale.getTaxAmount()));
		builder.append("\n");
		builder.append(padRight(padRight("Cash Amount :", 1),30-df.format(sale.getCashTendered()).length())+df.format(sale.getCashTendered()));
		builder.append("\n");
		builder.append(padRight(padRight("Card Amount :", 1),30-df.format(sale.getCardTendered()).length())+df.format(sale.getCardTendered()));
		builder.append("\n");
		builder.append(padRight(padRight("Credit Amount :", 1),30-df.format(sale.getCreditAmount()).length())+df.format(sale.getCreditAmount()));
		builder.append("\n");
		builder.append(padRight(padRight("Voucher Amount :", 1),30-df.format(sale.getVouchers()).length())+df.format(sale.getVouchers()));
		builder.append("\n");
		builder.append(padRight(padRight("Net Amount :", 1),30-df.format(sale.getNetAmount()).length())+df.format(sale.getNetAmount()));
		builder.append("\n");
		builder.append("\n");
		builder.append("Printed on "+DateFormater.dateTimeFormat_US.format(new Date()));
		builder.append("\n");
		builder.append("\n");
		builder.append("\n");
		builder.append("\n");

		return builder.toString();
	}


	/**
	 * Groups the rows by cashier code into lists that keep input order: rows for A, B, A give A
	 * mapped to the first and third rows, and B to the second. A null code becomes an ordinary
	 * HashMap key.
	 */
	public static Map<String,List<CashierWiseDaySale>> getmapListByCC(List<CashierWiseDaySale> list){
		Map<String,List<CashierWiseDaySale>> map = new HashMap<String, List<CashierWiseDaySale>>();
		System.err.println(" list size "+ list.size());
		for (CashierWiseDaySale day_sale_item : list) {
			if(map.containsKey(day_sale_item.getCashierCode())){
				List<CashierWiseDaySale> temp = map.get(day_sale_item.getCashierCode());
				temp.add(day_sale_item);
				map.put(day_sale_item.getCashierCode(), temp);
			}else{
				List<CashierWiseDaySale> temp = new ArrayList<>();
				temp.add(day_sale_item);
				map.put(day_sale_item.getCashierCode(), temp);
			}
		}
		System.err.println(" ** "+ map.size());
		return map;
	}

	/**
	 * Groups the rows by profit center the same way, keeping input order within each group.
	 */
	public static Map<String,List<CashierWiseDaySale>> getmapListByPC(List<CashierWiseDaySale> list){
		Map<String,List<CashierWiseDaySale>> map = new HashMap<String, List<CashierWiseDaySale>>();
		System.err.println(" list size "+ list.size());
		for (CashierWiseDaySale day_sale_item : list) {
			if(map.containsKey(day_sale_item.getProfitCenter())){
				List<CashierWiseDaySale> temp = map.get(day_sale_item.getProfitCenter());
				temp.add(day_sale_item);
				map.put(day_sale_item.getProfitCenter(), temp);
			}else{
				List<CashierWiseDaySale> temp = new ArrayList<>();
				temp.add(day_sale_item);
				map.put(day_sale_item.getProfitCenter(), temp);
			}
		}
		System.err.println(" ** "+ map.size());
		return map;
	}
	/**
	 * Groups expenses by expense category, keeping input order within each category.
	 */
	public static Map<String,List<ProcessExpense>> getExpensemapList(List<ProcessExpense> list){
		Map<String,List<ProcessExpense>> map = new HashMap<String, List<ProcessExpense>>();
		System.err.println(" list size "+ list.size());
		for (ProcessExpense expense : list) {
			if(map.containsKey(expense.getExpenseCategory())){
				List<ProcessExpense> temp = map.get(expense.getExpenseCategory());
				temp.add(expense);
				map.put(expense.getExpenseCategory(), temp);
			}else{
				List<ProcessExpense> temp = new ArrayList<>();
				temp.add(expense);
				map.put(expense.getExpenseCategory(), temp);
			}
		}
		System.err.println(" ** "+ map.size());
		return map;
	}

	/**
	 * Formats a quantity for a column, always followed by one space. With decimal quantities
	 * allowed, the double's own text is used: 2 gives "2.0 " and 1.5 gives "1.5 ". Otherwise the
	 * int cast drops the fraction toward zero: 1.5 gives "1 " and -2.7 gives "-2 ".
	 */
	public static String getQTY(double qty){
		if(DeviceUtil.getInstance().isAllow_decimal_qty()){
			return qty+" ";
		}else{
			return (int)qty+" ";
		}
	}
}
