/*
 * Delivers an SMS sent result on the looper it was built with. Activity.RESULT_OK calls onSuccess,
 * any other code calls onFailure, and a null callback makes it do nothing.
 */
package com.welvaren.sdk.base.support;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class SmsSentHandler extends Handler {
	final SmsSentReceiver receiver;

	SmsSentHandler(SmsSentReceiver receiver, Looper looper) {
		super(looper);
		this.receiver = receiver;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.what holds the broadcast result code that SmsSentReceiver posted.
		switch (msg.what) {
		case Activity.RESULT_OK:
			if (receiver.callback != null) {
				receiver.callback.onSuccess();
			}
			break;
		default:
			if (receiver.callback != null) {
				receiver.callback.onFailure();
			}
			break;
		}
	}
}
