/*
 * The order id used to check the payment, and the number and text of the SMS to send.
 */
package com.welvaren.sdk.base.pay2;

/**
 * The SMS payment under way.
 */
class SmsRequest {

	final String orderId;
	final String number;
	final String text;

	SmsRequest(String orderId, String number, String text) {
		this.orderId = orderId;
		this.number = number;
		this.text = text;
	}
}
