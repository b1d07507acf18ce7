/*
 * Keeps the page indicator in step with swipes: when the gallery selects a position, the panel's
 * current level drawable is set to that page index.
 */
package com.brinotro.jjg.parent.expression;

import android.view.View;
import android.widget.AdapterView;

final class GalleryLevelListener implements AdapterView.OnItemSelectedListener {

    final ExpressionPanel panel;

    GalleryLevelListener(ExpressionPanel panel) {
        this.panel = panel;
    }

    @Override
    public final void onItemSelected(AdapterView parent, View view, int position, long id) {
        panel.levelDrawable.setLevel(position);
    }

    /**
     * Nothing selected leaves the last level shown.
     */
    @Override
    public final void onNothingSelected(AdapterView adapterview) {
    }
}
