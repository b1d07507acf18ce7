/*
 * After class info is fetched, picks the first stored class. If one exists, its id is kept and the
 * newest entries are loaded; otherwise classId is cleared and the list is emptied.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.ClassEntityDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class PerformanceLoadCallback implements ResultCallback {
	
	PerformanceLoadCallback(PerformanceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onResult(final int requestId, final ErrorCodeException error, final Bundle result) {
		// A non-zero requestId leaves the screen unchanged, and setupListView is skipped too.
		if (requestId == 0) {
			activity.classEntity = ClassEntityDao.findFirstClass();
			if (activity.classEntity != null) {
				activity.classId = activity.classEntity.id;
				activity.loadNewer(0);
			} else {
				activity.classId = null;
				activity.adapter.setEntities(null);
				activity.adapter.notifyDataSetChanged();
			}
			activity.setupListView();
		}
	}
	
	final PerformanceActivity activity;
}
