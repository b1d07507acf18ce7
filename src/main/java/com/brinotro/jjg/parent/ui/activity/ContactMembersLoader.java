/*
 * Loads the members shown on the contact picker in the background and stores them as sorted rows
 * on the activity. Which members are loaded depends on the activity's mode and single-contact
 * flag. The previous row list is cleared before it is replaced.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.task.BackgroundTask;

import java.util.List;

final class ContactMembersLoader extends BackgroundTask {

    ContactMembersLoader(ContactSelectActivity activity2) {
        this.activity = activity2;
    }

    @Override
    public final void execute(Bundle bundle) {
        List memberList;
        // In mode 2, members already in the chat are left out, or the single contact's num is left
        // out when singleContact is set. Any other mode lists every member.
        if (activity.mode == 2) {
            if (!activity.singleContact) {
                memberList = activity.classInfo.getMembersExceptUserList(activity.chat.members);
            } else {
                memberList = activity.classInfo.getMembersExceptUser(activity.contact.num);
            }
        } else {
            memberList = activity.classInfo.getMembers();
        }
        if (activity.shownUsers != null) {
            activity.shownUsers.clear();
        }
        // The rows are built with selectedIds, so entries that were already chosen stay marked.
        activity.shownUsers = activity.contactAdapter.makeSortedUserRows(memberList, activity.selectedIds);
    }

    final ContactSelectActivity activity;
}
