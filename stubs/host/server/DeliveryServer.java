/*
 * Stand-in for the shop's delivery server (http://api.delivery.example), which can't be had here.
 * It runs on loopback and keeps users, shops and orders in memory, loaded from a seed file
 * (stubs/seed.json); every answer is computed from that state. The app reaches it through the
 * JVM's http.proxyHost/http.proxyPort, so the app's URLs stay as they are.
 *
 * Run alone: java server.DeliveryServer PORT [SEED]
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class DeliveryServer {
	public static final String SEED = "stubs/seed.json";

	/** The seed, changed as the app works. */
	public final JsonObject state;
	private final HttpServer http;
	private final Map<String, JsonObject> sessions = new HashMap<>();
	/** The URI of each request, in order. */
	public final List<String> requests = new ArrayList<>();

	public DeliveryServer(int port, JsonObject state) throws IOException {
		this.state = state;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static JsonObject seed(String file) throws IOException {
		return JsonParser.parseString(Files.readString(Paths.get(file))).getAsJsonObject();
	}

	/** Starts on a free loopback port and points this JVM's HTTP at it. */
	public static DeliveryServer startInProcess(JsonObject state) throws IOException {
		DeliveryServer server = new DeliveryServer(0, state);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new DeliveryServer(Integer.parseInt(args[0]), seed(args.length > 1 ? args[1] : SEED));
		System.out.println("delivery server on 127.0.0.1:" + args[0]);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		requests.add(exchange.getRequestURI().toString());
		if (exchange.getRequestMethod().equals("POST")) {
			// a form body's fields count as the query's, as a servlet reads them
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			raw = raw == null ? body : raw + "&" + body;
		}
		if (raw != null) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		if (path.equals("/download/selrania.apk")) {
			Path apk = Paths.get(state.get("apk").getAsString());
			if (!Files.exists(apk)) {
				send(exchange, 404, new byte[0]);
			} else {
				send(exchange, 200, Files.readAllBytes(apk));
			}
			return;
		}
		JsonObject answer;
		if (path.equals("/app/delivery/login.jhtml")) {
			answer = login(exchange, query.get("userName"), query.get("password"));
		} else if (path.equals("/app/version/retrieve.json")) {
			answer = version("versions", query.get("act"));
		} else if (path.equals("/customer/app/version/retrieve.jhtml")) {
			answer = version("appVersions", query.get("id"));
		} else {
			JsonObject user = sessions.get(cookie(exchange));
			answer = user == null ? ret(-1) : answer(path, query, user);
		}
		if (answer == null) {
			send(exchange, 404, new byte[0]);
		} else {
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String cookie(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Cookie");
		if (header != null) {
			for (String part : header.split(";")) {
				if (part.trim().startsWith("JSESSIONID=")) {
					return part.trim().substring("JSESSIONID=".length());
				}
			}
		}
		return null;
	}

	private JsonObject answer(String path, Map<String, String> query, JsonObject user) {
		switch (path) {
		case "/app/delivery/index/data.json":
			return counts(user);
		case "/app/delivery/order/list.json":
			return list(user, query.get("orderStatus"), Integer.parseInt(query.get("currentPage")));
		case "/app/delivery/order/create.json":
			return grab(user, order(query.get("orderId")));
		case "/app/delivery/order/delivery.json":
			return move(user, order(query.get("orderId")), "4", "0");
		case "/app/delivery/order/status/update.json":
			String status = query.get("status");
			return status.equals("1") || status.equals("2") ? move(user, order(query.get("orderId")), "0", status) : ret(1);
		case "/app/delivery/geo/update.json":
			user.addProperty("longitude", query.get("longitude"));
			user.addProperty("latitude", query.get("latitude"));
			return ret(0);
		case "/app/order/detail.json":
			return detail(order(query.get("orderId")));
		case "/app/order/pay/wechat/qr.json":
			return wechatQr(order(query.get("id")));
		case "/app/order/password/qr/check.json":
			JsonObject order = order(query.get("id"));
			return ret(order != null && order.get("token").getAsString().equals(query.get("token")) ? 0 : 1);
		default:
			return null;
		}
	}

	private static JsonObject ret(int ret) {
		JsonObject answer = new JsonObject();
		answer.addProperty("ret", ret);
		return answer;
	}

	private static JsonObject ret(JsonElement data) {
		JsonObject answer = ret(0);
		answer.add("data", data);
		return answer;
	}

	private JsonObject login(HttpExchange exchange, String userName, String password) {
		for (JsonElement element : state.getAsJsonArray("users")) {
			JsonObject user = element.getAsJsonObject();
			if (user.get("userName").getAsString().equals(userName)) {
				if (!user.get("password").getAsString().equals(password)) {
					return ret(2);
				}
				if (!user.has("shopId")) {
					return ret(3);
				}
				String session = UUID.randomUUID().toString();
				sessions.put(session, user);
				exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
				JsonObject data = new JsonObject();
				data.add("userId", user.get("userId"));
				data.add("deliveryManId", user.get("deliveryManId"));
				return ret(data);
			}
		}
		return ret(1);
	}

	private JsonObject version(String table, String key) {
		JsonObject versions = state.getAsJsonObject(table);
		if (key == null || !versions.has(key)) {
			return ret(1);
		}
		JsonObject data = new JsonObject();
		data.add("version", versions.get(key));
		return ret(data);
	}

	private JsonObject order(String id) {
		for (JsonElement element : state.getAsJsonArray("orders")) {
			if (element.getAsJsonObject().get("orderId").getAsString().equals(id)) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject shop(JsonObject order) {
		for (JsonElement element : state.getAsJsonArray("shops")) {
			if (element.getAsJsonObject().get("shopId").equals(order.get("shopId"))) {
				return element.getAsJsonObject();
			}
		}
		throw new IllegalStateException("no shop " + order.get("shopId"));
	}

	private static boolean mine(JsonObject order, JsonObject user) {
		return order.has("deliveryManId") && order.get("deliveryManId").equals(user.get("deliveryManId"));
	}

	private List<JsonObject> ordersOf(JsonObject user) {
		List<JsonObject> orders = new ArrayList<>();
		for (JsonElement element : state.getAsJsonArray("orders")) {
			if (mine(element.getAsJsonObject(), user)) {
				orders.add(element.getAsJsonObject());
			}
		}
		return orders;
	}

	private JsonObject counts(JsonObject user) {
		String today = LocalDate.now().toString();
		int todayCount = 0, todaySuccess = 0, todayFail = 0, allSuccess = 0, allFail = 0;
		List<JsonObject> orders = ordersOf(user);
		for (JsonObject order : orders) {
			String status = order.get("deliveryStatus").getAsString();
			boolean updatedToday = order.get("updateDate").getAsString().equals(today);
			todayCount += order.get("grabDate").getAsString().equals(today) ? 1 : 0;
			todaySuccess += status.equals("1") && updatedToday ? 1 : 0;
			todayFail += status.equals("2") && updatedToday ? 1 : 0;
			allSuccess += status.equals("1") ? 1 : 0;
			allFail += status.equals("2") ? 1 : 0;
		}
		JsonObject data = new JsonObject();
		data.addProperty("todayCount", todayCount);
		data.addProperty("todaySuccess", todaySuccess);
		data.addProperty("todayFail", todayFail);
		data.addProperty("allCount", orders.size());
		data.addProperty("allSuccess", allSuccess);
		data.addProperty("allFail", allFail);
		return ret(data);
	}

	/** Status 3: orders that nobody has yet; otherwise this man's orders in that delivery status. */
	private JsonObject list(JsonObject user, String status, int page) {
		List<JsonObject> orders = new ArrayList<>();
		for (JsonElement element : state.getAsJsonArray("orders")) {
			JsonObject order = element.getAsJsonObject();
			if (status.equals("3") ? !order.has("deliveryManId")
					: mine(order, user) && order.get("deliveryStatus").getAsString().equals(status)) {
				orders.add(order);
			}
		}
		int size = state.get("pageSize").getAsInt();
		JsonArray data = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(page * size, orders.size()); i++) {
			JsonObject order = orders.get(i);
			JsonObject customer = order.has("customer") ? order.getAsJsonObject("customer") : order.getAsJsonObject("shopCustomer");
			JsonObject shop = shop(order);
			JsonObject item = new JsonObject();
			item.add("orderId", order.get("orderId"));
			item.add("customerName", customer.get("name"));
			item.add("orderDate", order.get("orderDate"));
			item.add("orderNumber", order.get("orderNumber"));
			item.add("shopName", shop.get("shopName"));
			item.add("shopAddress", shop.get("shopAddress"));
			item.add("customerAddress", customer.has("address") ? customer.get("address") : customer.get("seat"));
			item.add("orderType", order.get("orderType"));
			data.add(item);
		}
		return ret(data);
	}

	private JsonObject grab(JsonObject user, JsonObject order) {
		if (order == null) {
			return ret(1);
		}
		if (order.has("deliveryManId")) {
			return ret(2);
		}
		order.add("deliveryManId", user.get("deliveryManId"));
		order.addProperty("grabDate", LocalDate.now().toString());
		return move(user, order, null, "4");
	}

	/** Moves this man's order from one delivery status to the next. */
	private JsonObject move(JsonObject user, JsonObject order, String from, String to) {
		if (order == null || !mine(order, user) || (from != null && !order.get("deliveryStatus").getAsString().equals(from))) {
			return ret(1);
		}
		order.addProperty("deliveryStatus", to);
		order.addProperty("updateDate", LocalDate.now().toString());
		return ret(0);
	}

	private JsonObject detail(JsonObject order) {
		if (order == null) {
			return ret(1);
		}
		JsonObject data = order.deepCopy();
		for (String internal : new String[] { "shopId", "token", "paid", "deliveryManId", "deliveryStatus", "grabDate", "updateDate" }) {
			data.remove(internal);
		}
		JsonObject shop = shop(order);
		data.add("shopName", shop.get("shopName"));
		data.add("shopAddress", shop.get("shopAddress"));
		data.add("shopTelephone", shop.get("shopTelephone"));
		if (order.has("deliveryStatus")) {
			data.add("orderDeliveryStatus", order.get("deliveryStatus"));
		}
		return ret(data);
	}

	private JsonObject wechatQr(JsonObject order) {
		if (order == null) {
			JsonObject answer = ret(3);
			answer.addProperty("error", "订单不存在");
			return answer;
		}
		if (order.has("paid") && order.get("paid").getAsBoolean()) {
			return ret(1);
		}
		if (!shop(order).get("wechatPay").getAsBoolean()) {
			return ret(2);
		}
		JsonObject answer = ret(0);
		answer.addProperty("code_url", "weixin://wxpay/bizpayurl?pr=" + order.get("token").getAsString() + order.get("orderId"));
		return answer;
	}
}
