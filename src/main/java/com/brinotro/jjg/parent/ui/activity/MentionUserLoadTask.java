/*
 * Loads the members offered for mention in the background. With mentions disabled, it takes the
 * group's stored members minus the current user and looks them up in UserDao; otherwise it
 * requests members from the server. Either way it rebuilds the selected grid from the mention
 * numbers.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.request.GroupRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;

final class MentionUserLoadTask extends BackgroundTask
{
	MentionUserLoadTask(PublishMentionActivity activity, int mode, MentionLoadMode loadMode)
	{
		this.activity = activity;
		this.type = mode;
	    // Offset is always 0, so the request's start position does not depend on the load mode.
	    this.offset = 0;
		this.mode = loadMode;
	}

	private final int type;
    private final int offset;
    private final PublishMentionActivity activity;
    private final MentionLoadMode mode;
	
	@Override
	public final void execute(Bundle paramBundle)
	{
		if (! this.activity.isMentionEnabled()) {
			// This removes the current user from the group's own members collection, so the change
			// stays on the group object, not just in this result.
			this.activity.group.members.remove(ProfileDao.getCurrentProfile().num);
			this.activity.results = UserDao.getUsersByNums(this.activity.group.members);
		} else {
			GroupRequest localGroupRequest = GroupRequest.listMembers(this.activity.group.num, type, offset);
			localGroupRequest.execute((Bundle)null);
			this.activity.results = localGroupRequest.getMembers();
			// When loading the main page, drop the first member of the result
			if (MentionLoadMode.MAIN == this.mode) {
				// Only MAIN loads drop the first returned member; BACK and BEFORE keep the full
				// list.
				this.activity.results.remove(0);
			}
		}
		this.activity.selectedAdapter.setUsers(UserDao.getUsersByNums(this.activity.mentions));
	}
}
