package com.welvaren.sdk.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A borderless dialog that shows its content in one FrameLayout.
 */
public abstract class BaseDialog extends Dialog {

	public final Context context;

	protected final FrameLayout container;

	/**
	 * Limits createContentView to a single call, even across repeated shows.
	 */
	private boolean created = false;

	public BaseDialog(Context context) {
		super(context);
		this.context = context;
		// Must come before setContentView. Requesting a window feature after the content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		container = new FrameLayout(context);
		setContentView(container);
	}

	/**
	 * The content added to the container on the first show; may be null.
	 */
	protected abstract View createContentView();

	protected FrameLayout.LayoutParams buildLayoutParams() {
		return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void show() {
		try {
			if (!created) {
				// Set before creating the view, so a createContentView that throws is not retried
				// on the next show.
				created = true;
				View content = createContentView();
				if (content != null) {
					container.addView(content, buildLayoutParams());
				}
			}
			super.show();
		} catch (Exception e) {
			e.printStackTrace();
			onError();
		}
	}

	@Override
	public void dismiss() {
		// Only a showing dialog is dismissed, but onRelease runs on every call.
		if (isShowing()) {
			super.dismiss();
		}
		onRelease();
	}

	/**
	 * Called when the dialog cannot be shown.
	 */
	protected void onError() {
	}

	protected void onRelease() {
	}
}
