/*
 * SearchBar callbacks: onQuery from the background task, onResult afterwards, onClear when hidden.
 */
package com.brinotro.jjg.parent.ui.widget;

import com.brinotro.jjg.parent.error.ErrorCodeException;

/**
 * @category 用户搜素控件回调
 */
public interface SearchBarCallback {
    public void onQuery(String query);

    public void onResult(int requestId, ErrorCodeException e, String query);

    public void onClear();
}
