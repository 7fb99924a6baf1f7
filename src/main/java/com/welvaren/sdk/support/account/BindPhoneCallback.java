/*
 * Handles the server reply to a bind-phone request and forwards the outcome to an AccountCallback.
 * Failures reported through onFailure are logged under the manager's tag and passed through
 * ErrorUtil, with a bind-specific fallback message. Successful replies are parsed as JSON, and
 * their integer code selects either a failure or a success value. Any exception during parsing
 * becomes a generic failure.
 */
package com.welvaren.sdk.support.account;

import android.content.Context;

import com.welvaren.sdk.base.login.RequestCallback;
import com.welvaren.sdk.base.support.DebugLog;
import com.welvaren.sdk.base.support.ErrorUtil;
import com.welvaren.sdk.base.support.StringUtil;
import com.welvaren.sdk.support.AccountCallback;
import com.welvaren.xutils.c.b;
import com.welvaren.xutils.d.i;

import org.json.JSONObject;

class BindPhoneCallback extends RequestCallback {
	final CountdownManager manager;
	final AccountCallback callback;
	final Context context;

	BindPhoneCallback(CountdownManager manager, AccountCallback callback, Context context) {
		this.manager = manager;
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void onFailure(b error, String msg) {
		super.onFailure(error, msg);
		DebugLog.log(this.manager.tag, "onFailure：" + msg);
		this.callback.onFailure(ErrorUtil.getErrorMessage(this.context, msg, "绑定手机失败，请尝试重新绑定"));
	}

	@Override
	public void onSuccess(i response) {
		super.onSuccess(response);
		DebugLog.log(this.manager.tag, "onSuccess");

		try{
			if(response == null){
				this.callback.onFailure("获取数据失败，请重新尝试");
			}else{
				String result = (String) response.a;
				DebugLog.log(this.manager.tag, "result is " + result);
				if(StringUtil.isEmpty(result)){
					this.callback.onFailure("获取数据失败，请重新尝试");
				}else{
					JSONObject json = new JSONObject(result);
					if(json.has("code")){
						int code = json.getInt("code");
						// Code 0 means a rejected number, and codes 1 and 2 succeed with 0 and 1
						// respectively; any other code calls neither callback method.
						if(code == 0){
							this.callback.onFailure("手机号码错误，请输入正确手机号");
						}else if(code == 1){
							this.callback.onSuccess(Integer.valueOf(0));
						}else if(code == 2){
							this.callback.onSuccess(Integer.valueOf(1));
						}
					}else{
						this.callback.onFailure("获取数据失败，请重新尝试");
					}
				}
			}
		}catch (Exception e) {
			this.callback.onFailure("获取数据失败，请重新尝试");
		}
	}
}
