/*
 * Checks PhoneUtils and EncodeUtils under Robolectric. It sends SMS through a one-shot receiver
 * that waits for the sent result and checks that dialing needs a ready SIM. It also opens the SMS
 * composer, checks and masks phone numbers, and tests the MD5 and Base64 helpers. result gathers
 * each SMS outcome as text so several sends can be checked in order.
 */
package com.welvaren.sdk.base.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class PhoneUtilsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Starts empty and the callbacks append to it, so a success then a failure gives
	 * successfailure.
	 */
	private String result = "";

	private final SmsSentCallback callback = new SmsSentCallback() {
		@Override
		public void onSuccess() {
			result += "success";
		}

		@Override
		public void onFailure() {
			result += "failure";
		}
	};

	/**
	 * Checks the sent number and text, an immutable sent intent and a receiver registered as not
	 * exported, then answers with resultCode. After the looper idles the receiver must be gone, so
	 * each send registers a fresh one at index 0.
	 */
	private void sendAndAnswer(int resultCode) {
		PhoneUtils.sendSms(app, "10086", "充值", callback);
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10086", sent.getDestinationAddress());
		assertEquals("充值", sent.getText());
		assertTrue(shadowOf(sent.getSentIntent()).isImmutable());
		assertEquals(Context.RECEIVER_NOT_EXPORTED, shadowOf(app).getRegisteredReceivers().get(0).flags);
		app.sendOrderedBroadcast(new Intent("com.welvaren.sdk.SENT_SMS_ACTION"), null, null, null, resultCode, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
	}

	@Test
	public void sentSmsReportsSuccessOnlyForResultOk() {
		sendAndAnswer(Activity.RESULT_OK);
		assertEquals("success", result);
		// Any code but RESULT_OK, here a generic failure, is reported as failure.
		sendAndAnswer(SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertEquals("successfailure", result);
	}

	@Test
	public void dialNeedsAReadySim() {
		Activity activity = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		TelephonyManager tm = activity.getSystemService(TelephonyManager.class);
		// With no SIM, dial starts nothing; once the SIM is ready it starts ACTION_DIAL on
		// tel:10086.
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		PhoneUtils.dial(activity, "10086");
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		PhoneUtils.dial(activity, "10086");
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals("tel:10086", dial.getDataString());
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
	}

	@Test
	public void smsComposerGetsNumberAndText() {
		Activity activity = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(PhoneUtils.openSmsComposer(activity, "10086", "你好"));
		Intent composer = shadowOf(activity).getNextStartedActivity();
		assertEquals("smsto:10086", composer.getDataString());
		assertEquals("你好", composer.getStringExtra("sms_body"));
	}

	@Test
	public void phoneNumbersAreCheckedAndMasked() {
		assertTrue(PhoneUtils.isPhoneNumber("13812345678"));
		// A leading 2 or only ten digits fails. Masking keeps the first three and last four of
		// eleven digits, leaves shorter input as is and turns null into an empty string.
		assertFalse(PhoneUtils.isPhoneNumber("23812345678"));
		assertFalse(PhoneUtils.isPhoneNumber("1381234567"));
		assertEquals("138****5678", PhoneUtils.maskPhone("13812345678"));
		assertEquals("12345", PhoneUtils.maskPhone("12345"));
		assertEquals("", PhoneUtils.maskPhone(null));
	}

	@Test
	public void encodeUtilsDigestsAndEncodes() {
		// The Base64 encoder appends a line break; decoding accepts the text without it.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", EncodeUtils.md5("abc"));
		assertEquals("5L2g5aW9\n", EncodeUtils.base64Encode("你好"));
		assertEquals("你好", EncodeUtils.base64Decode("5L2g5aW9"));
	}
}
