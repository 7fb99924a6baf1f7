/*
 * Keeps one phone number per user id in a private SharedPreferences file, using the uid itself as
 * the key. A uid with nothing saved reads back as an empty string, and saves are applied
 * asynchronously.
 */
package com.welvaren.sdk.base.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The phone number each user bound on this device.
 */
public class BindPhoneStore {

	private static final String PREFS_NAME = "bind_phone";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getBindPhone(Context context, String uid) {
		return getPrefs(context).getString(uid, "");
	}

	public static void saveBindPhone(Context context, String uid, String phone) {
		getPrefs(context).edit().putString(uid, phone).apply();
	}
}
