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

import org.apache.commons.codec.binary.Hex;

/**
 * Builds the hex-encoded printer commands for sale receipts.
 */
public class PrinterUtil {
	
	/**
	 * This builder is static and shared between calls, so it must be cleared with setLength(0)
	 * before the table names are collected.
	 */
	static StringBuilder sb = new StringBuilder();

	/**
	 * The format is created on first use and gives two decimals, e.g. 12.5 becomes "12.50".
	 */
	static DecimalFormat df;
	/**
	 * Builds the hex-encoded receipt for a sale in 80mm format.
	 * @param sales the sale to print
	 * @return the hex-encoded printer data, or an empty string on failure
	 */
	public static String convertSaletoString_80_Font(Sale sales) {
		// Any exception below abandons the receipt, and the method returns an empty string rather
		// than partial printer data.
		try{
			if(df==null){
				df = new DecimalFormat("0.00");
			}
			StringBuilder hexString = new StringBuilder();
			hexString.append("1B2100");
			//Headers
			String[] header= DeviceUtil.getInstance().getReceiptHeader().split("\\r?\\n");
			// split never returns null or an empty array, so a blank header still yields one
			// centred blank line.
			if(header!=null&&header.length>0){
				hexString.append("1B2123");
				for(String head:header){
					// Header lines are centred in 27 columns; body lines below use 45.
					hexString.append(Hex.encodeHex(center(head,27).getBytes()));
					hexString.append("0A");
				}
				hexString.append("1B2100");
			}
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
			
			if(DeviceUtil.getInstance().isPrintToken()){
			
			// The token is zero-padded to four digits, e.g. terminal "T1" and token 7 give "KOT :
			// T1-0007".
			hexString.append(Hex.encodeHex(center("KOT" + " : " +DeviceUtil.getInstance().getTerminal()+"-"+ String.format("%04d", sales.getToken()),27).getBytes()));//KOT
			hexString.append("0A");
			}
			hexString.append("1B2100");
			
			System.err.println(sales.getProfitCenter()+ "  sale.getProfitCenter()");
			if(sales.getCardType()!=null&&sales.getCardType().equalsIgnoreCase("Mosambee")){
			
				// The card number is expected as "RRN$TxnId", split on a literal dollar sign.
				// Without a dollar sign, datas[1] throws and the outer catch turns the whole
				// receipt into an empty string.
				String[] datas = sales.getCardNo().split("\\$");
				hexString.append(Hex.encodeHex(center("RRN : "+datas[0],45).getBytes()));
				hexString.append("0A");
				hexString.append(Hex.encodeHex(center("Txn ID : "+datas[1],45).getBytes()));
				hexString.append("0A");


			}
			
			System.err.println("FROM PRINT");
			System.err.println(sales.getCustomer()+"  CUSTOMER "+sales.getCustomerId()+" ID CUSTOMER  "+sales.getCustomerCode()+" CODE CUSTOMER  "+sales.getMobileNo());
			
			// The customer block prints only when both the name and the mobile number are
			// non-empty.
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
				
				if(sales.getCardNo()!=null){
					// Only the text before the first "/" of the card number is printed.
					hexString.append(Hex.encodeHex(("Card Num : "+sales.getCardNo().split("/")[0]).getBytes()));
					hexString.append("0A");
				}
				
				if(sales.getAddress()!=null){
					
					// An address over 45 characters is cut to its first 40. One of 45 or fewer
					// prints whole.
					if(sales.getAddress().length()>45){
					hexString.append(Hex.encodeHex(("Address : "+sales.getAddress().substring(0, 40)).getBytes()));
					hexString.append("0A");
					}else{
						hexString.append(Hex.encodeHex(("Address : "+sales.getAddress()).getBytes()));
						hexString.append("0A");
					}
					
				}
				
				
				// A failed customer lookup is swallowed, so the receipt still prints without the
				// anniversary and birth date lines.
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
					
					// The city prints only when card details on print are turned off.
					if(!DeviceUtil.getInstance().isCardDetailsOnPrint()){
						
						hexString.append(Hex.encodeHex(("City : "+sales.getCity()).getBytes()));
						hexString.append("0A");
					}
				
				}
				
				hexString.append(Hex.encodeHex(center("-------------------------------------------",45).getBytes()));
				hexString.append("0A");
				
				System.err.println(sales.getCustomer()+sales.getAddress()+sales.getCity()+sales.getMobileNo());
			}
			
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
			
