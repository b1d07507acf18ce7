/*
 * Forwards the click to the hosting MainActivity's goToLeftPage. The cast requires the
 * CenterFragment to live in a MainActivity, and a detached fragment skips the call.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;

import com.brinotro.jjg.parent.ui.activity.MainActivity;

/**
 * Opens the chat sessions page (pager page 0).
 */
final class ClassClickListener implements View.OnClickListener {
    final CenterFragment fragment;

    ClassClickListener(CenterFragment centerfragment) {
        this.fragment = centerfragment;
    }

    @Override
    public final void onClick(View view) {
        // getActivity() is null once the fragment is detached.
        MainActivity mainactivity = (MainActivity) fragment.getActivity();
        if (mainactivity != null) {
            mainactivity.goToLeftPage();
        }
    }
}
