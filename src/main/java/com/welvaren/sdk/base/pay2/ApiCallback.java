/*
 * Base of the payment controller's request callbacks, which the controller cancels when it stops
 * its tasks. The cancelled flag is only ever set and never cleared, so a callback cannot be reused
 * after cancel. The helpers log a failure, with code 0 when error is null, or a response.
 */
package com.welvaren.sdk.base.pay2;

import com.welvaren.sdk.base.login.RequestCallback;
import com.welvaren.sdk.base.support.DebugLog;

/**
 * A payment request's callback that the controller can cancel when the payment closes.
 */
abstract class ApiCallback extends RequestCallback {

	private boolean cancelled = false;

	abstract void onError(int error_code, String error_msg);

	abstract void onData(Object data);

	boolean isCancelled() {
		return cancelled;
	}

	void cancel() {
		cancelled = true;
	}

	void logFailure(String tag, com.welvaren.xutils.c.b error, String msg) {
		DebugLog.warn(tag, "failure " + (error == null ? 0 : error.a()) + ": " + msg);
	}

	void logResponse(String tag, com.welvaren.xutils.d.i response) {
		DebugLog.log(tag, "response: " + (response == null ? null : response.a));
	}
}
