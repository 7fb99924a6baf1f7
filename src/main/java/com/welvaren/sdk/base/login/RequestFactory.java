package com.welvaren.sdk.base.login;

import android.content.Context;

import com.welvaren.sdk.base.http.HttpConfigManager;
import com.welvaren.xutils.d.g;

public class RequestFactory {

	/**
	 * The parameters of an event upload: the events as JSON and those every request carries.
	 */
	public static g buildEventParams(Context context, String eventsJson) {
		g params = new g();
		params.b("events", eventsJson);
		// The common parameters go into the same params, next to events.
		HttpConfigManager.getInstance(context).applyParams(params);
		return params;
	}
}
