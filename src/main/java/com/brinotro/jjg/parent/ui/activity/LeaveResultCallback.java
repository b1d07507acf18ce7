/*
 * Handles the reply to leaving a chat from ChatSettingActivity. Code 0 returns "close" to the
 * caller and finishes. Code 403 first deletes the chat and its entries from local storage, then
 * closes the same way. Any other code only closes the progress dialog, so the settings screen
 * stays open.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brinotro.jjg.parent.dao.ChatDao;
import com.brinotro.jjg.parent.dao.ChatEntryDao;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.error.ErrorCodeException;

final class LeaveResultCallback implements ResultCallback {
    final ChatSettingActivity activity;

    LeaveResultCallback(ChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException error, Bundle data) {
        this.activity.dismissDialog();
        if (resultCode == 0) {
            Intent intent = new Intent();
            intent.putExtra("com.brinotro.jjg.parent.String", "close");
            this.activity.setResult(-1, intent);
            this.activity.finish();
        } else if (resultCode == 403) {
            // A 403 means the user can no longer reach this chat, so the local copy is removed
            // instead of kept.
            ChatDao.deleteChat(this.activity.chatId);
            // Entries go together with the chat, so no orphaned entries stay stored for the
            // deleted chat id.
            ChatEntryDao.deleteEntriesOfChat(this.activity.chatId);
            Intent intent = new Intent();
            intent.putExtra("com.brinotro.jjg.parent.String", "close");
            this.activity.setResult(-1, intent);
            this.activity.finish();
        }
    }
}
