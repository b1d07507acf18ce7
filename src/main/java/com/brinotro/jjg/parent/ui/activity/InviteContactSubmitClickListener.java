/*
 * Sends the selected entries as invitations, splitting them into user ids and class ids before
 * calling sendInvitation().
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.ui.adapter.ContactItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

class InviteContactSubmitClickListener implements View.OnClickListener {
    private final InviteContactListActivity activity;

    InviteContactSubmitClickListener(final InviteContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        // One item or fewer sends nothing.
        if (activity.selectedAdapter.getCount() > 1) {
            final Set<String> userIds = new HashSet<String>();
            // 加入"class."前缀
            final Set<String> classIds = new HashSet<String>();
            // Footer items are skipped; a cluster keyed 12 becomes "class.12", other keys go in as
            // user ids, and the sets drop duplicates.
            for (final ContactItem item : (List<ContactItem>) activity.selectedAdapter.getItems()) {
                if (!item.isFooter) {
                    if (item.isCluster) {
                        classIds.add("class." + item.key);
                    } else {
                        userIds.add(item.key);
                    }
                }
            }

            InviteContactListActivity.sendInvitation(activity, userIds, classIds);
        }
    }
}
