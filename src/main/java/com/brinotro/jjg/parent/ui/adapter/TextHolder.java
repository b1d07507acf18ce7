package com.brinotro.jjg.parent.ui.adapter;

import android.widget.TextView;

final class TextHolder {
    public TextView label;

    private TextHolder() {}

    /**
     * The byte argument is ignored; it only chains to the private constructor.
     */
    TextHolder(byte b) {
        this();
    }
}
