package com.brinotro.jjg.parent.request;

import android.content.Intent;
import android.os.Bundle;

import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.entity.Chat;
import com.brinotro.jjg.parent.entity.Dictionary;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.task.BackgroundTask;
import com.brinotro.jjg.parent.task.runner.TaskRunner;
import com.brinotro.jjg.parent.util.LocalBroadcastUtil;

/**
 * Reloads the chat list (GET s/home/chat) and the home groups (GET s/home/group), stores their
 * unread sums, then sends the local refresh-done broadcast. The result type is always 3: bit 1
 * for the chats, bit 2 for the groups, which include the school notices.
 */
public final class UnreadRefreshTask extends BackgroundTask {

	public static void refresh() {
		TaskRunner.run(new UnreadRefreshTask(), null);
	}

	@Override
	public final void execute(Bundle data) {
		Intent intent = new Intent("com.brinotro.jjgdev.unread_protocol.broadcast_refresh_done");
		intent.putExtra("com.brinotro.jjgdev.unread_protocol.extra_result_type", 3);
		try {
			String account = AccountDao.getAccountNum();
			ChatRequest.listChats(null).execute(data);
			int chats = 0;
			for (Chat chat : EntityDao.listQuery(Chat.class, false, "account_id=?",
					new String[] { account }, null, null)) {
				chats += chat.unRead;
			}
			DictionaryDao.setUnreadChats(chats);

			GroupRequest.homeGroups(null).execute(data);
			// Group types 1, 4 and 30 are the school notices, counted for the bulletin entry.
			int groups = 0;
			int notices = 0;
			for (Jgroup group : EntityDao.listQuery(Jgroup.class, false, "account_id=? and status=?",
					new String[] { account, "20" }, null, null)) {
				if (group.type == 1 || group.type == 4 || group.type == 30) {
					notices += group.unread;
				} else {
					groups += group.unread;
				}
			}
			DictionaryDao.putValue(Dictionary.KEY_UNREAD_GROUP, account, String.valueOf(groups));
			DictionaryDao.putValue(Dictionary.KEY_UNREAD_BULLETIN, account, String.valueOf(notices));
		} catch (ErrorCodeException e) {
			intent.putExtra("com.brinotro.jjgdev.unread_protocol.extra_result_code", e.getErrorCode());
			intent.putExtra("com.brinotro.jjgdev.unread_protocol.extra_result_exception", e);
		}
		LocalBroadcastUtil.sendLocalBroadcast(intent);
	}
}
