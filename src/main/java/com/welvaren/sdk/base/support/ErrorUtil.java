package com.welvaren.sdk.base.support;

import android.content.Context;

import org.json.JSONObject;

import java.net.InetAddress;

/**
 * Turns the server's error bodies, JSON such as {"error_code": 3, "msg": "..."}, into text for the
 * player.
 */
public class ErrorUtil {

	public static final String TAG = "ErrorUtil";

	/**
	 * Text that is not a JSON object gives null instead of an exception.
	 */
	private static JSONObject parse(String msg) {
		try {
			return new JSONObject(msg);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The server's positive error code in a failure message, else 0.
	 */
	public static int parseErrorCode(String msg) {
		JSONObject json = StringUtil.isEmpty(msg) ? null : parse(msg);
		int code = json == null ? 0 : json.optInt("error_code", 0);
		// A zero or negative code becomes 0; for example, -1 gives 0.
		return code > 0 ? code : 0;
	}

	public static String getErrorMessage(Context context, int code) {
		// For example, code 3 gives "请求失败，错误码：3".
		return "请求失败，错误码：" + code;
	}

	/**
	 * The server's message for a failure, the text of its error code, or "" when the failure has
	 * neither.
	 */
	public static String translateErrorMessage(Context context, String msg) {
		JSONObject json = StringUtil.isEmpty(msg) ? null : parse(msg);
		if (json == null) {
			return "";
		}
		// msg wins over error_code when both are present.
		String text = json.optString("msg", "");
		if (StringUtil.isNotEmpty(text)) {
			return text;
		}
		int code = json.optInt("error_code", 0);
		// For example, {"error_code": 3} with no msg gives the text for code 3.
		return code > 0 ? getErrorMessage(context, code) : "";
	}

	public static String getErrorMessage(Context context, String msg, String fallback) {
		String text = translateErrorMessage(context, msg);
		// The fallback is used when the body is not JSON or has neither field.
		return StringUtil.isNotEmpty(text) ? text : fallback;
	}

	/**
	 * Resolves the host off the main thread and reports the outcome of a failed login as an event.
	 */
	public static void reportDns(final Context context, final String host, final int port, final String detail) {
		// A DNS lookup blocks, so it runs on a new thread. The callback runs on that thread too.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DnsReportCallback callback = new DnsReportCallback(host, port, detail, context);
				try {
					StringBuilder addresses = new StringBuilder();
					for (InetAddress address : InetAddress.getAllByName(host)) {
						if (addresses.length() > 0) {
							addresses.append(",");
						}
						addresses.append(address.getHostAddress());
					}
					// On success this reports 1 and the comma-joined addresses. On failure it
					// reports 0 and the exception text.
					callback.onResult(1, addresses.toString());
				} catch (Exception e) {
					callback.onResult(0, e.toString());
				}
			}
		}).start();
	}
}
