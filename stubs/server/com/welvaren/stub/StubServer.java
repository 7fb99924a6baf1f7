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
			default:
				return null;
		}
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
