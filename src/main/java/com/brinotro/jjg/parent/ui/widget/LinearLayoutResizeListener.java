/*
 * Reports the layout's new height to one IntCallback whenever the height changes during layout;
 * the callback is set with setListener, and changes of width alone are ignored.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that reports each new height to its listener, e.g. when the soft keyboard shrinks
 * the window.
 */
public class LinearLayoutResizeListener extends LinearLayout {
    private IntCallback listener;

    public LinearLayoutResizeListener(Context context) {
        this(context, null);
    }

    public LinearLayoutResizeListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setListener(IntCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A change of width alone keeps h equal to oldh and is not reported; the first layout
        // counts as a change, since oldh is 0 then.
        if (listener != null && h != oldh) {
            listener.onValueChanged(h);
        }
    }
}
