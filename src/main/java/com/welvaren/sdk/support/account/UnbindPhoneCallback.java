/*
 * Handles the server reply to an unbind-phone request for an AccountCallback. Failures reported
 * through onFailure are logged and turned into a message by ErrorUtil, with an unbind fallback. A
 * reply body is parsed as JSON. Codes 101 to 105 become distinct failures that ask the user to
 * contact support or re-enter details, and code 200 reports success with a null value.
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

class UnbindPhoneCallback extends RequestCallback {
	final CountdownManager manager;
	final AccountCallback callback;
	final Context context;

	UnbindPhoneCallback(CountdownManager manager, AccountCallback callback, Context context) {
		this.manager = manager;
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void onFailure(b error, String msg) {
		super.onFailure(error, msg);
		DebugLog.log(this.manager.tag, "onFailure：" + msg);
		this.callback.onFailure(ErrorUtil.getErrorMessage(this.context, msg, "解绑手机失败，请尝试重新解绑"));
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
						// Any code other than 101 to 105 or 200 leaves the caller without a
						// callback.
						int code = json.getInt("code");
						if(code == 101){
							this.callback.onFailure("解绑时缺少参数，请联系客服人员");
						}else if(code == 102){
							this.callback.onFailure("解绑出现无效参数，请联系客服人员");
						}else if(code == 103){
							this.callback.onFailure("验证码错误，请输入正确的验证码");
						}else if(code == 104){
							this.callback.onFailure("不正确的解绑号码");
						}else if(code == 105){
							this.callback.onFailure("验证失败，稍候重试");
						}else if(code == 200){
							// 解绑成功
							this.callback.onSuccess(null);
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
