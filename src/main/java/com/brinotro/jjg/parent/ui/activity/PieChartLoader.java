/*
 * Counts a class's marks on one test and subject into five score bands for a pie chart. It queries
 * the account's marks, highest first, with type 2 when searchExam is set and 1 otherwise, and
 * stores the list on the activity in sliceColors. It raises maxScore to the top mark and sorts
 * each mark into a band measured as a fraction of maxScore. The counts go into sliceValues,
 * highest band first, which PieChartCallback reads.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.MarkDao;
import com.brinotro.jjg.parent.entity.Mark;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class PieChartLoader extends BackgroundTask {
    final ChartPieActivity activity;

    public ResultCallback callback = new PieChartCallback(this);

    PieChartLoader(ChartPieActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void execute(Bundle context) {
        // Both lists are cleared at each run; sliceColors is then replaced by the query result.
        this.activity.slices.clear();
        this.activity.sliceColors.clear();

        if (this.activity.searchExam) {
            ChartPieActivity act = this.activity;
            String testId = this.activity.testId;
            String classId = this.activity.classUserId;
            String subjectId = this.activity.type;

            int typeParam = 2;
            List<Mark> exams;

            // The query needs all three ids. If any is null the list is empty, and the early
            // return below leaves sliceValues untouched.
            if (testId != null && subjectId != null && classId != null) {
                String accountIdParam = String.valueOf(AccountDao.getAccountNum());

                exams = MarkDao.listQuery(
                        Mark.class,
                        false,
                        "account_id=? and id=? and class_id=? and subject=? and type=?",
                        new String[]{ accountIdParam, testId, classId, subjectId, String.valueOf(typeParam) },
                        "mark desc",
                        null
                );
            } else {
                exams = new ArrayList<Mark>();
            }

            act.sliceColors = exams;
        } else {
            ChartPieActivity act = this.activity;
            String testId = this.activity.testId;
            String classId = this.activity.classUserId;
            String subjectId = this.activity.type;

            int typeParam = 1;
            List<Mark> exams;

            if (testId != null && subjectId != null && classId != null) {
                String accountIdParam = String.valueOf(AccountDao.getAccountNum());

                exams = MarkDao.listQuery(
                        Mark.class,
                        false,
                        "account_id=? and id=? and class_id=? and subject=? and type=?",
                        new String[]{ accountIdParam, testId, classId, subjectId, String.valueOf(typeParam) },
                        "mark desc",
                        null
                );
            } else {
                exams = new ArrayList<Mark>();
            }

            act.sliceColors = exams;
        }

        // maxScore only rises here. If the activity already holds a value above every mark, the
        // bands stay relative to that value.
        if (this.activity.sliceColors != null && this.activity.sliceColors.size() > 0) {
            Iterator<Mark> iterator = this.activity.sliceColors.iterator();
            while (iterator.hasNext()) {
                Mark exam = iterator.next();
                if (exam.mark > this.activity.maxScore) {
                    this.activity.maxScore = exam.mark;
                }
            }
        }

        float maxScore = this.activity.maxScore;

        // Cut points are fractions of maxScore. With maxScore 100 they are 60, 70, 80 and 90, and
        // a mark of 79.5 lands in from70.
        float threshold60 = (float) 0.6 * maxScore;
        float threshold70 = (float) 0.7 * maxScore;
        float threshold80 = (float) 0.8 * maxScore;
        float threshold90 = (float) 0.9 * maxScore;

        // With no marks the method returns before touching sliceValues.
        if (this.activity.sliceColors == null || this.activity.sliceColors.size() <= 0) {
            return;
        }

        int below60 = 0;
        int from60 = 0;
        int from70 = 0;
        int from80 = 0;
        int from90 = 0;

        // Each band includes its lower cut point and excludes its upper one. With maxScore 100, a
        // mark of 95 counts in from90 and 65 counts in from60.
        for (int i = 0; i < this.activity.sliceColors.size(); i++) {
            Mark exam = (Mark) this.activity.sliceColors.get(i);
            float score = exam.mark;
            if (score < threshold60) {
                ++below60;
            } else if (score >= threshold60 && score < threshold70) {
                ++from60;
            } else if (score >= threshold70 && score < threshold80) {
                ++from70;
            } else if (score >= threshold80 && score < threshold90) {
                ++from80;
            } else if (score >= threshold90) {
                ++from90;
            }
        }

        // sliceValues needs at least five slots; index 0 holds the top band.
        this.activity.sliceValues[0] = from90;  // >= 90%
        this.activity.sliceValues[1] = from80;  // 80–90%
        this.activity.sliceValues[2] = from70;  // 70–80%
        this.activity.sliceValues[3] = from60;  // 60–70%
        this.activity.sliceValues[4] = below60; // <60%
    }
}
