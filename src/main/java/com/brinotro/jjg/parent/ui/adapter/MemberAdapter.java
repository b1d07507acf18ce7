/*
 * Lists a group's members for MemberManageActivity, marking managers and owners with a badge and
 * showing message and comment permission icons for everyone else. Two lists back it: members holds
 * the full list built by addMembers, and filteredMembers holds a subset. The public filtering flag
 * picks which list the count, items and rows come from. filterMembers and setMembers fill
 * filteredMembers and turn filtering on, and addMembers ignores input while it is on. A list
 * longer than two entries is reordered so managers, then owners, follow its first entry.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.ui.activity.MemberManageActivity;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;

import java.util.ArrayList;
import java.util.List;

public final class MemberAdapter extends BaseAdapter {
    private MemberManageActivity activity;
    public List filteredMembers = new ArrayList();
    /**
     * When true, every read and removal uses filteredMembers.
     */
    public boolean filtering = false;
    public List members = new ArrayList();

    public MemberAdapter(MemberManageActivity a) {
        this.activity = a;
    }

    /**
     * Appends to the full list unless filtering is on; an incoming list with more than two entries
     * is first reordered in place. No redraw is requested.
     */
    public final void addMembers(List newMembers) {
        if (!this.filtering && newMembers != null) {
            if (newMembers.size() > 0) {
                if (newMembers.size() > 2) {
                    newMembers = sortManagersFirst(newMembers);
                }
                this.members.addAll(newMembers);
            }
        }
    }

    /**
     * Replaces the filtered subset with the given list, switches to filtering and redraws; null or
     * empty input leaves an empty filtered view.
     */
    public final void setMembers(List newMembers) {
        this.filteredMembers.clear();
        if (newMembers != null && newMembers.size() > 0) {
            if (newMembers.size() > 2) {
                newMembers = sortManagersFirst(newMembers);
            }
            this.filteredMembers.addAll(newMembers);
        }
        this.filtering = true;
        notifyDataSetChanged();
    }

    /**
     * Reorders the list in place and returns it: index 0 stays first, managers come next, then
     * owners, then the rest in their previous order. A user who is both manager and owner counts
     * as a manager. Example: [A, B, C(manager), D(owner)] collects [C] and [D], leaves [A, B],
     * becomes [A, C, B], then [A, C, D, B].
     */
    private List sortManagersFirst(List newMembers) {
        int i;
        List managers = new ArrayList();
        List owners = new ArrayList();
        for (i = 0; i < newMembers.size(); i++) {
            // The index 0 checks keep the first entry in place even when it is a manager or owner.
            if (this.activity.group.isManager(((User) newMembers.get(i)).num)) {
                if (i == 0) {
                    continue;
                }
                managers.add(newMembers.get(i));
                continue;
            }
            if (this.activity.group.isOwner(((User) newMembers.get(i)).num) && i != 0) {
                owners.add(newMembers.get(i));
            }
        }
        if (newMembers.containsAll(managers)) {
            // removeAll drops every entry equal to a collected one, duplicates included.
            newMembers.removeAll(managers);
        }
        if (newMembers.containsAll(owners)) {
            newMembers.removeAll(owners);
        }
        // Managers go after the first entry when there is more than one entry, otherwise they are
        // appended.
        if (newMembers.size() > 1) {
            newMembers.addAll(1, managers);
        } else {
            newMembers.addAll(managers);
        }
        // Owners go right after the managers, at index managers.size() + 1, when anything follows
        // that spot.
        if (newMembers.size() > managers.size() + 1) {
            newMembers.addAll(managers.size() + 1, owners);
        } else {
            newMembers.addAll(owners);
        }
        return newMembers;
    }

    /**
     * In filter mode the entry is removed from the filtered list by index and from the full list
     * by equality, first match only; otherwise only the full list changes. No redraw here.
     */
    public final void removeMember(int position) {
        if (this.filtering) {
            this.members.remove(this.filteredMembers.get(position));
            this.filteredMembers.remove(position);
            return;
        }
        this.members.remove(position);
    }

    @Override
    public final int getCount() {
        if (this.filtering) {
            return this.filteredMembers.size();
        }
        return this.members.size();
    }

    @Override
    public final Object getItem(int position) {
        if (this.filtering) {
            return this.filteredMembers.get(position);
        }
        return this.members.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The item id is simply the position.
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MemberHolder holder;
        // switches are shown only for plain members, not for managers or owners
        boolean showSwitches = false;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.member_manage_list_item, null);
            holder = new MemberHolder(this);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.msgSwitch = (ImageView) convertView.findViewById(R.id.msg_switch);
            holder.commentSwitch = (ImageView) convertView.findViewById(R.id.comment_switch);
            holder.roleBadge = (ImageView) convertView.findViewById(R.id.role_badge);
            convertView.setTag(holder);
        } else {
            holder = (MemberHolder) convertView.getTag();
        }
        // getItem reads whichever list the filtering flag selects.
        User u = (User) getItem(position);
        if (u != null) {
            EmotionSpanner.setEmotionText(holder.name, u.getDisplayName());
            ImageLoader.displayThumbnailWithDefault(holder.avatar, this.activity, u.icon, u.gender);
            // The manager check comes first, so a user who is both gets the manager badge.
            if (this.activity.group.isManager(u.num)) {
            	holder.roleBadge.setVisibility(View.VISIBLE);
                holder.roleBadge.setImageResource(R.drawable.member_icon);
            } else if (this.activity.group.isOwner(u.num)) {
            	holder.roleBadge.setVisibility(View.VISIBLE);
                holder.roleBadge.setImageResource(R.drawable.member_icon_7);
            } else {
            	showSwitches = true;
            	holder.roleBadge.setVisibility(View.GONE);
            }
        }
        if (showSwitches) {
            // u is non-null here, since showSwitches is set only inside the null check above.
            if (this.activity.group.isOkToNewMsg(u.num)) {
                holder.msgSwitch.setImageResource(R.drawable.member_icon_4);
            } else {
                holder.msgSwitch.setImageResource(R.drawable.member_icon_6);
            }
            if (this.activity.group.isOkToComment(u.num)) {
                holder.commentSwitch.setImageResource(R.drawable.member_icon_3);
            } else {
                holder.commentSwitch.setImageResource(R.drawable.member_icon_5);
            }
            holder.commentSwitch.setVisibility(View.VISIBLE);
            holder.msgSwitch.setVisibility(View.VISIBLE);
        } else {
            holder.commentSwitch.setVisibility(View.GONE);
            holder.msgSwitch.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Selects members whose name contains key or whose num equals it exactly, switches to
     * filtering and redraws. Returns true whenever the full list is non-empty, even if nothing
     * matched; with no members it changes nothing and returns false. A member with a null name or
     * num throws.
     */
    public final boolean filterMembers(String key) {
        boolean is_filtered = false;
        if (this.members.size() > 0) {
            this.filtering = true;
            this.filteredMembers.clear();
            for (int i = 0; i < this.members.size(); i++) {
                String name = ((User) this.members.get(i)).name;
                String num = ((User) this.members.get(i)).num;
                if (name.contains(key) || num.equals(key)) {
                    this.filteredMembers.add(this.members.get(i));
                }
            }
            if (this.filtering) {
                notifyDataSetChanged();
                is_filtered = true;
            }
        }
        return is_filtered;
    }

    /**
     * Empties the filtered list only when filtering is already false; it neither changes the flag
     * nor redraws.
     */
    public final void clearFilter() {
        if (!this.filtering) {
            this.filteredMembers.clear();
        }
    }
}
