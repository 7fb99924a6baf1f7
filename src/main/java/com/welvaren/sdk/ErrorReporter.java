package com.welvaren.sdk;

import android.util.Log;

/**
 * Logs an unexpected error with its stack.
 */
public class ErrorReporter {

	public static void report(Throwable error) {
		// String.valueOf turns a null message into the text "null", so Log.e still gets a message
		// along with the stack.
		Log.e("sdk", String.valueOf(error.getMessage()), error);
	}
}
