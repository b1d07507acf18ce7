/*
 * Title-bar listener for the reading web view screen. The switch handles only the LEFT zone,
 * forwarding it to the activity's back press, and does nothing for other zones.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.TitleZone;
import com.brinotro.jjg.parent.ui.widget.TitleZoneListener;

/**
 * 返回按钮事件
 */
/* package */final class WebViewBackListener implements TitleZoneListener {

    final ReadingWebViewActivity activity;

    /* package */WebViewBackListener(ReadingWebViewActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onZoneClick(TitleZone zone) {
        switch (zone) {
            case LEFT:
                this.activity.onBackPressed();
                break;
            default:
                break;
        }
    }

}
