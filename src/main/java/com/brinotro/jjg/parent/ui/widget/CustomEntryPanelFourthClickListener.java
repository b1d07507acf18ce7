/*
 * Forwards a click to the panel's listener as onCancel. The listener is read at click time; with
 * none set the click is ignored.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.view.View;

final class CustomEntryPanelFourthClickListener implements android.view.View.OnClickListener {
    final CustomEntryPanel panel;

    CustomEntryPanelFourthClickListener(CustomEntryPanel panel) {
        this.panel = panel;
    }

    public final void onClick(View v) {
        if (this.panel.listener != null) {
            this.panel.listener.onCancel();
        }
    }
}
