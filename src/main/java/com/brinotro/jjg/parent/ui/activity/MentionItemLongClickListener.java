/*
 * On a long press, opens the pressed member's profile, or loads the next page when the row after
 * the last member is pressed.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.entity.User;

final class MentionItemLongClickListener implements AdapterView.OnItemLongClickListener
{
	private final PublishMentionActivity activity;

	MentionItemLongClickListener(PublishMentionActivity paramPublishMentionActivity)
	{
		this.activity = paramPublishMentionActivity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		// Uses the same positions as the tap listener: header at 0, members at 1 to count, the
		// load-more row after them.
		if (paramInt >= 1 + this.activity.memberAdapter.getCount())
		{
			this.activity.loadNextPage();
		}
		else
		{
			// Returning false for the header leaves the long press unconsumed, so it can still be
			// handled as a normal click.
			if (paramInt <= 0)
				return false;
			User localUser = (User)this.activity.memberAdapter.getItem(paramInt - 1);
			if (localUser != null)
			{
				Intent localIntent = new Intent(this.activity, UserProfileActivity.class);
				localIntent.putExtra("com.brinotro.jjg.parent.String", localUser.num);
				this.activity.launchWithTitleOrPic(localIntent, this.activity.subtitle, 0);
			}
		}
		// Returns true whenever it is reached, even if the user is null and no profile opens.
		return true;
	}
}
