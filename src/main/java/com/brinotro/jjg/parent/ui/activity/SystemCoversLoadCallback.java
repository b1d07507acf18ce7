/*
 * Finishes the cover load started by SystemCoversLoadTask. On success it shows the first cover,
 * attaches a SystemCoversAdapter, calls bindCoverList and starts thumbnail preloading from
 * position 0. On failure it reports the error and closes.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.PictureDao;
import com.brinotro.jjg.parent.entity.Picture;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class SystemCoversLoadCallback implements ResultCallback {
    private final SystemCoversActivity activity;
    
    SystemCoversLoadCallback(SystemCoversActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException e, Bundle data) {
        activity.dismissDialog();
        if (resultCode == 0) {
            // An empty list means the task ran InitRequest instead of reading pictures, so the
            // local store is queried again here.
            if (activity.covers.size() == 0) {
                activity.covers = PictureDao.findLocalPictures();
            }
            // Still empty means there is nothing to pick, so the activity closes without setting a
            // result here.
            if (activity.covers.size() == 0) {
                activity.finish();
            } else {
                SystemCoversActivity.showCover(activity, ((Picture) activity.covers.get(0)).url);
                SystemCoversAdapter adapter = new SystemCoversAdapter(activity);
                activity.coverList.setListAdapter(adapter);
                SystemCoversActivity.bindCoverList(activity);
                SystemCoversActivity.runCoverTask(activity, 0);
            }
        } else {
            activity.sendRequest(resultCode, e, R.string.picture_list_get_failed);
            activity.finish();
        }

    }
}
