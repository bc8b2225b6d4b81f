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

public class PrinterUtil
{


	static DecimalFormat df;
	/**
	 * This builder is shared across calls and is cleared before each table pass, so the previous
	 * receipt's table names do not carry over.
	 */
	static StringBuilder sb=new StringBuilder();



	//for center text
	private static String center(String string, int length)
	{
		if (string.length() > length) {
			return string.substring(0, length); // crops off excess that doesn't fit.
		} else if (string.length() == length) {
			return string;
		}

		// Any odd leftover space goes to the trailing side. For example, "AB" centred in 5 gives 1
		// leading and 2 trailing spaces.
		int spaces = (length - string.length()) / 2;
		StringBuilder leadSpace = new StringBuilder();
		for (int i = 0; i < spaces; i++) {
			leadSpace.append(" ");
		}
		int trailSpaces = length - string.length() - spaces;
		StringBuilder trailSpace = new StringBuilder();
		for (int i = 0; i < trailSpaces; i++) {
			trailSpace.append(" ");
		}
		return leadSpace.toString() + string + trailSpace.toString();

	}
	private static String padRight(String string, int length) {

		// Pads with trailing spaces and never truncates, so a longer string comes back unchanged.
		// Length must be at least 1 or String.format throws.
		return String.format("%1$-"+length+"s", string);

	}
	public static String convertSaletoString_58(Sale sale)
	{
		int paperWidth;
		// Paper width is 30 when the setting contains "30" or the device is SUNMI or Newland;
		// otherwise it is 40.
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

		// Spacer is used only on the 40-wide item line.
		int spacer=0;
		if(paperWidth==40)
		{
			spacer=24;
		}
		else
		{
			spacer=25;
		}
        	// The formatter is created once and reused by every later call.
        	if(df==null)
			df = new DecimalFormat("0.00");
		StringBuilder returnValue=new StringBuilder();

        if(DeviceUtil.getInstance().isPrint_profitcenter_name()) {
            returnValue.append(center(sale.getProfitCenter(), paperWidth));
            returnValue.append("\n");
        }

		returnValue.append(center("INVOICE No :  "+sale.getReceiptNo(),paperWidth));

		returnValue.append("\n");
        	// Splitting an empty header still yields one empty element, so a blank centred line is
        	// printed. The footer below behaves the same way.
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
		if(sale.isCancelled())
		{
			returnValue.append("\n");
			returnValue.append(center("***  VOID SALE  ***",paperWidth));
			returnValue.append("\n");
			returnValue.append(center("VOID BY : "+ DeviceUtil.getInstance().getCashierCode(),paperWidth));
			returnValue.append("\n");
		}
		sb.setLength(0);
        	Collection<DiningTable> tables=sale.getDiningTables();

		// Table names are joined with no separator, and a name is skipped only when it equals the
		// whole text built so far, ignoring case. So "T1","T1" prints "T1", but "T1","T2","T1"
		// prints "T1T2T1".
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
		// The TABLE line appears even for an empty table collection, printing just "TABLE :".
		if(sale.getDiningTables()!=null)
		{
			returnValue.append(sale.getDiningTables()!=null?"TABLE :"+sb.toString():"");
			returnValue.append("\n");
		}
		// The customer block needs both a customer name and a mobile number.
		if(sale.getCustomer()!=null && !sale.getCustomer().isEmpty())
		{
			if(sale.getMobileNo()!=null&&!sale.getMobileNo().isEmpty())
			{
				returnValue.append("\n");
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
				returnValue.append("Name   : "+sale.getCustomer());
				returnValue.append("\n");
				returnValue.append("Mobile : "+sale.getMobileNo());
				returnValue.append("\n");

				System.err.println("sale.getCardNo()sale.getCardNo() "+sale.getCardNo());
				if(sale.getCardNo()!=null && !sale.getCardNo().isEmpty())
				{
					// Only the part before the first "/" is printed as the card number.
					String[] cardplate=sale.getCardNo().split("/");
					if(!String.valueOf(cardplate[0]).isEmpty())
					{

						returnValue.append("Card Num : "+cardplate[0]);
						returnValue.append("\n");
					}

				}
				if(sale.getAddress()!=null&&!sale.getAddress().isEmpty())
				{
					// A long address keeps its first paperWidth characters after the "Address : "
					// prefix, so that line is 10 characters wider than the paper. The rest goes
					// unwrapped on the next line.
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
				// Lookup failures are only logged, and the receipt still prints without the
				// anniversary and birth lines.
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
				// City is printed only when card details are off for printing.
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
		double total=0;
		for(SaleItems saleItems:sale.getSaleItems())
		{
			total=total+saleItems.getAmount();
			String priceString=df.format(saleItems.getAmount());
			System.out.println("PaperWidth:::"+paperWidth);
			if(paperWidth==40)
			{
				String itemstring;
				// Names over 21 characters print their first 20 here. A name of exactly 21
				// characters prints whole.
				if(saleItems.getItemName().length()>21)
					itemstring = saleItems.getItemName().substring(0,20);
				else
					itemstring = saleItems.getItemName();
				String qty=padRight("",1)+ getQTY(saleItems.getQty())+" ";
				// Here spacer widens the inner pad past the paper width. With price "12.50", the
				// pad is 40-5+24 = 59, so the line is 64 characters, and the outer padRight never
				// shortens it.
				returnValue.append(padRight(padRight(padRight(qty, 4)+itemstring,paperWidth-priceString.length()+spacer)+priceString, paperWidth));
				returnValue.append("\n");
				// The continuation line is printed only for names of 22 to 49 characters and
				// resumes at character 20. Longer names show only their first 20 characters, and
				// the unit of measure appears only on this line.
				if(saleItems.getItemName().length()>21&& saleItems.getItemName().length()<50)
				{

					returnValue.append(padRight(padRight("", 1)+" ", 5)+ saleItems.getItemName().substring(20)+(DeviceUtil.getInstance().isUom_in_print()&&saleItems.getUom()!=null&&!saleItems.getUom().isEmpty()?"("+saleItems.getUom() +")":""));
					returnValue.append("\n");
				}

			}
			else
			{
				String itemstring;
				if(saleItems.getItemName().length()>21)
					itemstring = saleItems.getItemName().substring(0,20);
				else
					itemstring = saleItems.getItemName();

				String qty=padRight("",1)+ getQTY(saleItems.getQty())+" ";
				returnValue.append(padRight(padRight(qty, 4)+itemstring,paperWidth-priceString.length())+priceString);
				returnValue.append("\n");
				System.out.println("Length::::"+saleItems.getItemName().length());
				if(saleItems.getItemName().length()>21&& saleItems.getItemName().length()<50)
				{

					returnValue.append(padRight(padRight("", 1)+" ", 4)+ saleItems.getItemName().substring(20)+(DeviceUtil.getInstance().isUom_in_print()&&saleItems.getUom()!=null&&!saleItems.getUom().isEmpty()?"("+saleItems.getUom() +")":""));
					returnValue.append("\n");
				}
			}
			// The loyalty category must be non-null whenever the item has a discount.
			if(saleItems.getDiscount()>0 && !saleItems.getLoyaltyCategory().isEmpty())
			{
				returnValue.append(center("Offer Details : "+saleItems.getLoyaltyCategory(),paperWidth));
			}
			//print subItems start
			if (saleItems.getSubItems() != null && saleItems.getSubItems().size()>0){
				//Print sub-items
				for(SaleSubItems item:saleItems.getSubItems())
				{
					// The sub-item price is qty times unit price, and names are cut to 15
					// characters.
					String subitemPriceString = df.format(item.getQty() * item.getUnitPrice());
					returnValue.append(padRight(padRight("" + padRight("", 1), 5) + "(" + item.getQty() + ")" + (item.getItemName().length() > 15 ? item.getItemName().substring(0, 15) : item.getItemName()), paperWidth - subitemPriceString.length()) + subitemPriceString);

					returnValue.append("\n");
				}
			}


			if(saleItems.getCustomizations()!=null&&saleItems.getCustomizations().size()>0)
			{
				returnValue.append(padRight(saleItems.getCustomizations().toString(),5));
				returnValue.append("\n");
			}
			if(saleItems.getNotes()!=null&&!saleItems.getNotes().isEmpty())
			{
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
		// Subtotal is the sum of the item amounts printed above. Grandtotal uses the sale's net
		// amount instead, so the two can differ by discount and tax.
		returnValue.append(padRight(padRight("Subtotal",paperWidth-df.format(total).length())+df.format(total), paperWidth));
		returnValue.append("\n");
		if(sale.getDiscount()>0)
		{
			returnValue.append(padRight(padRight("Discount",paperWidth-df.format(sale.getDiscount()).length())+df.format(sale.getDiscount()), paperWidth));
			returnValue.append("\n");
		}
		// When the sale has no taxes, they are reloaded by receipt number and copied into the
		// sale's own collection, so the caller's sale object is changed. Any failure is caught,
		// and the receipt prints without tax lines.
		if(sale.getPosSaleTaxes()==null||sale.getPosSaleTaxes().size()==0)
		{
			System.err.println("IM FOR NULL TAX  ");
			try {
				PosSales sale1 = LoadContext.getPosSalesDao().getSalesByReceiptNo(sale.getReceiptNo());
				System.err.println("IM FOR NULL TAX sale1. " + sale1.getId());
				List<PosSaleTax> posSaleTaxes = LoadContext.getPosSaleTaxDao().getSaleTaxById(sale1.getId());
				if (posSaleTaxes != null && posSaleTaxes.size() > 0) {
					sale.getPosSaleTaxes().clear();
					sale.getPosSaleTaxes().addAll(posSaleTaxes);
				} else
					System.err.println("TAX NOT FOUND IN DB "+ sale1.getId());
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		if(sale.getPosSaleTaxes()!=null && sale.getPosSaleTaxes().size()>0)
		{
			System.out.println(sale.getPosSaleTaxes().size());
			HashMap<Integer, TaxMap> txMap=DeviceUtil.getInstance().getTaxHashMap();
			try
			{
				HashMap<Integer, TaxMap> catTxMap=DeviceUtil.getInstance().getCategoryTaxHashMap();
				if(catTxMap!=null)
				{
					// Category taxes overwrite plain taxes that share the same id.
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
			if(txMap!=null&&txMap.size()>0)
			{
				Set<PosSaleTax> posSaleTaxes=new LinkedHashSet<>(sale.getPosSaleTaxes());
				for (Map.Entry<Integer, TaxMap> m : txMap.entrySet()){

					System.err.println(m.getKey()+"  tax map state   "+m.getValue().getTaxType());

				}
				System.err.println(DeviceUtil.getInstance().getTax_list_order()+"   tax order");
				if(DeviceUtil.getInstance().isTax_order_enable())
				{
					if (DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase("none")||DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase("")) {

					} else {
						String[] tax_order = DeviceUtil.getInstance().getTax_list_order().split(",");
						if (!tax_order[0].equalsIgnoreCase("none")) {
							posSaleTaxes.clear();
							// Each comma-separated entry picks the first tax whose type matches
							// it, ignoring case. The LinkedHashSet keeps that picking order for
							// printing.
							for (String state : tax_order) {
								System.err.println(state + "   tax order");
								for (PosSaleTax posSaleTax : sale.getPosSaleTaxes()) {
									if (state.equalsIgnoreCase(txMap.get(posSaleTax.getTaxId()).getTaxType())) {
										posSaleTaxes.add(posSaleTax);
										break;
									}
								}
							}


						}

					}
					// The custom order is kept only if every tax was matched exactly once.
					// Otherwise the sale's own tax order is restored, so a partial order list
					// never drops a tax line.
					if (sale.getPosSaleTaxes().size() != posSaleTaxes.size()) {
						System.err.println(sale.getPosSaleTaxes().size() + "  sale.getPosSaleTaxes().size()");
						System.err.println(posSaleTaxes.size() + "  taxSet.size()");
						posSaleTaxes.clear();
						System.err.println("RESET TAX FROM HERE ");
						posSaleTaxes = new LinkedHashSet<>(sale.getPosSaleTaxes());
					}
				}
				for(PosSaleTax posSaleTax:posSaleTaxes) {
					// A tax whose id is missing from the map throws here and is caught, so only
					// that tax line is left off.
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
		returnValue.append(padRight(padRight("Grandtotal",paperWidth-df.format(sale.getNetAmount()).length())+df.format(sale.getNetAmount()), paperWidth));
		returnValue.append("\n");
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
		if(!sale.isParkOrder()&&(sale.getPaymentMode()!=null&&sale.getPaymentMode().equalsIgnoreCase("card"))
				&&sale.getVoucherCode()!=null && !sale.getVoucherCode().isEmpty()  && sale.getVoucherCode().contains("@"))
		{
			// The RRN is the third "@"-separated part of the voucher code, so the code needs at
			// least three parts.
			String[] voucher_code=sale.getVoucherCode().split("@");
			// Voided PAYSWIFF card sales print the card number as the void RRN instead.
			if(sale.getCardType().equalsIgnoreCase("PAYSWIFF") && sale.isCancelled()){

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
			// The thank-you line is printed only for card sales with a voucher code.
			returnValue.append(center("Thank you. Visit again",paperWidth));
			returnValue.append("\n");
		}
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
		// These extra blank lines feed the paper past the printer's cutting edge.
		for(int i=0;i<DeviceUtil.getInstance().getPaperFeedLength();i++)
		{

			returnValue.append("\n");
		}
		return returnValue.toString();
	}
}
