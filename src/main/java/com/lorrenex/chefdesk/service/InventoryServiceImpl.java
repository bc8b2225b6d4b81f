/*
 * Every call flows through post, which sends one JSON object and returns the reply text, or throws
 * IOException on a non-2xx status. ok turns a reply into a boolean, and entity nests a
 * Gson-serialized domain object in the request. sync chains post, parseList and a
 * clear-then-insert on one local ORMLite table. All methods share a single Gson configured for
 * dates and exclusions, so JSON read and written here follows those rules. getTerminalCode and
 * setDeviceDetails answer errors as "FAIL: " text; every other method lets exceptions reach the
 * caller.
 */
package com.lorrenex.chefdesk.service;

import android.os.Environment;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.lorrenex.chefdesk.domain.Branch;
import com.lorrenex.chefdesk.domain.CancelCategory;
import com.lorrenex.chefdesk.domain.CancelSale;
import com.lorrenex.chefdesk.domain.CreateProduct;
import com.lorrenex.chefdesk.domain.Currency;
import com.lorrenex.chefdesk.domain.CurrencyRate;
import com.lorrenex.chefdesk.domain.CustomMenuModifier;
import com.lorrenex.chefdesk.domain.Customer;
import com.lorrenex.chefdesk.domain.Delivery;
import com.lorrenex.chefdesk.domain.DiscountCategory;
import com.lorrenex.chefdesk.domain.ExpenseCategory;
import com.lorrenex.chefdesk.domain.GoodsReceipt;
import com.lorrenex.chefdesk.domain.InventoryCategory;
import com.lorrenex.chefdesk.domain.InventoryItem;
import com.lorrenex.chefdesk.domain.Login;
import com.lorrenex.chefdesk.domain.MROStatus;
import com.lorrenex.chefdesk.domain.MaterialRequest;
import com.lorrenex.chefdesk.domain.MenuCategory;
import com.lorrenex.chefdesk.domain.MenuItem;
import com.lorrenex.chefdesk.domain.MenuOption;
import com.lorrenex.chefdesk.domain.MenuSubcategory;
import com.lorrenex.chefdesk.domain.MyUom;
import com.lorrenex.chefdesk.domain.PosCash;
import com.lorrenex.chefdesk.domain.PosSales;
import com.lorrenex.chefdesk.domain.PosTenant;
import com.lorrenex.chefdesk.domain.PricingType;
import com.lorrenex.chefdesk.domain.ProcessExpense;
import com.lorrenex.chefdesk.domain.ProductPrice;
import com.lorrenex.chefdesk.domain.ProfitCenter;
import com.lorrenex.chefdesk.domain.ProfitCenterMenuCategory;
import com.lorrenex.chefdesk.domain.ProfitCenterPrice;
import com.lorrenex.chefdesk.domain.Sale;
import com.lorrenex.chefdesk.domain.Shift;
import com.lorrenex.chefdesk.domain.Tax;
import com.lorrenex.chefdesk.domain.TaxByMenuCategory;
import com.lorrenex.chefdesk.domain.TaxCategory;
import com.lorrenex.chefdesk.domain.UnitConversionRule;
import com.lorrenex.chefdesk.domain.Vendor;
import com.lorrenex.chefdesk.domain.Voucher;
import com.lorrenex.chefdesk.utils.DeviceUtil;
import com.lorrenex.chefdesk.utils.ResourceLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Talks to the tenant's POS server: every operation POSTs its arguments as one JSON object to
 * {@code <server>epos/<operation>}, where the server is the part of ResourceLoader.branchService
 * up to and including "epos/". The master-data fetches replace the rows of their local table with
 * the list the server answers, its keys being the entity's field names.
 */
public class InventoryServiceImpl implements InventoryService {

