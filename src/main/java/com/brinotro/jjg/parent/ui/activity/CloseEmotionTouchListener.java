/*
 * Hides the keyboard on touch, but only while the activity's layout is locked.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final class CloseEmotionTouchListener implements View.OnTouchListener
{
	private final PublishMessageActivity activity;

	CloseEmotionTouchListener(PublishMessageActivity paramPublishMessageActivity) {
		this.activity = paramPublishMessageActivity;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		if (this.activity.layoutLocked) {
			this.activity.hideKeyboard();
		}
		// Returning false leaves the event unconsumed, so the touched view still receives it.
		return false;
	}
}
