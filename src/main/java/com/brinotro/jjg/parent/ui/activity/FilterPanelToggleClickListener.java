/*
 * Shows or hides the filter list on each tap.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class FilterPanelToggleClickListener implements android.view.View.OnClickListener {

    FilterPanelToggleClickListener(FilterImageActivity activity2) {
        activity = activity2;
    }

    public final void onClick(View view) {
        int i = activity.filterList.getVisibility();
        // Any state other than visible, INVISIBLE included, becomes visible.
        activity.filterList.setVisibility(i == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    final FilterImageActivity activity;
}
