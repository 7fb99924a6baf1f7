/*
 * Keeps a loading dialog up for the timer's length, then dismisses it and opens payment. onTick
 * does nothing, so only the end matters. The arguments are copied into final fields, so the
 * manager's reset right after start does not affect them.
 */
package com.welvaren.sdk.support.bindguide;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;

import com.welvaren.sdk.base.pay2.DialogHelper;
import com.welvaren.sdk.base.ui.LoadingDialog;

class RechargeCountdown extends CountDownTimer {
	
	final BindPhoneManager manager;
	final LoadingDialog loadingDialog;
	final Context context;
	final int amount;
	final String phoneNumber;
	final boolean isForced;
	final DialogInterface.OnDismissListener dismissListener;
	
	RechargeCountdown(BindPhoneManager manager,
			long millisInFuture, long countDownInterval,
			LoadingDialog loadingDialog, Context context,
			int amount, String phoneNumber, boolean isForced,
			DialogInterface.OnDismissListener dismissListener) {
		super(millisInFuture, countDownInterval);
		this.manager = manager;
		this.loadingDialog = loadingDialog;
		this.context = context;
		this.amount = amount;
		this.phoneNumber = phoneNumber;
		this.isForced = isForced;
		this.dismissListener = dismissListener;
	}
	
	@Override
	public void onFinish() {
		// Null is allowed here; in that case payment still opens.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		
		DialogHelper.showPay(context, amount, phoneNumber,
				isForced, dismissListener);
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
	}
}
