/*
 * Fetches one page of visitors for jmessageId. It stores the next page number reported by the
 * request in activity.page and replaces activity.visitors with the results for
 * VisitorLoadCallback.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.request.NoteVisitsRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;

final class VisitorLoadTask extends BackgroundTask {
    private final VisitorActivity activity;
    
    VisitorLoadTask(VisitorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute(Bundle data) {
        NoteVisitsRequest request = NoteVisitsRequest.create(activity.jmessageId, activity.page);
        request.execute(data);
        activity.page = request.getNextPage();
        activity.visitors.clear();
        activity.visitors.addAll(request.getVisitors());
    }
}
