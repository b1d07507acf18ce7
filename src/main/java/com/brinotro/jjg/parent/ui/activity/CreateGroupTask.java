/*
 * Background task that creates a chat on the server for the chosen member ids and stores the new
 * chat's id in the activity. SelectResultCallback reads that id as pendingId.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.request.ChatRequest;

import java.util.ArrayList;
import java.util.List;

final class CreateGroupTask extends BackgroundTask {
    final ContactSelectActivity activity;
    private List selectedIds;

    public CreateGroupTask(ContactSelectActivity activity, List selectedIds) {
        this.activity = activity;
        this.selectedIds = selectedIds;
    }

    @Override
    public final void execute(Bundle userData) {
        // The ids are copied into a new list, so later changes to the caller's list do not reach
        // the request.
        ChatRequest request = ChatRequest.createChat(new ArrayList(this.selectedIds));
        // The request runs in place on the task's thread, so the created id can be read right
        // after it.
        request.execute((Bundle) null);
        this.activity.pendingId = request.getCreatedChatId();
    }
}
