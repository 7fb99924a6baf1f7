package com.welvaren.sdk.support.bindguide;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;

import com.welvaren.sdk.base.pay2.DialogHelper;
import com.welvaren.sdk.base.ui.LoadingDialog;

/**
 * One-shot timer; with 2000 ms and a 1000 ms interval, onTick is ignored and only onFinish acts.
 */
class RechargeCountdown extends CountDownTimer {
	
	final BindPhoneManager manager;
	final LoadingDialog loadingDialog;
	final Context context;
	final int requestCode;
	final String phoneNumber;
	final boolean isForced;
	final DialogInterface.OnDismissListener dismissListener;
	
	RechargeCountdown(BindPhoneManager paramBindPhoneManager,
			long millisInFuture, long countDownInterval,
			LoadingDialog paramLoadingDialog, Context paramContext,
			int paramRequestCode, String paramString, boolean paramIsForce,
			DialogInterface.OnDismissListener paramDismissListener) {
		super(millisInFuture, countDownInterval);
		manager = paramBindPhoneManager;
		loadingDialog = paramLoadingDialog;
		context = paramContext;
		requestCode = paramRequestCode;
		phoneNumber = paramString;
		isForced = paramIsForce;
		dismissListener = paramDismissListener;
	}
	
	/**
	 * Opens payment even if the manager was reset during the countdown.
	 */
	@Override
	public void onFinish() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		
		DialogHelper.showPay(context, requestCode, phoneNumber,
				isForced, dismissListener);
	}
	
	@Override
	public void onTick(long arg0) {
	}
}
