/*
 * Passes the owning activity and a string value to StringClickListener; handleValue takes no
 * action with the value.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Activity;

import com.brinotro.jjg.parent.ui.widget.StringClickListener;

final class EmptyStringClickListener extends StringClickListener {
    final JmessageDetailsActivity activity;

    EmptyStringClickListener(JmessageDetailsActivity activity, Activity base, String value) {
        super(base, value);
        this.activity = activity;
    }

    @Override
    public void handleValue(String value) {
    }
}
