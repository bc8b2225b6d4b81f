/*
 * Declares the operations named for a point-of-sale client: device registration and status, login
 * and logout, and uploads of sales, cancellations, goods receipts, stock transfers, material
 * requests, cash and expenses. It also covers downloads of items, menus, prices, taxes, currencies
 * and other reference data, plus delivery, customer, coupon and loyalty calls. Most methods take a
 * securityToken string. All except getTerminalCode and setDeviceDetails declare throws Exception.
 */
package com.lorrenex.chefdesk.service;

import com.lorrenex.chefdesk.domain.CancelSale;
import com.lorrenex.chefdesk.domain.CreateProduct;
import com.lorrenex.chefdesk.domain.Customer;
import com.lorrenex.chefdesk.domain.Delivery;
import com.lorrenex.chefdesk.domain.GoodsReceipt;
import com.lorrenex.chefdesk.domain.MROStatus;
import com.lorrenex.chefdesk.domain.MaterialRequest;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.PosCash;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.ProcessExpense;
import com.lorrenex.chefdesk.domain.Sale;

import java.util.List;
import java.util.Map;

public interface InventoryService {
	/**
	 * Takes a boolean registered flag rather than a security token, and declares no checked
	 * exception.
	 */
	public String getTerminalCode(String profitCenterId, String posProfile, String storeName, boolean registered);

	/**
	 * Receives settings and responseObj as String-to-Object maps and returns a String; it takes no
	 * token and declares no checked exception.
	 */
	public String setDeviceDetails(String deviceName, String deviceCode, String device_status, Map<String, Object> settings, Map<String, Object> responseObj);

	public String register_device(String deviceName, String deviceCode, String device_status, String securityToken)
			throws Exception;

	public String check_device_status(String deviceCode, String device_status, String securityToken) throws Exception;

	public String upgrade_device(String deviceCode, String device_status, String app_version, String securityToken)
			throws Exception;

	/**
	 * creditTransaction and debitTransaction share one signature, a token and a Sale, and both
	 * return a String.
	 */
	public String creditTransaction(String securityToken, Sale sale) throws Exception;;

	public String debitTransaction(String securityToken, Sale sale) throws Exception;;

	/**
	 * Takes a tenant domain and path but no token, and reports its outcome as a boolean.
	 */
	public boolean loginToServer(String tenantDomain, String tenant_path) throws Exception;

	public boolean getPosTenant(String securityToken) throws Exception;

	/**
	 * Carries both a PIN code and an entered password next to the profile, user and company names,
	 * and returns a String rather than a boolean.
	 */
	public String doLogin(String posProfile, String userName, String companyName, String securityToken, String pin_code,
			String entered_password) throws Exception;;

	public boolean doSecLogin(String userId, String password, String securityToken) throws Exception;

	public boolean doLogout(long userId, String securityToken) throws Exception;

	public boolean uploadSalesToServer(PosSales sales, String securityToken) throws Exception;

	public void downloadImages(String securityToken) throws Exception;

	public void downloadReport(String subject, String attachmentName, String reportPath, String fileType,
			int reportType, String securityToken, String lastSyncDate) throws Exception;

	/**
	 * The list overload returns nothing, while the single-CancelSale overload returns a boolean,
	 * so only the single form gives a per-sale outcome.
	 */
	public void cancelSales(List<CancelSale> cancelSales, String securityToken, String deviceName) throws Exception;
	
	public boolean cancelSales(CancelSale cancelSales, String securityToken, String deviceName) throws Exception;

	/**
	 * uploadGRNItems and uploadStockTransferItems share a signature and take the item id as a
	 * String, not a long.
	 */
	public boolean uploadGRNItems(GoodsReceipt goodsReceipt, String securityToken, String inventoryItemId )throws Exception;
	
	public boolean uploadStockTransferItems(GoodsReceipt goodsReceipt, String securityToken, String inventoryItemId )throws Exception;
	
	public boolean uploadMaterialRequestOrder(MaterialRequest materialRequest, String securityToken)throws Exception;
	
	/**
	 * The void get and download methods return nothing, so any data they retrieve is not passed
	 * back through the return value.
	 */
	public void getInventoryItems(String securityToken) throws Exception;
	
	public void getInventorycategories(String securityToken) throws Exception;
	
	public void getImages(String securityToken) throws Exception;

	/**
	 * Like getUoms, getTaxes, getProfitCenters, setProductPrices, setUnitConversionRules and
	 * getPricingTypes, this takes a lastSyncDate string alongside the token.
	 */
	public void getVendors(String securityToken, String lastSyncDate) throws Exception;
	
