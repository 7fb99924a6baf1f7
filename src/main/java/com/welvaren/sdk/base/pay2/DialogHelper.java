package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.content.DialogInterface;

import com.welvaren.sdk.pay.PayOrderInfo;

/**
 * Opens the payment dialog, one at a time.
 */
public class DialogHelper {

	/**
	 * The controller of the open dialog. Its release clears this only while it is still the
	 * current one.
	 */
	static PayController current;

	/**
	 * @param amount the amount the game asks for; 0 lets the player choose
	 * @param phone  a phone number to pay from, may be empty
	 * @param forced a forced payment has no top bar to close it
	 */
	public static void showPay(Context context, int amount, String phone, boolean forced,
			DialogInterface.OnDismissListener dismissListener) {
		// Closes any previous payment first, so at most one dialog is open.
		dismiss();
		// Must be set before the controller is built, because PayDialog reads it in its
		// constructor to decide whether it can be cancelled.
		PayContent.forced = forced;
		PayOrderInfo payInfo = new PayOrderInfo();
		payInfo.amount = amount;
		current = new PayController(context);
		current.startPay(payInfo, dismissListener, phone);
	}

	public static void dismiss() {
		if (current != null) {
			current.payLayout.dismiss();
		}
	}
}
