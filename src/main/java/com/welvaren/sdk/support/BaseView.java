/*
 * Holds the Context that subclasses use to build the View they hand out through getView.
 */
package com.welvaren.sdk.support;

import android.content.Context;
import android.view.View;

public abstract class BaseView {

	protected final Context context;

	public BaseView(Context context) {
		this.context = context;
	}

	public abstract View getView();
}
