/*
 * Syncs class info and then course data in the background. It starts from the stored version of
 * the first class, or 0 when no class is stored. After the class request, the first class is read
 * again, so the course request and imageKey use whatever class that request left stored.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.ClassEntityDao;
import com.brinotro.jjg.parent.entity.ClassEntity;
import com.brinotro.jjg.parent.request.ClassInfoRequest;
import com.brinotro.jjg.parent.request.CourseRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;

final class CourseDataLoader extends BackgroundTask {

    CourseDataLoader(CourseActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void execute(Bundle bundle) {
        int v = 0;
        ClassEntity ec = ClassEntityDao.findFirstClass();
        if (ec != null) {
            v = ec.version;
        }
        ClassInfoRequest.forVersion(v).execute(bundle);
        // A class may first appear at this point, so the earlier null result is not reused.
        ec = ClassEntityDao.findFirstClass();
        if (ec != null) {
            activity.imageKey = ec.id;
            CourseRequest.forClass(ec.id).execute(bundle);
        }
    }

    final CourseActivity activity;
}