	/**
	 * The content type of every POST body below.
	 */
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	/**
	 * One client for every request, so connections and threads are pooled rather than created per
	 * call.
	 */
	private static final OkHttpClient client = new OkHttpClient();
	/**
	 * Foreign back references and formatters are left out, so a parent and its line items send without a loop.
	 * Dates arrive as epoch milliseconds.
	 */
	private static final Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
		// Reads the JSON value as a long count of milliseconds; for example, 86400000 becomes one
		// day after the epoch.
		public Date deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
			return new Date(json.getAsLong());
		}
	}).addSerializationExclusionStrategy(new ExclusionStrategy() {
		// && binds before ||, so a field is skipped when it is a foreign DatabaseField or a
		// Format, whichever holds. This applies to writing only, so foreign fields in a reply are
		// still read.
		public boolean shouldSkipField(FieldAttributes f) {
			DatabaseField df = f.getAnnotation(DatabaseField.class);
			return df != null && df.foreign() || java.text.Format.class.isAssignableFrom(f.getDeclaredClass());
		}

		public boolean shouldSkipClass(Class<?> c) {
			// No whole class is ever excluded; only fields are filtered.
			return false;
		}
	}).addDeserializationExclusionStrategy(new ExclusionStrategy() {
		// Formatters (TaxItem's DecimalFormat) are not data: left out both ways.
		public boolean shouldSkipField(FieldAttributes f) {
			return java.text.Format.class.isAssignableFrom(f.getDeclaredClass());
		}

		public boolean shouldSkipClass(Class<?> c) {
			return false;
		}
	}).create();

	/**
	 * Takes the text up to and including the first "epos/": "x/epos/branch" gives "x/epos/".
	 * Without "epos/", indexOf returns -1 and only the first four characters remain.
	 */
	static String serverUrl() {
		String url = ResourceLoader.branchService;
		return url.substring(0, url.indexOf("epos/") + "epos/".length());
	}

	/**
	 * keyValues holds alternating key and value, so it needs an even count and a String at each
	 * even index. args("tenant","t1","branch",null) gives {"tenant":"t1","branch":null}.
	 */
	private static JSONObject args(Object... keyValues) throws Exception {
		JSONObject obj = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2)
			obj.put((String) keyValues[i], keyValues[i + 1] == null ? JSONObject.NULL : keyValues[i + 1]);
		return obj;
	}

	private static String post(String operation, JSONObject body) throws Exception {
		// The request URL is the server prefix plus the operation name, so each operation name
		// must match the server's endpoint exactly.
		Request request = new Request.Builder().url(serverUrl() + operation)
				.post(RequestBody.create(JSON, body.toString())).build();
		// try-with-resources closes the response, and with it the connection, whether the body is
		// read or an exception is thrown.
		try (Response response = client.newCall(request).execute()) {
			// A missing body is treated as empty text.
			String text = response.body() == null ? "" : response.body().string();
			if (!response.isSuccessful())
				throw new IOException(operation + ": HTTP " + response.code() + " " + text);
			return text;
		}
	}

	private static boolean ok(String operation, JSONObject body) throws Exception {
		// Only a reply that trims to "OK", in any case, is true. "ok\n" passes, while "OK: saved"
		// or a JSON object fail.
		return "OK".equalsIgnoreCase(post(operation, body).trim());
	}

	private static JSONObject entity(Object o) throws Exception {
		// The Gson text is parsed back into a JSONObject, so args nests it as an object rather
		// than as a quoted string.
		return new JSONObject(gson.toJson(o));
	}

	private static <T> List<T> parseList(String text, Class<T> type) {
		// Builds the List<type> Type at run time, because T is erased and a plain List.class would
		// give untyped maps.
		return gson.fromJson(text, TypeToken.getParameterized(List.class, type).getType());
	}

	/** Replaces the rows of the entity's local table with what the server lists. */
	private static <T> void sync(String operation, Class<T> type, Dao<T, Integer> dao, Object... keyValues) throws Exception {
		// The request and parsing happen before the delete, so a failed call or a bad reply throws
		// while the local table still holds its old rows.
		List<T> rows = parseList(post(operation, args(keyValues)), type);
		// A delete builder with no where clause removes every row of the table.
		dao.deleteBuilder().delete();
		// Rows are inserted one by one. An empty list from the server leaves the table empty.
		for (T row : rows)
			dao.create(row);
	}

	/**
	 * Shorthand for the shared database helper that the sync targets use.
	 */
	private static DatabaseHelper db() {
		return LoadContext.getHelper();
	}

	@Override
	public String getTerminalCode(String tenant, String branch, String deviceId, boolean registered) {
		try {
			return post("getTerminalCode", args("tenant", tenant, "branch", branch, "deviceId", deviceId, "registered", registered));
		} catch (Exception e) {
			e.printStackTrace();
			return "FAIL: " + e.getMessage();
		}
	}

	@Override
	public String setDeviceDetails(String tenant, String branch, String terminal, Map<String, Object> settings, Map<String, Object> details) {
		try {
			// Both maps are nested as JSON objects under "settings" and "details".
			return post("setDeviceDetails", args("tenant", tenant, "branch", branch, "terminal", terminal,
					"settings", new JSONObject(settings), "details", new JSONObject(details)));
		} catch (Exception e) {
			e.printStackTrace();
			return "FAIL: " + e.getMessage();
		}
	}

	@Override
	public String register_device(String deviceId, String branch, String appVersion, String tenant) throws Exception {
		// appVersion goes out under the key "version".
		return post("register_device", args("deviceId", deviceId, "branch", branch, "version", appVersion, "tenant", tenant));
	}

	@Override
	public String check_device_status(String deviceId, String branch, String tenant) throws Exception {
		return post("check_device_status", args("deviceId", deviceId, "branch", branch, "tenant", tenant));
	}

	@Override
	public String upgrade_device(String deviceCode, String device_status, String app_version, String tenant) throws Exception {
		// The device code is sent under "deviceId", the same key register_device uses.
		return post("upgrade_device", args("deviceId", deviceCode, "status", device_status, "version", app_version, "tenant", tenant));
	}

	private static JSONObject cardArgs(String cardNumber, Sale sale) throws Exception {
		// Shared by credit and debit: the amount, receipt, branch and cashier come from the sale,
		// and the tenant from DeviceUtil.
		return args("cardNumber", cardNumber, "amount", sale.getNetAmount(), "receiptNo", sale.getReceiptNo(),
				"tenant", DeviceUtil.getInstance().getTenant(), "branch", sale.getBranch_code(), "cashier", sale.getCashierCode());
	}

	@Override
	public String creditTransaction(String cardNumber, Sale sale) throws Exception {
		return post("creditTransaction", cardArgs(cardNumber, sale));
	}

	@Override
	public String debitTransaction(String cardNumber, Sale sale) throws Exception {
		return post("debitTransaction", cardArgs(cardNumber, sale));
	}

	@Override
	public boolean loginToServer(String tenantDomain, String tenant_path) throws Exception {
		return ok("loginToServer", args("domain", tenantDomain, "path", tenant_path));
	}

	/** Stores the tenant's record and answers whether it is active; an unknown tenant answers false. */
	@Override
	public boolean getPosTenant(String tenant) throws Exception {
		String text = post("getPosTenant", args("tenant", tenant));
		// A reply that is not a JSON object answers false and leaves the stored tenant untouched.
		if (!text.trim().startsWith("{"))
			return false;
		PosTenant posTenant = gson.fromJson(text, PosTenant.class);
		Dao<PosTenant, Integer> dao = db().getPosTenantDao();
		// The table is cleared first, so it holds only this one tenant record.
		dao.deleteBuilder().delete();
		dao.create(posTenant);
		return posTenant.isActive();
	}

	/** Answers "OK" and keeps the login locally for offline sign-in, or the server's message. */
	@Override
	public String doLogin(String user, String password, String shift, String tenant, String terminal, String branch) throws Exception {
		String text = post("doLogin", args("user", user, "password", password, "shift", shift, "tenant", tenant,
				"terminal", terminal, "branch", branch));
		// The reply must be a JSON object; any other text throws here before anything is stored.
		JSONObject reply = new JSONObject(text);
		if (!"OK".equalsIgnoreCase(reply.optString("status")))
			return reply.optString("message", text);
		JSONObject login = reply.getJSONObject("login");
		// Password, login time in milliseconds and the current business date are added before
		// storing, so the saved row supports an offline sign-in check.
		login.put("password", password);
		login.put("login_dtt_time", System.currentTimeMillis());
		login.put("business_date", DeviceUtil.getInstance().getBusinessDate());
		Dao<Login, Integer> dao = db().getLoginDao();
		// Older rows for this user are removed first, keeping one stored login per user.
		for (Login old : dao.queryForEq("userId", user))
			dao.delete(old);
		dao.create(gson.fromJson(login.toString(), Login.class));
		// The cashier code is set only after the login row is stored.
		DeviceUtil.getInstance().setCashierCode(user);
		return "OK";
	}

	@Override
	public boolean doSecLogin(String userId, String password, String tenant) throws Exception {
		return ok("doSecLogin", args("user", userId, "password", password, "tenant", tenant));
	}

	@Override
	public boolean doLogout(long userId, String tenant) throws Exception {
		return ok("doLogout", args("user", userId, "tenant", tenant));
	}

	@Override
	public boolean uploadSalesToServer(PosSales sales, String tenant) throws Exception {
		// The whole sale is nested under "sale" with foreign back references left out.
		return ok("uploadSalesToServer", args("tenant", tenant, "sale", entity(sales)));
	}

	/** Fetches the image of every local menu item and category into pos_images, where the grids look. */
	@Override
	public void downloadImages(String tenant) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "pos_images");
		// An existing directory is fine; mkdirs' result is not checked.
		dir.mkdirs();
		JSONArray names = new JSONArray();
		for (MenuItem item : db().getMenuItemDao().queryForAll())
			if (item.getImage() != null && !item.getImage().isEmpty()) names.put(item.getImage());
		for (MenuCategory category : db().getMenuCategoryDao().queryForAll())
			if (category.getImage() != null && !category.getImage().isEmpty()) names.put(category.getImage());
		for (int i = 0; i < names.length(); i++) {
			// A plain GET under "images/" on the same server prefix as the POSTs.
			Request request = new Request.Builder().url(serverUrl() + "images/" + names.getString(i)).build();
			try (Response response = client.newCall(request).execute()) {
				// A failed or empty download is skipped quietly, and the loop goes on with the
				// next name.
				if (!response.isSuccessful() || response.body() == null) continue;
				// Each file takes the image name as is, replacing any earlier copy.
				try (FileOutputStream out = new FileOutputStream(new File(dir, names.getString(i)))) {
					out.write(response.body().bytes());
				}
			}
		}
	}

	@Override
	public void getImages(String tenant) throws Exception {
		// Same work as downloadImages.
		downloadImages(tenant);
	}

	@Override
	public void downloadReport(String subject, String attachmentName, String reportPath, String fileType, int reportType,
			String tenant, String lastSyncDate) throws Exception {
		// The reply text is discarded; only an HTTP failure reaches the caller.
		post("downloadReport", args("subject", subject, "attachment", attachmentName, "path", reportPath, "fileType", fileType,
				"reportType", reportType, "tenant", tenant, "lastSyncDate", lastSyncDate));
	}

	@Override
	public void cancelSales(List<CancelSale> cancelSales, String tenant, String branch) throws Exception {
		// Sent one at a time in list order. The first one the server does not answer "OK" to
		// throws, so earlier ones stay recorded and later ones are not sent.
		for (CancelSale cancelSale : cancelSales)
			if (!cancelSales(cancelSale, tenant, branch))
				throw new IOException("cancelSales: not recorded");
	}

	@Override
	public boolean cancelSales(CancelSale cancelSale, String tenant, String branch) throws Exception {
		return ok("cancelSales", args("tenant", tenant, "branch", branch, "cancelSale", entity(cancelSale)));
	}

	@Override
	public boolean uploadGRNItems(GoodsReceipt goodsReceipt, String tenant, String inventoryItemId) throws Exception {
		return ok("uploadGRNItems", args("tenant", tenant, "inventoryItemId", inventoryItemId, "receipt", entity(goodsReceipt)));
	}

	@Override
	public boolean uploadStockTransferItems(GoodsReceipt goodsReceipt, String tenant, String inventoryItemId) throws Exception {
		// Same body as uploadGRNItems; only the operation name differs.
		return ok("uploadStockTransferItems", args("tenant", tenant, "inventoryItemId", inventoryItemId, "receipt", entity(goodsReceipt)));
	}

	@Override
	public boolean uploadMaterialRequestOrder(MaterialRequest materialRequest, String tenant) throws Exception {
		return ok("uploadMaterialRequestOrder", args("tenant", tenant, "request", entity(materialRequest)));
	}

	@Override
	public void getInventoryItems(String tenant) throws Exception {
		// Each get* below is one sync: it replaces a single local table with the server's list for
		// the given tenant, and branch where passed.
		sync("getInventoryItems", InventoryItem.class, db().getInventoryItemDao(), "tenant", tenant);
	}

	@Override
	public void getInventorycategories(String tenant) throws Exception {
		sync("getInventorycategories", InventoryCategory.class, db().getInventoryCategoryDao(), "tenant", tenant);
	}

	@Override
	public void getVendors(String tenant, String branch) throws Exception {
		sync("getVendors", Vendor.class, db().getVendorDao(), "tenant", tenant, "branch", branch);
	}

	@Override
	public void getUoms(String tenant, String branch) throws Exception {
		sync("getUoms", MyUom.class, db().getMyUomDao(), "tenant", tenant, "branch", branch);
	}

	/** Brings the taxes and the tax categories they belong to. */
	@Override
	public void getTaxes(String tenant, String branch) throws Exception {
		// Taxes are replaced first. If the category call then fails, the new taxes stay beside the
		// old categories.
		sync("getTaxes", Tax.class, db().getTaxDao(), "tenant", tenant, "branch", branch);
		sync("getTaxCategories", TaxCategory.class, db().getTaxCategoryDao(), "tenant", tenant, "branch", branch);
	}

	@Override
	public void getBranches(String tenant) throws Exception {
		sync("getBranches", Branch.class, db().getBranchDao(), "tenant", tenant);
	}

	@Override
	public void getProfitCenters(String tenant, String branch) throws Exception {
		sync("getProfitCenters", ProfitCenter.class, db().getProfitCenterDao(), "tenant", tenant, "branch", branch);
	}

	@Override
	public void getprofitCenterMenuCategories(String tenant, String lastSyncDate, String posProfile) throws Exception {
		// posProfile is sent under "profitCenter", and lastSyncDate is passed through to the
		// server as given.
		sync("getprofitCenterMenuCategories", ProfitCenterMenuCategory.class, db().getProfitCenterMenuCategoryDao(),
				"tenant", tenant, "lastSyncDate", lastSyncDate, "profitCenter", posProfile);
	}

	@Override
	public void getprofitCenterPrices(String tenant, String lastSyncDate, String posProfile) throws Exception {
		sync("getprofitCenterPrices", ProfitCenterPrice.class, db().getProfitCenterPriceDao(),
				"tenant", tenant, "lastSyncDate", lastSyncDate, "profitCenter", posProfile);
	}

	@Override
	public void getMenuCategories(String tenant) throws Exception {
		sync("getMenuCategories", MenuCategory.class, db().getMenuCategoryDao(), "tenant", tenant);
	}

	@Override
	public void getMenuOptions(String tenant) throws Exception {
		sync("getMenuOptions", MenuOption.class, db().getMenuOptionDao(), "tenant", tenant);
	}

	@Override
	public void getCustomModifiers(String tenant) throws Exception {
		sync("getCustomModifiers", CustomMenuModifier.class, db().getCustomMenuModifierDao(), "tenant", tenant);
	}

	@Override
	public void getMenus(String tenant) throws Exception {
		sync("getMenus", MenuItem.class, db().getMenuItemDao(), "tenant", tenant);
	}

	@Override
	public String createProduct(CreateProduct createProduct, String tenant) throws Exception {
		return post("createProduct", args("tenant", tenant, "product", entity(createProduct)));
	}

	@Override
	public List<MenuItem> getCurrentStock(String branch, String businessDate, String tenant) throws Exception {
		// The parsed list is returned without being written to the local menu table.
		return parseList(post("getCurrentStock", args("branch", branch, "businessDate", businessDate, "tenant", tenant)), MenuItem.class);
	}

	/** Called as (branch, tenant) by every sync. */
	@Override
	public void setProductPrices(String branch, String tenant) throws Exception {
		// The operation is getProductPrices even though the method is named set. Note the (branch,
		// tenant) argument order.
		sync("getProductPrices", ProductPrice.class, db().getProductPriceDao(), "tenant", tenant, "branch", branch);
	}

	/** Called as (branch, tenant) by every sync. */
	@Override
	public void setUnitConversionRules(String branch, String tenant) throws Exception {
		sync("getUnitConversionRules", UnitConversionRule.class, db().getUnitConversionRuleDao(), "tenant", tenant, "branch", branch);
	}

	@Override
	public List<MROStatus> getOpenMRO(String tenant, String lastSyncDate) throws Exception {
		// Returned to the caller only; nothing is stored.
		return parseList(post("getOpenMRO", args("tenant", tenant, "lastSyncDate", lastSyncDate)), MROStatus.class);
	}

	@Override
	public void assaignDeliveries(List<Delivery> deliveryOrders, String tenant) throws Exception {
		// The list goes out as a JSON array built by the shared Gson, so foreign fields are left
		// out. The reply is ignored.
		post("assaignDeliveries", args("tenant", tenant, "deliveries", new JSONArray(gson.toJson(deliveryOrders))));
	}

	@Override
	public void closeDeliveries(List<Delivery> deliveryOrders, String tenant) throws Exception {
		post("closeDeliveries", args("tenant", tenant, "deliveries", new JSONArray(gson.toJson(deliveryOrders))));
	}

	@Override
	public boolean assaignDeliveryBoy(String userId, String tenant, String deliveryId) throws Exception {
		return ok("assaignDeliveryBoy", args("user", userId, "tenant", tenant, "deliveryId", deliveryId));
	}

	@Override
	public boolean closeDelivery(String deliveryId, String tenant, String modeOfPayment) throws Exception {
		return ok("closeDelivery", args("deliveryId", deliveryId, "tenant", tenant, "modeOfPayment", modeOfPayment));
	}

	@Override
	public boolean closeDeliveryOrder(String orderId) throws Exception {
		// Only the order id is sent, with no tenant.
		return ok("closeDeliveryOrder", args("orderId", orderId));
	}

	@Override
	public void getVouchers(String tenant) throws Exception {
		sync("getVouchers", Voucher.class, db().getVoucherDao(), "tenant", tenant);
	}

	@Override
	public boolean doSendCash(PosCash posCash, String tenant) throws Exception {
		return ok("doSendCash", args("tenant", tenant, "cash", entity(posCash)));
	}

	@Override
	public boolean doDeleteTicket(String receiptId, String posProfile, String companyName, String tenant, String manager_id,
			String manager_pin, String remarks, String deviceName) throws Exception {
		// The receipt id is sent under "receiptNo" and posProfile under "profitCenter".
		return ok("doDeleteTicket", args("receiptNo", receiptId, "profitCenter", posProfile, "companyName", companyName, "tenant", tenant,
				"managerId", manager_id, "managerPin", manager_pin, "remarks", remarks, "deviceName", deviceName));
	}

	@Override
	public void getSalesByReceipt(String receiptId) throws Exception {
		// The reply is discarded; nothing is stored locally.
		post("getSalesByReceipt", args("receiptNo", receiptId));
	}

	/** Answers "ok" when the coupon was redeemed. */
	@Override
	public String redeemCoupon(String couponJson) throws Exception {
		// The caller's JSON is sent as is. Text that is not a JSON object throws before any
		// request is made.
		return post("redeemCoupon", new JSONObject(couponJson));
	}

	@Override
	public String processExpenses(ProcessExpense processExpense, String tenant) throws Exception {
		return post("processExpenses", args("tenant", tenant, "expense", entity(processExpense)));
	}

	@Override
	public void getCurrencies(String tenant) throws Exception {
		sync("getCurrencies", Currency.class, db().getCurrencyDao(), "tenant", tenant);
	}

	@Override
	public void getCurrencyRates(String tenant) throws Exception {
		sync("getCurrencyRates", CurrencyRate.class, db().getCurrencyRateDao(), "tenant", tenant);
	}

	@Override
	public Customer getCustomerDetails(String mobile, String tenant) throws Exception {
		String text = post("getCustomerDetails", args("mobile", mobile, "tenant", tenant));
		// A reply that is not a JSON object, such as an error text, gives null.
		return text.trim().startsWith("{") ? gson.fromJson(text, Customer.class) : null;
	}

	@Override
	public boolean saveCustomerDetails(Customer customer, String tenant) throws Exception {
		return ok("saveCustomerDetails", args("tenant", tenant, "customer", entity(customer)));
	}

	@Override
	public void getShifts(String tenant) throws Exception {
		sync("getShifts", Shift.class, db().getShiftDao(), "tenant", tenant);
	}

	@Override
	public void getCreditCustomers(String tenant) throws Exception {
		// Replaces the whole local customer table, so customers stored only on this device are
		// removed.
		sync("getCreditCustomers", Customer.class, db().getCustomerDao(), "tenant", tenant);
	}

	/** Answers the offers that apply to the cart under "redemptionOptions", or a FAIL text. */
	@Override
	public String verifyLoyalty(String cartJson) throws Exception {
		// The cart JSON goes out unchanged, and the reply is returned to the caller as it comes.
		return post("verifyLoyalty", new JSONObject(cartJson));
	}

	@Override
	public String addLoyaltyTransaction(String saleJson) throws Exception {
		// Same pass-through as verifyLoyalty, for a finished sale.
		return post("addLoyaltyTransaction", new JSONObject(saleJson));
	}

	/** Asks for the Paytm transaction of a PRN code; the answer carries body.resultInfo. */
	@Override
	public String paytmPayment(String prnCode, String amount, String orderId) throws Exception {
		// The amount goes as the caller's string, so its format is kept exactly.
		return post("paytmPayment", args("prnCode", prnCode, "amount", amount, "orderId", orderId));
	}

	@Override
	public void getTaxByMenuCategory(String tenant, String branch) throws Exception {
		sync("getTaxByMenuCategory", TaxByMenuCategory.class, db().getTaxByMenuCategoryDao(), "tenant", tenant, "branch", branch);
	}

	@Override
	public void getSubCategories(String tenant, String branch) throws Exception {
		sync("getSubCategories", MenuSubcategory.class, db().getMenuSubcategoryDao(), "tenant", tenant, "branch", branch);
	}

	/** Called as (tenant, category name, priority). */
	@Override
	public boolean createMenuCategory(String tenant, String name, String priority) throws Exception {
		// priority is sent as a string.
		return ok("createMenuCategory", args("tenant", tenant, "name", name, "priority", priority));
	}

	/** Called as (tenant, sub-category name, category name, priority). */
	@Override
	public boolean createMenuSubCategory(String tenant, String name, String category, String priority) throws Exception {
		return ok("createMenuSubCategory", args("tenant", tenant, "name", name, "category", category, "priority", priority));
	}

	@Override
	public void getExpenseCategories(String tenant) throws Exception {
		// Expense categories sync through the helper's getExpenseDao.
		sync("getExpenseCategories", ExpenseCategory.class, db().getExpenseDao(), "tenant", tenant);
	}

	@Override
	public void getDiscountCategoryService(String tenant) throws Exception {
		sync("getDiscountCategories", DiscountCategory.class, db().getDiscountCategoryDao(), "tenant", tenant);
	}

	@Override
	public void getDeliveryService(String tenant) throws Exception {
		sync("getDeliveryService", Delivery.class, db().getDeliveryDao(), "tenant", tenant);
	}

	@Override
	public void getCancelCategories(String tenant) throws Exception {
		sync("getCancelCategories", CancelCategory.class, db().getCancelCategoryDao(), "tenant", tenant);
	}

	@Override
	public void getPricingTypes(String tenant, String branch) throws Exception {
		sync("getPricingTypes", PricingType.class, db().getPricingTypeDao(), "tenant", tenant, "branch", branch);
	}

	/** Answers "FAIL: NOT REGISTERED", "FAIL: NOT ASSIGNED" or {"status":"FOUND","card":{...}}. */
	@Override
	public String searchDebitCard(String cardNumber, String tenant) throws Exception {
		// Returned raw, so the caller tells the three answers apart by their text.
		return post("searchDebitCard", args("cardNumber", cardNumber, "tenant", tenant));
	}
}
