/*
 * Fetches one page of class exams from the server for the chosen subject and month, then reads
 * tests from local storage into the activity's subjects list for SearchExamLoadCallback to show.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.entity.Test;
import com.brinotro.jjg.parent.request.TestRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.ui.adapter.TestAdapter;

final class SearchExamLoadTask extends BackgroundTask {
    final SearchExamActivity activity;
    /**
     * Built in the constructor and bound to this task, so the callback can check cancellation and
     * reach the activity.
     */
    public ResultCallback callback;

    SearchExamLoadTask(SearchExamActivity activity) {
        this.callback = new SearchExamLoadCallback(this);
        this.activity = activity;
    }

    @Override
    public final void execute(Bundle data) {
        TestRequest.byClass(this.activity.classId, this.activity.subject, this.activity.createTime, this.activity.loadState).execute(data);
        // When the list already has tests, the last one's creation time bounds the local query; an
        // empty list queries with null.
        if (this.activity.examAdapter.getCount() > 0) {
            Test lt = this.activity.examAdapter.getLastTest();
            SearchExamActivity searchExamActivity = this.activity;
            TestAdapter testAdapter = this.activity.examAdapter;
            searchExamActivity.subjects = TestAdapter.queryTests(this.activity.classId, lt.createAt);
            return;
        }
        SearchExamActivity searchExamActivity = this.activity;
        TestAdapter testAdapter = this.activity.examAdapter;
        searchExamActivity.subjects = TestAdapter.queryTests(this.activity.classId, null);
    }
}
