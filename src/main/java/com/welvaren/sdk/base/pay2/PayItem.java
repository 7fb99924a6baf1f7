/*
 * Base of pay channels; holds the pay type that the controller branches on.
 */
package com.welvaren.sdk.base.pay2;

class PayItem {

	String payType = "";
}
