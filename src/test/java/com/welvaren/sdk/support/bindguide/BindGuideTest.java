/*
 * Walks BindPhoneManager's check before payment through Robolectric dialogs. A user with a stored
 * or bound phone reaches the payment dialog, a guest is shown the bind guide and can bind a phone
 * there before paying, and a failed account check closes the guide with a toast. Views are found
 * by their visible text through a depth-first search of the latest dialog's decor view, and
 * shows() waits until that dialog displays the text. Each test gets a fresh ANDROID_ID so the stub
 * server makes a new guest account, and tearDown dismisses DialogHelper's dialog and resets the
 * singleton manager so no state carries over.
 */
package com.welvaren.sdk.support.bindguide;

import static com.welvaren.sdk.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welvaren.sdk.AccountResult;
import com.welvaren.sdk.Screens;
import com.welvaren.sdk.base.data.BindPhoneStore;
import com.welvaren.sdk.base.login.LoginConfig;
import com.welvaren.sdk.base.pay2.DialogHelper;
import com.welvaren.sdk.support.account.AccountInfo;
import com.welvaren.sdk.support.account.CountdownManager;
import com.welvaren.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BindGuideTest {

	private final CountdownManager accounts = new CountdownManager();
	private final BindPhoneManager manager = BindPhoneManager.getInstance();
	private Activity activity;
	private String deviceId;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// nanoTime gives each test its own device id; the stub finds a guest by device id, so a
		// reused id could return an account that an earlier test bound to a phone.
		deviceId = "device-" + System.nanoTime();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
	}

	@After
	public void tearDown() {
		DialogHelper.dismiss();
		manager.reset();
	}

	/**
	 * Depth-first: returns the first TextView (buttons and edit fields included) whose text
	 * matches exactly, or null when none does.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	private static View shows(String text) {
		// latest() is read again on each poll because the showing dialog may change while the test
		// waits.
		waitFor(() -> latest().isShowing() && find(latest().getWindow().getDecorView(), text) != null);
		return find(latest().getWindow().getDecorView(), text);
	}

	private void loginAsGuestAndStart() {
		AccountResult.of(c -> accounts.login(activity, "", "", deviceId, c));
		manager.start(activity, 30, "", false, null);
	}

	private static boolean paymentShows() {
		// The payment dialog is recognised by its simple class name alone.
		return latest().isShowing() && "PayDialog".equals(latest().getClass().getSimpleName());
	}

	@Test
	public void storedPhoneOpensPaymentAtOnce() {
		AccountResult.of(c -> accounts.login(activity, "", "", deviceId, c));
		// A phone saved for the current uid before start makes it open payment at once, with no
		// guide.
		BindPhoneStore.saveBindPhone(activity, LoginConfig.getInstance().getCurrentUser().uid, "13900000010");
		manager.start(activity, 30, "", false, null);
		assertTrue(paymentShows());
	}

	@Test
	public void guestBindsFromTheGuideAndThenPays() throws Exception {
		loginAsGuestAndStart();
		View guide = latest().getWindow().getDecorView();
		// Main-looper tasks run one at a time, at most 50, so the check's progress text is caught
		// before later tasks can move past it.
		for (int i = 0; i < 50 && find(guide, "正在检测帐号安全性..") == null; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		assertNotNull(find(guide, "正在检测帐号安全性.."));
		shows("《示例用户服务协议》").performClick();
		// Tapping the agreement link starts an activity whose data is the agreement URL.
		assertEquals("http://sdk.example/home/agreement", shadowOf(activity).getNextStartedActivity().getDataString());
		Screens.render(latest().getWindow().getDecorView(), "bind_guide");

		shows("立即绑定").performClick();
		TextView codeButton = (TextView) shows("获取验证码");
		Screens.render(latest().getWindow().getDecorView(), "bind_phone");
		((EditText) ((ViewGroup) shows("绑定手机号").getParent()).getChildAt(1)).setText("13900000011");
		codeButton.performClick();
		// The countdown text on the button shows that the code request succeeded, so
		// StubServer.codes now holds this phone's code.
		waitFor(() -> codeButton.getText().toString().endsWith("秒后重新获取"));
		((EditText) ((ViewGroup) codeButton.getParent()).getChildAt(0)).setText(StubServer.codes.get("13900000011"));
		shows("绑定").performClick();

		shows("绑定帐号成功，正在为您打开充值..");
		assertEquals("13900000011", BindPhoneStore.getBindPhone(activity, LoginConfig.getInstance().getCurrentUser().uid));
		// Payment opens after a delay, so 2 s of main-looper time are advanced instead of waiting
		// in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(paymentShows());
	}

	@Test
	public void backClosesTheGuideAndResetsTheManager() {
		loginAsGuestAndStart();
		Dialog guide = latest();
		shows("返回游戏").performClick();
		assertFalse(guide.isShowing());
		// reset() clears the manager's context, which shows that the back button ended the flow.
		assertNull(manager.context);
	}

	@Test
	public void boundUserPaysAfterTheCheck() {
		// Logging in with a phone and its code gives an account that has a phone, so the stub's
		// check reports it as not a guest.
		AccountResult.of(c -> accounts.requestBindCode(activity, "13900000012", c));
		AccountResult.of(c -> accounts.login(activity, "13900000012", StubServer.codes.get("13900000012"), deviceId, c));
		manager.start(activity, 30, "", false, null);
		waitFor(BindGuideTest::paymentShows);
	}

	@Test
	public void failedCheckClosesTheGuideWithItsMessage() {
		// The stub knows no uid "nobody", so /user/check fails with the message "帐号不存在", which
		// must appear as a toast while the guide closes.
		AccountInfo nobody = new AccountInfo();
		nobody.uid = "nobody";
		LoginConfig.getInstance().setCurrentUser(nobody);
		manager.start(activity, 30, "", false, null);
		Dialog guide = latest();
		waitFor(() -> "帐号不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(guide.isShowing());
	}
}
