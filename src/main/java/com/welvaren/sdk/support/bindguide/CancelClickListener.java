package com.welvaren.sdk.support.bindguide;

import android.view.View;

/**
 * Click handler for the bind button.
 */
class CancelClickListener implements View.OnClickListener {
	
	final BindGuideDialog dialog;

	CancelClickListener(BindGuideDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.onContinue();
	}
}
