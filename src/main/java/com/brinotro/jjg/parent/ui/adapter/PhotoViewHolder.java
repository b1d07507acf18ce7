/*
 * Caches the thumbnail and selection-mark views of one PhotoAdapter grid cell.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.widget.ImageView;

final class PhotoViewHolder {

    public ImageView thumbnail;

    public ImageView selectedMark;

    final PhotoAdapter owner;

    PhotoViewHolder(PhotoAdapter adapter) {
        this.owner = adapter;
    }

}
