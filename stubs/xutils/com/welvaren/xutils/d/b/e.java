/*
 * Stand-in for the retry handler of the HTTP library that ships inside the SDK.
 */
package com.welvaren.xutils.d.b;

import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

import java.io.IOException;

public class e implements HttpRequestRetryHandler {

	private final int maxRetries;

	public e(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	@Override
	public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		return executionCount <= maxRetries;
	}
}
