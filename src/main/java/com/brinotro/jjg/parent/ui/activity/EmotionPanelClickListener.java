/*
 * Toggles the keyboard helper panel on click, and opening it also hides the keyboard, tool panel
 * and recording panel.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class EmotionPanelClickListener implements View.OnClickListener
{
	private final PublishMessageActivity activity;

	EmotionPanelClickListener(PublishMessageActivity paramPublishMessageActivity) {
		this.activity = paramPublishMessageActivity;
	}

	@Override
	public final void onClick(View view) {
		// In any input state other than 0, the click is ignored.
		if (this.activity.inputState != 0) {
			return;
		}

		// The emotion panel opening hides the keyboard, tool and recording panels.
		if (this.activity.keyboardHelper.getVisibility() == View.GONE) {
			this.activity.hideKeyboard();
			this.activity.keyboardHelper.show();
			this.activity.toolPanel.setVisibility(View.GONE);
			this.activity.recordingPanel.setVisibility(View.GONE);
		} else {
			// When the helper is already showing, the click asks the activity to dismiss it with
			// false, where ShowEmotionClickListener passes true for the same call.
			this.activity.onDismissRequested(false);
		}
	}
}
