/*
 * Caches the text view of one StringArrayAdapter row, stored as the row's tag.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.widget.TextView;

final class TextHolder {
    public TextView label;

    TextHolder() {}

}
