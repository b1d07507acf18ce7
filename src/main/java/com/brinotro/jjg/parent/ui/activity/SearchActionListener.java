/*
 * Handles the keyboard search action by storing the trimmed text as the activity's placeName and
 * starting a search with it. Other editor actions return false, so default handling continues.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 搜索(软键盘搜索键)
 */
final class SearchActionListener implements TextView.OnEditorActionListener {

    final PublishPlaceActivity activity;

    SearchActionListener(PublishPlaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId,
                                        KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String text = "";
            if (v.getText() != null) {
                text = v.getText().toString().trim();
            }
            // Set before the search starts so that SearchResultCallback's keyword check matches
            // this query.
            activity.placeName = text;
            PublishPlaceActivity.search(activity, text);// 执行搜索
            return true;
        }
        return false;
    }
}
