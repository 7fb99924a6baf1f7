package com.welvaren.sdk.base.ui;

import android.content.Context;
import android.widget.Button;

/**
 * A button that dims while it is pressed.
 */
public class TileButton extends Button {

	public TileButton(Context context) {
		super(context);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Every press and release passes through here, so the button shows at 60% opacity only
		// while pressed.
		setAlpha(isPressed() ? 0.6f : 1.0f);
	}
}
