/*
 * Asks the activity to dismiss its panels with true, where EmotionPanelClickListener passes false
 * for the same call.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class ShowEmotionClickListener implements View.OnClickListener
{
	private final PublishMessageActivity activity;

	ShowEmotionClickListener(PublishMessageActivity paramPublishMessageActivity) {
		this.activity = paramPublishMessageActivity;
	}

	@Override
	public final void onClick(View paramView) {
		this.activity.onDismissRequested(true);
	}
}
