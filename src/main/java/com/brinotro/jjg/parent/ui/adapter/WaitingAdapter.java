/*
 * Lists users waiting for approval; each row has an avatar, a display name, and accept and reject
 * buttons. getView stores the row's User as the tag of both buttons and attaches an
 * ApproveClickListener and a RejectClickListener. Those listeners read the tag back and call
 * approveUser or rejectUser on the WaitingActivity held here. removeUser drops one user and
 * refreshes the list.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.ui.activity.WaitingActivity;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 等待审批人员适配器
 */
public final class WaitingAdapter extends BaseAdapter {

    private List<User> users = new ArrayList<User>();

    /**
     * Package-private so the click listeners can reach the activity. It is also the context used
     * to inflate rows and to load avatars.
     */
    WaitingActivity activity;

    public WaitingAdapter(WaitingActivity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the contents without notifying, so the caller must call notifyDataSetChanged. The
     * list passed in must be non-null.
     */
    public void setUsers(List<User> list) {
        if (users != null) {
            users.clear();
            users.addAll(list);
        }
    }

    public void removeUser(User user) {
        if (users != null && user != null) {
            // List.remove(Object) removes only the first element equal to user. If none matches,
            // nothing is removed, but the list is still refreshed.
            users.remove(user);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users == null ? null : users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WaitingViewHolder convertHolder;
        if (convertView == null) {
            convertHolder = new WaitingViewHolder(this);
            convertView = LayoutInflater.from(activity).inflate(R.layout.wait_list_item, null);
            convertHolder.avatarView = (ImageView) convertView
                    .findViewById(R.id.ib_avatar);
            convertHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertHolder.acceptButton = (Button) convertView.findViewById(R.id.btn_accept);
            convertHolder.rejectButton = (Button) convertView.findViewById(R.id.btn_reject);
            convertView.setTag(convertHolder);
        }
        else {
            convertHolder = (WaitingViewHolder) convertView.getTag();
        }

        final User item = users.get(position);

        if (item != null) {
            ImageLoader.displayUserAvatar(convertHolder.avatarView, activity, item);

            EmotionSpanner.setEmotionText(convertHolder.nameView, item.getDisplayName());

            // Tags and listeners are set on every bind, not only at inflation, so a recycled row's
            // buttons act on the user now shown.
            convertHolder.acceptButton.setTag(item);
            convertHolder.acceptButton.setOnClickListener(new ApproveClickListener(this));
            convertHolder.rejectButton.setTag(item);
            convertHolder.rejectButton.setOnClickListener(new RejectClickListener(this));
        }
        return convertView;
    }
}
