/*
 * A process-wide singleton keeps the package name of the first Context it is given and ignores the
 * Contexts of later calls. On each applyParams call it hands the SDK version and that package name
 * to the parameter object under fixed keys.
 */
package com.welvaren.sdk.base.http;

import android.content.Context;

import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.xutils.d.g;

/**
 * Adds the parameters that every request carries.
 */
public class HttpConfigManager {

	private static HttpConfigManager instance;

	private final String packageName;

	private HttpConfigManager(Context context) {
		packageName = context.getPackageName();
	}

	public static synchronized HttpConfigManager getInstance(Context context) {
		if (instance == null) {
			instance = new HttpConfigManager(context);
		}
		return instance;
	}

	public void applyParams(g params) {
		params.b("sdk_version", WelvarenSDK.SDK_VERSION);
		params.b("package", packageName);
	}
}
