package com.bridavan.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;

/**
 * Pictures for the HUD: a view drawn into a bitmap, and a bitmap mirrored top to bottom so it
 * reads upright in its reflection on the windscreen.
 */
public class CanvasBitMap180 {

	/**
	 * The view as it shows now; a view not laid out yet is measured at its wanted size first.
	 */
	public static Bitmap getBitmapFromView(View view) {
		// A view never laid out has size 0, and Bitmap.createBitmap throws on a width or height of
		// 0. The view is measured and laid out at least 1x1 first.
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()));
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static Bitmap convert(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// A y scale of -1 flips top to bottom. createBitmap places the result back at 0,0, so no
		// translate is needed.
		matrix.postScale(1, -1);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
