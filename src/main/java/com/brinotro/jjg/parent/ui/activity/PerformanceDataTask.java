/*
 * Background loader for a class's performance entries, driven by the activity's loadMode. In modes
 * 1 and 3, a first load deletes the class's cached rows, fetches everything from the server and
 * reads them back. Later loads fetch only the given time range. Mode 2 fetches a range and reads
 * entries older than the adapter's last one. Results go to activity.items and flagA, which
 * PerformanceDataCallback then applies to the list.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.dao.PerformanceDao;
import com.brinotro.jjg.parent.database.EntityTableMapper;
import com.brinotro.jjg.parent.entity.PerformanceEntity;
import com.brinotro.jjg.parent.request.PerformanceRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

import java.util.List;

final class PerformanceDataTask extends BackgroundTask {
	
	public PerformanceDataTask(PerformanceActivity activity, long startTime, long endTime) {
		this.activity = activity;
		this.startTime = startTime;
		this.endTime = endTime;
	}
	
	@Override
	public final void execute(final Bundle bundle) {
		// Cleared first, so a mode that matches no case leaves an empty result.
		activity.items.clear();
		switch (activity.loadMode.intValue()) {
		case 1: // '\001'
		case 3: // '\003'
			if (activity.firstLoad) {
				String classId = activity.classId;
				// Deleting before the request means only the rows the request stores back remain
				// for this class.
				JJGApp.database.execSQL((new StringBuilder()).append("delete from ").append(EntityTableMapper.getTableName(PerformanceEntity.class)).append(" where class_id=?").toString(), new String[] { String.valueOf(classId) });
				PerformanceRequest.of(-1L, -1L, activity.classId).execute(bundle);
				DictionaryDao.setUnreadPerformances(0);
				activity.items = PerformanceDao.findByClass(activity.classId);
				int size = activity.items.size();
				// flagA is set here only in mode 3: 20 rows sets it, while 49 or more do not.
				if (activity.loadMode.intValue() == 3 && size < 49) {
					activity.flagA = true;
				}
			} else {
				// Later loads (pull-down) ask the server for entries newer than the first one shown.
				PerformanceRequest.of(startTime, endTime, activity.classId).execute(bundle);
				DictionaryDao.setUnreadPerformances(0);
				activity.items = PerformanceDao.findByClass(activity.classId);
			}
			break;

		case 2: // '\002'
			long createAt = activity.adapter.getLastCreateAtMillis();
			// When getLastCreateAtMillis returns -1, the else branch runs. It fetches and queries
			// the same way but never sets flagA.
			if (createAt != -1L) {
				// The server's next page, older than the last entry shown.
				PerformanceRequest.of(startTime, endTime, activity.classId).execute(bundle);
				List old = PerformanceDao.findBeforeByClass(createAt, activity.classId);
				activity.items = old;
				if (activity.items.size() < 49) {
					activity.flagA = true;
				}
			} else {
				PerformanceRequest.of(startTime, endTime, activity.classId).execute(bundle);
				List old = PerformanceDao.findBeforeByClass(createAt, activity.classId);
				activity.items = old;
			}
			break;
		}
	}
	
	final PerformanceActivity activity;
	private int selectedType = -1;
	private long startTime;
	private long endTime;
	/**
	 * Created together with this task, so the callback can check for cancellation and reach the
	 * activity.
	 */
	public ResultCallback listener = new PerformanceDataCallback(this);
}
