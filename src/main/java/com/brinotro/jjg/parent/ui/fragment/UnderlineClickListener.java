/*
 * Click handler that starts SignInActivity from the activation fragment. It tags the Intent with
 * page 0 and passes false to the fragment's startActivity2.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.ui.activity.SignInActivity;

/**
 * The underlined link on activation page 0 opens sign-in.
 */
final class UnderlineClickListener implements View.OnClickListener {
    final ActivateFragment fragment;

    UnderlineClickListener(ActivateFragment activatefragment) {
        this.fragment = activatefragment;
    }

    @Override
    public final void onClick(View view) {
        // Int tells the sign-in screen which activation page back returns to.
        Intent intent = new Intent(fragment.getContext(), SignInActivity.class);
        // WayClickListener sends 1 under the same key; the two values must differ for sign-in to
        // tell the pages apart.
        intent.putExtra("com.brinotro.jjg.parent.Int", 0);
        fragment.startActivity2(intent, false);
    }
}
