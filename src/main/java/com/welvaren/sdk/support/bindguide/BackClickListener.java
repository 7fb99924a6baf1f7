/*
 * Forwards a click on the back button to the dialog it was built with, as onCancel.
 */
package com.welvaren.sdk.support.bindguide;

import android.view.View;

/**
 * Click handler for the back button.
 */
class BackClickListener implements View.OnClickListener {

	final BindGuideDialog dialog;

	BackClickListener(BindGuideDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		this.dialog.onCancel();
	}
}
