/*
 * Handles the server reply to a login request and forwards it to an AccountCallback. Failures
 * reported through onFailure are logged under the manager's tag and translated by ErrorUtil, with
 * a login fallback message. Replies are parsed as JSON and branch on their integer code. Code 200
 * passes the data object on as the account, and codes 101 to 105 each map to their own failure
 * message.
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

class LoginCallback extends RequestCallback {

	final CountdownManager manager;
	final AccountCallback callback;
	final Context context;

	LoginCallback(CountdownManager manager, AccountCallback callback, Context context) {
		this.manager = manager;
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void onFailure(b error, String msg) {
		super.onFailure(error, msg);
		DebugLog.log(this.manager.tag, "onFailure：" + msg);
		this.callback.onFailure(ErrorUtil.getErrorMessage(this.context, msg, "登录失败，请尝试重新登录"));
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
						// A code other than 101 to 105 or 200 reaches neither callback method.
						int code = json.getInt("code");
						if(code == 101){
							this.callback.onFailure("登录异常，请尝试重新登录");
						}else if(code == 102){
							this.callback.onFailure("登录缺少参数，请尝试重新登录");
						}else if(code == 103){
							this.callback.onFailure("登录签名验证失败，请尝试重新登录");
						}else if(code == 104){
							this.callback.onFailure("登录验证码有误，请尝试重新登录");
						}else if(code == 105){
							this.callback.onFailure("该设备号存在问题，请联系客服人员");
						}else if(code == 200){
							// 登录成功，取出帐号信息
							JSONObject accInfo = json.getJSONObject("data");
							if(accInfo != null){
								this.callback.onSuccess(accInfo);
							}else{
								this.callback.onFailure("获取帐号失败，请尝试重新登录");
							}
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
