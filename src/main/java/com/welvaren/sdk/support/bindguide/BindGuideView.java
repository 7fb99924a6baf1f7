/*
 * Builds, in code, the bind-phone guide card shown by BindGuideDialog. The card stacks a tip text,
 * an underlined agreement link, a white two-column comparison of formal and guest accounts, and a
 * row with back and bind buttons. The constructor must set the strings before buildView, which
 * reads them, and buildView must create rootLayout before its helpers add children to it. The
 * dialog attaches listeners through getBackButton and getBindButton and hosts the result of
 * getView.
 */
package com.welvaren.sdk.support.bindguide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvaren.sdk.base.ui.ResUtils;
import com.welvaren.sdk.base.ui.TileButton;
import com.welvaren.sdk.support.BaseView;

/**
 *
 * 绑定引导界面
 *
 */
public class BindGuideView extends BaseView {

	/**
	 * Null until buildView runs; the constructor always calls buildView, so getView returns the
	 * built card after construction.
	 */
	private LinearLayout rootLayout;

	private final String agreementUrl = "http://sdk.example/home/agreement";

	private String tipText;

	private String agreementTitle;

	private Button backButton;
	private Button bindButton;

	public BindGuideView(Context context) {
		super(context);
		rootLayout = null;
		// Set before buildView, which reads this field and agreementTitle; calling buildView first
		// would leave both text views with null text.
		tipText = "游客帐号由于存在易丢失等风险，不能直接进行充值操作，需要绑定手机号成为正式账号以后，再进行充值。";
		agreementTitle = "《示例用户服务协议》";
		buildView();
	}

