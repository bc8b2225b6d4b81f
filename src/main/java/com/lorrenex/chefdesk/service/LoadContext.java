/*
 * Holds one open local database helper and one object per DAO interface in static fields, so any
 * part of the app can reach them without passing them around. init has to run before the first
 * getter; until then every getter returns null. init replaces the helper and all the DAOs together
 * when the database name changes, and leaves them in place when the name is the same. SaleDaoImpl,
 * for one, asks getHelper for the helper on each call, so it works against whichever database is
 * open at that moment.
 */
package com.lorrenex.chefdesk.service;

import android.content.Context;

import com.lorrenex.chefdesk.domain.MappingGroupIdDao;

/**
 * Static registry of the local database and its DAOs. init opens one database file per tenant
 * (the caller passes the file name) and makes a fresh set of DAOs over it; every getter hands out
 * the DAO of the database opened last.
 */
public class LoadContext {

	/**
	 * Null until the first init; closed and replaced when init is called with a different name.
	 */
	private static DatabaseHelper helper;
	/**
	 * Name of the file that helper was opened on. init compares against it to decide whether a
	 * reopen is needed.
	 */
	private static String databaseName;

	/**
	 * Each DAO field from here down is assigned only in init, and each is reassigned on every
	 * database switch.
	 */
	private static SaleDao saleDao;
	private static MenuItemDao menuItemDao;
	private static PosSalesDao posSalesDao;
	private static OnlineOrderDao onlineOrderDao;
	private static CustomerDao customerDao;
	private static MenuCategoryDao menuCategoryDao;
	/**
	 * Typed as PrinterMappingDao although named mappingService, as profitCenterService,
	 * branchService and shiftService are also DAO types. Keep the getter names in step when
	 * renaming.
	 */
	private static PrinterMappingDao mappingService;
	private static ItemMapDao itemMapDao;
	private static PosSaleTaxDao posSaleTaxDao;
	private static MenuSubCategoryDao menuSubCategoryDao;
	private static TaxCategoryDao taxCategoryDao;
	private static TaxDao taxDao;
	private static SeatMatrixDao seatMatrixDao;
	private static ScreenLayoutDao screenLayoutDao;
	private static DiningFloorDao diningFloorDao;
	private static LoginDao loginDao;
	private static DeviceDao deviceDao;
	private static DiningTableDao diningTableDao;
	private static ProfitCenterDao profitCenterService;
	private static PosTenantDao posTenantDao;
	private static TaxByMenuCategoryDao taxByMenuCategoryDao;
	private static ScreenCinemaDao screenCinemaDao;
	private static BranchDao branchService;
	private static DiscountCategoryDao discountCategoryDao;
	private static ProductPriceDao productPriceDao;
	private static SaleItemsDao saleItemsDao;
	private static ScreenDao screenDao;
	private static ConversionRuleDao conversionRuleDao;
	private static TaxItemDao taxItemDao;
	private static CurrencyDao currencyDao;
	private static UnitConversionRuleDao unitConversionRuleDao;
	private static PaymentDetailsDao paymentDetailsDao;
	private static PosItemsDao posItemsDao;
	private static SaleTableDao saleTableDao;
	private static CancelCategoryDao cancelCategoryDao;
	private static CurrencyRateDao currencyRateDao;
	private static CustomMenuModifierDao customMenuModifierDao;
	private static MenuOptionDao menuOptionDao;
	private static ShiftDao shiftService;
	private static VoucherDao voucherDao;
	private static ExpenseCategoryDao expenseCategoryDao;
	private static InventoryItemDao inventoryItemDao;
	private static PricingTypeDao pricingTypeDao;
	private static MyUomDao myUomDao;
	private static VendorDao vendorDao;
	private static CancelSaleDao cancelSaleDao;
	/**
	 * The only DAO whose interface is imported from the domain package; its implementation is
	 * created in init like the others.
	 */
	private static MappingGroupIdDao mappingGroupIdDao;