			// This reset keeps table names from a previous receipt out of this one.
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
			if(sales.getDiningTables()!=null){
				// The table line prints whenever the collection is non-null, so an empty
				// collection gives "TABLE :" with nothing after it.
				hexString.append(Hex.encodeHex(((sales.getDiningTables()!=null)?"TABLE :"+sb.toString():"").getBytes()));//Table
				hexString.append("0A");
			}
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
			
			// Items missing from the sale are loaded by sale. A failure here is only logged.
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
				// The line price is quantity times unit price in two decimals, e.g. 2 × 45.5 gives
				// "91.00".
				String price = df.format(saleItem.getQty()* saleItem.getUnitPrice());
				
				String itemName =null;
				
				if(DeviceUtil.getInstance().isUom_in_print()){
					
					// Names over 35 characters are cut to 34; a name of exactly 35 is kept. The
					// unit is appended after the cut, so the text can grow past 35.
					itemName =  saleItem.getItemName().length()>35 ? saleItem.getItemName().substring(0,34) : saleItem.getItemName();
					
					itemName = itemName + (saleItem.getUom()!=null&&!saleItem.getUom().isEmpty()?"(" + saleItem.getUom() + ")":"");
				}else{
					itemName =  saleItem.getItemName().length()>35 ? saleItem.getItemName().substring(0,34) : saleItem.getItemName();
				}
				
