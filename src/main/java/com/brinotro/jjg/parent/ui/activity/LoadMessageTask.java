/*
 * Loads a message and its group on a background thread for the details screen. The server request
 * runs before the DAO read, so findById sees whatever the request stored. When the message is
 * found, groupNum is replaced by the message's own group number before the group is fetched and
 * reloaded; when it is not, message becomes null and group is left unchanged.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.request.GroupMessageRequest;
import com.brinotro.jjg.parent.request.GroupRequest;

final class LoadMessageTask extends BackgroundTask {
    final JmessageDetailsActivity activity;

    LoadMessageTask(JmessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Bundle args) {
        GroupMessageRequest messageRequest = new GroupMessageRequest(
                activity.messageId, activity.groupNum);
        messageRequest.execute(null);
        activity.message = JmessageDao.findById(activity.messageId);
        if (activity.message != null) {
            activity.groupNum = activity.message.groupNum;
            GroupRequest.getGroup(this.activity.groupNum).execute(null);
            activity.group = JgroupDao.reloadByNum(this.activity.groupNum);
        }
    }
}
