/*
 * Stand-in for the answer of an asynchronous request of the HTTP library that ships inside the SDK.
 */
package com.welvaren.xutils.d;

public class i {

	/** The body text. */
	public Object a;

	public i(String body) {
		a = body;
	}
}
