/*
 * Drives the place search on the publish place screen from the search box. Each edit trims the
 * text. A non-blank keyword is stored in placeName and passed to the static search. A blank box
 * cancels the running search, clears placeName and posts HidePanelRunnable to the main handler.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import com.brinotro.jjg.parent.JJGApp;

/**
 * 输入状态监听
 *//* package */final class PlaceSearchTextWatcher implements TextWatcher {

    final PublishPlaceActivity activity;

    /* package */PlaceSearchTextWatcher(PublishPlaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable text) {
        // Starts empty, so a null Editable is handled like a cleared box.
        String keyword = "";
        if (text != null) {
            keyword = text.toString().trim();
        }
        // Every non-blank edit starts a search. Clearing the box cancels the search, empties
        // placeName and hides the footer.
        if (keyword.length() > 0) {
            activity.placeName = keyword;
            // placeName is already set when search starts. For example, typing " park " stores and
            // searches "park".
            PublishPlaceActivity.search(activity, keyword);
        } else {
            activity.cancelSearch();
            activity.placeName = "";
            // Posted, so the footer is hidden after this callback returns.
            JJGApp.mainHandler.post(new HidePanelRunnable(this));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }
}
