package com.welvaren.sdk.base.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class ResUtils {

	/**
	 * An image that ships in the SDK's jar under /res/, or null when there is none.
	 */
	public static Drawable getDrawable(String fileName) {
		// Read from the classpath, so the image must be packed in the jar under /res/.
		try (InputStream in = ResUtils.class.getResourceAsStream("/res/" + fileName)) {
			return in == null ? null : Drawable.createFromStream(in, fileName);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static int dip2px(int dip) {
		// Uses the system density and rounds to nearest; for example, 6dp at density 1.75 is 10.5,
		// which gives 11.
		return (int) (dip * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
