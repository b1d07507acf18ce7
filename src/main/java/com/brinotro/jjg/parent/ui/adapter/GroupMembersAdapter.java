/*
 * Adapter for GroupMembersActivity that keeps three lists and picks one in shown(). Search results
 * win while searchMode is set, then the filtered list while filtering is set, and otherwise all
 * members. setMembers appends pages, filter rebuilds filteredMembers by name or number, and
 * setSearchResults swaps in server results. Each row looks up the member's role in activity.group
 * to pick a badge.
 */
package com.brinotro.jjg.parent.ui.adapter;

import com.brinotro.jjg.parent.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.ui.activity.GroupMembersActivity;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only member list of a group: all members, a local filter of them, or the server's search
 * results. Rows use the member management row without its switches.
 */
public final class GroupMembersAdapter extends BaseAdapter {

    private GroupMembersActivity activity;
    /**
     * Every page appended by setMembers, in arrival order; filter searches only this list.
     */
    private List members = new ArrayList();
    private List filteredMembers = new ArrayList();
    private List searchResults = new ArrayList();
    public boolean filtering = false;
    public boolean searchMode = false;

    public GroupMembersAdapter(GroupMembersActivity activity) {
        this.activity = activity;
    }

    /**
     * Adds a loaded page after the members shown so far (the screen loads page by page, and the
     * local member list in one go).
     */
    public final void setMembers(List list) {
        // No notifyDataSetChanged here, unlike setSearchResults and filter.
        if (list != null) {
            members.addAll(list);
        }
    }

    /**
     * Shows results instead of the members until reset.
     */
    public final void setSearchResults(List list) {
        searchMode = true;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        searchResults = list == null ? new ArrayList() : list;
        notifyDataSetChanged();
    }

    /**
     * Matches names containing key, or nums equal to it. An empty member list returns false and
     * changes nothing.
     */
    public final boolean filter(String key) {
        if (members.size() == 0) {
            return false;
        }
        filtering = true;
        filteredMembers.clear();
        for (int i = 0; i < members.size(); i++) {
            User user = (User) members.get(i);
            // Name matching is a case-sensitive substring test, while the number must match
            // exactly. Key "12" matches name "Li12" but not num "123".
            if ((user.name != null && user.name.contains(key)) || key.equals(user.num)) {
                filteredMembers.add(user);
            }
        }
        // notifyDataSetChanged runs even with zero matches, so the list empties on screen.
        notifyDataSetChanged();
        return true;
    }

    /**
     * Back to all members.
     */
    public final void reset() {
        searchMode = false;
        filteredMembers.clear();
        // A fresh list is assigned rather than cleared, because setSearchResults may have stored
        // the caller's own list.
        searchResults = new ArrayList();
    }

    /**
     * getCount, getItem and getView all go through this method, so they always agree on which list
     * is current.
     */
    private List shown() {
        if (searchMode) {
            return searchResults;
        }
        return filtering ? filteredMembers : members;
    }

    @Override
    public final int getCount() {
        return shown().size();
    }

    @Override
    public final Object getItem(int position) {
        return shown().get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across filter or search changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        GroupMemberHolder holder;
        if (convertView == null) {
            // The member management row (R$layout.member_manage_list_item) and its ids.
            convertView = LayoutInflater.from(activity).inflate(R.layout.member_manage_list_item, null);
            holder = new GroupMemberHolder();
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.roleBadge = (ImageView) convertView.findViewById(R.id.role_badge);
            // The switches in the shared row are hidden once, at inflation. Every reused row was
            // built here, so they stay hidden.
            convertView.findViewById(R.id.msg_switch).setVisibility(View.GONE);
            convertView.findViewById(R.id.comment_switch).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (GroupMemberHolder) convertView.getTag();
        }
        User u = (User) getItem(position);
        if (u != null) {
            EmotionSpanner.setEmotionText(holder.name, u.getDisplayName());
            ImageLoader.displayThumbnailWithDefault(holder.avatar, activity, u.icon, u.gender);
            // Same badges as the member management list: manager first, then owner.
            if (activity.group != null && activity.group.isManager(u.num)) {
                holder.roleBadge.setVisibility(View.VISIBLE);
                holder.roleBadge.setImageResource(R.drawable.member_icon_2);
            } else if (activity.group != null && activity.group.isOwner(u.num)) {
                holder.roleBadge.setVisibility(View.VISIBLE);
                holder.roleBadge.setImageResource(R.drawable.member_icon_8);
            } else {
                // Hiding the badge explicitly matters because a reused row may have shown one for
                // another member.
                holder.roleBadge.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
