/*
 * Stand-in for the HTTP client of the HTTP library that ships inside the SDK: only the members the
 * SDK calls, doing real HTTP through Apache HttpClient's DefaultHttpClient.
 */
package com.welvaren.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.welvaren.xutils.c.b;
import com.welvaren.xutils.d.g;
import com.welvaren.xutils.d.i;
import com.welvaren.xutils.d.j;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpResponseException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class c_2 {

	/**
	 * A plain DefaultHttpClient has no connect or socket timeout until a(int) and b(int) set them,
	 * while xUtils builds its client with fixed default timeouts.
	 */
	private final DefaultHttpClient client = new DefaultHttpClient();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** The least number of ms between two progress calls. */
	private long progressRate = 1000L;

	public c_2() {
	}

	public void a(String userAgent) {
		HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
	}

	public DefaultHttpClient a() {
		return client;
	}

	public void a(long rate) {
		progressRate = rate;
	}

	public void a(int connectTimeout) {
		HttpConnectionParams.setConnectionTimeout(client.getParams(), connectTimeout);
	}

	public void b(int socketTimeout) {
		HttpConnectionParams.setSoTimeout(client.getParams(), socketTimeout);
	}

	public void a(com.welvaren.xutils.d.b.e retryHandler) {
		client.setHttpRequestRetryHandler(retryHandler);
	}

	/** Synchronous request; an answer outside 2xx or no answer at all throws. */
	public j a(com.welvaren.xutils.d.b.d method, String url, g params) throws b {
		HttpResponse response = execute(method, url, params);
		int status = response.getStatusLine().getStatusCode();
		if (status / 100 != 2) {
			String body = "";
			try {
				body = read(response.getEntity(), null);
			} catch (IOException ignored) {
			}
			throw httpError(status, body);
		}
		return new j(response);
	}

	/** Asynchronous request; the callback's calls arrive on the main looper. */
	public void a(final com.welvaren.xutils.d.b.d method, final String url, final g params,
			final com.welvaren.xutils.d.a.d callback) {
		callback.a(url);
		mainHandler.post(callback::a);
		// Each call starts its own thread and returns nothing, so a request can't be cancelled and
		// the callback's e() is never called; xUtils instead queues requests on a shared thread
		// pool and returns a handler that can cancel them.
		new Thread(() -> {
			try {
				HttpResponse response = execute(method, url, params);
				int status = response.getStatusLine().getStatusCode();
				String body = read(response.getEntity(), callback);
				if (status / 100 == 2) {
					i answer = new i(body);
					mainHandler.post(() -> callback.a(answer));
				} else {
					b error = httpError(status, body);
					mainHandler.post(() -> callback.a(error, body));
				}
			} catch (b error) {
				mainHandler.post(() -> callback.a(error, error.getMessage()));
			} catch (IOException e) {
				b error = new b(0, e.getMessage(), e);
				mainHandler.post(() -> callback.a(error, e.getMessage()));
			}
		}).start();
	}

	/** The failure of an answer outside 2xx; its message is the answer's body. */
	private static b httpError(int status, String body) {
		return new b(status, body, new HttpResponseException(status, body));
	}

	private HttpResponse execute(com.welvaren.xutils.d.b.d method, String url, g params) throws b {
		try {
			return client.execute(params.a(method, url));
		} catch (IOException e) {
			throw new b(0, e.getMessage(), e);
		}
	}

	private String read(HttpEntity entity, final com.welvaren.xutils.d.a.d callback) throws IOException {
		if (entity == null) {
			return "";
		}
		final long total = entity.getContentLength();
		long current = 0;
		long last = 0;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = entity.getContent()) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
				current += n;
				long now = SystemClock.uptimeMillis();
				if (callback != null && now - last >= progressRate) {
					last = now;
					final long done = current;
					mainHandler.post(() -> callback.a(total, done, false));
				}
			}
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
