/*
 * Background step that rebuilds a student's marks for one test. For each subject of the activity's
 * test it looks up a stored mark and collects the hits in subjectItems. It then converts them into
 * examItems, which StudentMarkLoadCallback displays.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.MarkDao;
import com.brinotro.jjg.parent.entity.Mark;
import com.brinotro.jjg.parent.entity.Test;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.ui.adapter.MarkAdapter;

import java.util.List;

final class StudentMarkLoadTask extends BackgroundTask {
    final StudentMarkInfoActivity activity;
    
    /**
     * Bound to this task so the callback can check cancellation and reach the activity.
     */
    public ResultCallback callback = new StudentMarkLoadCallback(this);
    
    StudentMarkLoadTask(StudentMarkInfoActivity activity) {
        this.activity = activity;
    }

    
    @Override
    public final void execute(Bundle data) {
        // Both lists are cleared first, so a test with no subjects leaves examItems empty and the
        // callback shows the empty text.
        activity.subjectItems.clear();
        activity.examItems.clear();
        if (activity.test != null && activity.test.subjects != null && activity.test.subjects.size() > 0) {
            Mark mark;
            for (Test.SubjectMark subjectMark : (List<Test.SubjectMark>) activity.test.subjects) {
                // fromSearch picks which of the two MarkDao lookups is used; subjects with no
                // stored mark are skipped.
                if (activity.fromSearch) {
                    mark = MarkDao.findMarkTypeTwo(activity.testId, subjectMark.subject, activity.childNum);
                } else {
                    mark = MarkDao.findMarkTypeOne(activity.testId, subjectMark.subject, activity.childNum);
                }
                if (mark != null) {
                    activity.subjectItems.add(mark);
                }
            }
            activity.examItems = MarkAdapter.convertMarks(activity.subjectItems);
        }

    }

}
