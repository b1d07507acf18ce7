/*
 * During search only, any touch on the watched view hides the search keyboard.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final class SearchModeTouchListener implements View.OnTouchListener {
    final ContactSelectActivity activity;

    SearchModeTouchListener(ContactSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        if (this.activity.state == ContactListState.STATE_SEARCH) {
            this.activity.hideSearchKeyboard();
        }
        // The touch is not consumed, so the view still handles it.
        return false;
    }
}
