/*
 * Dialog action that restarts payment through PayController.startPay, reusing the controller's
 * stored payInfo, payListener and payOptions.
 */
package com.welvaren.sdk.base.pay2;

class RechargeRetryListener implements ActionListener {

	final RemitSubmitCallback parent;
	
	RechargeRetryListener(RemitSubmitCallback remitSubmitCallback) {
		parent = remitSubmitCallback;
	}

	@Override
	public void onAction() {
		parent.payManager.startPay(parent.payManager.payInfo, parent.payManager.payListener, parent.payManager.payOptions);
	}


}
