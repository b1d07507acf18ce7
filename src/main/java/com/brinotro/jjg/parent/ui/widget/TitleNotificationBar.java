/*
 * Notification strip that hides itself when clicked: the constructor routes clicks to a
 * TitleNotificationBarClickListener that is given this bar, and handleClick sets the bar GONE so
 * it gives up its space in the layout.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Notification strip under the title bar; a click anywhere on it closes it.
 */
public class TitleNotificationBar extends LinearLayout {

    public TitleNotificationBar(Context context) {
        this(context, null);
    }

    public TitleNotificationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new TitleNotificationBarClickListener(this));
    }

    final void handleClick() {
        setVisibility(GONE);
    }
}
