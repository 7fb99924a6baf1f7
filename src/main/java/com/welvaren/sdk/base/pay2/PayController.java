/*
 * Drives one payment dialog from open to close. startPay resets the dialog and sends two requests,
 * one for the channel list and one for the balance. showPayChannels then fills the pay view and,
 * when there is more than one channel, schedules a banner rotation on the dialog's content view.
 * Picking a channel either opens the remit form or creates an order. For an SMS channel the
 * order's SMS is sent and the server is polled for the result; any other channel opens the order's
 * url with an ACTION_VIEW intent. Outcomes end in a modal result dialog whose button restarts the
 * payment or closes it. release runs on every dismiss and sets a flag that the order, SMS and
 * result-dialog steps check before they act.
 */
package com.welvaren.sdk.base.pay2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.welvaren.sdk.base.login.RequestCallback;
import com.welvaren.sdk.base.support.PhoneUtils;
import com.welvaren.sdk.base.support.RequestSender;
import com.welvaren.sdk.base.support.SmsSentCallback;
import com.welvaren.sdk.pay.PayChannelInfo;
import com.welvaren.sdk.pay.PayOrderInfo;
import com.welvaren.sdk.support.LoadingView;
import com.welvaren.xutils.d.g;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Runs one payment dialog: the channel list, the balance, orders, the SMS payment and the
 * remittance form.
 */
class PayController {

	static final String REMIT_PAY_TYPE = "remit";
	static final String SMS_PAY_TYPE = "sms";
	/** How many times the server is asked whether an SMS payment arrived. */
	static final int SMS_CHECK_ATTEMPTS = 3;
	/**
	 * Milliseconds to wait after an unpaid answer before the next SMS payment check.
	 */
	static final int SMS_CHECK_DELAY = 2000;

	final Context context;
	/**
	 * One sender serves every request this payment makes.
	 */
	final RequestSender sender = new RequestSender();
	final PayDialog payLayout;
	final PayContentView payView;
	final RemitForm remitForm;
	final LoadingView loadingView;

	PayOrderInfo payInfo;
	DialogInterface.OnDismissListener payListener;
	/** The phone number to pay from. */
	String payOptions;
	ArrayList<PayChannel> payChannels;
	PayListCallback payListTask;
	BalanceCallback balanceTask;
	RemitSubmitCallback remitTask;
	SmsCountdownTask smsCountdownTask;
	BannerRotateThread bannerRotateRunnable;
	/**
	 * Milliseconds before the first banner rotation runs.
	 */
	int bannerRotateDelay = 3000;
	private AlertDialog resultDialog;
	/**
	 * Set once by release and never cleared, so a controller is not reused after its dialog
	 * closes.
	 */
	private boolean released = false;

	PayController(Context context) {
		this.context = context;
		// The dialog reads PayContent.forced here to decide whether it can be cancelled, so forced
		// has to be set before the controller is built.
		payLayout = new PayDialog(context, this);
		payView = new PayContentView(context);
		remitForm = new RemitForm(context, this);
		loadingView = new LoadingView(context);
	}

	Context getPayContext() {
		return context;
	}

	/**
	 * (Re)starts the payment: the channel list and the game-coin balance are asked for.
	 */
	void startPay(PayOrderInfo payInfo, DialogInterface.OnDismissListener payListener, String payOptions) {
		this.payInfo = payInfo;
		this.payListener = payListener;
		this.payOptions = payOptions;
		// Marks the previous start's callbacks as cancelled and stops its banner rotation and SMS
		// countdown before the new requests go out.
		stopTasks();
		// Set before show, so the game's listener is attached for any close.
		payLayout.setOnDismissListener(payListener);
		payView.noticeView.setVisibility(View.GONE);
		// showContent clears the container, the remit form and any loading view included, so the
		// loading view is added on top only afterwards.
		showContent(payView.getView());
		showLoading("正在加载充值方式..");
		payLayout.show();

		payListTask = new PayListCallback(this);
		sender.requestApi(context, "pay/list", com.welvaren.xutils.d.b.d.GET, new g(), payListTask);
		// An anonymous subclass writes the balance straight into the pay view; on an error, the
		// server's message takes the same place.
		balanceTask = new BalanceCallback(this) {
			@Override
			void onData(Object data) {
				payView.balanceView.setText("手游币余额：" + data);
			}

			@Override
			void onError(int error_code, String error_msg) {
				payView.balanceView.setText(error_msg);
			}
		};
		sender.requestApi(context, "pay/balance", com.welvaren.xutils.d.b.d.GET, new g(), balanceTask);
	}

