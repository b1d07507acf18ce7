/*
 * Holds the child views of one comment_item row, stored as the row's tag by CommentAdapter.getView
 * and read back by CommentRowClickListener; userRow and systemRow are the two layouts a row
 * switches between.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class CommentHolder {
    TextView title;
    TextView content;
    ImageView voiceIcon;
    TextView voiceDuration;
    RelativeLayout voiceRow;
    ImageView avatar;
    TextView time;
    TextView locationText;
    LinearLayout locationRow;
    RelativeLayout voiceContainer;
    RelativeLayout userRow;
    TextView hint;
    RelativeLayout systemRow;
    ProgressBar loading;

    CommentHolder() {}

}
