/*
 * Shows the soft keyboard for the mention search field on click, using flag 1, which is
 * SHOW_IMPLICIT, so the system may hide it again by its own rules.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardClickListener implements View.OnClickListener
{
	private final PublishMentionActivity activity;

	ShowKeyboardClickListener(PublishMentionActivity paramPublishMentionActivity)
	{
		this.activity = paramPublishMentionActivity;
	}

	@Override
	public final void onClick(View paramView)
	{
		((InputMethodManager)this.activity.getSystemService("input_method")).showSoftInput(this.activity.searchInput, 1);
	}
}
