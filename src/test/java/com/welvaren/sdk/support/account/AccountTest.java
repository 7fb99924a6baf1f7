/*
 * Exercises CountdownManager's account calls (bind code, login, unbind) and its per-key countdown
 * timers against StubServer. AccountResult.of runs one call with an AccountCallback and collects
 * started, success and failure, and bindPhone chains a code request with a login that uses the
 * code the stub kept in StubServer.codes. The login test points both base URLs at refused ports to
 * reach the failure path, so tearDown restores them for later tests.
 */
package com.welvaren.sdk.support.account;

import static com.welvaren.sdk.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.welvaren.sdk.AccountResult;
import com.welvaren.sdk.base.event.PrefEventStore;
import com.welvaren.sdk.base.login.LoginConfig;
import com.welvaren.sdk.support.AccountCallback;
import com.welvaren.stub.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The test reads timers through the class rather than this instance, so a countdown started
	 * here is visible as CountdownManager.timers.
	 */
	private final CountdownManager manager = new CountdownManager();
	private final String apiBaseUrl = LoginConfig.apiBaseUrl;
	private final String bgpBaseUrl = LoginConfig.bgpBaseUrl;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
	}

	@After
	public void tearDown() {
		LoginConfig.apiBaseUrl = apiBaseUrl;
		LoginConfig.bgpBaseUrl = bgpBaseUrl;
	}

	/** Logs the phone in with the code the server sent to it. */
	private AccountResult bindPhone(String phone) {
		assertEquals(0, AccountResult.of(c -> manager.requestBindCode(context, phone, c)).success);
		// In the stub, no guest account exists for the device "d-" plus the phone, so this login
		// either finds the phone's account or creates a new one holding that phone.
		return AccountResult.of(c -> manager.login(context, phone, StubServer.codes.get(phone), "d-" + phone, c));
	}

	@Test
	public void loginMakesTheCurrentUserAndReportsItsFailures() {
		// An empty phone and code make a guest login for device-1; the returned JSON's uid must
		// become the current user, with an empty phone.
		AccountResult guest = AccountResult.of(c -> manager.login(context, "", "", "device-1", c));
		assertTrue(guest.started);
		assertEquals(((JSONObject) guest.success).optString("uid"), LoginConfig.getInstance().getCurrentUser().uid);
		assertEquals("", LoginConfig.getInstance().getCurrentUser().phone);

		AccountResult user = bindPhone("13900000001");
		assertEquals("13900000001", LoginConfig.getInstance().getCurrentUser().phone);
		assertEquals(((JSONObject) user.success).optString("uid"), LoginConfig.getInstance().getCurrentUser().uid);

		// A wrong code makes the stub answer code 104, which the manager reports with this
		// message.
		assertEquals("登录验证码有误，请尝试重新登录",
				AccountResult.of(c -> manager.login(context, "13900000001", "wrong", "d", c)).failure);

		// Both the primary and the backup address refuse connections, so login can only fail and
		// gives its generic message.
		LoginConfig.apiBaseUrl = "http://localhost:1/";
		LoginConfig.bgpBaseUrl = "http://localhost:2/";
		assertEquals("登录失败，请尝试重新登录", AccountResult.of(c -> manager.login(context, "", "", "d", c)).failure);
		waitFor(() -> (new PrefEventStore().loadEventsJson(context) + StubServer.events)
				.matches("(?s).*\"n\":\"dns_s\",\"v\":\"localhost#127\\.0\\.0\\.1[^#]*#1#Connection refused.*"));
	}

	@Test
	public void bindCodeCountsDownOnItsKey() {
		// 12345 is not a valid phone, so the call fails with the phone-number message; the valid
		// number after it gets 0 as its success value.
		assertEquals("手机号码错误，请输入正确手机号",
				AccountResult.of(c -> manager.requestBindCode(context, "12345", c)).failure);
		assertEquals(0, AccountResult.of(c -> manager.requestBindCode(context, "13900000002", c)).success);

		StringBuilder first = new StringBuilder();
		StringBuilder second = new StringBuilder();
		// The first start creates the timer under key "bind". A second start 10 s later must reuse
		// that same timer and hand it the second listener. After 51 s more (61 s in all), the
		// first listener has heard ticks but no finish, the second ends with finish, and the key
		// is gone.
		manager.startCountdown("bind", new Listener(first));
		CodeCountdownTimer timer = CountdownManager.timers.get("bind");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		manager.startCountdown("bind", new Listener(second));
		assertSame(timer, CountdownManager.timers.get("bind"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
		assertTrue(first.toString().startsWith("tick"));
		assertFalse(first.toString().contains("finish"));
		assertTrue(second.toString().matches("(tick)+finish"));
		assertNull(CountdownManager.timers.get("bind"));
	}

	private static class Listener implements CountdownListener {
		final StringBuilder heard;

		Listener(StringBuilder heard) {
			this.heard = heard;
		}

		@Override
		public void onFinish() {
			heard.append("finish");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			heard.append("tick");
		}
	}

	private interface Unbind {
		void send(Context context, String phone, String code, AccountCallback callback);
	}

	@Test
	public void bothUnbindsSucceedAndWordAWrongCode() {
		String phone = "13900000003";
		// Both unbind methods run the same sequence, and each pass binds the phone again because a
		// successful unbind clears it.
		for (Unbind unbind : new Unbind[] {manager::unbindPhone, manager::unbindPhoneRetry}) {
			bindPhone(phone);
			// A fresh code is needed because the stub drops a phone's code once a login uses it.
			AccountResult.of(c -> manager.requestBindCode(context, phone, c));
			assertEquals("验证码错误，请输入正确的验证码",
					AccountResult.of(c -> unbind.send(context, phone, "wrong", c)).failure);
			AccountResult unbound = AccountResult.of(c -> unbind.send(context, phone, StubServer.codes.get(phone), c));
			// Success is signalled by a callback that sets neither a success value nor a failure.
			assertTrue(unbound.success == null && unbound.failure == null);
		}
	}
}
