/*
 * One-shot receiver for the SMS sent broadcast. On receipt it asks the callback to unregister it,
 * passing the context it was registered with, then posts the result code to an SmsSentHandler on
 * the main looper.
 */
package com.welvaren.sdk.base.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

final class SmsSentReceiver extends BroadcastReceiver{
	final SmsSentCallback callback;
	final Context context;
	
	SmsSentReceiver(SmsSentCallback callback, Context context) {
		super();
		this.callback = callback;
		this.context = context;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (callback != null) {
			// The stored context, the one sendSms registered with, is passed rather than the
			// context given to onReceive.
			callback.unregister(this.context);
		}
		// getResultCode is read inside onReceive, because the broadcast result is only available
		// there. The handler then runs the callback later on the main thread.
		new SmsSentHandler(this, Looper.getMainLooper()).sendEmptyMessage(getResultCode());
	}

}
