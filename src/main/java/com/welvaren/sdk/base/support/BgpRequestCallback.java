/*
 * Callback for the backup request started by RequestSender.requestBgp. It passes calls on to the
 * caller's RequestCallback and records "bgp_f" on failure and "bgp_s" on success against the
 * original API path. There is no further fallback, so every failure, including a null error,
 * reaches the caller.
 */
package com.welvaren.sdk.base.support;

import android.content.Context;

import com.welvaren.sdk.base.event.EventTracker;
import com.welvaren.sdk.base.login.RequestCallback;

class BgpRequestCallback extends com.welvaren.xutils.d.a.d {

    final RequestCallback callback;
    final Context context;
    final String apiUrl;

    BgpRequestCallback(RequestCallback callback, Context context, String apiUrl) {
        super();
        this.callback = callback;
        this.context = context;
        this.apiUrl = apiUrl;
    }

    @Override
    public void a() {
        super.a();
        if (callback != null) {
            callback.a(h());
            callback.a();
        }
    }

    @Override
    public void a(com.welvaren.xutils.c.b error, String msg) {
        // The failure event needs a known cause, but the caller is notified either way.
        if (error != null && error.getCause() != null) {
            EventTracker.record(context, apiUrl,
                    "bgp_f", error.getCause().getClass().getSimpleName());
        }
        if (callback != null) {
            callback.a(error, msg);
        }
    }

    @Override
    public void a(com.welvaren.xutils.d.i obj) {
        EventTracker.record(context, apiUrl, "bgp_s", "");
        if (callback != null) {
            callback.a(obj);
        }
    }

}
