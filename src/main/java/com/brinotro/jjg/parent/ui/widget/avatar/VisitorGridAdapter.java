/*
 * Grid adapter for one page of the visitor panel, where each item is a user id string. A user id
 * is drawn as an avatar with an optional emotion badge; the placeholder id is drawn as a cell
 * showing how many visitors are hidden. Avatar URLs, emotion indexes and the hidden count are read
 * from the owning VisitorPanel when each cell binds, so they must be set before the grid draws.
 */
package com.brinotro.jjg.parent.ui.widget.avatar;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.ImageLoader;

import java.util.List;

final class VisitorGridAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List items;
    final VisitorPanel owner;

    public VisitorGridAdapter(VisitorPanel panel) {
        this.owner = panel;
        this.inflater = LayoutInflater.from(this.owner.activity);
    }

    /**
     * If a list was already set, that list object itself is emptied before it is replaced. A
     * caller must therefore not keep using a list it passed in earlier.
     */
    public final void setItems(List ems) {
        if (items != null) {
            this.items.clear();
        }
        this.items = ems;
    }

    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    public final Object getItem(int arg0) {
        Object result = null;
        if (items != null) {
            result = this.items.get(arg0);
        }
        return result;
    }

    public final long getItemId(int arg0) {
        return 0;
    }

    public final View getView(int arg0, View view, ViewGroup arg2) {
        // Views are inflated only when the grid has none to recycle. The holder stored in the tag
        // caches the three child views, so later binds skip findViewById.
        if (view == null) {
            view = this.inflater.inflate(R.layout.grid_item_visitor, arg2,
                    false);
            assert view != null;
            VisitorItemHolder holder = new VisitorItemHolder(this);
            holder.avatarView = (ImageView) view
                    .findViewById(R.id.avatar);
            holder.badgeView = (ImageView) view
                    .findViewById(R.id.badge);
            holder.countView = (TextView) view
                    .findViewById(R.id.count_view);
            view.setTag(holder);
        }
        VisitorItemHolder holder2 = (VisitorItemHolder) view.getTag();
        if (items != null) {
            String userID = (String) items.get(arg0);
            // The user is fetched for every id, including the placeholder, but is only read when
            // an avatar URL is found.
            User user = UserDao.getUser(userID);
            Boolean isholder = false;
            String url = null;
            // The placeholder id gets no URL lookup. It is flagged so that the branch below draws
            // the hidden-count cell instead of an avatar.
            if (userID.equals("userInserttemp")) {
                isholder = true;
            } else {
                url = (String) owner.avatarUrls.get(userID);
            }
            if (isholder) {
                holder2.avatarView
                        .setImageResource(R.drawable.multitooltip_count);
                holder2.avatarView
                        .setOnClickListener(new AvatarClickListener(owner,
                                userID));
                holder2.badgeView.setVisibility(View.GONE);
                holder2.countView.setVisibility(View.VISIBLE);
                // Counts above 99 are capped in the label, so a hiddenCount of 120 shows "99+".
                if (owner.hiddenCount > 99) {
                    holder2.countView.setText("99+");
                } else {
                    holder2.countView.setText(String
                            .valueOf(owner.hiddenCount));
                }
            } else {
                // Visibility is reset on each bind because a recycled view may last have shown the
                // count cell.
                holder2.avatarView.setVisibility(View.VISIBLE);
                holder2.countView.setVisibility(View.GONE);
                if (url != null) {
                    ImageLoader.displayThumbnail(holder2.avatarView,
                            owner.activity, url, user.gender);
                } else {
                    holder2.avatarView
                            .setImageResource(R.drawable.default_photo);
                }
                holder2.avatarView
                        .setOnClickListener(new AvatarClickListener(owner,
                                userID));
                holder2.avatarView
                        .setOnLongClickListener(new AvatarLongClickListener(
                                owner, userID));
                // The emotions map stores an Integer index per user id, and that index selects the
                // normal-state badge icon. For example, index 2 picks the third normal icon.
                if (owner.emotions.get(userID) != null) {
                    holder2.badgeView.setVisibility(View.VISIBLE);
                    holder2.badgeView.setImageResource(IconTable
                            .getNormalIcon(((Integer) owner.emotions
                                    .get(userID)).intValue()));
                } else {
                    holder2.badgeView.setVisibility(View.GONE);
                }
            }
        }
        return view;
    }
}
