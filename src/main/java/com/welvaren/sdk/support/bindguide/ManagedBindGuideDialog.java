/*
 * Ties the guide dialog's outcomes to BindPhoneManager. Cancel or error clears the manager's
 * state, while continue arms the bind callback and opens the bind-phone screen.
 */
package com.welvaren.sdk.support.bindguide;

import android.content.Context;

import com.welvaren.sdk.support.account.BindPhoneController;

class ManagedBindGuideDialog extends BindGuideDialog {
	
	final BindPhoneManager manager;
	
	ManagedBindGuideDialog(BindPhoneManager manager,
			Context context) {
		super(context);
		this.manager = manager;
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		manager.reset();
	}

	@Override
	protected void onError() {
		super.onError();
		manager.reset();
	}

	@Override
	protected void onContinue() {
        super.onContinue();
		// Runs after super.onContinue has dismissed the dialog; manager.context is still set
		// because dismiss does not reset the manager.
		manager.initCallback();
		BindPhoneController.getInstance().show(manager.context);
	}
}
