/*
 * Moves the gallery forward one page and sets the indicator level to match. On the last position,
 * count - 1, it does nothing: with 3 pages, position 2 stays at 2.
 */
package com.brinotro.jjg.parent.expression;

import android.view.View;

final class NextClickListener implements View.OnClickListener {

    final ExpressionPanel panel;

    NextClickListener(ExpressionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        int count = panel.gallery.getCount();
        int position = panel.gallery.getSelectedItemPosition();
        if (position < count - 1) {
            panel.gallery.setSelection(position + 1, true);
            panel.levelDrawable.setLevel(position + 1);
        }
    }
}