	/**
	 * Opens the database file of the given name. Calling it again with the same name keeps the
	 * open database; another name closes the old one and opens the new one.
	 */
	public static synchronized void init(Context context, String dbName) {
		// The early return keeps the open helper and the existing DAOs, so repeated calls with the
		// same name cost nothing. dbName.equals runs only once a helper exists, so a null dbName
		// gets through the first call but throws NullPointerException on the next one.
		if (helper != null && dbName.equals(databaseName)) {
			return;
		}
		// Closes the previous database before the new helper is built, so at most one helper
		// opened here is live at a time.
		if (helper != null) {
			helper.close();
		}
		// The name is recorded only after the helper constructor has returned.
		helper = new DatabaseHelper(context, dbName);
		databaseName = dbName;

		// New DAO objects are built on each switch. A caller still holding a DAO from before keeps
		// that old instance, so to follow a switch it has to fetch the DAO again through its
		// getter.
		saleDao = new SaleDaoImpl();
		menuItemDao = new MenuItemDaoImpl();
		posSalesDao = new PosSalesDaoImpl();
		onlineOrderDao = new OnlineOrderDaoImpl();
		customerDao = new CustomerDaoImpl();
		menuCategoryDao = new MenuCategoryDaoImpl();
		mappingService = new PrinterMappingImpl();
		itemMapDao = new ItemMapDaoImpl();
		posSaleTaxDao = new PosSaleTaxDaoImpl();
		menuSubCategoryDao = new MenuSubCategoryDaoImpl();
		taxCategoryDao = new TaxCategoryDaoImpl();
		taxDao = new TaxDaoImpl();
		seatMatrixDao = new SeatMatrixDaoImpl();
		screenLayoutDao = new ScreenLayoutDaoImpl();
		diningFloorDao = new DiningFloorDaoImpl();
		loginDao = new LoginDaoImpl();
		deviceDao = new DeviceDaoImpl();
		diningTableDao = new DiningTableDaoImpl();
		profitCenterService = new ProfitCenterDaoImpl();
		posTenantDao = new PosTenantDaoImpl();
		taxByMenuCategoryDao = new TaxByMenuCategoryDaoImpl();
		screenCinemaDao = new ScreenCinemaDaoImpl();
		branchService = new BranchDaoImpl();
		discountCategoryDao = new DiscountCategoryDaoImpl();
		productPriceDao = new ProductPriceDaoImpl();
		saleItemsDao = new SaleItemsDaoImpl();
		screenDao = new ScreenDaoImpl();
		conversionRuleDao = new ConversionRuleDaoImpl();
		taxItemDao = new TaxItemDaoImpl();
		currencyDao = new CurrencyDaoImpl();
		unitConversionRuleDao = new UnitConversionRuleDaoImpl();
		paymentDetailsDao = new PaymentDetailsDaoImpl();
		posItemsDao = new PosItemsDaoImpl();
		saleTableDao = new SaleTableDaoImpl();
		cancelCategoryDao = new CancelCategoryDaoImpl();
		currencyRateDao = new CurrencyRateDaoImpl();
		customMenuModifierDao = new CustomMenuModifierDaoImpl();
		menuOptionDao = new MenuOptionDaoImpl();
		shiftService = new ShiftDaoImpl();
		voucherDao = new VoucherDaoImpl();
		expenseCategoryDao = new ExpenseCategoryDaoImpl();
		inventoryItemDao = new InventoryItemDaoImpl();
		pricingTypeDao = new PricingTypeDaoImpl();
		myUomDao = new MyUomDaoImpl();
		vendorDao = new VendorDaoImpl();
		cancelSaleDao = new CancelSaleDaoImpl();
		// This is the last assignment. A DAO added to this class needs a field, a line here and a
		// getter, or its getter will keep returning null.
		mappingGroupIdDao = new MappingGroupIdDaoImpl();
	}

	/**
	 * Returns the helper from the last init, or null before that; SaleDaoImpl reaches its ORMLite
	 * Dao objects through it.
	 */
	public static DatabaseHelper getHelper() {
		return helper;
	}

	/**
	 * This getter, like every getter below it, returns null if init has not run yet. It does not
	 * open the database itself.
	 */
	public static SaleDao getSaleDao() {
		return saleDao;
	}

	public static MenuItemDao getMenuItemDao() {
		return menuItemDao;
	}

	public static PosSalesDao getPosSalesDao() {
		return posSalesDao;
	}