	public void getUoms(String securityToken, String lastSyncDate) throws Exception;
	
	public void getTaxes(String securityToken, String lastSyncDate) throws Exception;
	
	public void getBranches(String securityToken) throws Exception;
	
	public void getProfitCenters(String securityToken, String lastSyncDate) throws Exception;
	
	/**
	 * These profit-centre calls also take the posProfile, in addition to the token and
	 * lastSyncDate.
	 */
	public void getprofitCenterMenuCategories(String securityToken, String lastSyncDate, String posProfile) throws Exception;
	
	public void getprofitCenterPrices(String securityToken, String lastSyncDate, String posProfile) throws Exception;
	
	public void getMenuCategories(String securityToken) throws Exception;
	
	public void getMenuOptions(String securityToken) throws Exception;
	
	public void getCustomModifiers(String securityToken) throws Exception;
	
	public void getMenus(String securityToken) throws Exception;
	
	public String createProduct(CreateProduct createProduct, String securityToken) throws Exception;
	
	/**
	 * Unlike most getters here, returns its result directly, as a list of MenuItem.
	 */
	public List<MenuItem> getCurrentStock(String profitCenterId, String language, String securityToken) throws Exception;
	
	public void setProductPrices(String securityToken, String lastSyncDate) throws Exception;
	
	public void setUnitConversionRules(String securityToken, String lastSyncDate) throws Exception;
	
	public List<MROStatus> getOpenMRO(String securityToken, String lastSyncDate)throws Exception;
	
	/**
	 * The list-based delivery calls return nothing; the single-delivery forms below return a
	 * boolean.
	 */
	public void assaignDeliveries(List<Delivery> deliveryOrders, String securityToken)throws Exception;
	
	public void closeDeliveries(List<Delivery> deliveryOrders, String securityToken)throws Exception;
	
	public boolean assaignDeliveryBoy(String userId, String securityToken, String deliveryId)throws Exception;
	
	public boolean closeDelivery(String deliveryId, String securityToken, String modeOfPayment)throws Exception;
	
	/**
	 * Takes only an order id and no token, unlike the other delivery calls.
	 */
	public boolean closeDeliveryOrder(String orderId)throws Exception;
	
	public void getVouchers(String securityToken)throws Exception;
	
	public boolean doSendCash(PosCash posCash, String securityToken)throws Exception;
	
	/**
	 * Requires a manager id and PIN plus remarks, in addition to the receipt, profile, company,
	 * token and device name.
	 */
	public boolean doDeleteTicket(String receiptId, String posProfile, String companyName, String securityToken, String manager_id, String manager_pin, String remarks, String deviceName)throws Exception;
	
	public void getSalesByReceipt(String receiptId)throws Exception;
	
	/**
	 * Like verifyLoyalty, addLoyaltyTransaction and the terminal payment call below, this takes no
	 * token and returns a String.
	 */
	public String redeemCoupon(String rcode)throws Exception;
	
	public String processExpenses(ProcessExpense processExpense, String securityToken) throws Exception;
	
	public void getCurrencies(String securityToken) throws Exception;
	
	public void getCurrencyRates(String securityToken) throws Exception;
	
	public Customer getCustomerDetails(String mobile, String securityToken)throws Exception;
	
	public boolean saveCustomerDetails(Customer customer, String securityToken)throws Exception;
	
	public void getShifts(String securityToken)throws Exception;
	
	public void getCreditCustomers(String securityToken)throws Exception;
	
	public String verifyLoyalty(String oderId)throws Exception;
	
	public String addLoyaltyTransaction(String oderId)throws Exception;

	public String paytmPayment(String terminalId,String amount, String checkoutForm)throws Exception;
	
	public void getTaxByMenuCategory(String securityToken, String menucategory)throws Exception;
	
	public void getSubCategories(String securityToken, String menucategory)throws Exception;

	/**
	 * Both creation calls report success as a boolean and are scoped by a profitCenterId.
	 */
	public boolean createMenuCategory(String securityToken, String profitCenterId, String category_name) throws Exception;
	
	public boolean createMenuSubCategory(String securityToken, String menu_code, String profitCenterId, String subCategory_name) throws Exception;
	
	public void getExpenseCategories(String securityToken) throws Exception;
	
	public void getDiscountCategoryService(String securityToken) throws Exception;
	
	public void getDeliveryService(String securityToken) throws Exception;
	
	public void getCancelCategories(String securityToken) throws Exception;
	
	public void getPricingTypes(String securityToken, String lastSyncDate) throws Exception;
	
	public String searchDebitCard(String cardNumber, String securityToken)throws Exception;
}
