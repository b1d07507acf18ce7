/*
 * Opens a group's timeline when a school notice row is tapped: the list position is mapped to an
 * adapter index, the group number there is looked up in the local group table, and the found group
 * is passed to GroupTimelineActivity.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.util.LogUtil;

final class SchoolNotiItemClickListener implements AdapterView.OnItemClickListener {
    final SchoolNotiActivity activity;

    SchoolNotiItemClickListener(SchoolNotiActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Header rows come before the adapter's items, so position minus the header count gives
        // the adapter index; with one header, position 1 is item 0.
        int hc = this.activity.listView.getHeaderViewsCount();
        if (position >= 0 && position <= this.activity.adapter.getCount() + hc) {
            String grpNumber = this.activity.adapter.getGroupNumber(position - hc);
            if (grpNumber != null) {
                Jgroup jgp = JgroupDao.findByNum(grpNumber);
                if (jgp != null) {
                    Intent intent = new Intent(this.activity, GroupTimelineActivity.class);
                    intent.putExtra("com.brinotro.jjg.parent.Object", jgp);
                    this.activity.startActivity2(intent, true);
                    return;
                }
                return;
            }
            LogUtil.logDebug("grpNumber is null");
        }
    }
}
