/*
 * Click handler that resets the chat session fragment's search and then empties searchEdit, in
 * that order.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;

final class ClearInputClickListener implements View.OnClickListener {
    final ChatSessionFragment fragment;

    ClearInputClickListener(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.resetSearch();
        fragment.searchEdit.setText("");
    }
}
