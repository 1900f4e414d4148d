package com.LorlaRel.MusicPlayerforSoundCloud;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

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

	// Multiplies the icon by the colour, so its shape takes the colour and its dark marks stay.
	private static Bitmap tint(Bitmap icon, int color) {
		Bitmap output = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
		new Canvas(output).drawBitmap(icon, 0, 0, paint);
		return output;
	}
}
