/*
 * Ends the mention picker by returning the keys of the selected contacts under the "mention"
 * extra, with result code -1, which is RESULT_OK.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.ui.adapter.ContactItem;

import java.util.ArrayList;
import java.util.Iterator;

final class MentionDoneClickListener implements View.OnClickListener
{
	private final PublishMentionActivity activity;

	MentionDoneClickListener(PublishMentionActivity paramPublishMentionActivity)
	{
		this.activity = paramPublishMentionActivity;
	}

	@Override
	public final void onClick(View paramView)
	{
		ArrayList localArrayList = new ArrayList();
		// The items are copied into a new list first, so the loop walks that list rather than the
		// adapter's own.
		localArrayList.addAll(this.activity.selectedAdapter.getItems());
		ArrayList<String> localArrayList2 = new ArrayList<String>(localArrayList.size());
		Iterator localIterator = localArrayList.iterator();
		while (localIterator.hasNext())
		{
			ContactItem localContactItem = (ContactItem)localIterator.next();
			// Footer entries are skipped, so only contact keys reach the result list.
			if (localContactItem.isFooter)
				continue;
			localArrayList2.add(localContactItem.key);
		}
		Intent localIntent = new Intent();
		localIntent.putStringArrayListExtra("mention", localArrayList2);
		this.activity.setResult(-1, localIntent);
		this.activity.finish();
	}
}
