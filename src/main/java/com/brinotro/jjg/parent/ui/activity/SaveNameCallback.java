/*
 * Handles the reply to renaming a chat in ChatSettingActivity. Code 0 stores the edited name
 * locally and, in userMode, returns the chat id. Code 403 returns "forbid" and keeps a placeholder
 * entry. Every code, failures included, closes the dialog and finishes the screen.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brinotro.jjg.parent.dao.ChatDao;
import com.brinotro.jjg.parent.dao.ChatEntryDao;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.error.ErrorCodeException;

final class SaveNameCallback implements ResultCallback {
    final ChatSettingActivity activity;

    SaveNameCallback(ChatSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException error, Bundle data) {
        this.activity.dismissDialog();
        if (resultCode == 0) {
            // The name is taken from the edit box at reply time, so it is what the box shows when
            // the reply arrives.
            this.activity.chat.name = this.activity.nameEdit.getText().toString();
            ChatDao.saveChat(this.activity.chat);
            if (this.activity.userMode) {
                Intent intent = new Intent();
                intent.putExtra("com.brinotro.jjg.parent.String", this.activity.chatId);
                // RESULT_OK with the id is set only when chatId is not null; otherwise no result
                // is set.
                if (this.activity.chatId != null) {
                    this.activity.setResult(-1, intent);
                }
            }
        } else if (resultCode == 403) {
            Intent intent = new Intent();
            intent.putExtra("com.brinotro.jjg.parent.String", "forbid");
            this.activity.setResult(-1, intent);
            // Here the result is set before the placeholder entry is stored; both run before
            // finish.
            ChatEntryDao.ensurePlaceholderEntry(this.activity.chatId, this.activity.chat.ownerId);
        }
        this.activity.finish();
    }
}
