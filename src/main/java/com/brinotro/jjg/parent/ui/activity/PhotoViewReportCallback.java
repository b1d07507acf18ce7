/*
 * Handles the report request result. It closes the progress dialog first. On success it shows a
 * toast and schedules ReportFinishTask to return a typed result after one second. On failure it
 * shows an error message and the activity stays open.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

import java.util.Timer;

final class PhotoViewReportCallback implements ResultCallback {

    final PhotoViewActivity activity;

    PhotoViewReportCallback(PhotoViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int code, ErrorCodeException error, Bundle bundle) {
        this.activity.dismissDialog();
        if (code == 0) {
            Toast.makeText(this.activity, R.string.gallery_cover_icon_text_4, Toast.LENGTH_SHORT).show();
            // A new Timer runs ReportFinishTask on the Timer's own thread after 1000 ms.
            new Timer().schedule(new ReportFinishTask(this), 1000L);
            return;
        }
        this.activity.toast.showResource(R.string.photo_view_report_text, 1);
    }
}
