/*
 * Forwards a tap on the agreement text to its BindGuideView, whose openAgreement opens the
 * agreement link with a view intent.
 */
package com.welvaren.sdk.support.bindguide;

import android.view.View;

class AgreementClickListener implements View.OnClickListener {
	
	final BindGuideView owner;

	AgreementClickListener(BindGuideView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.openAgreement();
	}
}
