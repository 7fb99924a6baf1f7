package com.welvaren.sdk.support.account;

import android.content.Context;
import android.net.Uri;

import com.welvaren.sdk.base.login.LoginConfig;
import com.welvaren.sdk.base.support.ErrorUtil;
import com.welvaren.sdk.base.support.RequestSender;
import com.welvaren.sdk.support.AccountCallback;
import com.welvaren.xutils.c.b;
import com.welvaren.xutils.d.g;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends the account requests (login, bind code, unbind) and runs the code countdowns by key.
 */
public class CountdownManager {

	/** Running countdowns by key; each removes itself when it finishes. */
	static final HashMap<String, CodeCountdownTimer> timers = new HashMap<>();

	final String tag = CountdownManager.class.getSimpleName();

	private final RequestSender sender = new RequestSender();

	/**
	 * The caller's onStart runs on the calling thread before the request goes out.
	 */
	private void send(Context context, String uri, g params, AccountCallback callback,
			com.welvaren.sdk.base.login.RequestCallback requestCallback) {
		callback.onStart();
		sender.requestApi(context, uri, com.welvaren.xutils.d.b.d.POST, params, requestCallback);
	}

	/**
	 * Alternating key, value: params("phone", p, "code", c) gives two entries. An odd count throws
	 * on the last key.
	 */
	private static g params(String... pairs) {
		g params = new g();
		for (int i = 0; i < pairs.length; i += 2) {
			params.b(pairs[i], pairs[i + 1]);
		}
		return params;
	}

	/**
	 * Logs in with a phone and its code; an empty phone logs in the device's guest account. The
	 * account becomes the current user; a failed request reports the API host's DNS outcome.
	 */
	public void login(final Context context, String phone, String code, String deviceId, final AccountCallback callback) {
		AccountCallback userCallback = new AccountCallback() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(Object result) {
				// optString turns any missing field into an empty string, not null.
				JSONObject data = (JSONObject) result;
				AccountInfo user = new AccountInfo();
				user.uid = data.optString("uid");
				user.phone = data.optString("phone");
				user.token = data.optString("token");
				user.nickname = data.optString("nickname");
				user.avatar = data.optString("avatar");
				// The current user is set before the caller hears success, so the caller can read
				// it at once.
				LoginConfig.getInstance().setCurrentUser(user);
				callback.onSuccess(result);
			}

			@Override
			public void onFailure(String message) {
				callback.onFailure(message);
			}
		};
		send(context, "user/login", params("phone", phone, "code", code, "device_id", deviceId), callback,
				new LoginCallback(this, userCallback, context) {
					@Override
					public void onFailure(b error, String msg) {
						// The caller hears the failure first; the DNS report comes after it.
						super.onFailure(error, msg);
						Uri api = Uri.parse(LoginConfig.apiBaseUrl);
						ErrorUtil.reportDns(context, api.getHost(), api.getPort() < 0 ? 80 : api.getPort(), msg);
					}
				});
	}

	/** Asks the server to send a bind code to the phone. */
	public void requestBindCode(Context context, String phone, AccountCallback callback) {
		send(context, "user/bind_code", params("phone", phone), callback, new BindPhoneCallback(this, callback, context));
	}

	public void unbindPhone(Context context, String phone, String code, AccountCallback callback) {
		send(context, "user/unbind", params("phone", phone, "code", code), callback,
				new UnbindPhoneCallback(this, callback, context));
	}

	/** Unbinds like unbindPhone, with wording that asks the player to try again. */
	public void unbindPhoneRetry(Context context, String phone, String code, AccountCallback callback) {
		// Same endpoint and parameters as unbindPhone; only the callback, and so the wording,
		// differs.
		send(context, "user/unbind", params("phone", phone, "code", code), callback,
				new UnbindRetryCallback(this, callback, context));
	}

	/**
	 * Attaches the listener to the running countdown of the key, or starts a 60 s one.
	 */
	void startCountdown(String key, CountdownListener listener) {
		// A second call for a running key never restarts it. It only swaps the listener, so the
		// wait cannot be reset by asking again.
		CodeCountdownTimer timer = timers.get(key);
		if (timer == null) {
			// 60000 ms in all, ticking every 1000 ms.
			timer = new CodeCountdownTimer(key, 60 * 1000L, 1000L);
			timers.put(key, timer);
			timer.start();
		}
		timer.setListener(listener);
	}
}
