/*
 * Scrolls the activity list of the InputLengthWatcher it holds to its last row; with 10 rows it
 * selects position 9.
 */
package com.brinotro.jjg.parent.ui.activity;

final class ScrollToLastRunnable implements Runnable {
    final InputLengthWatcher holder;

    ScrollToLastRunnable(InputLengthWatcher holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        this.holder.activity.listView.setSelection(this.holder.activity.listView.getCount() - 1);
    }
}
