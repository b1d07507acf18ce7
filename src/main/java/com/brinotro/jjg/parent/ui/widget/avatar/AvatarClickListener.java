/*
 * Click handler for one avatar cell. Depending on the id it was built with, it opens a user's
 * profile or the visitor screen for the panel's message, and it closes the panel in every case.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.ui.activity.UserProfileActivity;
import com.brinotro.jjg.parent.ui.activity.VisitorActivity;

final class AvatarClickListener implements
            View.OnClickListener {
    final VisitorPanel panel;

    private final String userId;

    public AvatarClickListener(VisitorPanel panel, String id) {
        this.panel = panel;
        this.userId = id;
    }

    public final void onClick(View v) {
        // In read-only mode a tap only closes the panel and launches nothing.
        if (this.panel.readOnly) {
            this.panel.close();
            return;
        }
        // A real user id opens that user's profile. The placeholder id marks the overflow cell and
        // opens the visitor screen keyed by message id instead. A null id launches nothing.
        if (this.userId != null && !this.userId.equals("userInserttemp")) {
            Intent intent = new Intent(this.panel.activity, UserProfileActivity.class);
            intent.putExtra("com.brinotro.jjg.parent.String", this.userId);
            this.panel.activity.launchWithTitleOrPic(intent, this.panel.activity.subtitle,
                    this.panel.activity.pictureId);
        } else if (this.userId != null && this.userId.equals("userInserttemp")) {
            Intent intent2 = new Intent(this.panel.activity, VisitorActivity.class);
            intent2.putExtra("com.brinotro.jjg.parent.String", this.panel.messageId);
            this.panel.activity.launchWithTitleOrPic(intent2, this.panel.activity.subtitle,
                    this.panel.activity.pictureId);
        }
        this.panel.close();
    }
}
