/*
 * Touch handler for a menu on MainActivity's second page that works with the activity's
 * scrollView. While scrollView reports state 2, a gesture from down to up stops the parent from
 * intercepting. The view always handles the event itself.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

final class SecondPageMenuTouchListener implements View.OnTouchListener {
	
	final MainActivity activity;
	
	SecondPageMenuTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		ViewParent parent = v.getParent();
		// While scrollView is in state 2, the parent may not intercept from DOWN until UP.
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
		// Called directly because returning true from an OnTouchListener keeps the view from
		// running its own onTouchEvent.
		v.onTouchEvent(event);
		// Always consumes the event after passing it to the view itself.
		return true;
	}
}
