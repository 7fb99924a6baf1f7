package com.welvaren.sdk.base.login;

import com.welvaren.xutils.c.b;
import com.welvaren.xutils.d.i;

/**
 * Request callback that hands the result on to onSuccess or onFailure.
 */
public abstract class RequestCallback extends com.welvaren.xutils.d.a.d {

	/**
	 * Both hooks do nothing unless a subclass overrides them.
	 */
	@Override
	public void a(b error, String msg) {
		onFailure(error, msg);
	}

	@Override
	public void a(i response) {
		onSuccess(response);
	}

	public void onFailure(b error, String msg) {
	}

	public void onSuccess(i response) {
	}
}
