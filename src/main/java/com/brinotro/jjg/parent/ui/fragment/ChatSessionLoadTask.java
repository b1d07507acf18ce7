/*
 * Loads the list data for one uiState and leaves the display to a ChatSessionLoadCallback built
 * with that same uiState. This lets the callback drop the result if the mode changed in the
 * meantime. execute fills the adapter's data but does not notify it; the callback does that.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.os.Bundle;

import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.ChatDao;
import com.brinotro.jjg.parent.entity.Chat;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.task.callback.ResultCallback;

import java.util.List;

/**
 * Rebuilds the list data from local storage: the account's chats, newest first, for uiState 1,
 * otherwise the current class members of the fragment's userType. callback shows the result.
 */
final class ChatSessionLoadTask extends BackgroundTask {
    final ChatSessionFragment fragment;
    private int uiState;
    final ResultCallback callback;

    ChatSessionLoadTask(ChatSessionFragment chatsessionfragment, int uiState) {
        this.fragment = chatsessionfragment;
        this.uiState = uiState;
        this.callback = new ChatSessionLoadCallback(chatsessionfragment, uiState);
    }

    @Override
    public final void execute(Bundle data) {
        if (uiState == 1) {
            // Only the current account's chats, ordered by e_create_at, newest first.
            List chats = ChatDao.listQuery(Chat.class, false, "account_id=?",
                    new String[] { String.valueOf(AccountDao.getAccountNum()) }, "e_create_at desc", null);
            fragment.listAdapter.setChats(chats);
        } else {
            fragment.listAdapter.loadContacts(fragment.userType);
        }
    }
}
