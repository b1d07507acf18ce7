/*
 * Backs the group list in two modes. Normally the rows are the groups list followed by the pending
 * list. Once applySearch runs, the rows are only the search results, until setData returns to the
 * normal mode. getCount and getItem pick the mode by whether searchResults is null, and every row
 * is drawn through GroupViewHolder.row with the unread badge on. Neither setter notifies the list,
 * so notifyDataSetChanged must follow for the rows to change.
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
 * The group list screen: the user's groups followed by the suggested ones, or the search results
 * while a search is shown.
 */
public final class GroupSearchAdapter extends BaseAdapter {

    private Activity activity;
    private List groups = new ArrayList();
    private List pendingGroups = new ArrayList();
    private List searchResults;

    public GroupSearchAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows groups then pending, and leaves search mode.
     */
    public final void setData(List groups, List pending) {
        // A null list becomes empty, so getCount and getItem need no null checks. A non-null list
        // is kept by reference, so the caller's later changes show on the next redraw.
        this.groups = groups == null ? new ArrayList() : groups;
        this.pendingGroups = pending == null ? new ArrayList() : pending;
        // Clearing searchResults is what leaves search mode.
        this.searchResults = null;
    }

    /**
     * Shows the search results for key. The caller has already applied filterType and
     * filterValue to results, so they are not used again here.
     */
    public final void applySearch(String key, List results, int filterType, String filterValue) {
        // Copied, unlike the lists setData takes, and never null afterwards, so an empty result
        // still means search mode with no rows.
        this.searchResults = results == null ? new ArrayList() : new ArrayList(results);
    }

    /**
     * The group at position, or null outside the list.
     */
    public final Jgroup getGroup(int position) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return (Jgroup) getItem(position);
    }

    @Override
    public final int getCount() {
        if (searchResults != null) {
            return searchResults.size();
        }
        return groups.size() + pendingGroups.size();
    }

    @Override
    public final Object getItem(int position) {
        if (searchResults != null) {
            return searchResults.get(position);
        }
        if (position < groups.size()) {
            return groups.get(position);
        }
        // Positions past the groups continue in pendingGroups: with 3 groups and 2 pending,
        // getCount is 5 and position 4 reads pendingGroups.get(1).
        return pendingGroups.get(position - groups.size());
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return GroupViewHolder.row(activity, convertView, parent, (Jgroup) getItem(position), true);
    }
}
