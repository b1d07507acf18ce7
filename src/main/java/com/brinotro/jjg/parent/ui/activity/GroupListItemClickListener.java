/*
 * Opens a tapped group. Users for whom isOkToSetting holds get GroupEditActivity; everyone else
 * gets GroupProfileActivity with a true flag extra.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.entity.Jgroup;

final class GroupListItemClickListener implements AdapterView.OnItemClickListener {
    final GroupListActivity activity;

    GroupListItemClickListener(GroupListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Jgroup group = this.activity.adapter.getGroup(position);
        // A null group from getGroup(position) makes the tap do nothing.
        if (group != null) {
            Intent intent;
            if (group.isOkToSetting(this.activity.currentUserId)) {
                intent = new Intent(this.activity, GroupEditActivity.class);
            } else {
                intent = new Intent(this.activity, GroupProfileActivity.class);
                intent.putExtra("com.brinotro.jjg.parent.flag", true);
            }
            // Both branches carry the whole group as the Object extra.
            intent.putExtra("com.brinotro.jjg.parent.Object", group);
            // Started for a result with request code 50, so GroupListActivity can tell this
            // screen's result apart when it returns.
            this.activity.startActivityForResult(intent, 50);
            this.activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
    }
}
