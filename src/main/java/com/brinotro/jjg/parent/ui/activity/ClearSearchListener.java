/*
 * Resets contact search: empties the search box, leaves search mode, then hides the keyboard, all
 * through ContactSelectActivity members.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class ClearSearchListener implements View.OnClickListener {
    final ContactSelectActivity activity;

    ClearSearchListener(ContactSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramView) {
        // The text is cleared before exitSearch so the box and the list agree once search mode
        // ends.
        this.activity.searchEdit.setText("");
        this.activity.exitSearch();
        this.activity.hideSearchKeyboard();
    }
}
