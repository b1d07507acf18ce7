/*
 * Runs when a ChatSessionLoadTask finishes and moves its result onto the fragment's views. The
 * uiState it was built with is compared to the fragment's current one. The adapter is then
 * switched to the search results or the full list before it is notified and counted, and errors go
 * to sendRequest instead.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

/**
 * Shows what ChatSessionLoadTask loaded: the search results while a search text is set, else
 * everything; the empty hint when nothing is listed.
 */
final class ChatSessionLoadCallback implements ResultCallback {
    final ChatSessionFragment fragment;
    private int uiState;

    ChatSessionLoadCallback(ChatSessionFragment chatsessionfragment, int uiState) {
        this.fragment = chatsessionfragment;
        this.uiState = uiState;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException exception, Bundle bundle) {
        // A load for a mode no longer shown is dropped.
        if (fragment.getActivity() == null || uiState != fragment.uiState) {
            return;
        }
        if (resultCode == 0) {
            // The filter runs on the freshly loaded data before the view switches to it, so a
            // search text entered during the load is still applied.
            if (fragment.searchText != null && fragment.searchText.length() > 0) {
                fragment.listAdapter.filter(fragment.searchText);
                fragment.listAdapter.showSearchResults();
            } else {
                fragment.listAdapter.showAll();
            }
            fragment.listAdapter.notifyDataSetChanged();
            // Counted after the mode switch, so the hint matches what is actually listed: uiState
            // 1 shows the friend hint and any other state the class hint.
            if (fragment.listAdapter.getCount() == 0) {
                fragment.emptyView.setVisibility(View.VISIBLE);
                fragment.emptyView.setText(uiState == 1 ? R.string.empty_friend_hint : R.string.empty_class_hint);
            } else {
                fragment.emptyView.setVisibility(View.GONE);
            }
        } else {
            fragment.sendRequest(resultCode, exception);
        }
        // Both success and error end here, so the loading view and pull-to-refresh stop either
        // way.
        fragment.loadingView.hide();
        fragment.listView.onRefreshComplete();
    }
}
