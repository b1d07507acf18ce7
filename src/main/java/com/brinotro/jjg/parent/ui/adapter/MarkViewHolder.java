/*
 * Caches the subject and mark text views of one mark row.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.widget.TextView;

/**
 * 视图持有类，避免每次都要<code>findViewById(int id)</code>
 */
final class MarkViewHolder {
    TextView subjectView;

    TextView markView;

}
