package com.LorlaRel.MusicPlayerforSoundCloud;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Makes the selected and unselected looks of a tab icon: new bitmaps of the icon in the tab
 * colours. The caller keeps the source and may recycle it.
 */
public class TabBitmap {

	public static Bitmap createSelectedBitmap(Resources res, Bitmap icon) {
		return tint(icon, res.getColor(R.color.tab_selected));
	}

	public static Bitmap createUnselectedBitmap(Resources res, Bitmap icon) {
		return tint(icon, res.getColor(R.color.tab_unselected));
	}

	// Multiplies each pixel by the colour, so the icon's shape takes the colour and its dark marks stay.
	private static Bitmap tint(Bitmap icon, int color) {
		int width = icon.getWidth(), height = icon.getHeight();
		int[] pixels = new int[width * height];
		icon.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = Color.argb(Color.alpha(p), Color.red(p) * Color.red(color) / 255,
					Color.green(p) * Color.green(color) / 255, Color.blue(p) * Color.blue(color) / 255);
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
