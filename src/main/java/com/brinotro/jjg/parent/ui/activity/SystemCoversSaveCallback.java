/*
 * Handles the result of saving a chosen cover. On success it stores the cover for targetId through
 * JgroupDao and returns the URL to the caller. Otherwise it shows a failure toast and keeps the
 * picker open.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class SystemCoversSaveCallback implements ResultCallback {
    private final SystemCoversActivity activity;

    SystemCoversSaveCallback(SystemCoversActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle data) {
        activity.dismissDialog();
        if (resultCode == 0) {
            // Reached only when resultCode is 0, so a failed save leaves the stored cover
            // unchanged.
            JgroupDao.setCover(activity.targetId, activity.selectedCover);
            Intent returnData = new Intent();
            returnData.putExtra("com.brinotro.jjg.parent.String", activity.selectedCover);
            activity.setResult(Activity.RESULT_OK, returnData);
            activity.finish();
        } else {
            activity.toast.showResource(R.string.update_cover_failed, Toast.LENGTH_LONG);
        }
    }

}
