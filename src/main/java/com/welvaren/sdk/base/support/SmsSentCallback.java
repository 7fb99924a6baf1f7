package com.welvaren.sdk.base.support;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * Hears whether an SMS sent with PhoneUtils.sendSms went out.
 */
public abstract class SmsSentCallback {

	BroadcastReceiver receiver;

	public abstract void onSuccess();

	public abstract void onFailure();

	/**
	 * Unregisters the sent receiver once; later calls do nothing.
	 */
	public void unregister(Context context) {
		if (receiver != null) {
			// Set to null afterwards, because unregistering the same receiver twice throws
			// IllegalArgumentException.
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
