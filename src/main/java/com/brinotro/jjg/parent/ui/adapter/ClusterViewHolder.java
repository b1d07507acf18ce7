/*
 * Caches the views of one contact cell: a single avatar, the cluster container and its four
 * thumbnails.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.View;
import android.widget.ImageView;

final class ClusterViewHolder {

    ImageView avatar;

    View clusterView;

    ImageView[] thumbnails;

    ClusterViewHolder() {
        thumbnails = new ImageView[4];
    }
}
