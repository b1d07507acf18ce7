/*
 * Turns a tap in the group list into an opened timeline. The list position is shifted past the
 * list's header views to get an adapter index. The adapter gives the group number, JgroupDao loads
 * the stored group, and that group goes to GroupTimelineActivity as an Intent extra.
 */
package com.brinotro.jjg.parent.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.ui.activity.GroupTimelineActivity;

/**
 * Opens the timeline of the tapped group.
 */
final class GroupItemClickListener implements AdapterView.OnItemClickListener {
    final GroupFragment fragment;

    GroupItemClickListener(GroupFragment groupfragment) {
        this.fragment = groupfragment;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Header views take the first list positions, so with one header a tap at position 3 asks
        // the adapter for row 2.
        String num = fragment.adapter.getGroupNumber(position - fragment.listView.getHeaderViewsCount());
        // A null number skips the lookup. When there is no number or no stored group for it, the
        // tap opens nothing.
        Jgroup group = num == null ? null : JgroupDao.findByNum(num);
        if (group != null) {
            Intent intent = new Intent(fragment.getContext(), GroupTimelineActivity.class);
            intent.putExtra("com.brinotro.jjg.parent.Object", group);
            fragment.startActivity2(intent, true);
        }
    }
}
