package com.lorrenex.chefdesk.peripherals.hardwareImpl;

import com.lorrenex.chefdesk.domain.CashierWiseDaySale;
import com.lorrenex.chefdesk.domain.DaySale;
import com.lorrenex.chefdesk.domain.DaySaleItem;
import com.lorrenex.chefdesk.domain.ProcessExpense;
import com.lorrenex.chefdesk.onlineOrders.Ext_platforms;
import com.lorrenex.chefdesk.onlineOrders.OnlineOrder;
import com.lorrenex.chefdesk.onlineOrders.UrbanPiperOrder;
import com.lorrenex.chefdesk.utils.DateFormater;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class PrinterUtil {

	static DecimalFormat df;

	public static String convert_daysale_to_profitcenter_report(DaySale sale){
		// One DecimalFormat("0.00") is shared by every report and is created by whichever report
		// runs first. It always shows exactly two decimals and no thousands grouping, e.g. 5 ->
		// "5.00" and 1234.5 -> "1234.50".
		if(df==null)df = new DecimalFormat("0.00");
		StringBuilder builder = new StringBuilder();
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
		// Categories come out in the multimap's own key order, not sorted like the TreeSet loops
		// in the other reports. Items within a category keep the order of getDaySaleItems().
		for (String profit_center : map.keySet()) {
			Collection<DaySaleItem> items = map.get(profit_center);
			builder.append(profit_center);
			builder.append("\n");
			for (DaySaleItem item : items) {
				// Each item row is a leading space, then the name cut to its first 19 characters
				// when it is longer than 20, then quantity and amount. Each width subtracts the
				// value's text length. For example, qty 2.0 ("2.0", 3 chars) gives 30-3=27, and
				// amount 150.0 ("150.0", 5 chars) gives 40-5=35. The amount goes through
				// String.valueOf, not df, so it prints as "150.0" rather than "150.00".
				builder.append(padRight(padRight(padRight(""+padRight("", 1),1)+(item.getItemName().length()>20?item.getItemName().substring(0, 19):item.getItemName()),30-String.valueOf(item.getQty()).length())+getQTY(item.getQty()),40-String.valueOf(item.getNetAmount()).length())+item.getNetAmount());
				builder.append("\n");
			}
		}
		builder.append("\n");
		builder.append("_________________________________________");
		builder.append("\n");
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
	 * Builds the cashier summary and the profit center summary from one list. Both sections group
	 * the same rows, so each sale is counted once under its cashier and once under its profit
	 * center. The device name test uses contains, which is case sensitive, so "Newland" and
	 * "newland" are listed separately.
	 */
	public static String cashier_sale_report_80mm(List<CashierWiseDaySale> list){
		// wide (80mm) layout for all devices except the listed handhelds, which print 58mm
		if(!(DeviceUtil.getInstance().getDeviceName().contains("Alps") || DeviceUtil.getInstance().getDeviceName().contains("Newland") || DeviceUtil.getInstance().getDeviceName().contains("newland")||DeviceUtil.getInstance().getDeviceName().contains("N910")|| DeviceUtil.getInstance().getDeviceName().contains("SUNMI"))){
			Map<String,List<CashierWiseDaySale>> map = new HashMap<String, List<CashierWiseDaySale>>();
			if(df==null)df = new DecimalFormat("0.00");
			map = getmapListByCC(list);

			StringBuilder builder = new StringBuilder();

			builder.append(center("CASHIER WISE SALE SUMMARY",45));
			builder.append("\n");
			builder.append("Branch : "+DeviceUtil.getInstance().getBranchCode());
			builder.append("\n");
			builder.append("Terminal : "+DeviceUtil.getInstance().getTerminal());
			builder.append("\n");

			// TreeSet sorts cashier codes in natural String order. A null code, which the HashMap
			// accepts as a key, would make this constructor throw NullPointerException.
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
				for (CashierWiseDaySale day_sale : map.get(cc_key)) {
					discount = discount+day_sale.getDiscountAmount();
					net = net+day_sale.getNetAmount();
					gross = gross+day_sale.getGrossAmount();
					tax = tax+day_sale.getTaxAmount();
				}
				// 37 columns plus the three-character sign field (" - ", " + " or three spaces)
				// reaches the same 40-column edge as the other reports. For example, gross 1234.50
				// ("1234.50", 7 chars) is padded to 37-7=30 before the sign field.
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
			// The cashier grouping is emptied and replaced by a profit center grouping of the same
			// list. The local name is reused for the second section.
			map.clear();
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
				// Narrow layout: 27 columns plus the three-character sign field ends at 30,
				// matching the width of the 30-wide centred titles.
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
		StringBuilder builder = new StringBuilder();

		try {
			if(df==null)df = new DecimalFormat("0.00");
			ObjectMapper mapper =  new ObjectMapper();
			mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
			// A single JSON object is accepted where an array is expected, so ext_platforms still
			// arrives as a list. Unknown properties are ignored, so extra fields in the stored
			// order string do not fail parsing.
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
				// The stored order string is parsed again on every print. Any exception from here
				// down jumps to the catch and returns only the text built so far, without the
				// "Printed on" footer.
				UrbanPiperOrder order =  mapper.readValue(onlineOrder.getOrderString(), UrbanPiperOrder.class);
				if(order!=null){

					// Cancelled takes precedence over processed when both flags are set.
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

					builder.append(center("_______________________________",35));
					builder.append("\n");
					builder.append(padRight(padRight("Order Id :", 1),40-onlineOrder.getOrderId().length())+"   "+onlineOrder.getOrderId());
					builder.append("\n");
					// Channel name, delivery mode and channel ID all come from the first ext
					// platform entry only.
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
					// The net amount comes from the stored OnlineOrder total, while discount and
					// tax come from the parsed order details.
					builder.append(padRight(padRight("Net Amount :", 1),40-df.format(onlineOrder.getTotalAmount()).length())+  "   "+df.format(onlineOrder.getTotalAmount()));
					builder.append("\n");
					builder.append("\n");
				}else{
					System.err.println("URBAN PIPER ORDER NULL");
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
		// Expense categories print in alphabetical order. Each category shows every expense and
		// then its subtotal. total_expense accumulates across all categories for the final line.
		for (String category : new TreeSet<String>(map.keySet())) {
			builder.append("\n");
			builder.append("_________________________________________");
			builder.append("\n");
			builder.append(center("Expense Category : "+category,45));
			builder.append("\n");

			double amount = 0;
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
				if(!expense.isPettyCash()){
					builder.append(padRight(padRight("Vendor ID :", 1),40-(""+expense.getVendorId()).length() )+ expense.getVendorId());
					builder.append("\n");
				}else{
					// In this branch isPettyCash() is always true, so the printed value is "true".
					// Expenses that are not petty cash show the vendor ID instead.
					builder.append(padRight(padRight("Is Petty Cash :", 1),40-(expense.isPettyCash()+"").length() )+ expense.isPettyCash());
					builder.append("\n");
				}
				builder.append("\n");
			}
			builder.append("\n");
			builder.append(padRight(padRight("Total Amount :", 1),40-df.format(amount).length() )+ df.format(amount));
			builder.append("\n");

		}
		builder.append("_________________________________________");
		builder.append("\n");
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
		for (String profit_center : map.keySet()) {
			Collection<DaySaleItem> items = map.get(profit_center);
			builder.append(profit_center);
			builder.append("\n");
			for (DaySaleItem item : items) {
				// The 58mm row cuts names longer than 10 characters to their first 9 and appends
				// the unit. For example, "Paneer Tikka Masala" with uom "PLT" becomes "Paneer
				// Ti(PLT)". The quantity width is 20 minus the quantity's text length, and the
				// amount width is 30 minus the amount's text length.
				String itm_name = (item.getItemName().length()>10?item.getItemName().substring(0, 9):item.getItemName())+"("+item.getUom()+")";
				builder.append(padRight(padRight(padRight(""+padRight("", 1),1)+itm_name,20-String.valueOf(item.getQty()).length())+getQTY(item.getQty()), 30-String.valueOf(item.getNetAmount()).length())+item.getNetAmount());
				builder.append("\n");
			}
		}

		builder.append("\n");
		builder.append("________________________________");
		builder.append("\n");
		// Unlike the profit center report, this one also lists delivery charges, credit and
		// voucher amounts.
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
	 * Groups rows by cashier code and keeps input order within each group. The returned HashMap
	 * has no defined key order, so callers sort the keys. A null code forms its own group. An
	 * empty list returns an empty map, and the report then shows headers only.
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
	 * Same grouping as getmapListByCC, keyed by profit center instead of cashier code.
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
	 * Same grouping keyed by expense category. Each list keeps the input order, so expenses within
	 * a category print in the order given.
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
	 * Returns the quantity followed by one space, which separates it from the amount column.
	 * Without decimal quantities, the int cast drops the fraction toward zero, e.g. 2.7 prints "2
	 * ". With decimal quantities, 2.5 prints "2.5 " and 3.0 prints "3.0 ".
	 */
	public static String getQTY(double qty){
		if(DeviceUtil.getInstance().isAllow_decimal_qty()){
			return qty+" ";
		}else{
			return (int)qty+" ";
		}
	}
}
