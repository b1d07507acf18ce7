/*
 * Handles a click on a performance row's avatar by looking up the entity by id and routing by its
 * sender. The current account's own entries open UserProfileActivity for that account. Other
 * senders open ChatActivity: with the chat's id and flag false when ChatDao finds a chat with that
 * member, or with the sender number and flag true when none exists. Every launch goes through the
 * activity's launchWithTitleOrPic.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.ChatDao;
import com.brinotro.jjg.parent.dao.PerformanceDao;
import com.brinotro.jjg.parent.entity.Chat;
import com.brinotro.jjg.parent.entity.PerformanceEntity;
import com.brinotro.jjg.parent.ui.activity.ChatActivity;
import com.brinotro.jjg.parent.ui.activity.UserProfileActivity;

final class PerformanceClickListener implements View.OnClickListener {

    final PerformanceAdapter owner;
    private String messageId;

    public PerformanceClickListener(PerformanceAdapter adapter, String messageId) {
        this.owner = adapter;
        this.messageId = messageId;
    }

    public final void onClick(View view) {

        // Fetched on each click rather than kept from binding, so it reflects the stored record.
        PerformanceEntity entity = PerformanceDao.findById(messageId);
        if (entity.senderNumber.equals(AccountDao.getCurrentAccount().num)) {
            Intent intent = new Intent(owner.activity, UserProfileActivity.class);
            intent.putExtra("com.brinotro.jjg.parent.String", AccountDao.getCurrentAccount().num);
            owner.activity.launchWithTitleOrPic(intent, null, 0);
        } else {
            Chat chat = ChatDao.findChatByMember(entity.senderNumber);
            if (chat != null) {
                Intent intent = new Intent(owner.activity, ChatActivity.class);
                intent.putExtra("com.brinotro.jjg.parent.String", chat.id);
                intent.putExtra("com.brinotro.jjg.parent.flag", false);
                owner.activity.launchWithTitleOrPic(intent, null, 0);
            } else {
                Intent intent2 = new Intent(owner.activity, ChatActivity.class);
                intent2.putExtra("com.brinotro.jjg.parent.String", entity.senderNumber);
                intent2.putExtra("com.brinotro.jjg.parent.flag", true);
                owner.activity.launchWithTitleOrPic(intent2, null, 0);
            }
        }
    }

}
