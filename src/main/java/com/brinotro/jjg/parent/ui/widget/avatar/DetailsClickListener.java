/*
 * Details-button handler that closes the panel and opens the message details screen for the
 * panel's message id, passing flag false and scroll_down true.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.ui.activity.JmessageDetailsActivity;

final class DetailsClickListener implements View.OnClickListener {
    final VisitorPanel panel;

    DetailsClickListener(VisitorPanel visitorPanel) {
        this.panel = visitorPanel;
    }

    public final void onClick(View arg0) {
        this.panel.close();
        Intent intent = new Intent(this.panel.activity, JmessageDetailsActivity.class);
        intent.putExtra("com.brinotro.jjg.parent.String", this.panel.messageId);
        intent.putExtra("com.brinotro.jjg.parent.flag", false);
        intent.putExtra("com.brinotro.jjg.parent.scroll_down", true);
        // Request code 14 lets the activity's result handling tell this launch apart. The subtitle
        // and picture id are passed on unchanged.
        this.panel.activity.launchForResultWithTitleOrPic(intent, 14, this.panel.activity.subtitle,
                this.panel.activity.pictureId);
    }
}
