/*
 * After a photo save succeeds, reloads the photos changed since the first grid entry's
 * lastModified, or all of them when the grid is empty. For group grids it also refreshes the
 * group, and it shows a confirmation. Failures go to sendRequest with a save message.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.entity.Photo;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class PhotoGridSaveCallback implements ResultCallback {
	
	PhotoGridSaveCallback(PhotoGridActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onResult(final int requestId, final ErrorCodeException error, final Bundle bundle) {
		activity.dismissDialog();
		if (requestId == 0) {
			if (activity.photoAdapter.getCount() > 0) {
				Photo photo = (Photo) activity.photoAdapter.getItem(0);
				PhotoGridActivity.loadSince(activity, photo.lastModified);
			} else {
				PhotoGridActivity.loadSince(activity, null);
			}
			// Reloaded so the adapter works with the group's state after the save.
			if (activity.groupOrStudentId != null) {
				activity.group = JgroupDao.reloadByNum(activity.groupOrStudentId);
				activity.photoAdapter.setGroup(activity.group);
			}
			activity.toast.showResource(R.string.gallery_cover_icon_text_4, Toast.LENGTH_LONG);
		} else {
			activity.sendRequest(requestId, error, R.string.photo_grid_save_text);
		}
	}
	
	final PhotoGridActivity activity;
}