	public static OnlineOrderDao getOnlineOrderDao() {
		return onlineOrderDao;
	}

	public static CustomerDao getCustomerDao() {
		return customerDao;
	}

	public static MenuCategoryDao getMenuCategoryDao() {
		return menuCategoryDao;
	}

	public static PrinterMappingDao getMappingService() {
		return mappingService;
	}

	public static ItemMapDao getItemMapDao() {
		return itemMapDao;
	}

	public static PosSaleTaxDao getPosSaleTaxDao() {
		return posSaleTaxDao;
	}

	public static MenuSubCategoryDao getMenuSubCategoryDao() {
		return menuSubCategoryDao;
	}

	public static TaxCategoryDao getTaxCategoryDao() {
		return taxCategoryDao;
	}

	public static TaxDao getTaxDao() {
		return taxDao;
	}

	public static SeatMatrixDao getSeatMatrixDao() {
		return seatMatrixDao;
	}

	public static ScreenLayoutDao getScreenLayoutDao() {
		return screenLayoutDao;
	}

	public static DiningFloorDao getDiningFloorDao() {
		return diningFloorDao;
	}

	public static LoginDao getLoginDao() {
		return loginDao;
	}

	public static DeviceDao getDeviceDao() {
		return deviceDao;
	}

	public static DiningTableDao getDiningTableDao() {
		return diningTableDao;
	}

	public static ProfitCenterDao getProfitCenterService() {
		return profitCenterService;
	}

	public static PosTenantDao getPosTenantDao() {
		return posTenantDao;
	}

	public static TaxByMenuCategoryDao getTaxByMenuCategoryDao() {
		return taxByMenuCategoryDao;
	}

	public static ScreenCinemaDao getScreenCinemaDao() {
		return screenCinemaDao;
	}

	public static BranchDao getBranchService() {
		return branchService;
	}

	public static DiscountCategoryDao getDiscountCategoryDao() {
		return discountCategoryDao;
	}

	public static ProductPriceDao getProductPriceDao() {
		return productPriceDao;
	}

	public static SaleItemsDao getSaleItemsDao() {
		return saleItemsDao;
	}

	public static ScreenDao getScreenDao() {
		return screenDao;
	}

	public static ConversionRuleDao getConversionRuleDao() {
		return conversionRuleDao;
	}

	public static TaxItemDao getTaxItemDao() {
		return taxItemDao;
	}

	public static CurrencyDao getCurrencyDao() {
		return currencyDao;
	}

	public static UnitConversionRuleDao getUnitConversionRuleDao() {
		return unitConversionRuleDao;
	}

	public static PaymentDetailsDao getPaymentDetailsDao() {
		return paymentDetailsDao;
	}

	public static PosItemsDao getPosItemsDao() {
		return posItemsDao;
	}

	public static SaleTableDao getSaleTableDao() {
		return saleTableDao;
	}

	public static CancelCategoryDao getCancelCategoryDao() {
		return cancelCategoryDao;
	}

	public static CurrencyRateDao getCurrencyRateDao() {
		return currencyRateDao;
	}

	public static CustomMenuModifierDao getCustomMenuModifierDao() {
		return customMenuModifierDao;
	}

	public static MenuOptionDao getMenuOptionDao() {
		return menuOptionDao;
	}

	public static ShiftDao getShiftService() {
		return shiftService;
	}

	public static VoucherDao getVoucherDao() {
		return voucherDao;
	}

	public static ExpenseCategoryDao getExpenseCategoryDao() {
		return expenseCategoryDao;
	}

	public static InventoryItemDao getInventoryItemDao() {
		return inventoryItemDao;
	}

	public static PricingTypeDao getPricingTypeDao() {
		return pricingTypeDao;
	}

	public static MyUomDao getMyUomDao() {
		return myUomDao;
	}

	public static VendorDao getVendorDao() {
		return vendorDao;
	}

	public static CancelSaleDao getCancelSaleDao() {
		return cancelSaleDao;
	}

	/**
	 * Returns the object built on the final line of init.
	 */
	public static MappingGroupIdDao getMappingGroupIdDao() {
		return mappingGroupIdDao;
	}
}
