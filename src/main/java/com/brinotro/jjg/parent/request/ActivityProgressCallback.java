/*
 * Relays progress reports from a request onto the activity's UI thread, wrapping each value in a
 * UiProgressRunnable.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.ui.BaseActivity;

public final class ActivityProgressCallback implements ProgressListener {
    public BaseActivity activity;

    public ActivityProgressCallback(BaseActivity activity) {
        this.activity = activity;
    }

    public final void onProgress(final int progress) {
        activity.runOnUiThread(new UiProgressRunnable(this, progress));
    }
}
