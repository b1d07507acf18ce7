/*
 * Collects one student's marks in one subject, test by test, for a line chart. It queries the
 * account's tests for the class, oldest first, with type "2" when searchExam is set and "1"
 * otherwise. For each test listing the subject that has a stored mark, it appends the test to
 * entries, the mark to labels and the test name to scores. It then copies the marks into the
 * values array and raises maxScore, both of which LineChartCallback reads.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.MarkDao;
import com.brinotro.jjg.parent.dao.TestDao;
import com.brinotro.jjg.parent.entity.Mark;
import com.brinotro.jjg.parent.entity.Test;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

import java.util.ArrayList;
import java.util.List;

final class LineChartLoader extends BackgroundTask {
    final ChartLineActivity activity;
    /**
     * Receives this task's result and holds the loader so it can check isCancelled.
     */
    public ResultCallback callback = new LineChartCallback(this);

    LineChartLoader(ChartLineActivity host) {
        this.activity = host;
    }

    @Override
    public final void execute(Bundle params) {
        int i;
        List<Test> tests = null;
        // The three lists are cleared at each run so a repeated load does not append to earlier
        // results. They are filled together and stay the same length and order.
        this.activity.entries.clear();
        this.activity.labels.clear();
        this.activity.scores.clear();
        List<Test> tests2;
        if (this.activity.searchExam) {
            String classId = this.activity.classUserId;
            // Without a class id there is nothing to query and the list is empty.
            if (classId == null) {
                tests2 = new ArrayList<Test>();
            } else {
                // Sorting by create_at asc puts the oldest test first in every list.
                tests2 = TestDao.listQuery(Test.class, false,
                        "account_id=? and class_id=? and type=?",
                        new String[]{
                                String.valueOf(AccountDao.getAccountNum()),
                                classId,
                                "2"
                        }, "create_at asc", null);
            }
            tests = tests2;
        } else {
            String classId2 = this.activity.classUserId;
            if (classId2 == null) {
                tests2 = new ArrayList<Test>();
            } else {
                tests2 = TestDao.listQuery(Test.class, false,
                        "account_id=? and class_id=? and type=?",
                        new String[]{
                                String.valueOf(AccountDao.getAccountNum()),
                                classId2,
                                "1"
                        }, "create_at asc", null);
            }
            tests = tests2;
        }
        boolean hasTests = tests != null && tests.size() > 0;
        if (hasTests) {
            for (i = 0; i < tests.size(); i++) {
                Test test = tests.get(i);
                // A test counts only if one of its subjects equals activity.type. Null tests and
                // tests without a subjects list are skipped.
                if (test != null && test.subjects != null) {
                    boolean foundSubject = false;
                    for (Object subjectMark : test.subjects) {
                        if (((Test.SubjectMark) subjectMark).subject.equals(this.activity.type)) {
                            foundSubject = true;
                            break;
                        }
                    }
                    if (foundSubject) {
                        Mark mark;
                        if (this.activity.searchExam) {
                            mark = MarkDao.findMarkTypeTwo(test.id, this.activity.type,
                                    this.activity.studentId);
                        } else {
                            mark = MarkDao.findMarkTypeOne(test.id, this.activity.type,
                                    this.activity.studentId);
                        }
                        // Tests with no stored mark for this student are left out, so the lists
                        // can be shorter than the test list.
                        if (mark != null) {
                            // This code only raises maxScore; it is not reset at the start of
                            // execute.
                            if (mark.mark > this.activity.maxScore) {
                                this.activity.maxScore = mark.mark;
                            }
                            this.activity.entries.add(test);
                            this.activity.labels.add(mark);
                            this.activity.scores.add(test.name);
                        }
                    }
                }
            }
            if (this.activity.labels != null && this.activity.labels.size() > 0) {
                // Marks 72, 85 and 90 give values {72.0, 85.0, 90.0}. If no marks were found,
                // values is not reassigned.
                this.activity.values =
                        new double[this.activity.labels.size()];
                i = 0;
                while (i < this.activity.labels.size()) {
                    this.activity.values[i] = ((Mark) this.activity.labels.get(i)).mark;
                    i++;
                }
            }
        }
    }
}
