/*
 * Stand-in for the request callback of the HTTP library that ships inside the SDK.
 */
package com.welvaren.xutils.d.a;

public abstract class d {

	private String url;

	public void a(String url) {
		this.url = url;
	}

	/** The request URL. */
	public String h() {
		return url;
	}

	/** The request starts. */
	public void a() {
	}

	public void a(long total, long current, boolean uploading) {
	}

	/** The request was cancelled. */
	public void e() {
	}

	public abstract void a(com.welvaren.xutils.d.i response);

	public abstract void a(com.welvaren.xutils.c.b error, String msg);
}
