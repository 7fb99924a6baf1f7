/*
 * Builds one horizontal row: a 32 dp spinner, then a white text label, on a dark, mostly opaque
 * background with 12 dp padding. getView hands out that row. start sets the label and shows the
 * spinner. stop only hides the spinner; the label and the row stay where they are, so taking the
 * row off screen is left to whoever added it.
 */
package com.welvaren.sdk.support;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvaren.sdk.base.ui.ResUtils;

/**
 * A spinner with its text.
 */
public class LoadingView extends BaseView {

	private final LinearLayout layout;
	private final ProgressBar spinner;
	private final TextView textView;

	public LoadingView(Context context) {
		super(context);
		layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundColor(0xcc000000);
		int padding = ResUtils.dip2px(12);
		layout.setPadding(padding, padding, padding, padding);
		spinner = new ProgressBar(context);
		layout.addView(spinner, new LinearLayout.LayoutParams(ResUtils.dip2px(32), ResUtils.dip2px(32)));
		textView = new TextView(context);
		textView.setTextColor(Color.WHITE);
		textView.setPadding(padding, 0, 0, 0);
		layout.addView(textView);
	}

	@Override
	public View getView() {
		return layout;
	}

	public void start(String text) {
		textView.setText(text);
		spinner.setVisibility(View.VISIBLE);
	}

	/**
	 * GONE rather than INVISIBLE, so the label moves left into the spinner's space until the next
	 * start shows the spinner again.
	 */
	public void stop() {
		spinner.setVisibility(View.GONE);
	}
}
