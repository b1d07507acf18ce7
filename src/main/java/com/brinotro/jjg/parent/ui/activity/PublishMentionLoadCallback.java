/*
 * Finishes a member page load by closing the progress dialog, moving the page counter on success
 * and deciding whether more pages exist. It then appends the results to the member adapter and
 * ends the list's refresh and load-more states.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class PublishMentionLoadCallback implements ResultCallback {
	PublishMentionLoadCallback(PublishMentionActivity activity, MentionLoadMode mode) {
		this.activity = activity;
		this.mode = mode;
	}

	private final PublishMentionActivity activity;
	private final MentionLoadMode mode;
	
	@Override
	public final void onResult(int resultCode, ErrorCodeException exception, Bundle state) {
		activity.dismissDialog();
		// The page moves only on success, so a failed BACK load leaves it unchanged.
		if (resultCode == 0) {
			if (mode == MentionLoadMode.BACK) {
				activity.page++;
			} else if (mode == MentionLoadMode.MAIN) {
				activity.page = 0;
			} else {
				activity.page--;
			}
		}

		if (activity.results == null || activity.results.size() == 0
				|| (activity.isMentionEnabled() && mode != MentionLoadMode.MAIN && activity.results.size() % 20 != 0)) {
			activity.listView.setLoadMoreEnabled(false);
			activity.hasMore = false;
			activity.showHintIfNoResults();
		}

		activity.memberAdapter.addUsers(activity.results);
		if (!activity.memberAdapter.filtering) {
			activity.memberAdapter.notifyDataSetChanged();
		}

		activity.updateRefreshState();
		activity.listView.onRefreshComplete();
		activity.listView.onLoadMoreComplete();
	}
}
