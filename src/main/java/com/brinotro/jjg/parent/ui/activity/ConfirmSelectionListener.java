/*
 * Turns the contacts picked in ContactSelectActivity into an action. It collects the keys of the
 * real selected items, skipping the footer entry, into a set. In mode 1, or when a single contact
 * is preset, it either opens a one-to-one chat or creates a group. In any other mode it adds the
 * picked members to the current chat.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.dao.ChatDao;
import com.brinotro.jjg.parent.entity.Chat;
import com.brinotro.jjg.parent.ui.adapter.ContactItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class ConfirmSelectionListener implements View.OnClickListener {
    final ContactSelectActivity activity;

    ConfirmSelectionListener(ContactSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View paramView) {
        // 因为里面包含＋∞的假条目
        if (this.activity.selectedAdapter.getCount() > 1) {
            // A HashSet drops duplicate keys, so the size check below counts distinct people.
            Set selected = new HashSet();
            Iterator iterator = this.activity.selectedAdapter.getItems().iterator();
            while (iterator.hasNext()) {
                ContactItem item = (ContactItem) iterator.next();
                if (!item.isFooter) {
                    selected.add(item.key);
                }
            }
            // Example: singleContact with one picked key "B" and contact.num "A" gives {A, B},
            // size 2, so a group is created. If "A" itself was picked, the set stays {A}, size 1,
            // and a direct chat opens.
            if ((this.activity.mode == 1) ||
                (this.activity.singleContact)) {
                if (this.activity.singleContact) {
                    selected.add(this.activity.contact.num);
                }
                if (selected.size() == 1) {
                    List members = new ArrayList(selected);
                    // An existing chat with this member is reused by id; otherwise openChat gets
                    // the member key and true, which is the new-chat case.
                    Chat chat = ChatDao.findChatByMember((String) members.get(0));
                    if (chat != null) {
                        this.activity.openChat(chat.id, false);
                    } else {
                        this.activity.openChat((String) members.get(0), true);
                    }
                    // finish is called only on the direct-chat path; group creation is left to
                    // createGroupChat.
                    this.activity.finish();
                } else {
                    this.activity.createGroupChat(selected);
                }
                return;
            }
            // Reached only outside mode 1 and without singleContact: the selection is handed on as
            // a list of keys.
            ArrayList members = new ArrayList(selected);
            this.activity.addMembersToChat(members);
        }
    }
}
