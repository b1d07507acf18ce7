/*
 * On finger-up over the input, hides the keyboard if the layout is locked and swaps a visible
 * keyboard helper for the tool panel.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final class InputTouchListener implements View.OnTouchListener
{
	private final PublishMessageActivity activity;

	InputTouchListener(PublishMessageActivity paramPublishMessageActivity) {
		this.activity = paramPublishMessageActivity;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
		// Action 1 is MotionEvent.ACTION_UP, so presses and moves change nothing.
		if (paramMotionEvent.getAction() == 1) {
			if (this.activity.layoutLocked) {
				this.activity.hideKeyboard();
			}
			// Swaps the helper for the tool panel.
			if (this.activity.keyboardHelper.getVisibility() == View.VISIBLE) {
				this.activity.keyboardHelper.hide();
				this.activity.toolPanel.setVisibility(View.VISIBLE);
			}
		}
		// Returns true for every event, so the touched view's own touch handling does not run.
		return true;
	}
}
