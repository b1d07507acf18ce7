/*
 * Caches the views of one action row so binding code can fill them without repeated lookups; the
 * constructor resolves every field once, by resource id, from the given view.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;

public final class ActionHolder {
    public View container;
    public ImageView imageView;
    public ImageView thumbView;
    public ImageView overlayView;
    public TextView nameView;
    public TextView descView;
    public TextView timeView;
    public TextView countView;

    /**
     * containerView must be the inflated row or bubble root. An id absent from its layout leaves
     * that field null, and a view of another type behind one of the ids makes the cast throw
     * ClassCastException.
     */
    public ActionHolder(View containerView) {
        this.container = containerView.findViewById(R.id.action_container);
        this.imageView = (ImageView) containerView.findViewById(R.id.action_icon);
        this.nameView = (TextView) containerView.findViewById(R.id.action_username);
        this.thumbView = (ImageView) containerView.findViewById(R.id.img_thumb);
        this.overlayView = (ImageView) containerView.findViewById(R.id.img_play_icon);
        this.descView = (TextView) containerView.findViewById(R.id.action_desc);
        this.countView = (TextView) containerView.findViewById(R.id.action_visit_count);
        this.timeView = (TextView) containerView.findViewById(R.id.action_time);
    }
}
