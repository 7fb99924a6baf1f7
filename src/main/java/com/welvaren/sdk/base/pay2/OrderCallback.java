/*
 * Turns the order request's response into a call to onData with the non-empty response string, or
 * to onError with a code and message, both implemented by subclasses. Cancelled requests stop
 * after logging. Unlike the balance handler, it leaves PayController's task fields untouched.
 */
package com.welvaren.sdk.base.pay2;

import com.welvaren.sdk.base.support.ErrorUtil;
import com.welvaren.sdk.base.support.StringUtil;

abstract class OrderCallback extends ApiCallback {

	final PayController payManager;

	OrderCallback(PayController payManager) {
		super();
		this.payManager = payManager;
	}

	@Override
	public void onFailure(com.welvaren.xutils.c.b error, String msg) {
		super.onFailure(error, msg);
        logFailure("pay", error, msg);

		if(isCancelled()) return;
		
		String errorMsg = "获取订单失败！\n" + msg;
		
		int errorCode = ErrorUtil.parseErrorCode(msg);
		// A positive parsed code swaps the raw text for ErrorUtil's message; otherwise the
		// prefixed server text is kept.
		if (errorCode > 0) {
			errorMsg = ErrorUtil.getErrorMessage(payManager.getPayContext(), errorCode);
		}
		onError(errorCode, errorMsg);
	}

	@Override
	public void onSuccess(com.welvaren.xutils.d.i response) {
		super.onSuccess(response);
        logResponse("pay", response);

        if(isCancelled()) return;
		
		String result = (String) response.a;
		// An empty body becomes an error with code 0.
		if(!StringUtil.isEmpty(result)) {
			onData(result);
		} else {
			String errorMsg = "获取订单为空！";
			onError(0, errorMsg);
			return;
		}
		
	}
}
