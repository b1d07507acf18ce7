/*
 * Click handler on the centre page that calls collapseScroll on the hosting MainActivity whenever
 * the fragment has one.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;

import com.brinotro.jjg.parent.ui.activity.MainActivity;

/**
 * Scrolls the main screen down to its menu page, like an upward swipe.
 */
final class SettingsClickListener implements View.OnClickListener {
    final CenterFragment fragment;

    SettingsClickListener(CenterFragment centerfragment) {
        this.fragment = centerfragment;
    }

    @Override
    public final void onClick(View view) {
        // getActivity() is null once the fragment is detached.
        MainActivity mainactivity = (MainActivity) fragment.getActivity();
        // A host that is not a MainActivity has already failed the cast above; only a null
        // activity is filtered here.
        if (mainactivity != null) {
            mainactivity.collapseScroll();
        }
    }
}
