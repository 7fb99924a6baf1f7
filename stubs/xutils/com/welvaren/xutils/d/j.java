/*
 * Stand-in for the answer of a synchronous request of the HTTP library that ships inside the SDK.
 */
package com.welvaren.xutils.d;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class j {

	private final HttpResponse response;

	public j(HttpResponse response) {
		this.response = response;
	}

	/** The body text. */
	public String b() throws IOException {
		return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
	}

	public void close() throws IOException {
		EntityUtils.consume(response.getEntity());
	}
}
