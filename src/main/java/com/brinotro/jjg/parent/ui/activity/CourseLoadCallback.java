/*
 * Shows the newest course image of the first class once loading ends. A successful load clears the
 * unread-course count and sets the subtitle. Only a found course shows the image and returns
 * early. Failure, no class, or no course all fall through to hiding the image and showing the
 * hint.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.brinotro.jjg.parent.dao.ClassEntityDao;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.entity.ClassEntity;
import com.brinotro.jjg.parent.entity.Course;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.util.LogUtil;

import java.util.List;

final class CourseLoadCallback implements ResultCallback {

    CourseLoadCallback(CourseActivity activity2) {
        activity = activity2;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException exception, Bundle bundle) {
        activity.dismissDialog();
        if (resultCode == 0) {
            DictionaryDao.setUnreadCourses(0);
            ClassEntity classEntity = ClassEntityDao.findFirstClass();
            Course course = null;
            if (classEntity != null) {
                activity.imageKey = classEntity.id;
                activity.titleBar.setSubtitle(classEntity.name);
                // Filters by the class id, orders by create_at descending and passes "1", so
                // element 0 is the most recent course.
                List courseList = EntityDao.listQuery(Course.class, false, "class_id=?", new String[] {
                    activity.imageKey
                }, "create_at desc", "1");

                if (courseList.size() > 0) {
                    course = (Course) courseList.get(0);
                }
                if (course != null) {
                    activity.hintView.setVisibility(View.GONE);
                    activity.imageView.setVisibility(View.VISIBLE);
                    LogUtil.logDebugTrace(course.image);
                    activity.imageUrl = course.image;
                    activity.loadImage();
                    // This return skips the final two lines that hide the image, which every other
                    // path reaches.
                    return;
                }
            }
        } else {
            // Failures are handed to sendRequest with -1 and then also fall through to show the
            // hint.
            activity.sendRequest(resultCode, exception, -1);
        }
        activity.imageView.setVisibility(View.GONE);
        activity.hintView.setVisibility(View.VISIBLE);
    }

    final CourseActivity activity;
}