	/**
	 * Each row has a 16 by 12 dp check icon, a 5 dp gap and 12 dp text. These match the invisible
	 * spacer in createOfficialItem, so the heading text lines up with the row text beneath it.
	 */
	private LinearLayout createCorrectItem(String text) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);

		ImageView iconView = new ImageView(context);
		iconView.setBackgroundDrawable(ResUtils.getDrawable("pay_guide_right.png"));
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp1.width = ResUtils.dip2px(16);
		lp1.height = ResUtils.dip2px(12);
		lp1.setMargins(0, 0, ResUtils.dip2px(5), 0);
		layout.addView(iconView, lp1);

		TextView textView = new TextView(context);
		textView.setTextColor(0xff333333);
		// Sizes are given in pixels from dip2px, so text scales with screen density but ignores
		// the user's font-size setting.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.dip2px(12));
		textView.setText(text);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addView(textView, lp2);

		return layout;
	}

	/**
	 * Same as createCorrectItem but with a 12 by 12 dp cross icon, which matches the spacer in
	 * createGuestItem.
	 */
	private LinearLayout createWrongItem(String text) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);

		ImageView iconView = new ImageView(context);
		iconView.setBackgroundDrawable(ResUtils.getDrawable("pay_guide_wrong.png"));
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp1.width = ResUtils.dip2px(12);
		lp1.height = ResUtils.dip2px(12);
		lp1.setMargins(0, 0, ResUtils.dip2px(5), 0);
		layout.addView(iconView, lp1);

		TextView textView = new TextView(context);
		textView.setTextColor(0xff333333);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.dip2px(12));
		textView.setText(text);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addView(textView, lp2);

		return layout;
	}

	/**
	 * The order of addView calls fixes the vertical order: tip, agreement link, comparison panel,
	 * then the button row.
	 */
	private void buildView() {
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setBackgroundDrawable(ResUtils.getDrawable("pay_guide_background.9.png"));

		TextView tipView = new TextView(context);
		tipView.setText(tipText);
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.dip2px(14));
		// With a multiplier of 0, the line height is just the added 24 dp, so lines of the 14 dp
		// tip sit exactly 24 dp apart whatever the font's own metrics.
		tipView.setLineSpacing(ResUtils.dip2px(24), 0.0F);
		tipView.setTextColor(Color.BLACK);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp1.setMargins(ResUtils.dip2px(13), ResUtils.dip2px(13), ResUtils.dip2px(13), 0);
		// Content is fixed at 280 dp with 13 dp margins on each side, so the column is 306 dp wide
		// before any padding from the nine-patch background.
		lp1.width = ResUtils.dip2px(280);
		rootLayout.addView(tipView, lp1);

		TextView agreementView = new TextView(context);
		agreementView.setText(agreementTitle);
		agreementView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.dip2px(14));
		// This replaces all paint flags, so anti-aliasing is cleared as well.
		agreementView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// An opaque orange shared with the official account heading.
		agreementView.setTextColor(0xffff7800);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp2.width = ResUtils.dip2px(280);
		lp2.setMargins(ResUtils.dip2px(13), 0, ResUtils.dip2px(13), ResUtils.dip2px(10));
		// Makes the whole title tappable; a tap goes through AgreementClickListener to
		// openAgreement.
		agreementView.setOnClickListener(new AgreementClickListener(this));
		rootLayout.addView(agreementView, lp2);

		buildInfoRows();

		buildButtons();

	}

	/**
	 * The two columns each have width 0 and weight 1, so they split the space left after the
	 * official column's 13 dp left margin: (280 - 13) / 2 = 133.5 dp each.
	 */
	private void buildInfoRows() {
		LinearLayout infoLayout = new LinearLayout(context);
		infoLayout.setPadding(0, 0, 0, ResUtils.dip2px(13));
		infoLayout.setBackgroundColor(Color.WHITE);
		infoLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp1.width = ResUtils.dip2px(280);
		lp1.setMargins(ResUtils.dip2px(13), 0, ResUtils.dip2px(13), 0);

		rootLayout.addView(infoLayout, lp1);

		LinearLayout officialColumn = new LinearLayout(context);
		officialColumn.setOrientation(LinearLayout.VERTICAL);
		officialColumn.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp2.width = 0;
		lp2.weight = 1.0f;
		lp2.setMargins(ResUtils.dip2px(13), 0, 0, 0);
		infoLayout.addView(officialColumn, lp2);

		// One params object is shared by all three children of the column, giving each a 13 dp top
		// margin; changing it later would change every row at once.
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp5.setMargins(0, ResUtils.dip2px(13), 0, 0);

		officialColumn.addView(createOfficialItem(), lp5);

		officialColumn.addView(createCorrectItem("完善的安全机制"), lp5);

		officialColumn.addView(createCorrectItem("可以切换设备玩耍"), lp5);

		LinearLayout guestColumn = new LinearLayout(context);
		guestColumn.setOrientation(LinearLayout.VERTICAL);
		guestColumn.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp3.width = 0;
		lp3.weight = 1.0f;
		infoLayout.addView(guestColumn, lp3);

		LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp6.setMargins(0, ResUtils.dip2px(13), 0, 0);
		guestColumn.addView(createGuestItem(), lp6);

		guestColumn.addView(createWrongItem("易丢失"), lp6);

		guestColumn.addView(createWrongItem("只能在单设备登录"), lp6);

	}

	/**
	 * The spacer is INVISIBLE rather than GONE, so it still takes its 16 by 12 dp plus 5 dp margin
	 * and indents the orange heading to match the check rows.
	 */
	private LinearLayout createOfficialItem() {

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);

		ImageView spacer = new ImageView(context);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp1.width = ResUtils.dip2px(16);
		lp1.height = ResUtils.dip2px(12);
		lp1.setMargins(0, 0, ResUtils.dip2px(5), 0);
		spacer.setVisibility(View.INVISIBLE);
		layout.addView(spacer, lp1);

		TextView textView = new TextView(context);
		textView.setTextColor(0xffff7800);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.dip2px(14));
		textView.setText("正式帐号");
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addView(textView, lp2);
		return layout;
	}

	/**
	 * The 12 by 12 dp invisible spacer matches the cross icon width, so the grey heading aligns
	 * with the guest rows below it.
	 */
	private LinearLayout createGuestItem() {

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);

		ImageView spacer = new ImageView(context);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp1.width = ResUtils.dip2px(12);
		lp1.height = ResUtils.dip2px(12);
		lp1.setMargins(0, 0, ResUtils.dip2px(5), 0);
		spacer.setVisibility(View.INVISIBLE);
		layout.addView(spacer, lp1);

		TextView textView = new TextView(context);
		textView.setTextColor(0xff999999);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.dip2px(14));
		textView.setText("游客帐号");
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layout.addView(textView, lp2);

		return layout;
	}

	/**
	 * The button row is 41 dp high, and the two buttons share its width equally (width 0, weight
	 * 1) around a 9 dp gap. The button fields are assigned only here, so the getters depend on the
	 * constructor having run buildView.
	 */
	private void buildButtons() {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.height = ResUtils.dip2px(41);
		layoutParams.setMargins(ResUtils.dip2px(13), ResUtils.dip2px(13), ResUtils.dip2px(13), ResUtils.dip2px(17));
		rootLayout.addView(layout, layoutParams);

		backButton = new TileButton(context);
		backButton.setBackgroundDrawable(ResUtils.getDrawable("btn_cancel.9.png"));
		backButton.setSingleLine();
		backButton.setText("返回游戏");
		backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.dip2px(14));
		backButton.setTextColor(0xff5b5b5b);
		// Runs after setBackgroundDrawable, which applies the nine-patch's own padding; clearing
		// it afterwards keeps the label from being squeezed in the 41 dp row.
		backButton.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp2.width = 0;
		lp2.weight = 1.0f;
		layout.addView(backButton, lp2);

		View gap = new View(context);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp3.width = ResUtils.dip2px(9);
		layout.addView(gap, lp3);

		bindButton = new TileButton(context);
		bindButton.setBackgroundDrawable(ResUtils.getDrawable("btn_confirm.9.png"));
		bindButton.setSingleLine();
		bindButton.setText("立即绑定");
		bindButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.dip2px(14));
		bindButton.setTextColor(Color.WHITE);
		bindButton.setPadding(0, 0, 0, 0);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lp4.width = 0;
		lp4.weight = 1.0f;
		layout.addView(bindButton, lp4);
	}

	/**
	 * Opens the agreement link with ACTION_VIEW using the view's context. Any Exception from
	 * startActivity, such as ActivityNotFoundException when nothing can handle the link, is only
	 * printed, so a tap leaves the card as it was.
	 */
	final void openAgreement() {
		Intent intent = null;
		try {

			intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(agreementUrl));
			context.startActivity(intent);

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Read by BindGuideDialog.createContentView to attach BackClickListener; the same holds for
	 * getBindButton with BindClickListener.
	 */
	public Button getBackButton() {
		return backButton;
	}

	@Override
	public View getView() {
		return rootLayout;
	}

	public Button getBindButton() {
		return bindButton;
	}

}
