/*
 * Runs SignInActivity.validateInputs from the keyboard's editor action and always consumes the
 * action.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorDoneListener implements TextView.OnEditorActionListener {

    EditorDoneListener(SignInActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        // A null event comes from the IME action itself; with a key event only the non-down event
        // (ACTION_DOWN is 0) validates, so one key press validates once.
        if(keyevent == null || keyevent.getAction() != 0)
            this.activity.validateInputs();
        return true;
    }

    final SignInActivity activity;

}
