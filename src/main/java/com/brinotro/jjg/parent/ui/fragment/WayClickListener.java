/*
 * Click handler that starts SignInActivity from the second activation fragment. It tags the Intent
 * with page 1 and passes false to the fragment's startActivity2.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.ui.activity.SignInActivity;

/**
 * The text on activation page 1 opens sign-in.
 */
final class WayClickListener implements View.OnClickListener {
    final ActivateWayFragment fragment;

    WayClickListener(ActivateWayFragment activatewayfragment) {
        this.fragment = activatewayfragment;
    }

    @Override
    public final void onClick(View view) {
        // Int tells the sign-in screen which activation page back returns to.
        Intent intent = new Intent(fragment.getContext(), SignInActivity.class);
        // UnderlineClickListener sends 0 under the same key for the other activation page.
        intent.putExtra("com.brinotro.jjg.parent.Int", 1);
        fragment.startActivity2(intent, false);
    }
}
