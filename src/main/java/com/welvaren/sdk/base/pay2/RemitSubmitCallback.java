/*
 * Handles the remittance form submission result. Both paths clear payManager.remitTask and hide
 * the loading indicator before checking for cancellation, then show a result dialog unless
 * cancelled. Only a JSON body with error_code 0 counts as success, which resets remitForm and
 * offers a button that closes the dialog. Every other outcome shows a failure dialog whose button
 * restarts payment.
 */
package com.welvaren.sdk.base.pay2;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvaren.sdk.base.support.ErrorUtil;
import com.welvaren.sdk.base.support.StringUtil;

class RemitSubmitCallback extends ApiCallback {

	final PayController payManager;

	RemitSubmitCallback(PayController payManager) {
		super();
		this.payManager = payManager;
	}

	@Override
	void onError(int error_code, String error_msg) {
	}

	@Override
	void onData(Object data) {
	}

	@Override
	public void onFailure(com.welvaren.xutils.c.b error, String msg) {
		super.onFailure(error, msg);
        logFailure("pay", error, msg);
		
		payManager.hideLoading();
		payManager.remitTask = null;

		if (isCancelled()) return;

		// When the translated message is non-empty, it is appended after the fixed retry prompt.
		msg = ErrorUtil.translateErrorMessage(payManager.getPayContext(), msg);
		if (StringUtil.isNotEmpty(msg)) {
			msg = "您的汇款信息提交失败，请稍后重试。\n" + msg;
		} else {
			msg = "您的汇款信息提交失败，请稍后重试。";
		}

		payManager.showResultDialog(DialogType.FAILURE, "汇款信息提交失败", msg, "返回充值", new RechargeRetryListener(this));

	}

	@Override
	public void onSuccess(com.welvaren.xutils.d.i response) {
		super.onSuccess(response);
        logResponse("pay", response);
        
		payManager.remitTask = null;
		payManager.hideLoading();

		if (isCancelled()) return;
		
		String result = (String) response.a;
		
		// Starts at -1, so a body that is not JSON or lacks error_code counts as a failure.
		int errorCode = -1;
		String msg = "";
		
		//返回的是json格式的
		try {
			JSONObject jo = new JSONObject(result);
			if (jo.has("error_code")) {
				errorCode = jo.getInt("error_code");
			}
			if (jo.has("msg")) {
				msg = jo.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(errorCode == 0) {
			payManager.remitForm.reset();
			payManager.showResultDialog(DialogType.SUCCESS, "您的汇款信息已提交", "请耐心等待审核", "返回游戏", new BackToGameListener(this));
		} else {
			// Logs the raw body when the server sent no msg, then falls back to a fixed prompt for
			// the dialog.
			Log.i("", "pay fail: " + (StringUtil.isEmpty(msg) ? result : msg));
			if(StringUtil.isEmpty(msg)) {
				msg = "您的汇款信息提交失败，\n请稍后再尝试。";
			}
			payManager.showResultDialog(DialogType.FAILURE, "汇款信息提交失败", msg, "返回充值", new RetryPayListener(this));
		}
	}
}
