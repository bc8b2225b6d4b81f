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
	static StringBuilder sb = new StringBuilder();
	
	/**
	 * This is created lazily with "0.00", so 12.5 formats as "12.50".
	 */
	static DecimalFormat df;

   /**
    * Builds the loyalty receipt text for a sale. Newland and Alps devices and
    * 50 mm paper use the 58 mm layout instead.
    */
   public  static String convertSaletoString_loyalty(Sale sale,int paperWidth) {
	   ////check android device 
	   if(DeviceUtil.getInstance().getDeviceName().contains("Newland")
	       	     || DeviceUtil.getInstance().getDeviceName().contains("Alps")
	       	     || paperWidth == 50 ) {			
			// The 58 mm check runs first, so a paperWidth of 50 never reaches the width logic
			// below. noOfChar is therefore 45 for width 80 and 40 for any other width.
			return convertSaletoString_loyalty_58(sale);
		}
	   int noOfChar = 40;
		
		if(paperWidth == 50)
			noOfChar = 40;
		else if(paperWidth == 80)
			noOfChar = 45;
		
		// This is the column where the discount starts: 24 on the 40-character layout, 31 on the
		// 45-character one.
		int dynamicwidth = (noOfChar == 40 ? 24 : 31);
	   if (df == null)
		   df = new DecimalFormat("0.00");
		
		// Splitting on \r?\n accepts both CRLF and LF line endings. An empty header still yields
		// one empty element, which prints as one blank centered line.
		String receiptheader[]=DeviceUtil.getInstance().getReceiptHeader().split("\\r?\\n");
		StringBuilder sb_builder = new StringBuilder();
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
		  	// %04d zero-pads the token, so token 7 prints as "0007". A non-numeric token makes
		  	// Long.valueOf throw NumberFormatException.
		  	sb_builder.append(center("KOT : "+DeviceUtil.getInstance().getTerminal()+"-"+String.format("%04d",Long.valueOf(sale.getToken())), noOfChar));
		  	sb_builder.append("\n");
		}
	  	
	  	////check if mosambee card payment is done or not
	  	System.err.println(sale.getProfitCenter()+"  sale.getProfitCenter()");
	  	if(sale.getCardType()!=null && sale.getCardType().equalsIgnoreCase("Mosambee")){
	  		// The Mosambee card number is split on a literal "$" (escaped because "$" is a regex
	  		// metacharacter). It must hold at least two parts, RRN then Txn ID. Otherwise
	  		// values[1] throws ArrayIndexOutOfBoundsException.
	  		String[]values = sale.getCardNo().split("\\$");
	  		sb_builder.append(center("RRN : "+values[0],noOfChar));
			sb_builder.append("\n");
			sb_builder.append(center("Txn ID : "+values[1],noOfChar));
			sb_builder.append("\n");
			
	  	}
	  	
	  	System.err.println("FROM PRINT");
	  	System.err.println(sale.getCustomer()+"  CUSTOMER "+sale.getCustomerId()+" ID CUSTOMER  "+sale.getCustomerCode()+
	  			" CODE CUSTOMER  "+sale.getMobileNo());
	  	
	  	// The customer block prints only when both the name and the mobile number are non-empty.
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
	  			// Only the part of the card number before the first "/" is printed.
	  			sb_builder.append("Card Num : "+sale.getCardNo().split("/")[0]);
		  		sb_builder.append("\n");
	  		
	  		}
	  		if(sale.getAddress()!=null){
	  			// The length test uses noOfChar, but the cut is always at 40 characters. A
	  			// 50-character address prints as 40 characters after the label, then the remaining
	  			// 10 on the next line.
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
	  		
	  		// A failed customer lookup is logged and does not stop the receipt.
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
	  		
	  		// The city is hidden whenever card details are printed.
	  		if(sale.getCity()!=null && !sale.getCity().isEmpty() && !DeviceUtil.getInstance().isCardDetailsOnPrint() ){
	  			sb_builder.append("City : "+sale.getCity());
	  			sb_builder.append("\n");
	  		}
	  		sb_builder.append(center("-------------------------------------------", noOfChar));
	  		sb_builder.append("\n");
	  		System.err.println(sale.getCustomer()+sale.getAddress()+sale.getCity()+
	  				sale.getMobileNo());
	  	}
	  	
	  	
	  	
	  	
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
	  	
	  	
		// The shared static sb is emptied here so it holds only this sale's table names. Names are
		// joined with no separator, and a name is skipped only when it equals, ignoring case, all
		// the text collected so far. Tables "T1","t1" print as "T1", but "T1","T2","T1" print as
		// "T1T2T1".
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
	  	
	  	// Items are loaded from the database only when the sale has none. A load failure is logged
	  	// and leaves the list unchanged.
	  	if(sale.getSaleItems()==null || sale.getSaleItems().size()==0){
	  		try{
	  			sale.setSaleItems(LoadContext.getSaleItemsDao().getSaleItemsBySale(sale));
	  		}
	  		catch(Exception e){
	  			e.printStackTrace();
	  		}
	  	}
	  	
	  	System.err.println(sale.getSaleItems().size()+"  sale items size");
			double totalDiscount = 0, totalAmount = 0;

			for (SaleItems saleItem : sale.getSaleItems()) {

		// Totals accumulate the raw doubles. Rounding to two decimals happens only when a value is
		// formatted.
		String discount = df.format(saleItem.getDiscount());

				totalDiscount += saleItem.getDiscount();
				String amount = df.format(saleItem.getAmount());

				totalAmount += saleItem.getAmount();
				if(noOfChar == 40) {
					
					// Names longer than 17 characters keep their first 16 here. The rest, from
					// index 16, goes on the next line only when the whole name is under 50
					// characters. A 20-character name prints as 16 + 4. A name of 50 or more shows
					// only its first 16 characters. The UOM suffix appears only on that
					// continuation line.
					String dynamic_item_name=(saleItem.getItemName().length()>17?saleItem.getItemName().substring(0, 16):saleItem.getItemName());
					
					// Columns are built inside out: one space, then the quantity and a space
					// padded to 5, then the name padded to dynamicwidth, then the discount. The
					// line is padded to noOfChar minus the amount's length, so the amount ends at
					// the right edge. For example, amount "125.00" is 6 characters, so the padding
					// stops at column 34 on the 40-character layout.
					sb_builder.append(padRight(padRight(padRight(padRight("", 1)
							+ getQTY(saleItem.getQty()) + " ", 5) + dynamic_item_name,
							dynamicwidth)
							+ discount, noOfChar
							- amount.length()) + amount);

				sb_builder.append("\n");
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
					// The 45-character layout uses the same rule with a 24-character limit. It
					// keeps the first 23 characters and continues from index 23.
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
				
				if(DeviceUtil.getInstance().isItem_code_print())	{
					String item_mrp ="Code : "+saleItem.getItemCode().toUpperCase()+" | MRP : "+saleItem.getUnitPrice();				
					sb_builder.append(padRight(padRight("", 1) + " ", 8) + item_mrp);
					sb_builder.append("\n");
				}
				
				if(DeviceUtil.getInstance().isDescription_on_print()) 	{
					try {
						// A failed description lookup is logged, and the item's other lines still
						// print.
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
				
				// The offer line needs a positive item discount and a non-empty loyalty category.
				// getLoyaltyCategory() must be non-null whenever the discount is above zero.
				if(saleItem.getDiscount()>0 && !saleItem.getLoyaltyCategory().isEmpty())
				{
					String itemLoyltyOffer ="OFFER : "+saleItem.getLoyaltyCategory().toUpperCase()+" | "+saleItem.getLoyaltyOfferId();;				
					sb_builder.append(padRight(padRight("", 1) + " ", 8) + itemLoyltyOffer);
					sb_builder.append("\n");
				}
				
				
				if (saleItem.getSubItems() != null
						&& saleItem.getSubItems().size() > 0) {
					for (SaleSubItems subItem : saleItem.getSubItems()) {

				// The sub-item amount is quantity times unit price. For example, 2 × 45.5 gives
				// "91.00".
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
			sb_builder.append(padRight(padRight("Subtotal", dynamicwidth)
					+ df.format(totalDiscount), noOfChar
					- df.format(totalAmount).length())
					+ df.format(totalAmount));
	  	sb_builder.append("\n");

			   
	  // A non-zero sale-level discount takes precedence. The summed item discounts print as
	  // "Loyalty Discount" only when the sale discount is zero.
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
  	
	 
	  		 // When the sale has no taxes, they are reloaded by receipt number into the existing
	  		 // collection in place. That requires getPosSaleTaxes() to return a non-null
	  		 // collection. Any failure is logged, and the tax lines are then skipped.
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
		 			    sale.getPosSaleTaxes().clear();
		 			    sale.getPosSaleTaxes().addAll(taxLst);
		 			  }
		 			  else
		 			  {
		 				  System.err.println("TAX NOT FOUND IN DB "+sale1.getId());
		 			  }
		 			  
		 			  
		 			 
					} catch (Exception e) {
						e.printStackTrace();
					}

		 		 
		 		 }
		  
		  
		  
		  		 if(sale.getPosSaleTaxes()!=null && sale.getPosSaleTaxes().size()>0)
		  		 {
		  			 
		  				System.out.println(sale.getPosSaleTaxes().size());
		  				HashMap<Integer, TaxMap> txMap = DeviceUtil.getInstance().getTaxHashMap();
		  				try {
		  					
		  					
		  					
		  					HashMap<Integer, TaxMap> txCategoryHasMap = DeviceUtil.getInstance().getCategoryTaxHashMap();
		  						if(txCategoryHasMap!=null)
		  						{
		  							// Category taxes are merged into txMap, and they replace
		  							// entries that have the same tax id.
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
		  					
		  					// LinkedHashSet keeps the sale's tax order and drops duplicate
		  					// entries.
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
		  						// The order setting is a comma list such as "CGST,SGST". Each name
		  						// picks the first sale tax whose type matches it, ignoring case.
		  						// The fallback below restores the sale's order when the match
		  						// count differs.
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

		  					for (Object saleTex : saleTexList) {
		  						// Each tax line has its own try block. A tax id absent from txMap
		  						// fails only its own line, and the remaining taxes still print.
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
		  							// The label reads like "CGST(2.5%)". The amount is
		  							// right-aligned against noOfChar, and the whole line is then
		  							// padded to 44.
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
		
		// The payment mode prints only when a card type is set and scan-card display is off.
		// Otherwise a parked order gets the "Parked Order" notice.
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
		if(DeviceUtil.getInstance().isSeatselection() && sale.getPaymentMode().equalsIgnoreCase("CASH")){
			sb_builder.append(padRight(padRight("Change  ", noOfChar-String.valueOf(sale.getChange()).length())
       			+sale.getChange(), noOfChar));
     		sb_builder.append("\n");
		}
		
		//ONLY CARD VOUCHER INFORMATION
		if(DeviceUtil.getInstance().isShowScanCard() && sale.getCardNo()!=null && sale.getCardNo().contains("/")){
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
                 	
          String receiptFooter[]=DeviceUtil.getInstance().getReceiptFooter().split("\\r?\\n");
          if(receiptFooter!=null && receiptFooter.length>0){
          	for(String footer : receiptFooter){
          		sb_builder.append(center(footer, noOfChar));
          		sb_builder.append("\n");
          	}
          }
          sb_builder.append("\n");
          	// Adds one blank line per configured feed length. A value of zero or less adds none.
          	for(int i = 0 ; i < DeviceUtil.getInstance().getPaperFeedLength();i++){
			     sb_builder.append("\n");
			      	}
            System.err.println("Print starts here");
    		
          System.err.println(sb_builder.toString());
          System.err.println("Print ends here");
		
			return sb_builder.toString();
	}

}
