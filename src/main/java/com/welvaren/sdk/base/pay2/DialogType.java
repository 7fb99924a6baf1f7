/*
 * Chooses the result dialog's icon: info for SUCCESS, alert for FAILURE.
 */
package com.welvaren.sdk.base.pay2;

enum DialogType {
	SUCCESS, FAILURE
}
