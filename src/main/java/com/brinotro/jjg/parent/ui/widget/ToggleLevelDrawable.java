/*
 * Level-list drawable whose dot-row bitmaps are all drawn once, in the constructor, from two
 * bitmap resources. Setting the level later only chooses which prepared row is shown.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.util.DisplayMetrics;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;

public final class ToggleLevelDrawable extends LevelListDrawable {


	/**
	 * Builds one level per dot; at level n the n-th dot is drawn highlighted.
	 */
	public ToggleLevelDrawable(final int position) {

		final Bitmap dotRef =  BitmapFactory.decodeResource(
                JJGApp.appContext.getResources(), R.drawable.scroll_ico_not);			
		final Bitmap dotSel =  BitmapFactory.decodeResource(
                JJGApp.appContext.getResources(), R.drawable.scroll_ico_oth);
		// Each dot slot is the dot height plus twice the dot width. For example, a 10-tall, 8-wide
		// dot with position 3 gives 26-pixel slots, a 78-pixel row, and dots at x 10, 36 and 62.
		final int dotSz = dotRef.getHeight();
		final int dotMga = 2 * dotRef.getWidth();
		final int maxSz = (int) ((dotSz + dotMga) * position);
		final DisplayMetrics dm = JJGApp.appContext.getResources().getDisplayMetrics();
		final Canvas canvas = new Canvas();
		final Paint paint = new Paint();

		for (int count = 0; count < position; count++) {
			// Each level gets a separate bitmap because each level keeps its own drawable; the
			// canvas and paint are reused.
			final Bitmap b = Bitmap.createBitmap(maxSz, dotSz, Bitmap.Config.ARGB_4444);

			canvas.setBitmap(b);
			canvas.drawColor(android.graphics.Color.TRANSPARENT);

			int off = dotSz;
			for (int dot = 0; dot < position; dot++) {
				if (count == dot) {
					canvas.drawBitmap(dotSel, off, 0.0F, paint);
				} else {
					canvas.drawBitmap(dotRef, off, 0.0F, paint);
				}
				off += (dotSz + dotMga);
			}

			final BitmapDrawable dr = new BitmapDrawable(b);
			dr.setTargetDensity(dm);
			// The range count..count maps exactly one level value to each row, so position 0 adds
			// no levels.
			addLevel(count, count, dr);
		}
	}

}
