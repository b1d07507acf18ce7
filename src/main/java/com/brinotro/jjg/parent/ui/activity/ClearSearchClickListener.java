/*
 * Clears the mention search on click by emptying the search input, resetting the search results
 * and hiding the keyboard.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class ClearSearchClickListener implements View.OnClickListener
{
	private final PublishMentionActivity activity;

	ClearSearchClickListener(PublishMentionActivity paramPublishMentionActivity)
	{
		this.activity = paramPublishMentionActivity;
	}

	@Override
	public final void onClick(View view)
	{
		this.activity.searchInput.setText("");
		this.activity.clearSearch();
		this.activity.hideKeyboard();
	}
}
