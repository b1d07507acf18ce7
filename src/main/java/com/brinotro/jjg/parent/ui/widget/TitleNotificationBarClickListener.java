/*
 * Forwards a click to the title bar's handleClick, ignoring which view was clicked.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.view.View;

final class TitleNotificationBarClickListener implements View.OnClickListener {
    final TitleNotificationBar titleBar;

    TitleNotificationBarClickListener(TitleNotificationBar titleBar) {
        this.titleBar = titleBar;
    }

    public final void onClick(View v) {
        this.titleBar.handleClick();
    }
}
