/*
 * Payment dialog whose container the controller fills itself, so it creates no content of its own.
 * A failed show dismisses the dialog, and each dismiss releases the controller.
 */
package com.welvaren.sdk.base.pay2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.welvaren.sdk.base.ui.BaseDialog;

/**
 * The payment dialog; closing it releases its controller.
 */
class PayDialog extends BaseDialog {

	final PayController payManager;

	PayDialog(Context context, PayController payManager) {
		super(context);
		this.payManager = payManager;
		// Read once, at construction, so DialogHelper sets PayContent.forced before it builds the
		// controller.
		setCancelable(PayContent.isTopBarVisible());
	}

	FrameLayout getContentView() {
		return container;
	}

	@Override
	protected View createContentView() {
		return null;
	}

	@Override
	protected void onError() {
		dismiss();
	}

	@Override
	protected void onRelease() {
		payManager.release();
	}
}
