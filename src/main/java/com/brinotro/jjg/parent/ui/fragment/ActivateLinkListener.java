/*
 * Sends the click to the hosting ActivateActivity's goToNextPage. The cast requires the fragment
 * to be hosted by that activity, and a detached fragment, which has no activity, ignores the
 * click.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;

import com.brinotro.jjg.parent.ui.activity.ActivateActivity;

/**
 * The invite-teacher row moves on to the next activation page.
 */
final class ActivateLinkListener implements View.OnClickListener {
    final ActivateFragment fragment;

    ActivateLinkListener(ActivateFragment activatefragment) {
        this.fragment = activatefragment;
    }

    @Override
    public final void onClick(View view) {
        ActivateActivity activity = (ActivateActivity) fragment.getActivity();
        if (activity != null) {
            activity.goToNextPage();
        }
    }
}
