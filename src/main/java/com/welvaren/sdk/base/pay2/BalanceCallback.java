/*
 * Handles the balance request's response for PayController. Both paths log first and stop there if
 * the request was cancelled. Otherwise they clear payManager.balanceTask, then hand subclasses
 * either onData with the non-empty response string or onError with a code and message.
 */
package com.welvaren.sdk.base.pay2;

import com.welvaren.sdk.base.support.ErrorUtil;
import com.welvaren.sdk.base.support.StringUtil;

abstract class BalanceCallback extends ApiCallback {

	final PayController payManager;
	
	BalanceCallback(PayController payManager) {
		super();
		this.payManager = payManager;
	}

	@Override
	public void onFailure(com.welvaren.xutils.c.b error, String msg) {
		super.onFailure(error, msg);
        logFailure("pay", error, msg);

		if(isCancelled()) return;
		
		payManager.balanceTask = null;
		
		String errorMsg = "获取手游币余额失败！\n" + msg;
		
		int errorCode = ErrorUtil.parseErrorCode(msg);
		// Only a positive parsed code replaces the raw server text with the message from
		// ErrorUtil. A zero or negative errorCode is passed on as is.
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
		
		payManager.balanceTask = null;
		
		String result = (String) response.a;
		
		// An empty body is reported as an error with code 0.
		if(StringUtil.isEmpty(result)) {
			String errorMsg = "获取手游币余额失败！";
			onError(0, errorMsg);
			return;
		} 
		onData(result);
	}

}
