/*
 * Stand-in for the SDK's servers (events, API and the backup address): a plain JDK HTTP server on
 * port 80 that the tests start inside their own JVM. stubs/hosts maps the SDK's hosts to it.
 */
package com.welvaren.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

	/** The events that POST /event.php received, as JSON objects. */
	public static final List<Object> events = new CopyOnWriteArrayList<>();

	private static HttpServer server;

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