	private void restartPay() {
		startPay(payInfo, payListener, payOptions);
	}

	void showPayChannels(PayOrderInfo payInfo) {
		hideLoading();
		// A missing or empty list ends the loading and shows only the notice; no channel buttons
		// are built.
		if (payChannels == null || payChannels.isEmpty()) {
			payView.noticeView.setText("获取充值方式失败，请稍后重试");
			payView.noticeView.setVisibility(View.VISIBLE);
			return;
		}
		PayChannelInfo channelInfo = new PayChannelInfo();
		channelInfo.items = payChannels;
		payView.showPayInfo(channelInfo, payInfo);
		// The first channel's banner shows at once, and rotation starts only when there is another
		// channel to switch to.
		showBanner(payChannels.get(0));
		if (payChannels.size() > 1) {
			bannerRotateRunnable = new BannerRotateThread(this, payChannels);
			// Posted on the content view, so that stopTasks can remove it with removeCallbacks on
			// the same view.
			payLayout.getContentView().postDelayed(bannerRotateRunnable, bannerRotateDelay);
		}
	}

	void showBanner(PayChannel channel) {
		payView.bannerTitleView.setText(channel.title);
		payView.bannerMessageView.setText(channel.message);
	}

	void choosePayChannel(final PayChannel channel) {
		// A remittance needs no order: the form replaces the pay view, and its submit button goes
		// to submitRemit.
		if (REMIT_PAY_TYPE.equals(channel.payType)) {
			remitForm.setChannel(channel);
			showContent(remitForm.getView());
			return;
		}
		showLoading("正在创建订单..");
		g params = new g();
		// Sends the pay view's current count, such as 30 after the player taps the 30 button,
		// together with the phone given to startPay.
		params.b("amount", String.valueOf(payView.count));
		params.b("pay_type", channel.payType);
		params.b("phone", payOptions);
		sender.requestApi(context, "pay/order", com.welvaren.xutils.d.b.d.POST, params, new OrderCallback(this) {
			@Override
			void onData(Object data) {
				startOrder(channel, (String) data);
			}

			@Override
			void onError(int error_code, String error_msg) {
				hideLoading();
				// The button reruns startPay with the same order, listener and phone.
				showResultDialog(DialogType.FAILURE, "创建订单失败", error_msg, "返回充值", PayController.this::restartPay);
			}
		});
	}

	/**
	 * An SMS channel's order is paid by sending its SMS; any other opens the order's pay page.
	 */
	private void startOrder(PayChannel channel, String data) {
		// The order can answer after the dialog has closed; in that case nothing is sent or
		// opened.
		if (released) {
			return;
		}
		try {
			JSONObject order = new JSONObject(data);
			if (SMS_PAY_TYPE.equals(channel.payType)) {
				// All three keys are required; a missing one throws and leads to the failure
				// dialog below, while the loading view stays up for sendSmsPay.
				sendSmsPay(new SmsRequest(order.getString("order_id"), order.getString("sms_number"),
						order.getString("sms_text")));
			} else {
				hideLoading();
				// Falls back to the channel's own url when the order gives none.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(order.optString("url", channel.url))));
			}
		} catch (Exception e) {
			hideLoading();
			showResultDialog(DialogType.FAILURE, "创建订单失败", "订单数据有误，请稍后重试", "返回充值", this::restartPay);
		}
	}

	private void sendSmsPay(final SmsRequest request) {
		updateSmsProgress("正在发送短信...");
		PhoneUtils.sendSms(context, request.number, request.text, new SmsSentCallback() {
			@Override
			public void onSuccess() {
				if (!released) {
					// The countdown starts only after the SMS went out and only while the dialog
					// is still open; stopTasks cancels it.
					smsCountdownTask = new SmsCountdownTask(PayController.this, request);
					smsCountdownTask.execute(payOptions);
				}
			}

			@Override
			public void onFailure() {
				hideLoading();
				showResultDialog(DialogType.FAILURE, "短信发送失败", "短信未能发出，请检查手机后重试", "返回充值", PayController.this::restartPay);
			}
		});
	}

	void updateSmsProgress(String text) {
		showLoading(text);
	}

