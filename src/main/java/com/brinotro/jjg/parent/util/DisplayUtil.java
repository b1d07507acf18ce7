/*
 * Screen metrics and dip conversion from a Context's DisplayMetrics, plus two layout helpers: one
 * gives a view's position relative to the visible window area, the other measures a view before
 * layout and writes the size into its layout params. getHintLeftMargin combines the screen width
 * and dipToPx to place the letter hint.
 */
package com.brinotro.jjg.parent.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.brinotro.jjg.parent.JJGApp;

/**
 * 屏幕尺寸与单位换算工具类
 */
public final class DisplayUtil {
	/** Width of the letter index bar plus the width of the big letter hint shown left of it. */
	private static final float HINT_RIGHT_SPACE_DIP = 80.0F;

	/**
	 * dip转px，四舍五入
	 */
	public static int dipToPx(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds a positive value to the nearest pixel: at density 1.5,
		// 11 dip is 16.5 + 0.5 = 17, and 10 dip is 15 + 0.5 = 15.5, which truncates to 15.
		return (int) (dip * scale + 0.5F);
	}

	/**
	 * 屏幕宽度，单位px
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 屏幕高度，单位px
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * 屏幕密度，单位dpi，如160、240、320
	 */
	public static int getDensity(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.densityDpi;
	}

	/**
	 * Location of the view on screen minus the status bar, i.e. inside the activity's window
	 * content. Returns {x, y}.
	 */
	public static int[] getViewLocation(View view, Activity activity) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		Rect frame = new Rect();
		// The frame's top is where the visible window area starts on screen, below the status bar.
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Only y is shifted; x stays a screen coordinate.
		location[1] -= frame.top;
		return location;
	}

	/**
	 * Measures the view within the screen size and stores the measured size in its layout params,
	 * so callers can read width and height before the view is laid out.
	 */
	public static void measureView(View view, Activity activity) {
		// AT_MOST lets the view take its wrap size, but never more than the screen.
		int widthSpec = View.MeasureSpec.makeMeasureSpec(getScreenWidth(activity), View.MeasureSpec.AT_MOST);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(getScreenHeight(activity), View.MeasureSpec.AT_MOST);
		view.measure(widthSpec, heightSpec);
		// The view must already have layout params, for example from being added to a parent, or
		// this line throws NullPointerException.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = view.getMeasuredWidth();
		params.height = view.getMeasuredHeight();
	}

	/**
	 * Left margin of the big letter hint shown next to the letter index bar at the right edge of
	 * the screen.
	 */
	public static int getHintLeftMargin() {
		Context context = JJGApp.appContext;
		// Example: a 720 px wide screen at density 2 gives 720 - 160 = 560.
		return getScreenWidth(context) - dipToPx(context, HINT_RIGHT_SPACE_DIP);
	}
}
