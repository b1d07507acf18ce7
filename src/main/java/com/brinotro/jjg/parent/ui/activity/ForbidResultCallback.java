/*
 * Handles the reply to a request made from ContactSelectActivity. It always closes the progress
 * dialog and the screen. A 403 first keeps a placeholder entry for the chat and returns "forbid"
 * as an OK result to the caller.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.brinotro.jjg.parent.dao.ChatEntryDao;
import com.brinotro.jjg.parent.task.callback.ResultCallback;
import com.brinotro.jjg.parent.error.ErrorCodeException;

final class ForbidResultCallback implements ResultCallback {
    final ContactSelectActivity activity;

    ForbidResultCallback(ContactSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(int resultCode, ErrorCodeException error, Bundle data) {
        this.activity.dismissDialog();
        if (resultCode == 403) {
            // The placeholder is keyed by chat id and the chat's ownerId, so chat must be loaded
            // when a 403 comes in.
            ChatEntryDao.ensurePlaceholderEntry(this.activity.chatId, this.activity.chat.ownerId);
            Intent intent = new Intent();
            intent.putExtra("com.brinotro.jjg.parent.String", "forbid");
            // -1 is Activity.RESULT_OK; on other codes no result is set here.
            this.activity.setResult(-1, intent);
        }
        this.activity.finish();
    }
}
