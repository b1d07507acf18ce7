/*
 * Lets tab touches win over the parent while the main scroll view is in state 2: a down event
 * stops the parent intercepting, and an up event allows it again. Each event is then given to the
 * view itself and reported as consumed.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

final class MainTabTouchListener implements View.OnTouchListener {
	
	final MainActivity activity;
	
	MainTabTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		ViewParent parent = v.getParent();
		// In state 2 the parent must not steal the gesture while the finger is down
		if (parent != null && this.activity.scrollView.getState() == 2) {
			int ac = event.getAction();
			switch (ac) {
				case MotionEvent.ACTION_DOWN:
					parent.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					parent.requestDisallowInterceptTouchEvent(false);
					break;
			}
		}
		v.onTouchEvent(event);
		return true;
	}
}
