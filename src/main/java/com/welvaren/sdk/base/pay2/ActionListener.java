package com.welvaren.sdk.base.pay2;

/**
 * The action of a result dialog's button.
 */
interface ActionListener {

	/**
	 * Runs from the result dialog's only button. That dialog cannot be cancelled.
	 */
	void onAction();
}
