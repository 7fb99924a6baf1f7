/*
 * Callback for a primary API request. Each overridden call first runs the superclass handler and
 * is then passed to the caller's RequestCallback. On a failure it records an EventTracker event
 * keyed by the API path. When error.a() is above zero the caller gets the error; otherwise the
 * same method and params are sent again to bgpUrl through RequestSender.requestBgp, and the caller
 * is not told of the first failure.
 */
package com.welvaren.sdk.base.support;

import android.content.Context;

import com.welvaren.sdk.base.event.EventTracker;
import com.welvaren.sdk.base.login.RequestCallback;

class ApiRequestCallback extends com.welvaren.xutils.d.a.d {
    final RequestSender sender;
    final RequestCallback callback;
    final Context context;
    final String bgpUrl;
    final com.welvaren.xutils.d.b.d method;
    final com.welvaren.xutils.d.g params;
    final String apiUrl;

    ApiRequestCallback(RequestSender sender, RequestCallback callback, Context context, String bgpUrl, com.welvaren.xutils.d.b.d method, com.welvaren.xutils.d.g params) {
        super();
        this.sender = sender;
        this.callback = callback;
        this.context = context;
        this.bgpUrl = bgpUrl;
        this.method = method;
        this.params = params;
        this.apiUrl = sender.apiUrl;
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
    public void a(long total, long current, boolean isUploading) {
        super.a(total, current, isUploading);
        if (callback != null) {
            callback.a(total, current, isUploading);
        }
    }

    @Override
    public void a(com.welvaren.xutils.c.b error, String msg) {
        // A null error is ignored entirely: no event, no callback and no retry.
        if (error != null) {
            // The value of error.a() alone decides between reporting the failure to the caller and
            // trying the backup URL.
            if (error.a() > 0) {
                if (error.getCause() != null) {
                    // Only the simple class name of the cause is logged, under tag "sy_f_ec". The
                    // fallback branch below uses "sy_f_ur".
                    EventTracker.record(context,
                            apiUrl,
                            "sy_f_ec",
                            error.getCause().getClass().getSimpleName());
                }
                if (callback != null) {
                    callback.a(error, msg);
                }
            } else {
                if (error.getCause() != null) {
                    EventTracker.record(context,
                            apiUrl,
                            "sy_f_ur",
                            error.getCause().getClass().getSimpleName());
                }
				/* 转用BGP地址重新请求 */
                this.sender.requestBgp(this.context, this.bgpUrl, this.method,
                        this.params, this.callback, this.apiUrl);
            }
        }
    }

    @Override
    public void a(com.welvaren.xutils.d.i obj) {
        if (callback != null) {
            callback.a(obj);
        }
    }

    @Override
    public void e() {
        super.e();
        if (callback != null) {
            callback.e();
        }
    }

}
