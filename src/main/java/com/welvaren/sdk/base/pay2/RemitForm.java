/*
 * Builds a vertical white panel with a heading, the chosen channel's account text, three input
 * fields and a submit button. The controller calls setChannel and then shows this panel in place
 * of the pay view when a remit channel is picked. Submit passes the fields' text unchecked,
 * possibly empty, to PayController.submitRemit, which sends it to the server.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.ui.ResUtils;
import com.welvaren.sdk.support.BaseView;

/**
 * The remittance form: the payer's name, the amount and the transfer details. The server checks
 * them.
 */
class RemitForm extends BaseView {

	final PayController payManager;
	final LinearLayout layout;
	final TextView accountView;
	final EditText nameInput;
	final EditText amountInput;
	final EditText detailInput;

	RemitForm(Context context, PayController payManager) {
		super(context);
		this.payManager = payManager;
		layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		int padding = ResUtils.dip2px(12);
		layout.setPadding(padding, padding, padding, padding);

		layout.addView(PayBaseView.newText(context, "汇款信息", 16, Color.BLACK));
		// Starts empty; setChannel fills it with the channel's message.
		accountView = PayBaseView.newText(context, "", 14, Color.DKGRAY);
		layout.addView(accountView);

		// Fields appear in the order they are added here: name, then amount, then details.
		nameInput = addInput("汇款人姓名", InputType.TYPE_CLASS_TEXT);
		amountInput = addInput("汇款金额", InputType.TYPE_CLASS_NUMBER);
		detailInput = addInput("汇款账号及时间", InputType.TYPE_CLASS_TEXT);

		Button submit = PayBaseView.newButton(context, "提交", 0xffff7800);
		// Reads the fields at click time, so edits made after the form opened are the ones sent.
		submit.setOnClickListener(v -> payManager.submitRemit(nameInput.getText().toString(),
				amountInput.getText().toString(), detailInput.getText().toString()));
		layout.addView(submit, new LinearLayout.LayoutParams(ResUtils.dip2px(300), ResUtils.dip2px(40)));
	}

	private EditText addInput(String hint, int inputType) {
		EditText input = new EditText(context);
		input.setHint(hint);
		input.setInputType(inputType);
		input.setTextColor(Color.BLACK);
		// Each field is 300dp wide, matching the submit button and the pay view's rows.
		layout.addView(input, new LinearLayout.LayoutParams(ResUtils.dip2px(300), ViewGroup.LayoutParams.WRAP_CONTENT));
		return input;
	}

	/** Shows the channel's transfer account above the fields. */
	void setChannel(PayChannel channel) {
		accountView.setText(channel.message);
	}

	/**
	 * Clears all three fields; setChannel alone keeps whatever the player typed before.
	 */
	void reset() {
		nameInput.setText("");
		amountInput.setText("");
		detailInput.setText("");
	}

	@Override
	public View getView() {
		return layout;
	}
}
