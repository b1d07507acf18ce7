/*
 * Adapter over a copied list of groups, each drawn through GroupViewHolder.row with the badge
 * shown or hidden for every row by the constructor flag. setGroups replaces the list without
 * notifying, so notifyDataSetChanged must follow it. getGroupNumber checks bounds, while getItem
 * and getView do not.
 */
package com.brinotro.jjg.parent.ui.adapter;


import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinotro.jjg.parent.entity.Jgroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain list of groups (school notices, the groups page). showUnread decides whether each row
 * shows its unread badge.
 */
public final class JgroupAdapter extends BaseAdapter {

    private Activity activity;
    private boolean showUnread;
    private List groups = new ArrayList();

    public JgroupAdapter(Activity activity, boolean showUnread) {
        this.activity = activity;
        this.showUnread = showUnread;
    }

    /**
     * Takes a copy, so later changes to the caller's list do not reach the adapter.
     */
    public final void setGroups(List list) {
        // A null list becomes empty, so getCount is 0 and the list shows nothing.
        groups = list == null ? new ArrayList() : new ArrayList(list);
    }

    /**
     * The num of the group at position, or null outside the list.
     */
    public final String getGroupNumber(int position) {
        if (position < 0 || position >= groups.size()) {
            return null;
        }
        return ((Jgroup) groups.get(position)).num;
    }

    @Override
    public final int getCount() {
        return groups.size();
    }

    @Override
    public final Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so a row's id changes whenever setGroups reorders the list.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return GroupViewHolder.row(activity, convertView, parent, (Jgroup) groups.get(position), showUnread);
    }
}
