package com.welvaren.sdk.support.bindguide;

import com.welvaren.sdk.support.AccountCallback;

/**
 * Bind result listener; only success matters, and it resumes payment with the saved arguments.
 */
class BindPhoneCallback implements AccountCallback {

	final BindPhoneManager manager;
	
	BindPhoneCallback(BindPhoneManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(Object result) {
		this.onAccountBound((Void) result);
	}

	@Override
	public void onFailure(String message) {
	}

	/**
	 * Does nothing after reset, so a late bind success after cancel does not open payment. Opening
	 * payment resets the manager, so a later bind success does not open it again.
	 */
	public void onAccountBound(Void result) {
		if (manager.isActive()) {
			manager.showRechargeCountdown(manager.context, manager.amount, manager.phoneNumber, manager.isForced, manager.dismissListener);
			manager.reset();
		}
	}
}
