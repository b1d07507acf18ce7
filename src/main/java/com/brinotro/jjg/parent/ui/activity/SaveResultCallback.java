/*
 * Closes the dialog on every result. On success it then reloads the timeline and shows a toast; on
 * failure it passes the error to sendRequest with the photo save string.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class SaveResultCallback implements ResultCallback {
	SaveResultCallback(GroupTimelineActivity groupTimelineActivity) {
		this.activity = groupTimelineActivity;
	}

	@Override
	public final void onResult(int errorCode, ErrorCodeException e, Bundle bundle) {
		activity.dismissDialog();
		if (errorCode == 0) {
			activity.reloadTimeline();
			activity.toast.showResource(R.string.gallery_cover_icon_text_4, 1);
		} else {
			activity.sendRequest(errorCode, e, R.string.photo_grid_save_text);
		}
			
	}

	final GroupTimelineActivity activity;
}
