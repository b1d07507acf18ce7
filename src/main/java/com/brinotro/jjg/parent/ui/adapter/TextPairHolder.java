package com.brinotro.jjg.parent.ui.adapter;

import android.widget.TextView;

/**
 * 视图持有类，避免每次都要<code>findViewById(int id)</code>
 * Caches the title and value views of one text_pair_entry row.
 */
final class TextPairHolder {
    /**
     * Both views are looked up once per inflated row and then reused.
     */
    public TextView titleView;

    public TextView valueView;
}
