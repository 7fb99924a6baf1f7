/*
 * Static helpers for an MD5 hex digest and for Base64 over strings, using the platform default
 * charset each time a string is turned into bytes or back.
 */
package com.welvaren.sdk.base.support;

import android.util.Base64;

import com.welvaren.sdk.ErrorReporter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodeUtils {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * Each digest byte is made unsigned by adding 256 when negative, then padded to two hex
	 * digits, so the result is 32 lowercase characters. Example: byte -1 becomes 255, "ff"; byte
	 * 10 becomes "0" + "a". Null is returned only when MD5 is unavailable, after the error is
	 * reported.
	 */
	public static String md5(String text) {
		MessageDigest md5;
		String str = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.update(text.getBytes());
			byte b[] = md5.digest();

			int i;
			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0) {
					i += 256;
				}
				if (i < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(i));
			}
			str = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			ErrorReporter.report(e);
		}
		return str;

	}

	public static String base64Decode(final String arg) {

		return new String(Base64.decode(arg, Base64.DEFAULT));
	}

	public static String base64Encode(final String arg) {

		// Base64.DEFAULT wraps the output at 76 characters and ends it with a newline, so the
		// result may contain line breaks.
		return new String(Base64.encode(arg.getBytes(), Base64.DEFAULT));
	}

}