	/**
	 * Asks the server whether the SMS payment arrived; unpaid, it asks again until the attempts run
	 * out.
	 */
	void checkSmsPayResult(final SmsRequest request, final String phone, final int attempt) {
		if (released) {
			return;
		}
		g params = new g();
		params.b("order_id", request.orderId);
		params.b("phone", phone);
		sender.requestApi(context, "pay/sms_state", com.welvaren.xutils.d.b.d.GET, params, new RequestCallback() {
			@Override
			public void onSuccess(com.welvaren.xutils.d.i response) {
				try {
					// An answer that does not parse as JSON, or whose paid value is not 1, counts
					// as unpaid and leads to another check.
					if (new JSONObject((String) response.a).optInt("paid") == 1) {
						hideLoading();
						// The success button closes the dialog through DialogHelper, which
						// releases this controller.
						showResultDialog(DialogType.SUCCESS, "充值成功", "您的充值已到账", "返回游戏", DialogHelper::dismiss);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				onUnpaid(request, phone, attempt);
			}

			@Override
			public void onFailure(com.welvaren.xutils.c.b error, String msg) {
				// A failed request counts as an unpaid answer and uses up an attempt.
				onUnpaid(request, phone, attempt);
			}
		});
	}

	private void onUnpaid(final SmsRequest request, final String phone, final int attempt) {
		if (released) {
			return;
		}
		// Schedules the next check until attempt reaches 3. Starting at 1, checks run for attempts
		// 1, 2 and 3, each 2000 ms after the previous answer, and a third unpaid answer shows the
		// failure dialog.
		if (attempt < SMS_CHECK_ATTEMPTS) {
			payLayout.getContentView().postDelayed(() -> checkSmsPayResult(request, phone, attempt + 1), SMS_CHECK_DELAY);
		} else {
			hideLoading();
			showResultDialog(DialogType.FAILURE, "充值未完成", "暂未查到您的短信付款，请稍后重试", "返回充值", this::restartPay);
		}
	}

	/**
	 * Sends the form's text as typed; stopTasks can cancel the RemitSubmitCallback that receives
	 * the reply.
	 */
	void submitRemit(String name, String amount, String detail) {
		showLoading("正在提交汇款信息..");
		g params = new g();
		params.b("name", name);
		params.b("amount", amount);
		params.b("detail", detail);
		remitTask = new RemitSubmitCallback(this);
		sender.requestApi(context, "pay/remit", com.welvaren.xutils.d.b.d.POST, params, remitTask);
	}

	void showResultDialog(DialogType type, String title, String message, String buttonText, final ActionListener action) {
		// After release no result dialog opens, so a late answer cannot show over a closed
		// payment.
		if (released) {
			return;
		}
		// Back cannot close this dialog, so apart from release only its button does, and the
		// button runs the action.
		resultDialog = new AlertDialog.Builder(context)
				.setIcon(type == DialogType.SUCCESS ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(buttonText, (dialog, which) -> action.onAction())
				.show();
	}

	private void showContent(View content) {
		// Removes the loading view too, so progress shows again only after a fresh showLoading.
		payLayout.getContentView().removeAllViews();
		payLayout.getContentView().addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	private void showLoading(String text) {
		View view = loadingView.getView();
		// The shared loading view is attached only once; later calls only restart it with new
		// text.
		if (view.getParent() == null) {
			payLayout.getContentView().addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		loadingView.start(text);
	}

	void hideLoading() {
		// removeView ignores a view that is not a child, so this is harmless when the loading view
		// is already gone.
		payLayout.getContentView().removeView(loadingView.getView());
		loadingView.stop();
	}

	private void stopTasks() {
		if (payListTask != null) {
			payListTask.cancel();
		}
		if (balanceTask != null) {
			balanceTask.cancel();
		}
		if (remitTask != null) {
			remitTask.cancel();
		}
		// Nulled after cancelling, so a later stopTasks does not cancel the same callbacks again.
		payListTask = null;
		balanceTask = null;
		remitTask = null;
		if (bannerRotateRunnable != null) {
			bannerRotateRunnable.stopped = true;
			payLayout.getContentView().removeCallbacks(bannerRotateRunnable);
			bannerRotateRunnable = null;
		}
		if (smsCountdownTask != null) {
			smsCountdownTask.stopped = true;
			smsCountdownTask.cancel(true);
			smsCountdownTask = null;
		}
	}

	/**
	 * The dialog closed: every task stops and the next payment may open.
	 */
	void release() {
		// Every dismiss calls this, including the success button's and a failed show's, so its
		// body must run only once.
		if (released) {
			return;
		}
		released = true;
		stopTasks();
		if (resultDialog != null) {
			// Closes a result dialog that is still open, for example when the game opens a new
			// payment through DialogHelper.showPay.
			resultDialog.dismiss();
		}
		// Leaves DialogHelper.current alone when it already points to a newer controller.
		if (DialogHelper.current == this) {
			DialogHelper.current = null;
		}
	}
}
