/*
 * Drives the bind-before-pay flow as a lazily created singleton. start opens payment at once when
 * a bound phone is stored for the current user. Otherwise it saves the payment arguments and shows
 * a ManagedBindGuideDialog that checks the account. When the user chooses to bind, initCallback
 * arms a BindPhoneCallback; on bind success, while isActive holds, it shows a two-second countdown
 * then payment and calls reset.
 */
package com.welvaren.sdk.support.bindguide;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.welvaren.sdk.base.data.BindPhoneStore;
import com.welvaren.sdk.base.support.DebugLog;
import com.welvaren.sdk.base.login.LoginConfig;
import com.welvaren.sdk.base.pay2.DialogHelper;
import com.welvaren.sdk.base.ui.LoadingDialog;
import com.welvaren.sdk.support.AccountCallback;

public class BindPhoneManager {

	private static BindPhoneManager instance;
	Context context;
	private final String tag = BindPhoneManager.class.getSimpleName();
	private AccountCallback callback;
	/**
	 * These fields hold the payment arguments from start and are read by BindPhoneCallback once
	 * binding succeeds.
	 */
	int amount;
	String phoneNumber;
	boolean isForced;
	DialogInterface.OnDismissListener dismissListener;
	
	private BindGuideDialog pendingDialog = null;
	
	public static BindPhoneManager getInstance() {
		if (instance == null) {
			synchronized (BindPhoneManager.class) {
				if (instance == null) {
					instance = new BindPhoneManager();
				}
			}
		}

		return instance;
	}
	
	final void showRechargeCountdown(Context context, int amount,
			String phone, boolean isForced,
			DialogInterface.OnDismissListener dismissListener) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.show("绑定帐号成功，正在为您打开充值..");
		// The timer runs 2000 ms with 1000 ms ticks that do nothing, so the message stays up about
		// two seconds before RechargeCountdown.onFinish opens payment.
		new RechargeCountdown(this,2000L, 1000L, dialog, context,
				amount, phone, isForced, dismissListener).start();
	}

	private void dismissDialog() {
		if (pendingDialog != null) {
			pendingDialog.dismiss();
			pendingDialog = null;
		}
	}

	public void start(Context context, int amount,
			String phone, boolean isForced,
			DialogInterface.OnDismissListener dismissListener) {
        // Looks up the stored phone by the current user's uid, so this needs a logged-in user.
        String bindPhone = BindPhoneStore.getBindPhone(context, LoginConfig.getInstance().getCurrentUser().uid);
        if(!TextUtils.isEmpty(bindPhone)){
            DebugLog.log(tag,"Local bindPhone is not null...");
            DialogHelper.showPay(context, amount,phone,isForced,dismissListener);
        }else{
            this.context = context;
            this.amount = amount;
            this.phoneNumber = phone;
            this.isForced = isForced;
            this.dismissListener = dismissListener;

            // Closes any earlier guide dialog so repeated starts leave only one open; its dismiss
            // sets cancelled, so its pending check result is dropped.
            dismissDialog();

            pendingDialog = new ManagedBindGuideDialog(this, context);
            // The check is started before show, with the same arguments saved above.
            pendingDialog.checkAccount(amount,phone, isForced,dismissListener);
            pendingDialog.show();
        }
	}
	
	public void initCallback() {
		this.callback = new BindPhoneCallback(this);
	}
	
	public AccountCallback getCallback() {
		return this.callback;
	}
	
	public boolean isActive() {
		// Both must be set: context comes from start and callback from initCallback, which
		// ManagedBindGuideDialog calls only when the user taps bind.
		return context != null && callback != null;
	}
	
	/**
	 * Leaves amount, phoneNumber and isForced as they are; isActive depends only on context
	 * and callback.
	 */
	public void reset() {
		this.context = null;
        this.dismissListener = null;
		this.callback = null;
		this.pendingDialog = null;
	}
}
