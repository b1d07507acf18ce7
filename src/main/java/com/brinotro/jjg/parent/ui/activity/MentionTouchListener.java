/*
 * Hides the keyboard on any touch of the view this listener is attached to.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final class MentionTouchListener implements View.OnTouchListener
{
	private final PublishMentionActivity activity;

	MentionTouchListener(PublishMentionActivity paramPublishMentionActivity)
	{
		this.activity = paramPublishMentionActivity;
	}

	@Override
	public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
	{
		this.activity.hideKeyboard();
		// Returns false so the view still receives the touch.
		return false;
	}
}
