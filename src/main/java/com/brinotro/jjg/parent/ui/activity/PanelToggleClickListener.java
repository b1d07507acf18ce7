/*
 * Toggles the input mode between state 0 and state 1, then refreshes the publish button.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class PanelToggleClickListener implements View.OnClickListener
{
	private final PublishMessageActivity activity;

	PanelToggleClickListener(PublishMessageActivity paramPublishMessageActivity) {
		this.activity = paramPublishMessageActivity;
	}

	@Override
	public final void onClick(View paramView) {
		if (this.activity.inputState == 0) {
			PublishMessageActivity.switchInputState(this.activity, 1, false);
		} else if (this.activity.inputState == 1) {
			// Returning to state 0 passes layoutLocked on, while entering state 1 passes false.
			// Any other state only refreshes the button.
			PublishMessageActivity.switchInputState(this.activity, 0, this.activity.layoutLocked);
		}
		this.activity.updatePublishButton();
	}
}
