/*
 * Extends StringClickListener with an empty handleValue, so any string it is handed is discarded;
 * it also keeps its ActivityEntityAdapter.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.app.Activity;

import com.brinotro.jjg.parent.ui.widget.StringClickListener;

final class NoOpTextInputWidget extends StringClickListener {

    final ActivityEntityAdapter owner;

    public NoOpTextInputWidget(ActivityEntityAdapter adapter, Activity activity, String s) {
        super(activity, s);
        this.owner = adapter;
    }

    @Override
    public final void handleValue(String s) {
    }
}
