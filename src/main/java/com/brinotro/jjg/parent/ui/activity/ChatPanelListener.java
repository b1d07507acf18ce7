package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.widget.EntryPanelListener;

final class ChatPanelListener implements EntryPanelListener {
    final ChatActivity activity;

    ChatPanelListener(final ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        ChatActivity.access$5500(activity);
        activity.entryPanel.hide();
    }

    @Override
    public final void onConfirm() {
        ChatActivity.access$5700(activity);
        activity.entryPanel.hide();
    }

    @Override
    public final void onPrevious() {
        // Previous leaves the panel open. Cancel, confirm and next hide it after the activity
        // call.
        ChatActivity.access$5800(activity);
    }

    @Override
    public final void onNext() {
        ChatActivity.access$5900(activity);
        activity.entryPanel.hide();
    }
}
