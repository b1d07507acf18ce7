/*
 * Hands each touch to the view's own handler. When the view has a parent, a down or up event also
 * lets the parent intercept again.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

final class MainPassthroughTouchListener implements View.OnTouchListener {
	
	final MainActivity activity;
	
	MainPassthroughTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// This is never set to true, so every event is reported as not consumed.
		boolean handled = false;
		ViewParent parent = v.getParent();
		if (parent == null) {
			v.onTouchEvent(event);
		} else {
			int ac = event.getAction();
			switch (ac) {
				case MotionEvent.ACTION_UP:
					parent.requestDisallowInterceptTouchEvent(false);
					break;
				case MotionEvent.ACTION_DOWN:
					parent.requestDisallowInterceptTouchEvent(false);
					break;
			}
			v.onTouchEvent(event);
		}
		return handled;
	}
}
