package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class FilterPanelToggleClickListener implements android.view.View.OnClickListener {

    FilterPanelToggleClickListener(FilterImageActivity activity2) {
        activity = activity2;
    }

    public final void onClick(View view) {
        int i = activity.filterList.getVisibility();
        // 0 is View.VISIBLE and 8 is View.GONE; any state other than visible, INVISIBLE included,
        // becomes visible.
        activity.filterList.setVisibility(i == 0 ? 8 : 0);
    }

    final FilterImageActivity activity;
}
