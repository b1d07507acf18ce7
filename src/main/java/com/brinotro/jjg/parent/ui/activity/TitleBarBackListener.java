/*
 * Title-bar listener for the place search screen. A click on the LEFT zone acts like the system
 * back press, and all other zones are ignored.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

/**
 * 返回按钮事件
 */
/* package */final class TitleBarBackListener implements TitleZoneListener {

    final PublishPlaceActivity activity;

    /* package */TitleBarBackListener(PublishPlaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onZoneClick(TitleZone zone) {
        if (TitleZone.LEFT == zone) {
            activity.onBackPressed();
        }
    }
}
