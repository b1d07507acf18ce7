/*
 * Holds the HandGuideView, but onClick has an empty body, so clicks reaching it change nothing.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.view.View;

final class HandGuideViewClickListener implements View.OnClickListener {
    final HandGuideView view;

    HandGuideViewClickListener(HandGuideView view) {
        this.view = view;
    }

    public final void onClick(View v) {
    }
}
