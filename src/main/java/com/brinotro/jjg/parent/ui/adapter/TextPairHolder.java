package com.brinotro.jjg.parent.ui.adapter;

import android.widget.TextView;

/**
 * Caches the title and value views of one text_pair_entry row.
 */
final class TextPairHolder {

    public TextView titleView;

    public TextView valueView;
    
    TextPairHolder() {
    }

}
