/*
 * Writes a debug-level message to the Android log under the caller's tag.
 */
package com.welvaren.sdk;

import android.util.Log;

public class SdkLog {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
