/*
 * Opens the details screen for one message, or shows the unsupported notice when the message
 * cannot be opened.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.ui.activity.JmessageDetailsActivity;
import com.brinotro.jjg.parent.util.AccessChecker;

public final class DetailsClickListener implements View.OnClickListener {
    
    private String messageId;
    final MessageListAdapter owner;
    
    private boolean canOpen;

    public DetailsClickListener(MessageListAdapter adapter, String jmessageId, boolean canOpenDetails) {
        this.owner = adapter;
        this.messageId = jmessageId;
        this.canOpen = canOpenDetails;
    }

    @Override
    public final void onClick(View view) {
        // canOpen is fixed at construction. When true, the screen starts for result with request
        // code 14 and carries the owner activity's subtitle and picture id, and the return skips
        // the notice.
        if (this.canOpen) {
            Intent intent = new Intent(owner.activity, JmessageDetailsActivity.class);
            intent.putExtra("com.brinotro.jjg.parent.String", this.messageId);
            this.owner.activity.launchForResultWithTitleOrPic(intent, 14, this.owner.activity.subtitle, this.owner.activity.pictureId);
            return;
        }
        AccessChecker.showUnsupported(this.owner.activity, false);
    }
}
