/*
 * When a contact in the selected-mentions grid is tapped, removes it from the grid and its key
 * from the mentions list. It then refreshes the grid, the member list and the confirm button.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.ui.adapter.ContactItem;

final class MentionSelectedItemClickListener implements AdapterView.OnItemClickListener
{
	private final PublishMentionActivity activity;

	MentionSelectedItemClickListener(PublishMentionActivity paramPublishMentionActivity)
	{
		this.activity = paramPublishMentionActivity;
	}

	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
	{
		// Taps are handled only when the grid holds more than one item. With one item or none,
		// nothing happens, not even the confirm button refresh.
		if ((this.activity.selectedAdapter != null) && (this.activity.selectedAdapter.getCount() > 1))
		{
			ContactItem localContactItem = (ContactItem)this.activity.selectedAdapter.getItem(paramInt);
			// Footers and keyless entries are ignored, but the confirm button is still refreshed.
			if ((localContactItem != null) && (!localContactItem.isFooter) && (localContactItem.key != null))
			{
				this.activity.selectedAdapter.removeItem(paramInt);
				// mentions may be null, so the key is removed only when the list exists.
				if (this.activity.mentions != null)
					this.activity.mentions.remove(localContactItem.key);
				this.activity.refreshSelectedGrid();
				this.activity.memberAdapter.notifyDataSetChanged();
			}
			this.activity.updateConfirmButton();
		}
	}
}
