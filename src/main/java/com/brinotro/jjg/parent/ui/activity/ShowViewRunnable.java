/*
 * Shows the contact screen's progress bar; ContactSelectCallback hides it again when the load
 * ends.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class ShowViewRunnable implements Runnable {

    ShowViewRunnable(LoadSessionTask loadSessionTask) {
        this.owner = loadSessionTask;
    }

    @Override
    public final void run() {
        owner.activity.progressBar.setVisibility(View.VISIBLE);
    }

    final LoadSessionTask owner;
}
