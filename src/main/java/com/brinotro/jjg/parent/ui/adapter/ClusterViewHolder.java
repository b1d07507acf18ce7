package com.brinotro.jjg.parent.ui.adapter;

import android.view.View;
import android.widget.ImageView;

final class ClusterViewHolder {

    ImageView avatar;

    View clusterView;

    ImageView[] thumbnails;

    private ClusterViewHolder() {
        thumbnails = new ImageView[4];
    }

    /**
     * The byte argument is ignored. Callers pass 0.
     */
    ClusterViewHolder(byte byte0) {
        this();
    }
}
