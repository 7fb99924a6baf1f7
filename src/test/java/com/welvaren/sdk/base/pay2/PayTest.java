/*
 * Opens the pay dialog through DialogHelper against a stub server in Robolectric and follows each
 * flow to its result dialog. It checks whether pressing that result restarts the pay screen or
 * closes it. Covered are channel and balance loading, banner rotation, order creation, SMS payment
 * and bank remittance. tearDown restores the base URLs that refuseConnections overwrites and
 * dismisses any open dialog. Helpers wait on the main looper because lists, balances and results
 * arrive asynchronously.
 */
package com.welvaren.sdk.base.pay2;

import static com.welvaren.sdk.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvaren.sdk.Screens;
import com.welvaren.sdk.base.login.LoginConfig;
import com.welvaren.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * Copies of the static URLs taken when the test instance is built, so tearDown can undo
	 * refuseConnections.
	 */
	private final String apiBaseUrl = LoginConfig.apiBaseUrl;
	private final String bgpBaseUrl = LoginConfig.bgpBaseUrl;
	private Activity activity;
	private boolean dismissed;
	/**
	 * Set when the pay dialog reports dismissal; tests use it to tell a close from a restart.
	 */
	private final DialogInterface.OnDismissListener listener = dialog -> dismissed = true;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		LoginConfig.apiBaseUrl = apiBaseUrl;
		LoginConfig.bgpBaseUrl = bgpBaseUrl;
		DialogHelper.dismiss();
	}

	/**
	 * Points both base URLs at local ports 1 and 2, which these tests expect to refuse
	 * connections, so every request fails.
	 */
	static void refuseConnections() {
		LoginConfig.apiBaseUrl = "http://localhost:1/";
		LoginConfig.bgpBaseUrl = "http://localhost:2/";
	}

	/**
	 * The loading view must be attached before data arrives and detached once four channel buttons
	 * and some balance text are shown.
	 */
	private PayController open(int amount, boolean forced) {
		DialogHelper.showPay(activity, amount, "13800000000", forced, listener);
		PayController pay = DialogHelper.current;
		assertTrue(pay.payLayout.isShowing());
		assertNotNull(pay.loadingView.getView().getParent());
		waitFor(() -> pay.payView.channelLayout.getChildCount() == 4 && pay.payView.balanceView.length() > 0);
		assertNull(pay.loadingView.getView().getParent());
		return pay;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/**
	 * Matches a channel button by its label and fails the test with that label when none matches.
	 */
	private Button channel(PayController pay, String title) {
		for (int i = 0; i < pay.payView.channelLayout.getChildCount(); i++) {
			if (title.equals(text(pay.payView.channelLayout.getChildAt(i)))) {
				return (Button) pay.payView.channelLayout.getChildAt(i);
			}
		}
		throw new AssertionError(title);
	}

	/**
	 * Waits for the newest alert dialog with this title; an older dialog with another title keeps
	 * the wait going.
	 */
	private AlertDialog result(String title) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// idle runs the work the click posted, so the restart or close has happened before the
		// caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Clears the channel list first, so seeing four buttons afterwards proves the list was loaded
	 * again rather than left over. The pay view must also be back as the dialog's content.
	 */
	private void pressRestarts(PayController pay, AlertDialog dialog) {
		pay.payView.channelLayout.removeAllViews();
		press(dialog);
		assertEquals(pay.payLayout.getContentView(), pay.payView.getView().getParent());
		waitFor(() -> pay.payView.channelLayout.getChildCount() == 4);
	}

	@Test
	public void channelsShowAsButtonsWith29Behind52AndTheChoosers() throws Exception {
		// Amount 0 lets the player choose, so the amount options and top bar show and the
		// fixed-amount panel is hidden.
		PayController pay = open(0, false);
		assertEquals("微信支付", text(pay.payView.channelLayout.getChildAt(0)));
		assertEquals("支付宝", text(pay.payView.channelLayout.getChildAt(3)));
		assertEquals(View.VISIBLE, pay.payView.amountOptionsPanel.getView().getVisibility());
		assertEquals(View.VISIBLE, pay.payView.topBar.getView().getVisibility());
		assertEquals(View.GONE, pay.payView.amountPanel.getView().getVisibility());
		assertTrue(text(pay.payView.balanceView).matches("手游币余额：\\d+"));
		// Writes pay_dialog.png and fails if the dialog shows too few dark pixels.
		Screens.render(pay.payLayout.getWindow().getDecorView(), "pay_dialog");
	}

	@Test
	public void fixedAmountHidesChoosersAndForcedHidesTopBar() {
		// Amount 30 fixes the sum and hides both choosers; forced true also hides the top bar.
		PayController pay = open(30, true);
		assertEquals("充值金额：30元", pay.payView.amountPanel.textView.getText().toString());
		assertEquals(View.GONE, pay.payView.amountOptionsPanel.getView().getVisibility());
		assertEquals(View.GONE, pay.payView.customAmountPanel.getView().getVisibility());
		assertEquals(View.GONE, pay.payView.topBar.getView().getVisibility());
	}

	@Test
	public void failedListShowsNoticeAndFailedBalanceItsMessage() {
		// Both the channel list and the balance fail; the wait needs the notice and the balance
		// error together, since either may come first.
		refuseConnections();
		DialogHelper.showPay(activity, 0, "", false, listener);
		PayController pay = DialogHelper.current;
		waitFor(() -> pay.payView.noticeView.getVisibility() == View.VISIBLE && pay.payView.balanceView.length() > 0);
		assertEquals("获取充值方式失败，请稍后重试", text(pay.payView.noticeView));
		assertTrue(text(pay.payView.balanceView).startsWith("获取手游币余额失败！"));
	}

	@Test
	public void bannersRotateUntilTheDialogCloses() {
		PayController pay = open(0, false);
		assertEquals("微信支付", text(pay.payView.bannerTitleView));
		assertEquals("微信扫码充值", text(pay.payView.bannerMessageView));
		// One rotate delay moves the banner from its first entry to the next.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pay.bannerRotateDelay));
		assertEquals("银行汇款", text(pay.payView.bannerTitleView));
		DialogHelper.dismiss();
		// Two more delays after dismissal leave the banner unchanged, so rotation ended with the
		// dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pay.bannerRotateDelay * 2L));
		assertEquals("银行汇款", text(pay.payView.bannerTitleView));
		assertTrue(dismissed);
	}

	@Test
	public void orderIsMadeForTheAmountAndAFailedOneRestarts() {
		PayController pay = open(30, false);
		// With amount 30 the 支付宝 button creates an order and starts a page. The stub holds that
		// order under the page URL's last path segment, with pay_type 29 and amount 30.
		channel(pay, "支付宝").performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals("29", StubServer.orders.get(page.getData().getLastPathSegment()).get("pay_type"));
		assertEquals("30", StubServer.orders.get(page.getData().getLastPathSegment()).get("amount"));

		// A second dialog with a chosen amount expects order creation through 微信支付 to fail, and
		// its failure dialog to restart the pay screen.
		PayController choose = open(0, false);
		channel(choose, "微信支付").performClick();
		pressRestarts(choose, result("创建订单失败"));
	}

	/**
	 * Pays 10 by SMS: it waits for the sending text, checks the destination, then reports the SMS
	 * as sent. The loading text can change between turns, so each turn's text goes into a set
	 * until 正在处理...(1) appears. The set must also hold both earlier stages.
	 */
	private PayController sendSmsPayment() {
		PayController pay = open(10, false);
		channel(pay, "短信支付").performClick();
		waitFor(() -> "正在发送短信...".equals(loadingText(pay)));
		assertEquals("10690000", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		// Delivers SENT_SMS_ACTION with result RESULT_OK, the only code the sent receiver reports
		// as success.
		activity.sendOrderedBroadcast(new Intent("com.welvaren.sdk.SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
		Set<String> progress = new HashSet<>();
		progress.add(loadingText(pay));
		waitFor(() -> {
			progress.add(loadingText(pay));
			return progress.contains("正在处理...(1)");
		});
		assertTrue(progress.contains("正在发送短信...") && progress.contains("正在处理..."));
		return pay;
	}

	private static String loadingText(PayController pay) {
		// Child 1 of the loading row is its text view, after the spinner.
		return text(((android.view.ViewGroup) pay.loadingView.getView()).getChildAt(1));
	}

	@Test
	public void unpaidSmsPaymentEndsInFailureThatRestarts() {
		// The order is never marked paid, so the result is 充值未完成 and pressing it restarts.
		PayController pay = sendSmsPayment();
		pressRestarts(pay, result("充值未完成"));
	}

	@Test
	public void paidSmsPaymentEndsInSuccessThatCloses() {
		sendSmsPayment();
		// The SMS text is PAY followed by the key the stub marks paid. After that the success
		// dialog closes the pay dialog and clears DialogHelper.current.
		String text = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
		StubServer.markPaid(text.substring("PAY ".length()));
		press(result("充值成功"));
		assertNull(DialogHelper.current);
		assertTrue(dismissed);
	}

	/**
	 * Opens the form from 银行汇款, saves pay_remit.png and fills the name, amount 100 and details; an
	 * empty name leaves the form incomplete.
	 */
	private RemitForm fillRemit(PayController pay, String name) throws Exception {
		channel(pay, "银行汇款").performClick();
		RemitForm form = pay.remitForm;
		assertEquals(pay.payLayout.getContentView(), form.getView().getParent());
		Screens.render(form.getView(), "pay_remit");
		form.nameInput.setText(name);
		form.amountInput.setText("100");
		form.detailInput.setText("6222 1234");
		return form;
	}

	@Test
	public void submittedRemittanceResetsTheFormAndReturnsToGame() throws Exception {
		RemitForm form = fillRemit(open(0, false), "张三");
		// The form layout's last child is clicked as its submit control.
		form.layout.getChildAt(form.layout.getChildCount() - 1).performClick();
		AlertDialog dialog = result("您的汇款信息已提交");
		// The form is already cleared when the success dialog shows, before it is pressed.
		assertEquals("", form.nameInput.getText().toString());
		press(dialog);
		assertTrue(dismissed);
	}

	@Test
	public void refusedRemittanceShowsFailureThatRestarts() throws Exception {
		PayController pay = open(0, false);
		// With an empty name the submission ends in a failure asking for complete information, and
		// pressing it restarts the pay screen.
		RemitForm form = fillRemit(pay, "");
		form.layout.getChildAt(form.layout.getChildCount() - 1).performClick();
		AlertDialog dialog = result("汇款信息提交失败");
		assertEquals("请填写完整的汇款信息", shadowOf(dialog).getMessage().toString());
		Screens.render(dialog.getWindow().getDecorView(), "pay_result");
		pressRestarts(pay, dialog);
		// With connections refused, a complete form fails with a retry message and the pay dialog
		// stays open.
		refuseConnections();
		fillRemit(pay, "张三").layout.getChildAt(form.layout.getChildCount() - 1).performClick();
		waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals("您的汇款信息提交失败，请稍后重试。"));
		assertFalse(dismissed);
	}
}
