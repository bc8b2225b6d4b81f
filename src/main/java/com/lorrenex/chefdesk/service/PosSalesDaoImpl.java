/*
 * Stores and queries point-of-sale sales through the ORMLite DAO obtained from LoadContext, and
 * builds day-end summaries from raw SQL over the possales, positems and menuitem tables. insert
 * writes a sale and then its payment, line-item and tax children through their own DAOs, and each
 * child points back at the sale. The summary methods run one grouped aggregate query and add its
 * string columns into DaySale or CashierWiseDaySale totals. DaySale summaries also get a per-item
 * breakdown from setReceiptItems or setLoyaltyReceiptItems. When an aggregate query returns no
 * rows, they show an info toast and return null instead of an empty summary.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.dialog.PosToast;
import com.lorrenex.chefdesk.domain.CashierWiseDaySale;
import com.lorrenex.chefdesk.domain.DaySale;
import com.lorrenex.chefdesk.domain.DaySaleItem;
import com.lorrenex.chefdesk.domain.DaySaleTax;
import com.lorrenex.chefdesk.domain.PaymentDetails;
import com.lorrenex.chefdesk.domain.PosItems;
import com.lorrenex.chefdesk.domain.PosSaleTax;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.ProductPrice;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.j256.ormlite.dao.GenericRawResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PosSalesDaoImpl implements PosSalesDao {
	/**
	 * Saves the sale and its child rows, then returns the sale's id. The sale is created before
	 * any child so that the back-reference set on each child refers to a stored row. Null or empty
	 * child lists are skipped, so a sale with no payments, items or taxes is still saved on its
	 * own.
	 */
	@Override
	public long insert(PosSales posSales) throws Exception {
	
		LoadContext.getHelper().getPosSalesDao().create(posSales);
		
		if(posSales.getPaymentDetails() != null && posSales.getPaymentDetails().size() > 0){
			for(PaymentDetails pDetails : posSales.getPaymentDetails()){
				pDetails.setPosSales(posSales);
				LoadContext.getPaymentDetailsDao().insert(pDetails);
			}
		}
		if(posSales.getLineItems() != null && posSales.getLineItems().size() > 0){
			for(PosItems posItems : posSales.getLineItems()){
				posItems.setPosSales(posSales);
				LoadContext.getPosItemsDao().insert(posItems);
			}
		}
		
		if(posSales.getTaxItems() != null && posSales.getTaxItems().size() > 0){
			for(PosSaleTax posSaleTax : posSales.getTaxItems()){
				posSaleTax.setPosSales(posSales);
				LoadContext.getPosSaleTaxDao().insert(posSaleTax);
			}
		}
		System.out.println("SALES INSERTED........."+ posSales.getId());
		return posSales.getId();

	}

	@Override
	public void update(PosSales posSales) throws Exception {
		LoadContext.getHelper().getPosSalesDao().update(posSales);

	}

	@Override
	public void delete(PosSales posSales) throws Exception {
		LoadContext.getHelper().getPosSalesDao().delete(posSales);

	}

	@Override
	public List<PosSales> findAllSales() throws Exception {
		List<PosSales> posSales = new ArrayList<PosSales>();

		posSales = LoadContext.getHelper().getPosSalesDao().queryForAll();
		return posSales;
	}
	
	/**
	 * Returns non-canceled sales whose businessDate column equals the given string exactly, so the
	 * date must be in the same format as the stored value.
	 */
	@Override
	public List<PosSales> findAllSalesByBusinessDate(String businessDate) throws Exception {
		List<PosSales> posSales = new ArrayList<PosSales>();

		posSales =  LoadContext.getHelper().getPosSalesDao().queryBuilder().where().eq("businessDate", businessDate).and().eq("isCanceled", false).query();

		return posSales;
	}
	
	@Override
	public List<PosSales> findAllParkedSalesByBusinessDate(String fromDate) {
		List<PosSales> posSales = new ArrayList<PosSales>();
		
		return posSales;
	}

	@Override
	public long getLastTicketId(){
		return 0;
	}

	/**
	 * Returns sales whose flag column is "N". For each sale, its line items and payment details
	 * are loaded and set, and the tax DAO is called with the sale, which makes three extra lookups
	 * per sale.
	 */
	@Override
	public List<PosSales> findAllUnsentSales() throws Exception {
		List<PosSales> posSales = new ArrayList<PosSales>();

		posSales =  LoadContext.getHelper().getPosSalesDao().queryBuilder().where().eq("flag", "N").query();
		for(PosSales sales : posSales){
			sales.setLineItems(LoadContext.getPosItemsDao().getPosItemsBySaleId(sales.getId()));
			sales.setPaymentDetails(LoadContext.getPaymentDetailsDao().PaymentDetailsBySale(sales));
			LoadContext.getPosSaleTaxDao().getPosSaleTaxBySaleId(sales);
		}
		return posSales;
	}

	/**
	 * Returns the first non-canceled sale with this receipt number, or null when there is none.
	 * The loop returns on its first element, so any further matches are ignored.
	 */
	@Override
	public PosSales getSalesByReceiptNo(String receiptNo) throws Exception {
		List<PosSales> sales = LoadContext.getHelper().getPosSalesDao().queryBuilder().where().eq("receiptNo", receiptNo).and().eq("isCanceled", false).query();
		if(sales!=null){
			for(PosSales posSales : sales){
				return posSales;
			}
		}
		return null;
	}

	/**
	 * Unlike getSalesByReceiptNo, this returns every match and also requires flag "Y". A null
	 * receipt number gives an empty list without running a query.
	 */
	@Override
	public List<PosSales> findSalesByReceiptNo(String receiptNo)  throws Exception{
		List<PosSales> posSales = new ArrayList<PosSales>();
		if (receiptNo == null)
		{
			return posSales;
		}
		posSales = LoadContext.getHelper().getPosSalesDao().queryBuilder().where().eq("receiptNo", receiptNo).and()
				.eq("isCanceled", false).and().eq("flag", "Y").query();
		return posSales;
	}
	
	/**
	 * Lists sales in the DELIVERY profit center that are not canceled and whose isDelivered column
	 * is still "N".
	 */
	@Override
	public List<PosSales> findAllDeliverySales()  throws Exception{
		List<PosSales> posSales = new ArrayList<PosSales>();
		posSales = LoadContext.getHelper().getPosSalesDao().queryBuilder().where().eq("profitCenter", "DELIVERY").and()
				.eq("isCanceled", false).and().eq("isDelivered", "N").query();
		return posSales;
	}
	
	/**
	 * Returns parked, non-canceled sales for the given date whose handShake is false.
	 */
	@Override
	public List<PosSales> findAllUnPublishedParkSalesByBusinessDate(String fromDate) throws Exception {
		List<PosSales> posSales = new ArrayList<PosSales>();
		
		posSales =  LoadContext.getHelper().getPosSalesDao().queryBuilder().where().eq("businessDate", fromDate).and().eq("isCanceled", false).and().eq("isParked", true).and().eq("handShake", false).query();
		return posSales;
	}
	
	public void test(String businessDate) throws Exception{
		String sqlAmount = "SELECT isCanceled FROM possales where businessDate = ?";
		GenericRawResults<String[]> queryRaw = LoadContext.getHelper().getPosSalesDao().queryRaw(sqlAmount, businessDate);
	
		for (String[] rows : queryRaw.getResults()) {
		}
	}

	/**
	 * Builds the day summary for non-canceled sales outside Staff Consumption. The query groups by
	 * paymentMode, giving one row per mode. Its ten columns are in SELECT order: 0 amount, 1
	 * voucherAmount, 2 deliveryCharges, 3 discount, 4 taxAmount, 5 netAmount, 6 paymentMode, 7
	 * changeGiven, 8 credit and 9 loyalty_discount, and the indices below depend on that order.
	 * isLoyaltySales chooses loyalty lines or ordinary receipt lines for the item list, and it is
	 * also stored on the result.
	 */
	@Override
	public DaySale getSalesByBusinessDate(String businessDate, boolean isLoyaltySales) throws Exception {
		test(businessDate);
		DaySale daySale = new DaySale();
		
		Multimap<String,String[]> myMultimap = ArrayListMultimap.create();
		Multimap<String,String[]> applicationTax = ArrayListMultimap.create();
		
		// amount and netAmount are both sum(netAmount), so columns 0 and 5 hold the same figure.
		String sqlAmount = "SELECT sum(netAmount) as amount , sum(voucherAmount) as voucherAmount ,sum(deliveryCharges) as deliveryCharges ,sum(discount) as discount ,sum(taxAmount) as taxAmount ,sum(netAmount) as netAmount ,paymentMode ,sum(changeGiven) as changeGiven ,sum(credit) as credit,sum(loyalty_discount) as loyalty_discount FROM possales where businessDate = ? and isCanceled = '0' and profitCenter!='Staff Consumption' group by paymentMode";	
		System.err.println("getSalesByBusinessDate "+sqlAmount);
		GenericRawResults<String[]> queryRaw = LoadContext.getHelper().getPosSalesDao().queryRaw(sqlAmount, businessDate);
		
		List<String[]> results = queryRaw.getResults();
		// No rows means there were no qualifying sales for that date. The user is told through a
		// toast and the caller gets null, so callers must check for it.
		if (results.size()==0)
		{
			PosToast.getObject().showInfoToast("There are no sales for "+businessDate);
			return null;
		}
		String[] columns=null;
		for (String[] rows : results) {
			columns=rows;
			System.out.println("OUTPUT COLUMNS SIZE"+columns.length);
			// Rows are keyed by payment mode, and because the query groups by that mode, each key
			// holds exactly one row.
			myMultimap.put(columns[6],columns);
		}
		List<DaySaleTax> daySaleTaxes = new ArrayList<DaySaleTax>();
		double voucherAmount = 0;
		double cashAmount = 0;
		double cardAmount =0;
		double creditAmount=0;
		double discountAmount = 0;
		double deliveryCharges = 0;
		double taxAmount=0;
		double netAmount=0;
		double loyaltyDiscount=0;
		double changeGiven=0;
		
		for(String paymentMode : myMultimap.keySet()){
			Collection<String[]> collection = myMultimap.get(paymentMode);
			List<String[]> tempList = new ArrayList<String[]>();
			tempList.addAll(collection);
			for(int i=0; i<tempList.size(); i++){
				columns = tempList.get(i);
				// CASH and CARD tender come from column 0, but CREDIT takes column 8 (the credit
				// sum) instead, and any other mode adds only to the shared totals below. Example:
				// a CASH row with amount 100, a CARD row with 60, and a CREDIT row with credit 40
				// and netAmount 40 give cash 100, card 60, credit 40 and netAmount 200.
				if(columns[6].equals("CASH")){
					cashAmount = cashAmount+Double.parseDouble(columns[0]);
				}else if(columns[6].equals("CARD")){
					cardAmount = cardAmount+Double.parseDouble(columns[0]);
				}else if(columns[6].equals("CREDIT")){
					creditAmount = creditAmount+Double.parseDouble(columns[8]);
				}
				// These totals add up every mode's row, whatever its mode.
				voucherAmount =voucherAmount+ Double.parseDouble(columns[1]);
				deliveryCharges =deliveryCharges+ Double.parseDouble(columns[2]);
				discountAmount =discountAmount+ Double.parseDouble(columns[3]);
				taxAmount =taxAmount+ Double.parseDouble(columns[4]);
				netAmount =netAmount+ Double.parseDouble(columns[5]);
				changeGiven = changeGiven + Double.parseDouble(columns[7]);
				loyaltyDiscount = loyaltyDiscount + Double.parseDouble(columns[9]);
			}
		}
		
		daySale.setCashTendered(cashAmount);
		daySale.setCardTendered(cardAmount);
		daySale.setCreditAmount(creditAmount);
		daySale.setVouchers(voucherAmount);
		daySale.setDiscount(discountAmount);
		daySale.setDeliveryCharges(deliveryCharges);
		daySale.setTaxAmount(taxAmount);
		daySale.setNetAmount(netAmount);
		// Service charges are set to zero because no column feeds them.
		daySale.setServiceCharges(0);
		daySale.setFromDate(businessDate);
		daySale.setLoyalty_discount(loyaltyDiscount);
		if(isLoyaltySales){
			daySale.setDaySaleItems(setLoyaltyReceiptItems(businessDate));
		}else{
			daySale.setDaySaleItems(setReceiptItems(businessDate));
		}
		daySale.setDaySaleTaxes(daySaleTaxes);
		daySale.setChangeGiven(changeGiven);
		daySale.setLoyaltySale(isLoyaltySales);
		return daySale;
	}
	
	/**
	 * Adds up rows the same way as getSalesByBusinessDate, but for canceled sales (isCanceled =
	 * '1'). This query has no loyalty_discount column, so each row has nine columns. The loyalty
	 * discount and loyalty flag are left unset on the result.
	 */
	@Override
	public DaySale getVoidSalesByBusinessDate(String businessDate) throws Exception {
		test(businessDate);
		DaySale daySale = new DaySale();
		Multimap<String,String[]> myMultimap = ArrayListMultimap.create();
		Multimap<String,String[]> applicationTax = ArrayListMultimap.create();
		String sqlAmount = "SELECT sum(netAmount) as amount , sum(voucherAmount) as voucherAmount ,sum(deliveryCharges) as deliveryCharges ,sum(discount) as discount ,sum(taxAmount) as taxAmount ,sum(netAmount) as netAmount ,paymentMode ,sum(changeGiven) as changeGiven ,sum(credit) as credit FROM possales where businessDate = ? and isCanceled = '1' and profitCenter!='Staff Consumption' group by paymentMode";
		GenericRawResults<String[]> queryRaw = LoadContext.getHelper().getPosSalesDao().queryRaw(sqlAmount, businessDate);
		
		List<String[]> results = queryRaw.getResults();
		if (results.size()==0)
		{
			PosToast.getObject().showInfoToast("There are no sales for "+businessDate);
			return null;
		}
		String[] columns=null;
		for (String[] rows : results) {
			columns=rows;
			System.out.println("OUTPUT COLUMNS SIZE"+columns.length);
			myMultimap.put(columns[6],columns);
		}
		List<DaySaleTax> daySaleTaxes = new ArrayList<DaySaleTax>();
		double voucherAmount = 0;
		double cashAmount = 0;
		double cardAmount =0;
		double creditAmount=0;
		double discountAmount = 0;
		double deliveryCharges = 0;
		double taxAmount=0;
		double netAmount=0;
		double changeGiven=0;
		
		for(String paymentMode : myMultimap.keySet()){
			Collection<String[]> collection = myMultimap.get(paymentMode);
			List<String[]> tempList = new ArrayList<String[]>();
			tempList.addAll(collection);
			for(int i=0; i<tempList.size(); i++){
				columns = tempList.get(i);
				if(columns[6].equals("CASH")){
					cashAmount = cashAmount+Double.parseDouble(columns[0]);
				}else if(columns[6].equals("CARD")){
					cardAmount = cardAmount+Double.parseDouble(columns[0]);
				}else if(columns[6].equals("CREDIT")){
					creditAmount = creditAmount+Double.parseDouble(columns[8]);
				}
				voucherAmount =voucherAmount+ Double.parseDouble(columns[1]);
				deliveryCharges =deliveryCharges+ Double.parseDouble(columns[2]);
				discountAmount =discountAmount+ Double.parseDouble(columns[3]);
				taxAmount =taxAmount+ Double.parseDouble(columns[4]);
				netAmount =netAmount+ Double.parseDouble(columns[5]);
				changeGiven = changeGiven + Double.parseDouble(columns[7]);
				
			}
		}
		daySale.setCashTendered(cashAmount);
		daySale.setCardTendered(cardAmount);
		daySale.setCreditAmount(creditAmount);
		
		daySale.setVouchers(voucherAmount);
		daySale.setDiscount(discountAmount);
		daySale.setDeliveryCharges(deliveryCharges);
		daySale.setTaxAmount(taxAmount);
		daySale.setNetAmount(netAmount);
		daySale.setServiceCharges(0);
		daySale.setFromDate(businessDate);
		// Passes "1" so that the item breakdown covers the same canceled sales as the totals.
		daySale.setDaySaleItems(setReceiptItems(businessDate, "1"));
		daySale.setDaySaleTaxes(daySaleTaxes);
		daySale.setChangeGiven(changeGiven);
		
		return daySale;
	}
	
	/**
	 * Returns one CashierWiseDaySale per distinct profit center, card type and cashier, for
	 * non-canceled sales outside Staff Consumption. Columns are read by position in SELECT order:
	 * cashier, card type as payment mode, profit center, gross amount, tax, discount and net.
	 * Delivery charge is fixed at zero, and an empty result shows a toast and returns null.
	 */
	@Override
	public List<CashierWiseDaySale> getSalesByCashier(String businessDate) throws Exception {
		test(businessDate);
		List<CashierWiseDaySale> cashierWiseDaySaleList = new ArrayList<CashierWiseDaySale>();
		String sqlAmount = "SELECT cashierCode as cashierCode,cardtype as paymentMode,profitcenter as profitcenter,sum(amount) as amount,sum(taxAmount)as tax,sum(discount)as discount,sum(netAmount)as net_amount from possales s where s.isCanceled=0 and s.profitCenter != 'Staff Consumption' and  businessDate= ? and s.isCanceled=0 group by profitCenter,cardtype,cashierCode;";
		GenericRawResults<String[]> queryRaw = LoadContext.getHelper().getPosSalesDao().queryRaw(sqlAmount, businessDate);
		
		List<String[]> results = queryRaw.getResults();
		System.err.println("^&*((*&^%  "+results.toString());
		if (results.size()==0)
		{
			PosToast.getObject().showInfoToast("There are no sales for "+businessDate);
			return null;
		}
		
		for (String[] rows : results) {
			CashierWiseDaySale daySale = new CashierWiseDaySale();
			daySale.setCashierCode(rows[0]);
			daySale.setPaymentMode(rows[1]);
			daySale.setProfitCenter(rows[2]);
			daySale.setGrossAmount(Double.parseDouble(rows[3]));
			daySale.setTaxAmount(Double.parseDouble(rows[4]));
			daySale.setDiscountAmount(Double.parseDouble(rows[5]));
			daySale.setNetAmount(Double.parseDouble(rows[6]));
			daySale.setDeliveryCharge(0);
			cashierWiseDaySaleList.add(daySale);
		}
		return cashierWiseDaySaleList;
	}
	
	/**
	 * Builds the item breakdown for non-canceled sales.
	 */
	private List<DaySaleItem> setReceiptItems(String businessDate) throws Exception {
		return setReceiptItems(businessDate, "0");
	}

	/**
	 * Builds one DaySaleItem per group of item name, category, unit of measure and unit price. It
	 * joins line items to their sale, and to menuitem by item code. canceledFlag and businessDate
	 * bind to the two placeholders in that order. Row columns are 0 category, 1 item name, 2
	 * quantity sum, 3 net amount sum, 4 uom, 5 unit price and 6 item code.
	 */
	private List<DaySaleItem> setReceiptItems(String businessDate, String canceledFlag) throws Exception {
		String sql = "SELECT mi.category as name , mi.primaryItemName as itemName, sum(si.quantity) as qty ,sum(si.netAmount) as amount , si.uom as uom , si.unitPrice as unit , mi.primaryItemCode as itemCode FROM positems si, possales s , menuitem mi   where si.sale_id=s.id  and si.menuItemCode=mi.primaryItemCode and s.isCanceled = ? and s.profitCenter != 'Staff Consumption' and s.businessDate = ?  group by mi.primaryItemName,mi.category,si.uom,si.unitPrice";
		System.err.println("setReceiptItems "+sql);
		GenericRawResults<String[]> queryRaw = LoadContext.getHelper().getPosSalesDao().queryRaw(sql, canceledFlag, businessDate);
		List<String[]> results = queryRaw.getResults();
		List<DaySaleItem> receiptItemsList = new ArrayList<DaySaleItem>();
		String category=null;
		String itemName=null;
		System.out.println(results.size());
		for (int i = 0; i < results.size(); i++) {
			DaySaleItem calculatedItem = new DaySaleItem();
			String[] row = results.get(i);
			System.out.println(row[0]+" "+row[1]+"    "+row[2]+"     "+row[3]+"   "+row.length);
			for (String string : row) {
				System.out.println(string!=null?string:"");
			}
			category=row[0];
			itemName=row[1];
			calculatedItem.setCategory(category);
			calculatedItem.setItemName(itemName);
			calculatedItem.setQty(Double.parseDouble(row[2]));
			calculatedItem.setNetAmount(Double.parseDouble(String.valueOf(row[3])));
			// The unit of measure comes from the product price whose value exactly equals this
			// row's unit price, and if several match, the last one wins. Example: for a unit price
			// of "12.5" and prices of 10.0 and 12.5, the uom of the 12.5 price is used.
			List<ProductPrice> allProductPricesByItemCode = LoadContext.getProductPriceDao().getAllProductPricesByItemCode(row[6]);
			if (allProductPricesByItemCode!=null)
			{
				for(ProductPrice productPrice : allProductPricesByItemCode){
					if (productPrice.getValue()==Double.parseDouble(row[5]))
					{
						calculatedItem.setUom(productPrice.getUom());
					}
				}
			}
			// A missing or empty unit falls back to "Each", so every item leaves with a non-empty
			// uom.
			calculatedItem.setUom(calculatedItem.getUom()!=null?(!calculatedItem.getUom().isEmpty()?calculatedItem.getUom():"Each"):"Each");
			receiptItemsList.add(calculatedItem);
		}
		return receiptItemsList;
		
	}
	
	/**
	 * Loyalty version of setReceiptItems: only non-canceled lines with a non-empty serialNo count.
	 * The category field holds serialNo and loyaltyOfferId joined with a slash, and the amount is
	 * the summed discountAmount rather than netAmount. Groups are by item name, serial number, uom
	 * and unit price, and the unit lookup works the same as in setReceiptItems.
	 */
	private List<DaySaleItem> setLoyaltyReceiptItems(String businessDate) throws Exception {
		String sql = "SELECT si.serialNo|| '/' ||si.loyaltyOfferId as name , mi.primaryItemName as itemName, sum(si.quantity) as qty ,sum(si.discountAmount) as amount , si.uom as uom , si.unitPrice as unit , mi.primaryItemCode as itemCode FROM positems si, possales s , menuitem mi   where si.sale_id=s.id  and si.menuItemCode=mi.primaryItemCode and s.isCanceled = '0' and si.serialNo is not null and si.serialNo!='' and s.profitCenter != 'Staff Consumption' and s.businessDate = ?  group by mi.primaryItemName,si.serialNo,si.uom,si.unitPrice";
		System.err.println("setReceiptItems "+sql);
		GenericRawResults<String[]> queryRaw = LoadContext.getHelper().getPosSalesDao().queryRaw(sql, businessDate);
		List<String[]> results = queryRaw.getResults();
		List<DaySaleItem> receiptItemsList = new ArrayList<DaySaleItem>();
		String category=null;
		String itemName=null;
		System.out.println(results.size());
		for (int i = 0; i < results.size(); i++) {
			DaySaleItem calculatedItem = new DaySaleItem();
			String[] row = results.get(i);
			System.out.println(row[0]+" "+row[1]+"    "+row[2]+"     "+row[3]+"   "+row.length);
			for (String string : row) {
				System.out.println(string!=null?string:"");
			}
			category=row[0];
			itemName=row[1];
			calculatedItem.setCategory(category);
			calculatedItem.setItemName(itemName);
			calculatedItem.setQty(Double.parseDouble(row[2]));
			calculatedItem.setNetAmount(Double.parseDouble(String.valueOf(row[3])));
			List<ProductPrice> allProductPricesByItemCode = LoadContext.getProductPriceDao().getAllProductPricesByItemCode(row[6]);
			if (allProductPricesByItemCode!=null)
			{
				for(ProductPrice productPrice : allProductPricesByItemCode){
					if (productPrice.getValue()==Double.parseDouble(row[5]))
					{
						calculatedItem.setUom(productPrice.getUom());
					}
				}
			}
			calculatedItem.setUom(calculatedItem.getUom()!=null?(!calculatedItem.getUom().isEmpty()?calculatedItem.getUom():"Each"):"Each");
			receiptItemsList.add(calculatedItem);
		}
		return receiptItemsList;
		
	}

	@Override
	public void updateSubscriberStatus(String errorMessage) {
	}

	/**
	 * Returns the first sale whose comments column equals the given text, or null when none match.
	 */
	@Override
	public PosSales getSaleByComment(String comment) throws Exception {
		List<PosSales> list = LoadContext.getHelper().getPosSalesDao().queryBuilder().where().eq("comments", comment).query();
		if(list!=null && list.size()>0){
			return list.get(0);
		}else{
			return null;
		}
	}

}
