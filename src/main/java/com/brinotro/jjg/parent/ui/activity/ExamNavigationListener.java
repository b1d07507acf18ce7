/*
 * Turns the list widget's start and stop actions into loads keyed by exam time. onStart calls
 * StudentExamListActivity.loadNewer with the first item's createAt, and onStop calls loadOlder
 * with the last exam's createAt.
 */
package com.brinotro.jjg.parent.ui.activity;

import java.util.Calendar;

import com.brinotro.jjg.parent.ui.adapter.ExamItem;
import com.brinotro.jjg.parent.ui.widget.ActionCallback;

final class ExamNavigationListener implements ActionCallback {

    ExamNavigationListener(StudentExamListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        ExamItem examitem = null;
        if(this.activity.adapter != null)
            examitem = (ExamItem)this.activity.adapter.getItem(0);
        Calendar calendar;
        // A missing adapter or an empty list passes null rather than a date, so loadNewer decides
        // the bound.
        if(examitem != null)
            calendar = examitem.createAt;
        else
            calendar = null;
        StudentExamListActivity.loadNewer(this.activity, calendar);
    }

    @Override
    public final void onStop() {
        ExamItem examitem = null;
        if(this.activity.adapter != null)
            examitem = (ExamItem)this.activity.adapter.getLastExam();
        Calendar calendar;
        // The same null rule applies at the oldest end, for loadOlder.
        if(examitem != null)
            calendar = examitem.createAt;
        else
            calendar = null;
        StudentExamListActivity.loadOlder(this.activity, calendar);
    }

    final StudentExamListActivity activity;

}
