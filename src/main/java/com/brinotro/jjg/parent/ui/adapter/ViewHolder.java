/*
 * Caches the views of one timeline message row, resolved once by id from the inflated item view.
 * The left and right bubble layouts and the avatar block are wrapped in their own BubbleHolder and
 * AvatarHolder, so binding code reaches nested views without further lookups.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;

public final class ViewHolder {
    public ImageView photoView;

    public ImageView avatarView;

    public TextView nameText;

    public TextView timeText;

    public ImageView playIcon;
    public TextView durationText;

    public ImageView likeIcon;

    public ImageView commentIcon;
    public ImageView moreIcon;

    public BubbleHolder leftBubbleHolder;

    public BubbleHolder rightBubbleHolder;

    public AvatarHolder avatarHolder;

    public View rootView;

    public View bodyView;

    public View footerView;

    public ViewHolder(View itemView) {
        this.photoView = (ImageView) itemView.findViewById(R.id.main_photo);
        // avatarView is looked up under img_play_icon, the same id ActionHolder uses for its
        // overlay.
        this.avatarView = (ImageView) itemView.findViewById(R.id.img_play_icon);
        this.rootView = itemView.findViewById(R.id.content_layout);
        this.nameText = (TextView) itemView.findViewById(R.id.name);
        this.timeText = (TextView) itemView.findViewById(R.id.time_text);
        this.bodyView = itemView.findViewById(R.id.body);
        this.playIcon = (ImageView) itemView.findViewById(R.id.play_icon);
        this.durationText = (TextView) itemView.findViewById(R.id.time_duration);
        this.footerView = itemView.findViewById(R.id.footer);
        this.likeIcon = (ImageView) itemView.findViewById(R.id.liked);
        this.commentIcon = (ImageView) itemView.findViewById(R.id.comment_btn);
        // The nested holders call findViewById on the layouts found here. The left_bubble_layout,
        // right_bubble_layout and avatar_layout ids must therefore exist in the row, or those
        // constructors fail on a null view.
        this.leftBubbleHolder = new BubbleHolder(itemView.findViewById(R.id.left_bubble_layout));
        this.rightBubbleHolder = new BubbleHolder(itemView.findViewById(R.id.right_bubble_layout));
        this.moreIcon = (ImageView) itemView.findViewById(R.id.more_btn);
        this.avatarHolder = new AvatarHolder(itemView.findViewById(R.id.avatar_layout));
    }
}
