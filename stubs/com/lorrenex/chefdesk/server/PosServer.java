/*
 * Stand-in for the tenant's cloud POS server (the "epos" service behind InventoryServiceImpl, the
 * tenant-expiry lookup at ResourceLoader.pos_tenant and the SOAP port behind
 * WebServiceController), which can't be had. A plain HTTP server on loopback that keeps its data
 * in memory, seeded from seed.json: tenants with their users, master data lists, debit cards,
 * coupons and loyalty offers. Devices, terminals, uploads, created categories and card balances
 * change as the app sends them.
 *
 * Requests: POST /epos/<operation> with a JSON object of named arguments (see
 * InventoryServiceImpl); GET /epos/tenant?tenant=X; GET /epos/images/<name>;
 * POST .../soap/<operation> with any body. It also stands in for the order-status endpoints of
 * the delivery platforms (see orderStatus) and for the NistApp rewards service: each POST
 * .../rewards/void (a voided sale) is kept under "rewards/void".
 * Run: java com.lorrenex.chefdesk.server.PosServer [port] [seed.json]
 */
package com.lorrenex.chefdesk.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PosServer {

	public static final int DEFAULT_PORT = 8089;

	/** Tenants by code, as seeded: record, users, tables (operation -> list), cards, coupons, loyaltyOffers. */
	private final Map<String, JsonObject> tenants = new LinkedHashMap<>();
	private final Map<String, JsonObject> devices = new LinkedHashMap<>();
	/** tenant/branch -> deviceId -> terminal code. */
	private final Map<String, Map<String, String>> terminals = new LinkedHashMap<>();
	/** What was uploaded, by operation. */
	private final Map<String, List<JsonElement>> uploads = new LinkedHashMap<>();
	private final JsonObject images;
	private int transactions;
	private HttpServer server;

	public PosServer(JsonObject seed) {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		for (JsonElement e : seed.getAsJsonArray("tenants")) {
			JsonObject tenant = e.getAsJsonObject();
			JsonObject record = tenant.getAsJsonObject("record");
			// A stand-in grants no licence: the subscription ends the day the server starts, whatever the seed says.
			record.addProperty("expiryDate", today);
			record.addProperty("dateCreated", today);
			tenants.put(tenant.get("code").getAsString(), tenant);
		}
		images = seed.has("images") ? seed.getAsJsonObject("images") : new JsonObject();
	}

	/** Reads the seed from a file, or from seed.json beside this class on the class path. */
	public static JsonObject loadSeed(String path) throws IOException {
		InputStream in = path != null ? new FileInputStream(path) : PosServer.class.getResourceAsStream("seed.json");
		if (in == null) {
			File file = new File("stubs/com/lorrenex/chefdesk/server/seed.json");
			in = new FileInputStream(file);
		}
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return new JsonParser().parse(reader).getAsJsonObject();
		}
	}

	/** Listens on 127.0.0.1; port 0 picks a free one. Answers the port in use. */
	public synchronized int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::exchange);
		server.start();
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		PosServer posServer = new PosServer(loadSeed(args.length > 1 ? args[1] : null));
		System.out.println("POS server on http://127.0.0.1:" + posServer.start(port) + "/epos/");
	}

	private void exchange(HttpExchange ex) throws IOException {
		int status = 200;
		byte[] out;
		try {
			String path = ex.getRequestURI().getPath();
			String body = read(ex.getRequestBody());
			if (path.contains("/soap/")) {
				out = soap(path.substring(path.lastIndexOf('/') + 1), body).getBytes(StandardCharsets.UTF_8);
			} else if (path.contains("/images/")) {
				String name = URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
				if (images.has(name)) {
					out = Base64.getDecoder().decode(images.get(name).getAsString());
				} else {
					status = 404;
					out = "NOT FOUND".getBytes(StandardCharsets.UTF_8);
				}
			} else if (path.endsWith("/tenant")) {
				JsonObject tenant = tenants.get(query(ex.getRequestURI().getRawQuery(), "tenant"));
				if (tenant == null) {
					status = 404;
					out = "{}".getBytes(StandardCharsets.UTF_8);
				} else {
					out = tenant.get("record").toString().getBytes(StandardCharsets.UTF_8);
				}
			} else if (path.endsWith("/status/") || path.startsWith("/dev/")) {
				out = orderStatus(path, new JsonParser().parse(body).getAsJsonObject()).getBytes(StandardCharsets.UTF_8);
			} else if (path.endsWith("/rewards/void")) {
				upload("rewards/void", new JsonParser().parse(body));
				out = "{\"status\":\"success\"}".getBytes(StandardCharsets.UTF_8);
			} else {
				JsonObject args = body.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
				out = handle(path.substring(path.lastIndexOf('/') + 1), args).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			out = ("FAIL: Exception " + e).getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0; )
			buffer.write(chunk, 0, n);
		return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String query(String rawQuery, String key) throws IOException {
		if (rawQuery != null)
			for (String pair : rawQuery.split("&"))
				if (pair.startsWith(key + "="))
					return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
		return "";
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private synchronized void upload(String operation, JsonElement what) {
		if (!uploads.containsKey(operation))
			uploads.put(operation, new ArrayList<JsonElement>());
		uploads.get(operation).add(what);
	}

	/** What the app has sent under an operation (for tests). */
	public synchronized List<JsonElement> uploads(String operation) {
		return uploads.containsKey(operation) ? new ArrayList<>(uploads.get(operation)) : new ArrayList<JsonElement>();
	}

	/**
	 * Order-status updates: Urban Piper's PUT /external/api/v1/orders/<id>/status/ with new_status,
	 * and the orders API's POST /dev/orderaccept (orderID, status) and /dev/deliveryStatusToDotpe
	 * (orderID, delivery_status). Each status is kept under "order_status/<id>" in the order sent.
	 */
	private String orderStatus(String path, JsonObject a) {
		String[] parts = path.split("/");
		String id = path.startsWith("/dev/") ? str(a, "orderID") : parts[parts.length - 2];
		String status = a.has("new_status") ? str(a, "new_status") : a.has("status") ? str(a, "status") : str(a, "delivery_status");
		if (id.isEmpty() || status.isEmpty())
			return "{\"status\":\"failure\",\"message\":\"an order id and a status are needed\"}";
		upload("order_status/" + id, new JsonPrimitive(status));
		return "{\"status\":\"success\"}";
	}

	/** The SOAP port: each call is kept under its operation name and acknowledged. */
	private String soap(String operation, String body) {
		if (body.trim().isEmpty())
			return "FAIL: EMPTY REQUEST";
		upload("soap/" + operation, new JsonParser().parse(body));
		return "OK";
	}

	private synchronized String handle(String op, JsonObject a) {
		JsonObject tenant = tenants.get(str(a, "tenant"));
		switch (op) {
			case "check_device_status": {
				JsonObject device = devices.get(str(a, "deviceId"));
				return device == null ? "FAIL: NOT REGISTERED" : device.toString();
			}
			case "register_device": {
				if (tenant == null)
					return "FAIL: UNKNOWN TENANT";
				JsonObject device = new JsonObject();
				device.addProperty("deviceId", str(a, "deviceId"));
				device.addProperty("tenant", str(a, "tenant"));
				device.addProperty("branch", str(a, "branch"));
				device.addProperty("version", str(a, "version"));
				device.addProperty("active", tenant.getAsJsonObject("record").get("active").getAsBoolean());
				devices.put(str(a, "deviceId"), device);
				return "OK";
			}
			case "setDeviceDetails":
			case "getTerminalCode": {
				String key = str(a, "tenant") + "/" + str(a, "branch");
				if (!terminals.containsKey(key))
					terminals.put(key, new LinkedHashMap<String, String>());
				Map<String, String> codes = terminals.get(key);
				if (op.equals("setDeviceDetails")) {
					codes.put(str(a.getAsJsonObject("details"), "UUID"), str(a, "terminal"));
					upload(op, a);
					return "OK";
				}
				JsonObject reply = new JsonObject();
				JsonArray data = new JsonArray();
				String mine = codes.get(str(a, "deviceId"));
				reply.addProperty("status", mine != null ? "matched" : "new");
				if (mine != null)
					data.add(mine);
				else
					for (String code : codes.values())
						data.add(code);
				reply.add("data", data);
				return reply.toString();
			}
			case "getPosTenant":
				return tenant == null ? "FAIL: UNKNOWN TENANT" : tenant.get("record").toString();
			case "doLogin":
			case "doSecLogin": {
				JsonObject reply = new JsonObject();
				JsonObject user = tenant == null ? null : find(tenant.getAsJsonArray("users"), "userId", str(a, "user"));
				if (user == null || !str(user, "password").equals(str(a, "password"))) {
					reply.addProperty("status", "FAIL");
					reply.addProperty("message", tenant == null ? "Unknown tenant" : "Invalid user name or password");
					return op.equals("doLogin") ? reply.toString() : "FAIL";
				}
				if (op.equals("doSecLogin"))
					return "OK";
				JsonObject login = user.deepCopy();
				login.remove("password");
				login.addProperty("sendFlag", "N");
				reply.addProperty("status", "OK");
				reply.add("login", login);
				return reply.toString();
			}
			case "createMenuCategory":
			case "createMenuSubCategory": {
				if (tenant == null)
					return "FAIL: UNKNOWN TENANT";
				JsonArray list = table(tenant, op.equals("createMenuCategory") ? "getMenuCategories" : "getSubCategories");
				if (find(list, "name", str(a, "name")) != null)
					return "FAIL: EXISTS";
				JsonObject row = new JsonObject();
				row.addProperty("name", str(a, "name"));
				row.addProperty("altName", str(a, "name"));
				row.addProperty("priority", Long.parseLong(str(a, "priority")));
				row.addProperty("active", true);
				row.addProperty("hide", false);
				if (op.equals("createMenuSubCategory"))
					row.addProperty("category", str(a, "category"));
				list.add(row);
				return "OK";
			}
			case "getCurrentStock":
				return tenant == null ? "[]" : table(tenant, "getMenus").toString();
			case "searchDebitCard": {
				JsonObject card = tenant == null ? null : find(tenant.getAsJsonArray("cards"), "cardNumber", str(a, "cardNumber"));
				if (card == null)
					return "FAIL: NOT REGISTERED";
				if (str(card, "customer").isEmpty())
					return "FAIL: NOT ASSIGNED";
				JsonObject reply = new JsonObject();
				reply.addProperty("status", "FOUND");
				JsonObject shown = new JsonObject();
				for (String key : new String[]{"customer", "contactNo", "balance", "minBalance", "active", "encashed"})
					shown.add(key, card.get(key));
				reply.add("card", shown);
				return reply.toString();
			}
			case "debitTransaction":
			case "creditTransaction": {
				JsonObject reply = new JsonObject();
				JsonObject card = tenant == null ? null : find(tenant.getAsJsonArray("cards"), "cardNumber", str(a, "cardNumber"));
				double amount = a.get("amount").getAsDouble();
				double balance = card == null ? 0 : card.get("balance").getAsDouble();
				String refusal = card == null ? "Card not registered"
						: !card.get("active").getAsBoolean() || card.get("encashed").getAsBoolean() ? "Card is inactive"
						: op.equals("debitTransaction") && amount > balance - Math.max(0, card.get("minBalance").getAsDouble()) ? "Insufficient balance"
						: null;
				if (refusal != null) {
					reply.addProperty("status", "fail");
					reply.addProperty("message", refusal);
					return reply.toString();
				}
				balance += op.equals("debitTransaction") ? -amount : amount;
				card.addProperty("balance", balance);
				upload(op, a);
				reply.addProperty("status", "success");
				reply.addProperty("transRef", "TXN" + (++transactions));
				reply.addProperty("balance", balance);
				reply.addProperty("payMode", str(card, "payMode").isEmpty() ? "CARD" : str(card, "payMode"));
				return reply.toString();
			}
			case "verifyLoyalty": {
				if (tenant == null || str(a, "customer_code").isEmpty())
					return "FAIL: NO CUSTOMER";
				JsonArray benefits = new JsonArray();
				for (JsonElement e : a.getAsJsonArray("details")) {
					JsonObject offer = find(tenant.getAsJsonArray("loyaltyOffers"), "productCode", str(e.getAsJsonObject(), "productCode"));
					if (offer != null) {
						JsonObject benefit = offer.deepCopy();
						benefit.addProperty("offerApplied", true);
						benefits.add(benefit);
					}
				}
				JsonObject group = new JsonObject();
				group.addProperty("benfitType", "lineItemDiscount");
				group.add("benfits", benefits);
				JsonObject options = new JsonObject();
				options.addProperty("statusCode", 200);
				options.add("body", new JsonArray());
				options.getAsJsonArray("body").add(group);
				JsonObject reply = new JsonObject();
				reply.add("redemptionOptions", options);
				return reply.toString();
			}
			case "addLoyaltyTransaction": {
				if (tenant == null || str(a, "customer_code").isEmpty())
					return "FAIL: NO CUSTOMER";
				upload(op, a);
				JsonObject reply = new JsonObject();
				reply.addProperty("status", "OK");
				reply.addProperty("transaction_code", str(a, "transaction_code"));
				return reply.toString();
			}
			case "redeemCoupon": {
				JsonObject coupon = tenant == null ? null : find(tenant.getAsJsonArray("coupons"), "code", str(a, "coupon_code"));
				if (coupon == null || coupon.get("redeemed").getAsBoolean())
					return "FAIL: INVALID COUPON";
				coupon.addProperty("redeemed", true);
				upload(op, a);
				return "ok";
			}
			case "paytmPayment": {
				// No Paytm payment can be made against this server, so none is ever found.
				JsonObject info = new JsonObject();
				info.addProperty("resultStatus", "FAIL");
				info.addProperty("resultMsg", "No transaction found");
				JsonObject body = new JsonObject();
				body.add("resultInfo", info);
				JsonObject reply = new JsonObject();
				reply.add("body", body);
				return reply.toString();
			}
			case "getCustomerDetails": {
				JsonObject customer = tenant == null ? null : find(table(tenant, "getCreditCustomers"), "phoneNumber", str(a, "mobile"));
				return customer == null ? "FAIL: NOT FOUND" : customer.toString();
			}
			default:
				if (op.startsWith("get"))
					return tenant == null ? "[]" : table(tenant, op).toString();
				upload(op, a);
				return "OK";
		}
	}

	private static JsonArray table(JsonObject tenant, String operation) {
		JsonObject tables = tenant.getAsJsonObject("tables");
		if (!tables.has(operation))
			tables.add(operation, new JsonArray());
		return tables.getAsJsonArray(operation);
	}

	private static JsonObject find(JsonArray list, String key, String value) {
		if (list != null)
			for (JsonElement e : list)
				if (str(e.getAsJsonObject(), key).equalsIgnoreCase(value))
					return e.getAsJsonObject();
		return null;
	}
}
