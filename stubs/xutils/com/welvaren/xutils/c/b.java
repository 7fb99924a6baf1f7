/*
 * Stand-in for the failure type of the HTTP library that ships inside the SDK.
 */
package com.welvaren.xutils.c;

public class b extends Exception {

	private final int status;

	public b(int status, String message, Throwable cause) {
		super(message, cause);
		this.status = status;
	}

	/** The HTTP status of the answer, 0 when no answer came. */
	public int a() {
		return status;
	}
}
