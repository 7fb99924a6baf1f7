/*
 * Sends API requests to a primary base URL and falls back once to a backup base URL. requestApi
 * builds both URLs from one path, applies the shared HTTP parameters and calls requestWithBackup.
 * ApiRequestCallback decides on a failure whether to call requestBgp, and BgpRequestCallback then
 * reports the final result. Each request gets its own new c_2 instance and RetryPolicy.
 */
package com.welvaren.sdk.base.support;

import android.content.Context;

import com.welvaren.sdk.base.http.HttpConfigManager;
import com.welvaren.sdk.base.login.LoginConfig;
import com.welvaren.sdk.base.login.RequestCallback;
import com.welvaren.xutils.c_2;

public class RequestSender {
	static final String TAG = RequestSender.class.getSimpleName();

	/**
	 * The backup connect timeout is twice the primary one, and the backup makes no retries, while
	 * the primary makes one.
	 */
	private static int connectTimeout = 5 * 1000;
	private static int socketTimeout = 10 * 1000;
	private static int retryCount = 1;
	// BGP-增加5s超时
	private static int bgpConnectTimeout = 10 * 1000;
	private static int bgpSocketTimeout = 10 * 1000;
	private static int bgpRetryCount = 0;

	/**
	 * The last path given to requestApi; the ApiRequestCallback constructor reads it.
	 * requestWithBackup alone never changes it.
	 */
	String apiUrl = "";

    /**
     * 通过BGP发送请求
     */
	final void requestBgp(Context context, String url, com.welvaren.xutils.d.b.d method, com.welvaren.xutils.d.g params,
			RequestCallback callback, String apiUrl) {
		c_2 aide = new c_2();
		aide.a(100L);
		aide.b(bgpSocketTimeout);
		aide.a(bgpConnectTimeout);
		aide.a(new RetryPolicy(bgpRetryCount));
		aide.a(method, url, params, new BgpRequestCallback(callback, context, apiUrl));
	}

    /**
     * 发送请求
     */
	public void requestApi(Context context, String uri, com.welvaren.xutils.d.b.d method, com.welvaren.xutils.d.g params,
			RequestCallback callback) {
		// An empty path returns before apiUrl is set. Past this check apiUrl is set even if the
		// null check below then rejects the call.
		if (StringUtil.isEmpty(uri)) {
			DebugLog.warn(TAG, "Please check your api, is it valid?");
			return;
		} else {
			// Each request's callbacks take the path when they are created, so a later request
			// does not change the path that they log.
			this.apiUrl = uri;
		}
		if (callback == null || params == null) {
			DebugLog.warn(TAG,
					"Please check your callback or params, are they null?");
			return;
		}

		// The same path is appended to both bases, so the primary and backup URLs differ only in
		// their base.
		String url = LoginConfig.apiBaseUrl + uri;
		String bgpUrl = LoginConfig.bgpBaseUrl + uri;
		
		// The shared parameters are applied once. ApiRequestCallback later passes this same params
		// object to the backup request.
		HttpConfigManager.getInstance(context).applyParams(params);
		requestWithBackup(context, url, bgpUrl, method, params, callback);
	}

    /**
     * 发送请求
     */
	public void requestWithBackup(Context context, String url, String bgpUrl,
			com.welvaren.xutils.d.b.d method, com.welvaren.xutils.d.g params, RequestCallback callback) {
		if (StringUtil.isEmpty(url) || StringUtil.isEmpty(bgpUrl)) {
			DebugLog.warn(TAG, "Please check your url or bgpUrl, are they valid?");
			return;
		}
		if (callback == null || params == null) {
			DebugLog.warn(TAG,
					"Please check your callback or params, are they null?");
			return;
		}
		c_2 aide = new c_2();
		aide.a(100L);
		aide.b(socketTimeout);
		aide.a(connectTimeout);
		aide.a(new RetryPolicy(retryCount));
		// The callback gets method and params so it can repeat the same request against bgpUrl.
		aide.a(method, url, params, new ApiRequestCallback(this,
				callback, context, bgpUrl, method, params));
	}
}
