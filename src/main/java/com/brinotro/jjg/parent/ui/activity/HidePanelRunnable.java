package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

/**
 * 隐藏底部视图
 */
final class HidePanelRunnable implements Runnable {

    final SearchTextWatcher3 textWatcher;

    HidePanelRunnable(SearchTextWatcher3 watcher) {

        this.textWatcher = watcher;
    }

    @Override
    public final void run() {
        // GONE also frees the footer's space in the layout.
        textWatcher.activity.footerView.setVisibility(View.GONE);
    }
}
