/*
 * TextView subclass with the three standard View constructors, each passing its arguments straight
 * to TextView, so XML inflation and styles work as for a plain TextView.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView, the base of AutoResizeTextView; it adds nothing to TextView.
 */
public class KTextView extends TextView {

    public KTextView(Context context) {
        super(context);
    }

    public KTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
