/*
 * Click handler that asks the input method service to show the soft keyboard for the fragment's
 * classSearchEdit field.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowSearchKeyboardClickListener implements View.OnClickListener {
    final ChatSessionFragment fragment;

    ShowSearchKeyboardClickListener(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    /**
     * The fragment must be attached to an activity. The flag 1 is
     * InputMethodManager.SHOW_IMPLICIT.
     */
    @Override
    public final void onClick(View view) {
        ((InputMethodManager) fragment.getActivity().getSystemService("input_method"))
                .showSoftInput(fragment.classSearchEdit, 1);
    }
}
