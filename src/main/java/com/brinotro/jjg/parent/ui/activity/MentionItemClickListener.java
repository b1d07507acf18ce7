/*
 * On a tap in the member list, toggles that member's mention and keeps the mentions list, selected
 * grid, member list and confirm button in step, or loads the next page from the footer row.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.entity.User;

final class MentionItemClickListener implements AdapterView.OnItemClickListener
{
	private final PublishMentionActivity activity;

	MentionItemClickListener(PublishMentionActivity paramPublishMentionActivity)
	{
		this.activity = paramPublishMentionActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		// Positions are offset by one header row: 0 is the header, 1 to count map to member index
		// position-1, and anything past that is the load-more row; with 20 members, position 21
		// loads more.
		if (paramInt >= 1 + this.activity.memberAdapter.getCount())
		{
			this.activity.loadNextPage();
			return;
		}
		if (paramInt <= 0)
			return;
		User localUser = (User)this.activity.memberAdapter.getItem(paramInt - 1);
		if (localUser == null)
			return;
		if (this.activity.mentions.contains(localUser.num))
		{
			this.activity.mentions.remove(localUser.num);
			this.activity.selectedAdapter.removeUser(localUser.num);
		}
		else
		{
			// Adding is refused with a toast once the selection reaches maxMentions, while
			// deselecting is never limited.
			if (this.activity.mentions.size() == PublishMentionActivity.maxMentions)
			{
				this.activity.showToast(R.string.mention_item_click_toast, 1);
				return;
			}
			this.activity.selectedAdapter.addUser(localUser, paramInt);
			this.activity.mentions.add(localUser.num);
		}
		this.activity.memberAdapter.notifyDataSetChanged();
		this.activity.refreshSelectedGrid();
		this.activity.updateConfirmButton();
	}
}
