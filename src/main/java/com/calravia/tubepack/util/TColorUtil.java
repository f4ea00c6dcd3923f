package com.calravia.tubepack.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Grey colours by white level and alpha (both 0 to 1), and the solid bitmaps used as image
 * placeholders.
 */
public class TColorUtil {
	public static int thinBg = colorWithWhite(1f, 0.08f);
	public static Bitmap bmpPlaceholderSquare = bitmapWithColor(colorWithWhite(0.25f, 1f), 16, 16);
	// 16:9, the shape of a video thumbnail
	public static Bitmap bmpPlaceholderWide = bitmapWithColor(colorWithWhite(0.25f, 1f), 32, 18);

	/**
	 * For example (0.5f, 0.5f) gives 0x7F7F7F7F.
	 */
	public static int colorWithWhite(float white, float alpha) {
		int w = (int) (white * 255);
		return Color.argb((int) (alpha * 255), w, w, w);
	}

	public static Bitmap bitmapWithColor(int color, int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}
}
