package com.welvaren.sdk.base.pay2;

import android.view.View;

/**
 * A pay channel from the server; its button hands the choice to the controller.
 */
class PayChannel extends PayItem implements View.OnClickListener {

	final PayController payManager;

	String title = "";
	String message = "";
	String url = "";

	PayChannel(PayController payManager) {
		this.payManager = payManager;
	}

	@Override
	public void onClick(View v) {
		// A remittance channel opens the form. Any other channel creates an order for the current
		// amount.
		payManager.choosePayChannel(this);
	}
}
