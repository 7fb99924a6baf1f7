/*
 * Non-cancelable dialog around one LoadingView: show(text) starts the view with that text, and
 * dismiss stops it before the base dismiss runs.
 */
package com.welvaren.sdk.base.ui;

import android.content.Context;
import android.view.View;

import com.welvaren.sdk.support.LoadingView;

public class LoadingDialog extends BaseDialog {

	/**
	 * Runs after BaseDialog's constructor, so context is already set.
	 */
	private final LoadingView loadingView = new LoadingView(context);

	public LoadingDialog(Context context) {
		super(context);
		setCancelable(false);
	}

	@Override
	protected View createContentView() {
		return loadingView.getView();
	}

	public void show(String text) {
		loadingView.start(text);
		show();
	}

	@Override
	public void dismiss() {
		loadingView.stop();
		super.dismiss();
	}
}
