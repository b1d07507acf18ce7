/*
 * Groups the views of one message bubble layout. It holds left, right and center bubbles, each
 * side with its own ActionHolder, plus status views for send failure, progress, avatar, media,
 * warning and date. The package-private constructor resolves them all once from the item view.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;

public final class BubbleHolder {
    public View leftBubble;
    public ActionHolder leftActions;
    public View rightBubble;
    public ActionHolder rightActions;
    public View centerBubble;
    public View centerBubbleAlt;
    public ActionHolder centerActions;
    public View itemView;
    public View sendFailView;
    public View progressView;
    public View avatarView;
    public View mediaView;
    public View warningView;
    public View dateView;
    public TextView timeText;
    
    BubbleHolder(View itemView){
        this.itemView = itemView;
        leftBubble = this.itemView.findViewById(R.id.left_bubble);
        // Each ActionHolder searches only inside its own bubble, so the same child ids can repeat
        // in the left, right and alternate center bubbles without clashing.
        leftActions = new ActionHolder(leftBubble);
        rightBubble = this.itemView.findViewById(R.id.right_bubble);
        rightActions = new ActionHolder(rightBubble);
        centerBubble = this.itemView.findViewById(R.id.center_bubble);
        centerBubbleAlt = this.itemView.findViewById(R.id.center_bubble_alt);
        // The center actions are read from centerBubbleAlt, not centerBubble, which is kept only
        // as a plain view.
        centerActions = new ActionHolder(centerBubbleAlt);
        sendFailView = this.itemView.findViewById(R.id.send_fail);
        progressView = this.itemView.findViewById(R.id.progress);
        avatarView = this.itemView.findViewById(R.id.avatar);
        mediaView = this.itemView.findViewById(R.id.media);
        warningView = this.itemView.findViewById(R.id.warning);
        dateView = this.itemView.findViewById(R.id.item_date_layout);
        timeText = (TextView)  this.itemView.findViewById(R.id.time_text);
    }
}
