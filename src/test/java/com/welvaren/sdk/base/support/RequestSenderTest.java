/*
 * Drives RequestSender.requestApi against the in-JVM StubServer under Robolectric and checks which
 * RequestCallback hooks fire, for a good answer, a refused primary address, an HTTP error and
 * rejected input. The shared callback records every URL tried, the start flag, and the body or
 * failure, and the tests poll those fields with waitFor because the answers arrive asynchronously.
 * setUp starts the server once and empties its event list so earlier tests' events can't satisfy a
 * check. tearDown restores LoginConfig.apiBaseUrl, which the fallback test points at a refused
 * port.
 */
package com.welvaren.sdk.base.support;

import static com.welvaren.sdk.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvaren.sdk.base.event.PrefEventStore;
import com.welvaren.sdk.base.login.LoginConfig;
import com.welvaren.sdk.base.login.RequestCallback;
import com.welvaren.stub.StubServer;
import com.welvaren.xutils.c.b;
import com.welvaren.xutils.d.g;
import com.welvaren.xutils.d.i;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestSenderTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final String apiBaseUrl = LoginConfig.apiBaseUrl;
	private String body;
	private b error;
	private boolean started;
	private final List<String> urls = new ArrayList<>();

	/**
	 * a(String) appends each URL attempted, in order, so a test can assert the primary address
	 * followed by the backup one.
	 */
	private final RequestCallback callback = new RequestCallback() {
		@Override
		public void a(String url) {
			urls.add(url);
		}

		@Override
		public void a() {
			started = true;
		}

		@Override
		public void onSuccess(i response) {
			// The answer's field a holds the body text, so a successful POST to event.php leaves
			// body as the server's reply "1".
			body = (String) response.a;
		}

		@Override
		public void onFailure(b failure, String msg) {
			// On failure body takes the message, so a 404 leaves body holding the server's JSON
			// error, which the 404 test parses.
			error = failure;
			body = msg;
		}
	};

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.events.clear();
	}

	@After
	public void tearDown() {
		LoginConfig.apiBaseUrl = apiBaseUrl;
	}

	private g eventParams() {
		g params = new g();
		params.b("events", "[{\"id\":\"api\",\"n\":\"request\",\"v\":\"\",\"t\":\"1\"}]");
		return params;
	}

	private boolean recorded(String name) {
		// A recorded event may still sit in the local store or may already have been sent to the
		// server, so both are joined before searching for the "n" field.
		String saved = new PrefEventStore().loadEventsJson(context) + StubServer.events;
		return saved.contains("\"n\":\"" + name + "\"");
	}

	@Test
	public void answerReachesOnSuccess() {
		new RequestSender().requestApi(context, "event.php", com.welvaren.xutils.d.b.d.POST, eventParams(), callback);
		waitFor(() -> body != null);
		assertEquals("1", body);
		assertTrue(started);
	}

	@Test
	public void refusedPrimaryFallsBackToBgp() {
		LoginConfig.apiBaseUrl = "http://localhost:1/";
		new RequestSender().requestApi(context, "event.php", com.welvaren.xutils.d.b.d.POST, eventParams(), callback);
		// The two events may be recorded after the body arrives, so the wait also covers both
		// names.
		waitFor(() -> body != null && recorded("sy_f_ur") && recorded("bgp_s"));
		assertEquals("1", body);
		// Port 1 refuses the connection, so the sender tries the backup host next and the stub
		// answers it.
		assertEquals(List.of("http://localhost:1/event.php", "http://bgp.example/event.php"), urls);
	}

	@Test
	public void httpErrorReachesOnFailureWithoutFallback() {
		new RequestSender().requestApi(context, "missing.php", com.welvaren.xutils.d.b.d.GET, new g(), callback);
		waitFor(() -> error != null);
		assertEquals(404, error.a());
		// The 404 body {"error_code":404,"msg":...} gives the code, and getErrorMessage returns
		// its msg instead of the default passed as the third argument.
		assertEquals(404, ErrorUtil.parseErrorCode(body));
		assertEquals("没有这个接口", ErrorUtil.getErrorMessage(context, body, "失败"));
		// Only one URL is tried: unlike a refused connection, an HTTP error answer does not lead
		// to the backup address.
		assertEquals(List.of("http://api.example/missing.php"), urls);
	}

	@Test
	public void emptyUriOrNullCallbackSendsNothing() throws Exception {
		RequestSender sender = new RequestSender();
		sender.requestApi(context, "", com.welvaren.xutils.d.b.d.POST, eventParams(), callback);
		sender.requestApi(context, "event.php", com.welvaren.xutils.d.b.d.POST, eventParams(), null);
		// A negative test has nothing to wait for, so a fixed pause gives any wrongly sent request
		// time to start before the checks.
		Thread.sleep(500);
		waitFor(() -> true);
		assertFalse(started);
		assertFalse(StubServer.events.toString().contains("\"n\":\"request\""));
	}
}
