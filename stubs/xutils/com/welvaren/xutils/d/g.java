/*
 * Stand-in for the request parameters of the HTTP library that ships inside the SDK.
 */
package com.welvaren.xutils.d;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class g {

	private final List<NameValuePair> headers = new ArrayList<>();
	private final List<NameValuePair> bodyParams = new ArrayList<>();

	/** Adds a header. */
	public void a(String name, String value) {
		headers.add(new BasicNameValuePair(name, value));
	}

	/** Adds a body parameter: the form body of a POST, the query of a GET. */
	public void b(String name, String value) {
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	/** Builds the request for the HTTP client. */
	public HttpRequestBase a(com.welvaren.xutils.d.b.d method, String url) {
		HttpRequestBase request;
		if (method == com.welvaren.xutils.d.b.d.POST) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(bodyParams, StandardCharsets.UTF_8));
			request = post;
		} else {
			String query = URLEncodedUtils.format(bodyParams, StandardCharsets.UTF_8);
			request = new HttpGet(query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query);
		}
		for (NameValuePair header : headers) {
			request.addHeader(header.getName(), header.getValue());
		}
		return request;
	}
}
