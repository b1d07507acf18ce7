/*
 * Hides the footer view of the text watcher's activity. It uses GONE, so the footer also gives up
 * its layout space.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * 隐藏底部视图
 */
final class HidePanelRunnable implements Runnable {

    final PlaceSearchTextWatcher textWatcher;

    HidePanelRunnable(PlaceSearchTextWatcher watcher) {

        this.textWatcher = watcher;
    }

    @Override
    public final void run() {
        textWatcher.activity.footerView.setVisibility(View.GONE);
    }
}
