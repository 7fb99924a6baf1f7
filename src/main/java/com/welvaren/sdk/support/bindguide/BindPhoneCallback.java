package com.welvaren.sdk.support.bindguide;

import com.welvaren.sdk.support.AccountCallback;

/**
 * Bind result listener; only success matters, and it resumes payment with the saved arguments.
 */
class BindPhoneCallback implements AccountCallback {

	final BindPhoneManager manager;
	
	BindPhoneCallback(BindPhoneManager paramBindPhoneManager) {
		manager = paramBindPhoneManager;
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(Object paramT) {
		this.onAccountBound((Void) paramT);
	}

	@Override
	public void onFailure(String arg0) {
	}

	/**
	 * Does nothing after reset, so a late bind success after cancel does not open payment. Opening
	 * payment resets the manager, so a later bind success does not open it again.
	 */
	public void onAccountBound(Void voidParam) {
		if (manager.isActive()) {
			manager.showRechargeCountdown(manager.context, manager.requestCode, manager.phoneNumber, manager.isForced, manager.dismissListener);
			manager.reset();
		}
	}
}
