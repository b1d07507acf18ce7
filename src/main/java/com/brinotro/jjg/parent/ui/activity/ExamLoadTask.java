/*
 * Loads a child's exams in the background for StudentExamListActivity and leaves them in the
 * activity's shared items list, which ExamLoadCallback later copies into the adapter and clears.
 * The mode picks the source: 1 syncs from the server and then reads stored exams, 2 reads stored
 * exams and uses the server only as a fallback, and 3 works like 1 but passes endDate to both the
 * request and the query.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import java.util.Calendar;

import com.brinotro.jjg.parent.request.ClassInfoRequest;
import com.brinotro.jjg.parent.request.TestRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class ExamLoadTask extends BackgroundTask {
    public ExamLoadTask(StudentExamListActivity activity, int i, Calendar calendar, Calendar calendar1) {
        // The callback is built here with this task, so when the result arrives it can read the
        // mode and the cancellation state.
        this.callback = new ExamLoadCallback(this);
        this.activity = activity;
        this.mode = i;
        this.startDate = calendar;
        this.endDate = calendar1;
    }

    @Override
    public final void execute(Bundle bundle) {
        // Clearing first keeps a previous load's items from leaking into this result.
        this.activity.items.clear();
        switch(this.mode) {
        case 1:
            // refresh from the server, then read the stored items
            TestRequest.byUserSince(this.activity.childNum, null).execute(bundle);
            this.activity.items = this.activity.adapter.queryExams(this.activity.classId, null);
            break;
        case 2:
            // stored items first, the server only when none are stored
            this.activity.items = this.activity.adapter.queryExams(this.activity.classId, null);
            // The class sync stores the class's members, the child among them, for the title.
            ClassInfoRequest.forVersion(-1).execute(bundle);
            if(!isCancelled() && this.activity.items.size() <= 0) {
                TestRequest.byUserSince(this.activity.childNum, null).execute(bundle);
                this.activity.items = this.activity.adapter.queryExams(this.activity.classId, null);
                return;
            }
            break;
        case 3:
            TestRequest.byUserSince(this.activity.childNum, this.endDate).execute(bundle);
            this.activity.items = this.activity.adapter.queryExams(this.activity.classId, this.endDate);
            break;
        }
    }

    public ResultCallback callback;
    final StudentExamListActivity activity;
    int mode;
    private Calendar startDate;
    private Calendar endDate;
}
