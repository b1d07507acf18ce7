/*
 * Handles the result of a photo delete request. On success it removes the current photo from the
 * three parallel lists, records its URL as modified and moves on with showNextPhoto. Code 400 only
 * shows a toast, and any other code goes to the activity's shared sendRequest handling.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

final class PhotoViewDeleteCallback implements ResultCallback {

    final PhotoViewActivity activity;

    PhotoViewDeleteCallback(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int code, ErrorCodeException error, Bundle bundle) {
        if (code == 0) {
            Toast.makeText(this.activity, R.string.photo_view_delete_toast, Toast.LENGTH_SHORT).show();
            // The URL, id and create-time lists share indexes, so all three must drop the same
            // position; removing from only one would misalign every later photo.
            this.activity.modifiedPhotos.add(this.activity.photoUrls.remove(this.activity.currentIndex));
            this.activity.photoIds.remove(this.activity.currentIndex);
            this.activity.photoCreateTimes.remove(this.activity.currentIndex);
            // The index drops by one after the removal, e.g. 3 becomes 2, before showNextPhoto is
            // called.
            this.activity.currentIndex = (-1 + this.activity.currentIndex);
            PhotoViewActivity.showNextPhoto(this.activity);
            return;
        }
        if (code == 400) {
            Toast.makeText(this.activity, R.string.gallery_cover_icon_toast, Toast.LENGTH_SHORT).show();
            return;
        }
        this.activity.sendRequest(code, error, -1);
    }
}
