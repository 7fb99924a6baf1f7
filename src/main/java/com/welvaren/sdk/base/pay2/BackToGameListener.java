/*
 * Dialog action that only closes the current dialog through DialogHelper.dismiss; the stored
 * callback reference is not used.
 */
package com.welvaren.sdk.base.pay2;

class BackToGameListener implements ActionListener {

	final RemitSubmitCallback parent;
	
	BackToGameListener(RemitSubmitCallback remitSubmitCallback) {
		parent = remitSubmitCallback;
	}

	@Override
	public void onAction() {
		DialogHelper.dismiss();
	}

}
