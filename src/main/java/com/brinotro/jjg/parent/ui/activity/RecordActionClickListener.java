/*
 * Forwards the click to a new MentionOpenClickListener, so this button opens the mention picker
 * just like the mention button.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class RecordActionClickListener implements View.OnClickListener
{
	private final PublishMessageActivity activity;

	RecordActionClickListener(PublishMessageActivity paramPublishMessageActivity) {
		this.activity = paramPublishMessageActivity;
	}

	@Override
	public final void onClick(View paramView) {
		new MentionOpenClickListener(this.activity).onClick(paramView);
	}
}
