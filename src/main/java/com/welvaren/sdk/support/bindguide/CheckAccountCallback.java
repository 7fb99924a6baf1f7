package com.welvaren.sdk.support.bindguide;

import android.content.DialogInterface;
import android.widget.Toast;

import com.welvaren.sdk.base.pay2.DialogHelper;
import com.welvaren.sdk.support.AccountCallback;

/**
 * Handles the account check result for one BindGuideDialog and opens payment or the guide.
 */
class CheckAccountCallback implements AccountCallback {
	
	final BindGuideDialog owner;
	
	final int requestCode;
	
	final String text;
	
	final boolean showDialog;
	
	final DialogInterface.OnDismissListener dismissListener;

	CheckAccountCallback(BindGuideDialog paramGuideDialog,
			int paramRequestCode, String paramString, boolean paramIsRe,
			DialogInterface.OnDismissListener paramDismissListener) {
		owner = paramGuideDialog;
		requestCode = paramRequestCode;
		text = paramString;
		showDialog = paramIsRe;
		dismissListener = paramDismissListener;
	}
	
	@Override
	public void onStart() {
		owner.showLoading();
	}

	@Override
	public void onSuccess(Object paramT) {
		// A result that is not an Integer throws ClassCastException here.
		onResult((Integer)paramT);
	}

	@Override
	public void onFailure(String arg0) {
		owner.hideLoading();
		// If the user already closed the dialog, the failure is swallowed without a toast.
		if (!owner.cancelled) {
			owner.dismiss();
			Toast.makeText(owner.context, arg0, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 0 dismisses and opens payment, and 1 shows the bind guide. Any other value only hides the
	 * loading view, leaving the dialog open and empty.
	 */
	public void onResult(Integer paramT) {
		owner.hideLoading();
		
		if (paramT == 0) {
			if (!owner.cancelled) {
				owner.dismiss();
				
				DialogHelper.showPay(owner.context, requestCode, text, showDialog, dismissListener);
			}
		} else if (paramT == 1) {
			if (!owner.cancelled) {
				owner.showGuestView();
			}
		}
	}
}