				// The subtotal sums quantity times unit price of main items only. Sub-item prices
				// are printed below their item but never added here.
				netAmount += (saleItem.getUnitPrice() * saleItem.getQty());
				// The left part gets width 45 minus the price length, so a 5-character price like
				// "91.00" leaves 40 for quantity and name.
				hexString.append(Hex.encodeHex((padRight(padRight(padRight("", 1)+getQTY(saleItem.getQty())+" ", 5)+itemName, 45-price.length())+
						price).getBytes()));
				hexString.append("0A");
				if(saleItem.getSubItems()!=null&&saleItem.getSubItems().size()>0)
				for(SaleSubItems items:saleItem.getSubItems()){
					String subprice=df.format(items.getQty()*items.getUnitPrice());

					// Sub-item names over 17 characters are cut to 16.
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
			if(sales.getDiscount()!=0){
				hexString.append(Hex.encodeHex(padRight(
						padRight("Discount", 45-df.format(sales.getDiscount()).length())+df.format(sales.getDiscount()), 45).getBytes()));
				hexString.append("0A");
			}
			
			
			// When the sale carries no taxes, they are reloaded by receipt number. Any lookup
			// failure is swallowed and the tax section is then left out.
			if(sales.getPosSaleTaxes()==null||sales.getPosSaleTaxes().size()==0){
				
				System.err.println("IM FOR NULL TAX  ");
				
				try{
					
					 PosSales sale1=	LoadContext.getPosSalesDao().getSalesByReceiptNo(sales.getReceiptNo());
					 
					 System.err.println("IM FOR NULL TAX sale1. "+sale1.getId());
					 
					List<PosSaleTax>  posSaletaxList=LoadContext.getPosSaleTaxDao().getSaleTaxById(sale1.getId());
					
					if(posSaletaxList!=null&&posSaletaxList.size()>0){
						sales.getPosSaleTaxes().clear();
						sales.getPosSaleTaxes().addAll(posSaletaxList);
					}else{
						System.err.println("TAX NOT FOUND IN DB "+sale1.getId());
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				
			}
			
			if(sales.getPosSaleTaxes()!=null && sales.getPosSaleTaxes().size()>0){
				
				System.out.println(sales.getPosSaleTaxes().size());
				HashMap<Integer, TaxMap> txMap = DeviceUtil.getInstance().getTaxHashMap();
				Set<PosSaleTax> tempSet=null;
				try{
					
					HashMap<Integer, TaxMap> categoryHashMap=DeviceUtil.getInstance().getCategoryTaxHashMap();
					
					if(categoryHashMap!=null) {
						// Category taxes are merged into the tax map. Where both maps share an id,
						// the category entry replaces the plain one.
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
					// The default order is the sale's own tax order.
					tempSet=new LinkedHashSet<>(sales.getPosSaleTaxes());
					for(Map.Entry<Integer, TaxMap> entry:txMap.entrySet()){
						
						System.err.println(entry.getKey()+"  tax map state   "+entry.getValue().getTaxType());
						
					}
	          		
	          		System.err.println(DeviceUtil.getInstance().getTax_list_order()+"   tax order");
	          		
	          		if(DeviceUtil.getInstance().isTax_order_enable()){
	          			
	          			// Reordering applies only when the option is enabled and the configured
	          			// order is neither "none" nor empty.
	          			if(!DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase("none")&&!DeviceUtil.getInstance().getTax_list_order().equalsIgnoreCase("")){
	          			
	          				String[] order_tax = DeviceUtil.getInstance().getTax_list_order().split(",");
	          			
	          				if(order_tax[0].equalsIgnoreCase("none")){
	          					
			          			tempSet=new LinkedHashSet<>(sales.getPosSaleTaxes());

	          				}else{
		          				
		          				// For each configured type, only the first matching tax is kept. A
		          				// type that no sale tax matches adds nothing.
		          				tempSet.clear();
		          				
		          				// keep the first tax of each configured type, in the configured order
		          				for(String ot:order_tax){
		          					
		          					System.err.println(ot+"   tax order");
		          					
		          					for(PosSaleTax saleTax1:sales.getPosSaleTaxes()){
		          					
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
					
					// A failure on one tax line is caught so only that line is left out; the
					// remaining taxes and totals still print.
					for(PosSaleTax saleTax:tempSet){
	          			
	          		try{
	          			System.err.println("   tax map   " + saleTax.getTaxId() + "   ");
	          			
	          			System.err.println("   tax map   " + saleTax.getTaxId() + "   ");
	          			
	          			System.out.println(((TaxMap)txMap.get(saleTax.getTaxId())).getTaxType()+"("+((TaxMap)txMap.get(saleTax.getTaxId())).getTaxValue()+"%");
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
			
			if(sales.getCardType()!=null&&!DeviceUtil.getInstance().isShowScanCard()){
				hexString.append(Hex.encodeHex(padRight(
						padRight("Payment Mode", 45-sales.getCardType().length())+sales.getCardType(), 45).getBytes()));
				hexString.append("0A");
			}else if(sales.isParkOrder()){
				hexString.append(Hex.encodeHex(center("Parked Order",45).getBytes()));
				hexString.append("0A");

			}
			
			
			if(DeviceUtil.getInstance().isSeatselection()){
				if(sales.getPaymentMode().equalsIgnoreCase("CASH")){
					hexString.append(Hex.encodeHex(
							padRight(padRight("Change  ", 45-String.valueOf(sales.getChange()).length())+sales.getChange(), 45).getBytes()));
					hexString.append("0A");
				}
				
			}
			
			// The scan-card block needs a "/" in the card number and more than 10 characters. The
			// value is read as "cardNum/txnId".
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
			
			hexString.append("1B2100");
			hexString.append("0A");
		
				// This adds one extra feed per unit of the configured length. Zero or a negative
				// length adds none.
				for(int i=0;i<DeviceUtil.getInstance().getPaperFeedLength();i++){
					hexString.append("0A");
				}
			
			return hexString.toString();

		}catch(Exception e){
			e.printStackTrace();
		}
		return "";
			
	}

}
