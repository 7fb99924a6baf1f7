/*
 * Dialog action that restarts payment through PayController.startPay with the controller's stored
 * payInfo, payListener and payOptions.
 */
package com.welvaren.sdk.base.pay2;

class RetryPayListener implements ActionListener {

	final RemitSubmitCallback parent;

	RetryPayListener(RemitSubmitCallback remitSubmitCallback) {
		this.parent = remitSubmitCallback;
	}

	@Override
	public void onAction() {
		parent.payManager.startPay(parent.payManager.payInfo, parent.payManager.payListener, parent.payManager.payOptions);
	}

}
