/*
 * Lays the view out within 1080 by 1920 pixels. It draws the view over white into an ARGB bitmap,
 * writes it as a PNG and fails the test unless more than 100 pixels are dark. A pixel is dark when
 * red, green and blue sum below 200; for example, 60+60+60 = 180 counts, 70+70+70 = 210 doesn't.
 */
package com.welvaren.sdk;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Draws a view to target/screens/NAME.png and checks that it shows readable text. */
public class Screens {

	public static void render(View view, String name) throws Exception {
		// AT_MOST lets the view take its own size up to the bound; a view that measures zero would
		// make createBitmap throw.
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Counts over every pixel, including the white fill behind the view.
		int dark = 0;
		for (int x = 0; x < bitmap.getWidth(); x++) {
			for (int y = 0; y < bitmap.getHeight(); y++) {
				int pixel = bitmap.getPixel(x, y);
				dark += Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) < 200 ? 1 : 0;
			}
		}
		assertTrue(name + " shows no text", dark > 100);
	}
}
