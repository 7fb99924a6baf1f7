/*
 * Null-safe string checks: null counts as empty, so none of them throw.
 */
package com.welvaren.sdk.base.support;

public class StringUtil {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * Not blank and not the text "null".
	 */
	public static boolean isValid(String str) {
		// " Null " is rejected, because the comparison trims first and ignores case.
		return str != null && str.trim().length() > 0 && !"null".equalsIgnoreCase(str.trim());
	}
}
