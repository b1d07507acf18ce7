/*
 * Click handler on the centre page that asks the hosting MainActivity to move to its right page
 * through goToRightPage.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;

import com.brinotro.jjg.parent.ui.activity.MainActivity;

/**
 * Opens the groups page (pager page 2).
 */
final class NoticeClickListener implements View.OnClickListener {
    final CenterFragment fragment;

    NoticeClickListener(CenterFragment centerfragment) {
        this.fragment = centerfragment;
    }

    @Override
    public final void onClick(View view) {
        // getActivity() is null once the fragment is detached.
        MainActivity mainactivity = (MainActivity) fragment.getActivity();
        if (mainactivity != null) {
            mainactivity.goToRightPage();
        }
    }
}
