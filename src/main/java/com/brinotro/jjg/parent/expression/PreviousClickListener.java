/*
 * Moves the gallery back one page and sets the indicator level to match. At position 0 or below it
 * does nothing, so the level never becomes negative.
 */
package com.brinotro.jjg.parent.expression;

import android.view.View;

final class PreviousClickListener implements View.OnClickListener {

    final ExpressionPanel panel;

    PreviousClickListener(ExpressionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        int position = panel.gallery.getSelectedItemPosition();
        if (position > 0) {
            panel.gallery.setSelection(position - 1, true);
            panel.levelDrawable.setLevel(position - 1);
        }
    }
}
