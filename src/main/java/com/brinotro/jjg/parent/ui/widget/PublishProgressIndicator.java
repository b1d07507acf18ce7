/*
 * Horizontal progress bar that takes the platform's horizontal style by default and adds no
 * behaviour of its own.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal bar on the group cover showing how far the message being published has got.
 */
public class PublishProgressIndicator extends ProgressBar {

    public PublishProgressIndicator(Context context) {
        this(context, null);
    }

    public PublishProgressIndicator(Context context, AttributeSet attrs) {
        // Passing progressBarStyleHorizontal as the default style attribute gives a horizontal bar
        // even when the XML names no style.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
