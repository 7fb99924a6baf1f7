/*
 * Stand-in for the SDK's servers (events, API and the backup address): a plain JDK HTTP server on
 * port 80 that the tests start inside their own JVM. stubs/hosts maps the SDK's hosts to it.
 */
package com.welvaren.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

	/** The events that POST /event.php received, as JSON objects. */
	public static final List<Object> events = new CopyOnWriteArrayList<>();

	/** The orders made through POST /pay/order, by order id, with their parameters. */
	public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();

	/** The orders whose payment arrived. A billing stand-in: only a test's own call marks one. */
	private static final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

	private static final String CHANNELS = "[{\"pay_type\":\"29\",\"title\":\"支付宝\",\"msg\":\"支付宝充值，即时到账\","
			+ "\"url\":\"http://sdk.example/pay/29\"},{\"pay_type\":\"52\",\"title\":\"微信支付\",\"msg\":\"微信扫码充值\","
			+ "\"url\":\"http://sdk.example/pay/52\"},{\"pay_type\":\"remit\",\"title\":\"银行汇款\","
			+ "\"msg\":\"收款账号：6222 0000 1111 2222（示例公司）\"},{\"pay_type\":\"sms\",\"title\":\"短信支付\","
			+ "\"msg\":\"发送一条短信即可充值\"}]";

	/** The last code sent to each phone, as the SMS that carries it would show it. */
	public static final Map<String, String> codes = new ConcurrentHashMap<>();

	/** The accounts by uid: uid, phone ("" for a guest) and device_id. */
	private static final Map<String, Map<String, String>> users = new ConcurrentHashMap<>();

	private static final Random random = new Random();

	private static HttpServer server;

	public static void markPaid(String orderId) {
		paidOrders.add(orderId);
	}

	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", StubServer::handle);
			server.start();
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = exchange.getRequestURI().getRawQuery();
		Map<String, String> params = parse(query == null ? body : query + "&" + body);
		int status = 200;
		String answer;
		try {
			answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params);
		} catch (Exception e) {
			status = 400;
			answer = "{\"error_code\":1,\"msg\":\"" + e.getMessage() + "\"}";
		}
		if (answer == null) {
			status = 404;
			answer = "{\"error_code\":404,\"msg\":\"没有这个接口\"}";
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The answer for a request, null for an unknown path. */
	private static String answer(String method, String path, Map<String, String> params) throws Exception {
		switch (path) {
			case "/event.php":
				if (!"POST".equals(method)) {
					return null;
				}
				JSONArray received = new JSONArray(params.get("events"));
				for (int i = 0; i < received.length(); i++) {
					events.add(received.getJSONObject(i));
				}
				return "1";
			case "/pay/list":
				return CHANNELS;
			case "/pay/balance":
				int balance = 0;
				for (String orderId : paidOrders) {
					balance += Integer.parseInt(orders.get(orderId).get("amount"));
				}
				return String.valueOf(balance);
			case "/pay/order":
				if (Integer.parseInt(params.getOrDefault("amount", "0")) <= 0) {
					throw new IllegalArgumentException("充值金额有误");
				}
				String orderId = "o" + (orders.size() + 1);
				orders.put(orderId, params);
				return new JSONObject().put("order_id", orderId).put("url", "http://sdk.example/pay/" + orderId)
						.put("sms_number", "10690000").put("sms_text", "PAY " + orderId).toString();
			case "/pay/sms_state":
				if (!orders.containsKey(params.get("order_id"))) {
					throw new IllegalArgumentException("没有这个订单");
				}
				return "{\"paid\":" + (paidOrders.contains(params.get("order_id")) ? 1 : 0) + "}";
			case "/pay/remit":
				boolean filled = !params.getOrDefault("name", "").isEmpty() && !params.getOrDefault("amount", "").isEmpty()
						&& !params.getOrDefault("detail", "").isEmpty();
				return filled ? "{\"error_code\":0}" : "{\"error_code\":1,\"msg\":\"请填写完整的汇款信息\"}";
			case "/user/bind_code":
				String phone = params.getOrDefault("phone", "");
				if (!phone.matches("1\\d{10}")) {
					return "{\"code\":0}";
				}
				codes.put(phone, String.format("%04d", random.nextInt(10000)));
				return "{\"code\":1}";
			case "/user/login":
				return login(params.getOrDefault("phone", ""), params.getOrDefault("code", ""),
						params.getOrDefault("device_id", ""));
			case "/user/unbind":
				if (!params.getOrDefault("code", "").equals(codes.get(params.getOrDefault("phone", "")))) {
					return "{\"code\":103}";
				}
				codes.remove(params.get("phone"));
				for (Map<String, String> user : users.values()) {
					user.replace("phone", params.get("phone"), "");
				}
				return "{\"code\":200}";
			case "/user/check":
				Map<String, String> user = users.get(params.getOrDefault("uid", ""));
				if (user == null) {
					throw new IllegalArgumentException("帐号不存在");
				}
				return "{\"guest\":" + (user.get("phone").isEmpty() ? 1 : 0) + "}";
			default:
				return null;
		}
	}

	/**
	 * An empty phone logs in the device's guest account; a phone with its code logs in that phone's
	 * account, binding the device's guest account to it when the phone has none.
	 */
	private static String login(String phone, String code, String deviceId) throws Exception {
		if (!phone.isEmpty() && !code.equals(codes.get(phone))) {
			return "{\"code\":104}";
		}
		codes.remove(phone);
		Map<String, String> account = null;
		for (Map<String, String> user : users.values()) {
			if (!phone.isEmpty() && phone.equals(user.get("phone"))) {
				account = user;
				break;
			}
			if (user.get("phone").isEmpty() && deviceId.equals(user.get("device_id"))) {
				account = user;
			}
		}
		if (account == null) {
			account = new ConcurrentHashMap<>();
			account.put("uid", "u" + (users.size() + 1));
			account.put("device_id", deviceId);
			users.put(account.get("uid"), account);
		}
		account.put("phone", phone.isEmpty() ? account.getOrDefault("phone", "") : phone);
		return new JSONObject().put("code", 200).put("data", new JSONObject().put("uid", account.get("uid"))
				.put("phone", account.get("phone")).put("token", UUID.randomUUID().toString())
				.put("nickname", "玩家" + account.get("uid"))).toString();
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> params = new HashMap<>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}
}
