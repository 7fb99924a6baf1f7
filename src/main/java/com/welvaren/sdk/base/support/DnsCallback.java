/*
 * Receives the result of a DNS check as an integer result code and a detail string.
 */
package com.welvaren.sdk.base.support;

interface DnsCallback {
	public void onResult(int result, String detail);
}
