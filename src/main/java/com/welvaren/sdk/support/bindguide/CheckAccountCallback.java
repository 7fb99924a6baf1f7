/*
 * Receives AccountChecker progress for a BindGuideDialog. onStart shows the loading view. A result
 * of 0 dismisses the dialog and opens payment with the copied arguments, a result of 1 swaps in
 * the guide card, and a failure dismisses with a toast of the message. Each of these is skipped
 * once the dialog's cancelled flag is set.
 */
package com.welvaren.sdk.support.bindguide;

import android.content.DialogInterface;
import android.widget.Toast;

import com.welvaren.sdk.base.pay2.DialogHelper;
import com.welvaren.sdk.support.AccountCallback;

class CheckAccountCallback implements AccountCallback {
	
	final BindGuideDialog owner;
	
	final int amount;
	
	final String phone;
	
	final boolean isForced;
	
	final DialogInterface.OnDismissListener dismissListener;

	CheckAccountCallback(BindGuideDialog owner,
			int amount, String phone, boolean isForced,
			DialogInterface.OnDismissListener dismissListener) {
		this.owner = owner;
		this.amount = amount;
		this.phone = phone;
		this.isForced = isForced;
		this.dismissListener = dismissListener;
	}
	
	@Override
	public void onStart() {
		owner.showLoading();
	}

	@Override
	public void onSuccess(Object result) {
		onResult((Integer)result);
	}

	@Override
	public void onFailure(String message) {
		owner.hideLoading();
		if (!owner.cancelled) {
			owner.dismiss();
			Toast.makeText(owner.context, message, Toast.LENGTH_LONG).show();
		}
	}

	public void onResult(Integer result) {
		// Loading is hidden before the checks, so even a cancelled dialog stops its loading view.
		owner.hideLoading();
		
		if (result == 0) {
			if (!owner.cancelled) {
				owner.dismiss();
				
				DialogHelper.showPay(owner.context, amount, phone, isForced, dismissListener);
			}
		} else if (result == 1) {
			if (!owner.cancelled) {
				owner.showGuestView();
			}
		}
	}
}
