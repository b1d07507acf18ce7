/*
 * Root layout of the main screen. It inflates the main activity layout into itself and, after each
 * measure pass, hands the height to the activity.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.brinotro.jjg.parent.R;

final class MainMeasureLayout extends RelativeLayout {

	final MainActivity activity;

	public MainMeasureLayout(MainActivity activity, Context context) {
		super(context, null);
		this.activity = activity;
		((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.main_activity, this);
	}

	 @Override
	 protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		 // This runs after super.onMeasure, so the children are already measured; the activity
		 // gets the spec's size in pixels plus both raw specs.
		 this.activity.applyHeight(View.MeasureSpec.getSize(heightMeasureSpec), widthMeasureSpec, heightMeasureSpec);
	 }
}
