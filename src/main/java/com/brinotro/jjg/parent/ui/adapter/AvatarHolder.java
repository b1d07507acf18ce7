/*
 * Holds the head picture, badge and description views of an avatar block, looked up once from the
 * given item view so binding code can reuse them.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;

public final class AvatarHolder {
    public View itemView;
    public ImageView iconView;
    public ImageView badgeView;
    public TextView titleView;

    public AvatarHolder(View itemView) {
        // The block's own root is kept too, so callers can toggle or listen on the whole block.
        this.itemView = itemView;
        this.iconView = (ImageView) itemView.findViewById(R.id.img_head_pic);
        this.badgeView = (ImageView) itemView.findViewById(R.id.img_head_claim);
        this.titleView = (TextView) itemView.findViewById(R.id.txt_head_desc);
    }
}
