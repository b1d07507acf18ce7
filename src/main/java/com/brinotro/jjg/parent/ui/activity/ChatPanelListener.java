/*
 * Maps the entry panel's four callbacks onto chat actions. Cancel picks a video, confirm chooses a
 * photo and next opens the camera; each of these then hides the panel. Previous shows the
 * expression panel and leaves the entry panel as it is.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.CustomEntryPanelCallback;

final class ChatPanelListener implements CustomEntryPanelCallback {
    final ChatActivity activity;

    ChatPanelListener(final ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        activity.pickVideo();
        activity.entryPanel.hide();
    }

    @Override
    public final void onConfirm() {
        activity.choosePhoto();
        activity.entryPanel.hide();
    }

    @Override
    public final void onPrevious() {
        activity.showExpressionPanel();
    }

    @Override
    public final void onNext() {
        activity.openCamera();
        activity.entryPanel.hide();
    }
}
