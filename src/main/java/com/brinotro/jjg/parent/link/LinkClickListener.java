/*
 * Serves both as the view's click listener and as the UrlClickCallback for links, holding the
 * message's row identity so the details screen can be opened from a fresh read.
 */
package com.brinotro.jjg.parent.link;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.listener.UrlClickCallback;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.activity.JmessageDetailsActivity;
import com.brinotro.jjg.parent.ui.activity.WebViewActivity;

import java.util.List;

/**
 * Click on a message text that may hold links. A tapped link (onUrlClick) opens in the web view;
 * a tap elsewhere opens the message details, when the message is supported. isContent tells the
 * message's own text (true) from the comment slot that shows it (false).
 */
public final class LinkClickListener implements View.OnClickListener, UrlClickCallback {

    private BaseActivity activity;
    private List links;
    private boolean isContent;
    /**
     * Row identity of the Jmessage, used to reload it on click rather than keeping the object.
     */
    private long identity;
    private boolean supported;

    public LinkClickListener(BaseActivity activity, List links, boolean isContent, long identity,
            boolean supported) {
        this.activity = activity;
        this.links = links;
        this.isContent = isContent;
        this.identity = identity;
        this.supported = supported;
    }

    @Override
    public final void onClick(View view) {
        // Unsupported messages ignore plain taps; link taps still open through onUrlClick.
        if (!supported) {
            return;
        }
        // The message is read fresh from the database; if its row is gone, the tap does nothing.
        Jmessage message = EntityDao.findByIdentity(Jmessage.class, identity);
        if (message != null) {
            Intent intent = new Intent(activity, JmessageDetailsActivity.class);
            // The details screen receives the message id, not the identity, and is started for a
            // result with the activity's subtitle and picture.
            intent.putExtra("com.brinotro.jjg.parent.String", message.id);
            activity.launchForResultWithTitleOrPic(intent, 14, activity.subtitle, activity.pictureId);
        }
    }

    /**
     * Opens url in the web view, titled with the address itself.
     */
    @Override
    public final void onUrlClick(String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("com.brinotro.jjg.parent.String", new String[] { url, url });
        activity.startActivity2(intent, true);
    }
}
