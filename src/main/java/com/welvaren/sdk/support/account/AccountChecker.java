/*
 * Sends a GET to user/check with the current user's uid and turns the reply into a callback
 * result. A guest field of 1 gives onSuccess(1), and any other int gives onSuccess(0). A reply
 * that can't be parsed or has no int guest field ends in onFailure with a fixed retry message. A
 * failed request also ends in onFailure, with the text chosen by ErrorUtil from msg, or that same
 * message.
 */
package com.welvaren.sdk.support.account;

import android.content.Context;

import com.welvaren.sdk.base.login.LoginConfig;
import com.welvaren.sdk.base.login.RequestCallback;
import com.welvaren.sdk.base.support.ErrorUtil;
import com.welvaren.sdk.base.support.RequestSender;
import com.welvaren.sdk.support.AccountCallback;
import com.welvaren.xutils.c.b;
import com.welvaren.xutils.d.g;
import com.welvaren.xutils.d.i;

import org.json.JSONObject;

/**
 * Asks the server whether the current user has a bound phone: onSuccess(0) bound, onSuccess(1) a
 * guest.
 */
public class AccountChecker {

	private final RequestSender sender = new RequestSender();

	public void check(final Context context, final AccountCallback callback) {
		g params = new g();
		// Reads uid from the current user, so a user must be logged in before check is called.
		params.b("uid", LoginConfig.getInstance().getCurrentUser().uid);
		sender.requestApi(context, "user/check", com.welvaren.xutils.d.b.d.GET, params, new RequestCallback() {
			@Override
			public void a() {
				callback.onStart();
			}

			@Override
			public void onSuccess(i response) {
				try {
					// Only exactly 1 means guest: 0, 2 or -1 all yield 0. A missing key or
					// non-JSON body throws and falls to the catch below.
					callback.onSuccess(new JSONObject((String) response.a).getInt("guest") == 1 ? 1 : 0);
				} catch (Exception e) {
					callback.onFailure("检测帐号失败，请稍后重试");
				}
			}

			@Override
			public void onFailure(b error, String msg) {
				callback.onFailure(ErrorUtil.getErrorMessage(context, msg, "检测帐号失败，请稍后重试"));
			}
		});
	}
}
