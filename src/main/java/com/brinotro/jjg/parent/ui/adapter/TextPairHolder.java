package com.brinotro.jjg.parent.ui.adapter;

import android.widget.TextView;

/**
 * Caches the title and value views of one text_pair_entry row. The byte argument is ignored.
 */
final class TextPairHolder {

    public TextView titleView;

    public TextView valueView;
    
    private TextPairHolder() {
    }

    TextPairHolder(byte b) {
        this();
    }
}
