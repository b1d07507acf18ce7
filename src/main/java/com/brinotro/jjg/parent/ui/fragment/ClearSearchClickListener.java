/*
 * Click handler that resets the chat session fragment's search and then empties classSearchEdit
 * rather than searchEdit.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.view.View;

final class ClearSearchClickListener implements View.OnClickListener {
    final ChatSessionFragment fragment;

    ClearSearchClickListener(ChatSessionFragment chatsessionfragment) {
        this.fragment = chatsessionfragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.resetSearch();
        fragment.classSearchEdit.setText("");
    }
}
