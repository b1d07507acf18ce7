/*
 * Applies an ExamLoadTask's result to StudentExamListActivity once the task completes. The task
 * leaves its fetched exams in the activity's shared items list, and this callback hands copies of
 * them to the adapter according to the task's mode. It then sets the load-more state, toggles the
 * empty view and the title bar's right action, and empties items for the next load.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class ExamLoadCallback implements ResultCallback {

    ExamLoadCallback(ExamLoadTask task) {
        this.task = task;
    }

    @Override
    public final void onResult(int errCode, ErrorCodeException exception, Bundle bundle) {
        this.task.activity.dismissDialog();
        // The dialog is dismissed before the cancel check, so it closes even when a cancelled
        // task's result is dropped.
        if(this.task.isCancelled())
            return;
        DictionaryDao.setUnreadTests(0);
        this.task.activity.subtitle = UserDao.getUser(this.task.activity.childNum).getDisplayName();
        this.task.activity.titleBar.setSubtitle(this.task.activity.subtitle);
        switch(this.task.mode) {
        case 1:
            if(this.task.activity.items.size() > 0) {
                // Each mode passes a copy of items because items is cleared at the end of this
                // method; without the copy the adapter could be handed a list that is then
                // emptied.
                this.task.activity.adapter.addExams(new ArrayList(this.task.activity.items), false);
                StudentExamListActivity.enableLoadMore(this.task.activity);
            } else {
                StudentExamListActivity.disableLoadMore(this.task.activity);
            }
            break;
        case 2:
            this.task.activity.adapter.addExams(new ArrayList(this.task.activity.items), false);
            // Ten or more items keep load more enabled, e.g. 10 items enable it while 7 disable
            // it.
            if(this.task.activity.items.size() >= 10)
                StudentExamListActivity.enableLoadMore(this.task.activity);
            else
                StudentExamListActivity.disableLoadMore(this.task.activity);
            break;
        case 3:
            // An empty result disables load more and leaves the adapter unchanged.
            if(this.task.activity.items.size() > 0)
                this.task.activity.adapter.addExams(new ArrayList(this.task.activity.items), true);
            else
                StudentExamListActivity.disableLoadMore(this.task.activity);
            break;
        }
        this.task.activity.adapter.notifyDataSetChanged();
        if(this.task.activity.adapter.getCount() > 0) {
            this.task.activity.titleBar.setRightActionEnabled(true);
            this.task.activity.emptyView.setVisibility(View.GONE);
        } else {
            this.task.activity.titleBar.setRightActionEnabled(false);
            this.task.activity.emptyView.setVisibility(View.VISIBLE);
        }
        this.task.activity.items.clear();
        StudentExamListActivity.completeRefresh(this.task.activity);
    }

    final ExamLoadTask task;
}
