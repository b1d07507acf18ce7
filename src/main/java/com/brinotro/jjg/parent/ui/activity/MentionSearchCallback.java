/*
 * Handles the reply to a member search only if the search box still holds the searched text. On
 * success the request's members become the activity's results and are shown filtered; on failure
 * the error goes to sendRequest.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.request.GroupRequest;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class MentionSearchCallback implements ResultCallback {
	
	MentionSearchCallback(PublishMentionActivity activity, String searchText, GroupRequest loader) {
		this.activity = activity;
		this.text = searchText;
		this.loader = loader;		
	}

	private final PublishMentionActivity activity;
	private final String text;
	private final GroupRequest loader;
	
	@Override
	public final void onResult(int resultCode, ErrorCodeException exception, Bundle state) {
		// Replies for outdated queries are dropped, so a slow earlier search cannot replace
		// results for newer text.
		if (activity.searchInput.getText().toString().trim().equals(text)) {
			if (resultCode == 0) {
				activity.results = loader.getMembers();
				activity.memberAdapter.showFilteredUsers(activity.results);
			} else {
				activity.sendRequest(resultCode, exception, -1);
			}
		}
	}

}
