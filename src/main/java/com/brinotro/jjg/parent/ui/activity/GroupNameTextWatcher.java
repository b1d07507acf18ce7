/*
 * Re-checks the group name after each edit and enables hintView only while isInputValid returns
 * true. The other two watcher callbacks do nothing.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

final class GroupNameTextWatcher implements TextWatcher {

    GroupNameTextWatcher(CreateGroupActivity activity2) {
        activity = activity2;
    }

    public final void afterTextChanged(Editable editable) {
        activity.hintView.setEnabled(activity.isInputValid());
    }

    public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    final CreateGroupActivity activity;
}
