/*
 * Title-bar listener for the publish progress screen. Only a click on the LEFT zone acts, and it
 * is treated as a system back press; all other zones are ignored.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

/**
 * 返回按钮事件
 */
final class ProgressBackListener implements TitleZoneListener {

    final PublishProgressActivity activity;

    ProgressBackListener(PublishProgressActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onZoneClick(TitleZone zone) {
        if (TitleZone.LEFT == zone) {
            activity.onBackPressed();
        }
    }
}
