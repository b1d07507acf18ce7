/*
 * Loading indicator that inflates common_loading_template into itself when constructed. show makes
 * it visible and hide sets it GONE, so it takes no layout space while hidden.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brinotro.jjg.parent.R;

public class CommonProgressBarView extends LinearLayout {

    public CommonProgressBarView(Context context) {
        // Delegates with null attributes so both constructors share the same inflation.
        this(context, null);
    }

    public CommonProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_loading_template,
                this);
    }

    public final void show() {
        this.setVisibility(View.VISIBLE);
    }

    public final void hide() {
        this.setVisibility(View.GONE);
    }
}
