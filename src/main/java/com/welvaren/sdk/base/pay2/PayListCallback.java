/*
 * Builds PayController.payChannels from the pay list response, then calls showPayChannels with
 * payInfo unless the request was cancelled. On a request failure, a JSON error or an empty body,
 * the list is null. It acts directly on the controller and leaves its own onData and onError hooks
 * empty.
 */
package com.welvaren.sdk.base.pay2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.welvaren.sdk.base.support.StringUtil;

class PayListCallback extends ApiCallback {
	
	final PayController payManager;
	
	PayListCallback(PayController payManager) {
		super();
		this.payManager = payManager;
	}

	/**
	 * Left empty because results go straight to payManager instead of through these hooks.
	 */
	@Override
	void onError(int error_code, String error_msg) {}

	@Override
	void onData(Object data) {}

	@Override
	public void onFailure(com.welvaren.xutils.c.b error, String msg) {
        super.onFailure(error, msg);
        logFailure("pay", error, msg);
        
        if(isCancelled()) return;
        
        payManager.payListTask = null;
        payManager.payChannels = null;

		payManager.showPayChannels(payManager.payInfo);
	}

	@Override
	public void onSuccess(com.welvaren.xutils.d.i response) {
        super.onSuccess(response);
        logResponse("pay", response);
        
		// Cleared before the cancel check, so even a cancelled request frees the slot; onFailure
		// clears it only when not cancelled.
		payManager.payListTask = null;
		if (isCancelled()) return;
		
		String result = (String) response.a;
		if (StringUtil.isNotEmpty(result)) {
				
			try {
				JSONArray pay_list_json = new JSONArray(result);
				payManager.payChannels = new ArrayList<PayChannel>();

				for (int i = 0; i < pay_list_json.length(); i++) {
					JSONObject jo = pay_list_json.getJSONObject(i);

					// Missing keys default to empty strings, so an entry without pay_type is
					// skipped below.
					String pay_type = "";
					String channel_label = "";
					String channel_content = "";
					String channel_url = "";
					
					if (jo.has("pay_type"))
						pay_type = jo.getString("pay_type");
					if (jo.has("msg"))
						channel_content = jo.getString("msg");
					if (jo.has("title"))
						channel_label = jo.getString("title");
					if (jo.has("url"))
						channel_url = jo.getString("url");

					// Keeps an entry only if it has a pay_type and at least a title or a msg; url
					// may stay empty. For example, pay_type 5 with msg x is kept, while title y
					// alone is dropped.
					if (StringUtil.isNotEmpty(pay_type)
							&& (StringUtil.isNotEmpty(channel_label) || StringUtil
									.isNotEmpty(channel_content))) {

						PayChannel channel = new PayChannel(payManager);
						channel.payType = pay_type;
						channel.title = channel_label;
						channel.message = channel_content;
						channel.url = channel_url;

						payManager.payChannels.add(channel);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// One bad element discards the whole list, including channels already added.
				payManager.payChannels = null;
			}
		} else {
			payManager.payChannels = null;
		}
		payManager.showPayChannels(payManager.payInfo);
	}

}
