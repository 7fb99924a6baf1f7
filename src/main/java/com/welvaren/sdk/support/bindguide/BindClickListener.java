/*
 * Forwards a tap on the bind button to the dialog's onContinue, which dismisses it and can be
 * extended by subclasses.
 */
package com.welvaren.sdk.support.bindguide;

import android.view.View;

class BindClickListener implements View.OnClickListener {
	
	final BindGuideDialog dialog;

	BindClickListener(BindGuideDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.onContinue();
	}
}
