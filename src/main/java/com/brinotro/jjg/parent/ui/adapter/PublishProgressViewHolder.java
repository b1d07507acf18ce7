/*
 * Caches one publish progress row's picture, label, progress bar and cancel button, stored as the
 * row view's tag for reuse.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class PublishProgressViewHolder {

    public ImageView image;

    public TextView text;

    public ProgressBar progressBar;

    public TextView actionButton;

    final PublishProgressAdapter owner;

    public PublishProgressViewHolder(PublishProgressAdapter publishprogressadapter) {
        owner = publishprogressadapter;

    }

}
