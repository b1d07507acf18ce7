/*
 * Holds the GuidePopupView, but onClick has an empty body, so clicks reaching it change nothing.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.view.View;

final class GuidePopupViewClickListener implements View.OnClickListener {
    final GuidePopupView view;

    GuidePopupViewClickListener(GuidePopupView view) {
        this.view = view;
    }

    public final void onClick(View v) {
    }
}
