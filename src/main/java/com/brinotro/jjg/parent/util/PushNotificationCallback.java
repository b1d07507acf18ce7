/*
 * Receives push messages as JSON, fetches any content they reference that is not stored locally,
 * then rebroadcasts the parsed notification as an ordered broadcast. Group messages and chats are
 * requested only when missing from their DAOs, and tests whenever an id is present. Invitations
 * also mark the group with status 10. A 404 error from any of these requests drops the push, while
 * other request errors still let it be broadcast.
 */
package com.brinotro.jjg.parent.util;

import android.content.Intent;
import android.os.Bundle;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.ChatDao;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.entity.PushNotification;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.request.ChatRequest;
import com.brinotro.jjg.parent.request.GroupMessageRequest;
import com.brinotro.jjg.parent.request.GroupRequest;
import com.brinotro.jjg.parent.request.TestRequest;
import com.brinotro.kpush.KPushConsumer;

import org.json.JSONObject;

final class PushNotificationCallback implements KPushConsumer {

    @Override
    public final void onPushReceived(JSONObject msg) {
        if (msg == null || msg.length() == 0) {
            return;
        }

        PushNotification notification = PushNotification.fromJSON(msg);

        try {

            if (notification.msgId != null && notification.msgId.length() > 0 && JmessageDao.findById(notification.msgId) == null) {
                // Requests run in order, so an error in an earlier one skips the later ones in
                // this block.
                new GroupMessageRequest(notification.msgId, notification.groupNum).execute((Bundle) null);
            }

            if (notification.chatId != null && notification.chatId.length() > 0 && ChatDao.findChatById(notification.chatId) == null) {
                ChatRequest.getChat(notification.chatId).execute((Bundle) null);
            }

            if (notification.testId != null && notification.testId.length() > 0) {
                TestRequest.byTestId(notification.testId).execute((Bundle) null);
            }

            if (notification.type != null && notification.type.equals("invitation")) {
                if (JgroupDao.findByNum(notification.groupNum) == null) {
                    GroupRequest.getGroup(notification.groupNum).execute((Bundle) null);
                }
                // The group is read again after the request, so a group that request stored also
                // gets the status change.
                Jgroup group = JgroupDao.findByNum(notification.groupNum);
                if (group != null) {
                    group.status = 10;
                    JgroupDao.update(group);
                }
            }

        } catch (ErrorCodeException e1) {
            // the referenced content no longer exists, so the notification is dropped
            if (e1.getErrorCode() == 404) {
                return;
            }
        }

        if (notification != null) {
            Intent intent = new Intent(PushNotificationHelper.ACTION_PUSH_NOTIFICATION);
            intent.putExtra(PushNotificationHelper.EXTRA_PUSH_NOTIFICATION, notification);
            // Ordered delivery lets receivers registered with filters from
            // PushNotificationHelper.createPushFilter run by priority.
            JJGApp.appContext.sendOrderedBroadcast(intent, null);
        }
    }
}
