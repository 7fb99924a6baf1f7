/*
 * Shows a dialog where the player types a phone number, asks for a verification code and binds the
 * current account with that number and code. The singleton keeps the latest dialog's views in
 * fields that its click handlers read, and each show rebuilds them. Code requests and the bind
 * both go through one CountdownManager. Its per-phone countdown keeps the code button disabled and
 * relabelled. A successful bind stores the phone under the current uid, closes the dialog, then
 * tells the callback held by BindPhoneManager, if any.
 */
package com.welvaren.sdk.support.account;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvaren.sdk.base.data.BindPhoneStore;
import com.welvaren.sdk.base.login.LoginConfig;
import com.welvaren.sdk.base.support.PhoneUtils;
import com.welvaren.sdk.base.ui.BaseDialog;
import com.welvaren.sdk.base.ui.ResUtils;
import com.welvaren.sdk.base.ui.TileButton;
import com.welvaren.sdk.support.AccountCallback;
import com.welvaren.sdk.support.bindguide.BindPhoneManager;

/**
 * The bind screen: a phone number and its code bind the current account to the phone.
 */
public class BindPhoneController {

	private static BindPhoneController instance;

	/**
	 * One manager for the singleton's life; its timers map is static and keyed by phone, so a
	 * countdown started in one dialog is still found by the next.
	 */
	final CountdownManager manager = new CountdownManager();
	/**
	 * Replaced by each show; the bind success handler dismisses whichever dialog this points to at
	 * that moment.
	 */
	BaseDialog dialog;
	EditText phoneInput;
	EditText codeInput;
	Button codeButton;
	Button bindButton;

	/**
	 * Synchronized so two threads racing on the first call still create only one instance.
	 */
	public static synchronized BindPhoneController getInstance() {
		if (instance == null) {
			instance = new BindPhoneController();
		}
		return instance;
	}

	/**
	 * Assigns dialog before show so the bind handler, which reads the field, reaches this dialog.
	 */
	public void show(final Context context) {
		dialog = new BaseDialog(context) {
			@Override
			protected View createContentView() {
				return buildView(context);
			}
		};
		dialog.show();
	}

	private View buildView(final Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		int padding = ResUtils.dip2px(13);
		layout.setPadding(padding, padding, padding, padding);

		TextView title = new TextView(context);
		title.setText("绑定手机号");
		title.setTextSize(16);
		title.setTextColor(Color.BLACK);
		layout.addView(title);

		phoneInput = newInput(context, "请输入手机号", InputType.TYPE_CLASS_PHONE);
		// The phone input, the code row and the bind button share the same 280 dp width so they
		// line up.
		layout.addView(phoneInput, new LinearLayout.LayoutParams(ResUtils.dip2px(280), ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout codeRow = new LinearLayout(context);
		codeInput = newInput(context, "请输入验证码", InputType.TYPE_CLASS_NUMBER);
		// Width 0 with weight 1 gives the code input all the row width the code button doesn't
		// take.
		codeRow.addView(codeInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		codeButton = newButton(context, "获取验证码", 0xff3f8fd2);
		codeButton.setOnClickListener(v -> requestCode(context));
		codeRow.addView(codeButton);
		layout.addView(codeRow, new LinearLayout.LayoutParams(ResUtils.dip2px(280), ViewGroup.LayoutParams.WRAP_CONTENT));

		bindButton = newButton(context, "绑定", 0xffff7800);
		bindButton.setOnClickListener(v -> bind(context));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ResUtils.dip2px(280), ResUtils.dip2px(41));
		lp.topMargin = padding;
		layout.addView(bindButton, lp);
		return layout;
	}

	private static EditText newInput(Context context, String hint, int inputType) {
		EditText input = new EditText(context);
		input.setHint(hint);
		input.setInputType(inputType);
		input.setTextColor(Color.BLACK);
		return input;
	}

	private static Button newButton(Context context, String text, int color) {
		Button button = new TileButton(context);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(color);
		return button;
	}

	private static void toast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Checks the trimmed number locally first; an invalid one only toasts and sends nothing. The
	 * code button is disabled on start and re-enabled on failure. On success it stays disabled
	 * until the countdown for this phone finishes.
	 */
	private void requestCode(final Context context) {
		final String phone = phoneInput.getText().toString().trim();
		if (!PhoneUtils.isPhoneNumber(phone)) {
			toast(context, "手机号码错误，请输入正确手机号");
			return;
		}
		manager.requestBindCode(context, phone, new AccountCallback() {
			@Override
			public void onStart() {
				codeButton.setEnabled(false);
			}

			@Override
			public void onSuccess(Object result) {
				// If a countdown under bind_ plus this phone is still running, startCountdown
				// attaches this listener to it instead of starting a fresh 60 s one.
				manager.startCountdown("bind_" + phone, new CountdownListener() {
					@Override
					public void onFinish() {
						codeButton.setEnabled(true);
						codeButton.setText("获取验证码");
					}

					@Override
					public void onTick(long millisUntilFinished) {
						// Integer division floors the seconds: 45999 ms left shows 45.
						codeButton.setText(millisUntilFinished / 1000 + "秒后重新获取");
					}
				});
			}

			@Override
			public void onFailure(String message) {
				codeButton.setEnabled(true);
				toast(context, message);
			}
		});
	}

	/**
	 * Sends the trimmed phone and code with the device's ANDROID_ID to login. login's own handler
	 * sets the current user from the reply before this success handler runs.
	 */
	private void bind(final Context context) {
		final String phone = phoneInput.getText().toString().trim();
		String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		manager.login(context, phone, codeInput.getText().toString().trim(), deviceId, new AccountCallback() {
			@Override
			public void onStart() {
				bindButton.setEnabled(false);
			}

			@Override
			public void onSuccess(Object result) {
				// The uid read here is that of the account login has just made current.
				BindPhoneStore.saveBindPhone(context, LoginConfig.getInstance().getCurrentUser().uid, phone);
				// The dialog is closed before the outer callback runs; with no callback
				// registered, the bind ends here.
				dialog.dismiss();
				AccountCallback callback = BindPhoneManager.getInstance().getCallback();
				if (callback != null) {
					callback.onSuccess(null);
				}
			}

			@Override
			public void onFailure(String message) {
				// Re-enabling lets the player correct the code and press bind again.
				bindButton.setEnabled(true);
				toast(context, message);
			}
		});
	}
}
