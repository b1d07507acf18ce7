/*
 * Passes avatar clicks to the hosting MainActivity's handleCenterTap, so the behaviour itself
 * lives in the activity. The cast requires the CenterFragment to sit inside a MainActivity; in any
 * other activity the click throws ClassCastException.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;

import com.brinotro.jjg.parent.ui.activity.MainActivity;

/**
 * The avatar does what a downward swipe does on the main guide: guests go to the top area, others see the account state.
 */
final class AvatarClickListener implements View.OnClickListener {
    final CenterFragment fragment;

    AvatarClickListener(CenterFragment centerfragment) {
        this.fragment = centerfragment;
    }

    @Override
    public final void onClick(View view) {
        // getActivity() is null once the fragment is detached.
        MainActivity mainactivity = (MainActivity) fragment.getActivity();
        if (mainactivity != null) {
            mainactivity.handleCenterTap();
        }
    }
}
