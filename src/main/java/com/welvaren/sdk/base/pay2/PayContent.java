package com.welvaren.sdk.base.pay2;

/**
 * Settings of the payment being shown.
 */
class PayContent {

	/** A forced payment cannot be closed from a top bar. */
	static boolean forced = false;

	/**
	 * This also decides whether PayDialog can be cancelled, for example by the back key.
	 */
	static boolean isTopBarVisible() {
		return !forced;
	}
}
