/*
 * Lays out the pay screen as one vertical white LinearLayout of 300dp rows, and keeps count, the
 * amount the player will pay, in step with its controls. Tapping a preset amount or typing one
 * goes through changeCount, which stores the value and then calls the subclass's onCountChanged.
 * setOrderInfo seeds count from the order without making that call. setChannelInfo rebuilds one
 * button per channel, and each button's click goes to its PayChannel. Panel wraps one horizontal
 * row whose label takes the width its other children leave.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.ui.ResUtils;
import com.welvaren.sdk.base.ui.TileButton;
import com.welvaren.sdk.pay.PayChannelInfo;
import com.welvaren.sdk.pay.PayOrderInfo;
import com.welvaren.sdk.support.BaseView;

/**
 * The pay screen: top bar, banner, balance, the amount (fixed, picked or typed) and one button per
 * pay channel.
 */
abstract class PayBaseView extends BaseView {

	/**
	 * Preset amounts; each gets one button in the options row, and a tap sets count to that value.
	 */
	private static final int[] AMOUNT_OPTIONS = {10, 30, 50, 100};

	/** One row of the screen. */
	static class Panel extends BaseView {

		final LinearLayout layout;
		final TextView textView;

		Panel(Context context, String text) {
			super(context);
			layout = new LinearLayout(context);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			textView = newText(context, text, 15, Color.DKGRAY);
			// Zero width with weight 1 lets the label fill whatever width the row's buttons or
			// input leave free.
			layout.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		}

		@Override
		public View getView() {
			return layout;
		}

		void show() {
			layout.setVisibility(View.VISIBLE);
		}

		void hide() {
			layout.setVisibility(View.GONE);
		}

		void setAmount(int amount) {
			textView.setText("充值金额：" + amount + "元");
		}
	}

	final LinearLayout rootLayout;
	final Panel topBar;
	final Panel amountPanel;
	final Panel amountOptionsPanel;
	final Panel customAmountPanel;
	final TextView amountTipView;
	final TextView noticeView;
	final TextView bannerTitleView;
	final TextView bannerMessageView;
	final TextView balanceView;
	final LinearLayout channelLayout;

	PayOrderInfo orderInfo;
	/** The amount to pay: fixed by the order, or picked or typed by the player. */
	int count;

	PayBaseView(Context context) {
		super(context);
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundColor(Color.WHITE);
		int padding = ResUtils.dip2px(12);
		rootLayout.setPadding(padding, padding, padding, padding);

		topBar = new Panel(context, "充值中心");
		topBar.textView.setTextColor(Color.BLACK);
		Button close = newButton(context, "关闭", 0xff999999);
		// Closes through DialogHelper, which dismisses the current controller's dialog and so
		// releases that controller.
		close.setOnClickListener(v -> DialogHelper.dismiss());
		topBar.layout.addView(close);
		add(topBar.getView());

		// These text rows start empty; the controller fills the notice, the banner and the balance
		// when its requests answer.
		noticeView = add(newText(context, "", 14, 0xffcc0000));
		bannerTitleView = add(newText(context, "", 16, 0xffff7800));
		bannerMessageView = add(newText(context, "", 13, Color.GRAY));
		balanceView = add(newText(context, "", 14, Color.DKGRAY));

		// Starts with no text; setAmount fills it in.
		amountPanel = new Panel(context, "");
		add(amountPanel.getView());

		amountOptionsPanel = new Panel(context, "选择金额：");
		for (int amount : AMOUNT_OPTIONS) {
			Button option = newButton(context, amount + "元", 0xff3f8fd2);
			// Each lambda captures its own loop value, so the 50 button always passes 50.
			option.setOnClickListener(v -> changeCount(amount));
			amountOptionsPanel.layout.addView(option, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		}
		add(amountOptionsPanel.getView());

		customAmountPanel = new Panel(context, "其他金额：");
		EditText amountInput = new EditText(context);
		amountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		amountInput.setHint("输入金额");
		amountInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field sets count to 0, so clearing the input resets the amount; the
				// number input type keeps the text to digits.
				changeCount(s.length() == 0 ? 0 : Integer.parseInt(s.toString()));
			}
		});
		// Weight 2 against the label's weight 1 gives the input two thirds of the row.
		customAmountPanel.layout.addView(amountInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2.0f));
		add(customAmountPanel.getView());

		amountTipView = add(newText(context, "请选择或输入充值金额", 12, Color.GRAY));

		channelLayout = new LinearLayout(context);
		channelLayout.setOrientation(LinearLayout.VERTICAL);
		// Holds the channel buttons, which setChannelInfo clears and refills.
		add(channelLayout);
	}

	static TextView newText(Context context, String text, int sizeDip, int color) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextSize(sizeDip);
		view.setTextColor(color);
		return view;
	}

	static Button newButton(Context context, String text, int color) {
		Button button = new TileButton(context);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(color);
		return button;
	}

	private <T extends View> T add(T view) {
		// Every row gets the same 300dp width and a 6dp top margin, whatever its content.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ResUtils.dip2px(300), ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = ResUtils.dip2px(6);
		rootLayout.addView(view, lp);
		return view;
	}

	/**
	 * Both ways the player can change the amount, preset buttons and typed input, pass through
	 * here.
	 */
	private void changeCount(int amount) {
		count = amount;
		onCountChanged(amount);
	}

	@Override
	public View getView() {
		return rootLayout;
	}

	void setOrderInfo(PayOrderInfo orderInfo) {
		this.orderInfo = orderInfo;
		// A negative order amount becomes 0, so -5 gives count 0, the same as an order without a
		// fixed amount; onCountChanged is not called here.
		count = Math.max(orderInfo.amount, 0);
	}

	void setChannelInfo(PayChannelInfo channelInfo) {
		// Clearing first lets a restarted payment rebuild the buttons without duplicating them.
		channelLayout.removeAllViews();
		for (Object item : channelInfo.items) {
			// Every item must be a PayChannel, or the cast throws; the channel is its button's
			// click listener and forwards the click to the controller.
			PayChannel channel = (PayChannel) item;
			Button button = newButton(context, channel.title, 0xffff7800);
			button.setOnClickListener(channel);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResUtils.dip2px(40));
			lp.topMargin = ResUtils.dip2px(6);
			channelLayout.addView(button, lp);
		}
	}

	/**
	 * Receives the new value after each change the player makes to count.
	 */
	protected abstract void onCountChanged(int count);
}
