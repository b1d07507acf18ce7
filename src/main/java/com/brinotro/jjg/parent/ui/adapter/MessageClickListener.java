/*
 * Handles a tap on a message row in the group timeline. It first scrolls the list so room opens
 * below the item. For message types other than 2 and 4 it then prepares an EmotionPopup
 * preselected with the current user's own emotion. Finally it hands a trimmed copy of the message,
 * a map of visitor ids to icons, the row's combined key and the scroll offset to the adapter's
 * bindItem.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.View;
import android.widget.ListView;

import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.Account;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.entity.Jmessage.Emotion;
import com.brinotro.jjg.parent.entity.MessageStoreItem;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.ui.activity.GroupTimelineActivity;
import com.brinotro.jjg.parent.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class MessageClickListener implements View.OnClickListener {
    
    int position;
    final MessageItemBinder host;
    
    MessageClickListener(MessageItemBinder binder, int pos) {
        host = binder;
        this.position = pos;
    }
    
    @Override
    public final void onClick(View view) {
        Jmessage message = host.adapter.getMessage(MessageClickListener.this.position);
        // A null message for this position makes the tap do nothing.
        if (message != null) {
            int scroll = 0;
            ListView message_listview = ((GroupTimelineActivity) host.adapter.activity).listView;
            int listViewHeight = message_listview.getHeight();
            // The child index adds one to the offset from the first visible position; for example,
            // position 7 with first visible 5 reads child 3.
            int itemTop = message_listview.getChildAt(MessageClickListener.this.position - message_listview.getFirstVisiblePosition() + 1).getTop();
            int displayHeight = DisplayUtil.dipToPx(host.adapter.activity, 180.0f);
            // Scroll the list so that 180dp below the item's top are visible
            scroll = displayHeight - (listViewHeight - itemTop);
            // Example: a 1000px list, an item top at 900px and 180dp equal to 360px give a scroll
            // of 360 - 100 = 260, run over 520 ms. A non-positive result is reset to 0 before
            // being passed on.
            if (scroll > 0) {
                message_listview.smoothScrollBy(scroll, scroll * 2);
            } else {
                scroll = 0;
            }
            Account currentAccount = AccountDao.getCurrentAccount();
            boolean isCollection = message.type == 2;
            boolean isVideo = message.type == 4;
            // Types 2 and 4 get no popup. For other types a new EmotionPopup replaces the
            // adapter's actionHandler before its normal style is applied.
            if (!isCollection && !isVideo) {
                ((MessageListAdapter) host.adapter).actionHandler = new EmotionPopup(host.adapter, view);
                if (currentAccount != null) {
                    List<Emotion> emotions = message.emotions;
                    if (emotions != null && emotions.size() > 0) {
                        Iterator iter = message.emotions.iterator();
                        Emotion emotion = null;
                        // Only the first emotion whose userId equals the current account's num is
                        // used.
                        while (iter.hasNext()) {
                            Emotion candidate = (Emotion) iter.next();
                            if (currentAccount.num.equals(candidate.userId)) {
                                emotion = candidate;
                                break;
                            }
                        }
                        // Preselect the current user's own emotion, if any
                        if (emotion != null) {
                            ((MessageListAdapter) host.adapter).actionHandler.setIconRes(emotion.emotion);
                        }
                    }
                }
                ((MessageListAdapter) host.adapter).actionHandler.applyNormalStyle();
            }
            // The copy gets fresh visits and emotions lists holding the same entries, plus the id,
            // sender, group, type and counts; every other field keeps its Jmessage default.
            Jmessage newMessage = new Jmessage();
            List<String> visits = new ArrayList();
            List<Emotion> emotions = new ArrayList();
            HashMap<String, String> userIcons = new HashMap();
            if (message.visits != null) {
                for (String userId : (List<String>) message.visits) {
                    visits.add(userId);
                    // A visitor's icon comes from UserDao.getIcon, falling back to the stored
                    // user's icon. It can still be null, and the id is mapped either way.
                    String icon = UserDao.getIcon(userId);
                    if (icon == null) {
                        User user = UserDao.getUser(userId);
                        if (user != null) {
                            icon = user.icon;
                        }
                    }
                    userIcons.put(userId, icon);
                }
            }
            if (message.emotions != null && message.emotions.size() > 0) {
                for (Emotion emotion : (List<Emotion>) message.emotions) {
                    emotions.add(emotion);
                }
            }
            newMessage.visits = visits;
            newMessage.emotions = emotions;
            newMessage.senderId = message.senderId;
            newMessage.id = message.id;
            newMessage.groupNum = message.groupNum;
            newMessage.type = message.type;
            newMessage.visitCount = message.visitCount;
            newMessage.commentCount = message.commentCount;
            // combinId is read from the adapter's stored item at the same position, so the items
            // and the messages must stay aligned by index.
            String combinKey = ((MessageStoreItem) host.adapter.items.get(MessageClickListener.this.position)).combinId;
            host.adapter.bindItem(view, newMessage, combinKey, userIcons, scroll);
        }
    }
}
