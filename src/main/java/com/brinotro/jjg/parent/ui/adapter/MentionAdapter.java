/*
 * Backs the mention picker list of PublishMentionActivity with two user lists: allUsers, filled by
 * addUsers, and filteredUsers, filled by filterUsers or showFilteredUsers. The filtering flag
 * picks which list getCount, getItem and getView read, and nothing in this class sets it back to
 * false. Each row shows the display name with emotion spans, the avatar, and a checkbox ticked
 * when the activity's mentions hold the user's num.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.ui.activity.PublishMentionActivity;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;

import java.util.ArrayList;
import java.util.List;

public final class MentionAdapter extends BaseAdapter {

    public List allUsers;

    public List filteredUsers;

    private PublishMentionActivity activity;

    /**
     * True once a filter result is shown; while true, addUsers ignores new users and every read
     * goes to filteredUsers.
     */
    public boolean filtering;

    public MentionAdapter(PublishMentionActivity activity) {
        this.allUsers = new ArrayList();
        this.filteredUsers = new ArrayList();
        this.filtering = false;
        this.activity = activity;
    }

    /**
     * Appends only when not filtering and the list is non-empty, ignoring null or empty input; it
     * does not notify, so the caller must.
     */
    public final void addUsers(List list) {
        if (!this.filtering && list != null && list.size() > 0) {
            this.allUsers.addAll(list);
        }
    }

    /**
     * Replaces the filtered list with a result computed elsewhere and enters filtering mode; null
     * or empty input leaves zero rows.
     */
    public final void showFilteredUsers(List list) {
        this.filteredUsers.clear();
        if (list != null && list.size() > 0) {
            this.filteredUsers.addAll(list);
        }
        this.filtering = true;
        notifyDataSetChanged();
    }

    public final int getCount() {
        return this.filtering ? this.filteredUsers.size() : this.allUsers.size();
    }

    public final Object getItem(int i) {
        Object obj = null;
        if (this.filtering) {
            if (this.filteredUsers.size() > 0)
                obj = this.filteredUsers.get(i);
        } else if (this.allUsers.size() > 0)
            obj = this.allUsers.get(i);
        return obj;
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {

        User user = null;

        MentionViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(
                    R.layout.mention_user_entry, null);
            holder = new MentionViewHolder(this);
            holder.avatar = (ImageView) view
                    .findViewById(R.id.mention_user_entry_avatar);
            holder.checkBox = (CheckBox) view
                    .findViewById(R.id.mention_user_entry_checkbox);
            holder.nameText = (TextView) view
                    .findViewById(R.id.mention_user_entry_name);
            view.setTag(holder);
        } else {
            holder = (MentionViewHolder) view.getTag();
        }

        user = (User) getItem(i);
        EmotionSpanner.setEmotionText(holder.nameText, user.getDisplayName());
        ImageLoader.displayUserAvatar(holder.avatar, this.activity, user);

        // Set both ways on every bind because a recycled row may still carry the previous user's
        // checked state.
        if (this.activity.mentions.contains(user.num)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        return view;
    }

    /**
     * Keeps users whose name contains s or whose num equals s exactly: s "li" keeps a user named
     * "Alice", while num "1001" matches only s "1001". An empty allUsers returns false and changes
     * nothing; otherwise filtering mode starts even with zero matches, and it notifies and returns
     * true.
     */
    public final boolean filterUsers(String s) {
        boolean bool = false;
        if (this.allUsers.size() > 0) {
            bool = true;
            this.filtering = bool;
            this.filteredUsers.clear();
            for (int i = 0; i < this.allUsers.size(); i++) {
                String uname = ((User) this.allUsers.get(i)).name;
                String unum = ((User) this.allUsers.get(i)).num;
                if (uname.contains(s) || unum.equals(s)) {
                    this.filteredUsers.add(this.allUsers.get(i));
                }
            }

            if (this.filtering)
                notifyDataSetChanged();
            else
                bool = false;
        }
        return bool;
    }

    /**
     * Leaves the filtering flag unchanged and empties filteredUsers only while not filtering.
     */
    public final void clearFilter() {
        if (!this.filtering)
            this.filteredUsers.clear();
    }
}
