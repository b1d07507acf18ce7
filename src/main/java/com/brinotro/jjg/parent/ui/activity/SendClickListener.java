/*
 * Sends typed chat text. Input that is empty or only whitespace is ignored. Otherwise the soft
 * keyboard is hidden and ChatActivity is asked to send the message.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SendClickListener implements View.OnClickListener {
    final ChatActivity activity;

    SendClickListener(ChatActivity host) {
        this.activity = host;
    }

    @Override
    public final void onClick(View view) {
        Editable editable = this.activity.inputEditText.getText();
        assert editable != null;
        String text = editable.toString();
        // The trim() check means "   " is ignored while " hi " passes.
        if (text != null && text.length() > 0 && text.trim().length() > 0) {
            Context context = this.activity.inputEditText.getContext();
            assert context != null;
            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only when the input method manager reports itself active.
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(
                        this.activity.inputEditText.getWindowToken(), 0);
            }
            this.activity.sendTextMessage();
        }
    }
}
