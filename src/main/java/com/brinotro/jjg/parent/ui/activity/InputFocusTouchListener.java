/*
 * On touch, hides the soft keyboard for the chat input's window when the input method manager
 * reports itself active. Returning false lets the touched view handle the event as usual, so this
 * listener only adds the keyboard dismissal.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class InputFocusTouchListener implements View.OnTouchListener {
    final ChatActivity activity;

    InputFocusTouchListener(final ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {

        final Context context = activity.inputEditText.getContext();
        assert context != null;
        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(activity.inputEditText.getWindowToken(),
                    0);
        }

        return false;
    }
}
