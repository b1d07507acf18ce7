/*
 * Lists visitors, each row showing the visitor's avatar, name and an optional emotion icon.
 * Visitors are added in batches with addVisitors and emptied with clear. For each visitor, getView
 * looks up the full User by userNum through UserDao and binds it with ImageLoader, IconTable and
 * EmotionSpanner. Row views are reused through a VisitorViewHolder kept in each view's tag.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.entity.Visitor;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.ui.widget.avatar.IconTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 访客列表适配器
 */
public final class VisitorAdapter extends BaseAdapter {

    private String ownerId;

    private List<Visitor> visitors = new ArrayList<Visitor>();

    private BaseActivity activity;

    public VisitorAdapter(String ownerId, BaseActivity activity) {
        this.ownerId = ownerId;
        this.activity = activity;
    }

    /**
     * Empties the list and refreshes the view at once, unlike addVisitors.
     */
    public void clear() {
        visitors.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends without calling notifyDataSetChanged, so the caller must refresh the list. A null
     * list is ignored.
     */
    public void addVisitors(List<Visitor> list) {
        if (list != null) {
            visitors.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return visitors == null ? 0 : visitors.size();
    }

    @Override
    public Object getItem(int position) {
        return visitors == null ? null : visitors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VisitorViewHolder convertHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(JJGApp.appContext).inflate(R.layout.visitor_list_item, null);
            convertHolder = new VisitorViewHolder();
            convertHolder.avatarView = (ImageView) convertView
                    .findViewById(R.id.iv_avatar);
            convertHolder.nameView = (TextView) convertView.findViewById(R.id.iv_name);
            convertHolder.emotionView = (ImageView)convertView.findViewById(R.id.iv_info);
            convertView.setTag(convertHolder);
        }
        else {
            convertHolder = (VisitorViewHolder) convertView.getTag();
        }

        final Visitor item = (Visitor) visitors.get(position);

        if (item != null) {
            // The avatar and name come from the User stored for item.userNum. When no such User is
            // found, this row's views are not set.
            User user = UserDao.getUser(item.userNum);
            if(user!=null){
                ImageLoader.displayUserAvatar(convertHolder.avatarView, activity, user);
                // An emotion of -1 hides the icon, and any other value is mapped by IconTable to a
                // drawable. Visibility is set in both branches because a recycled row may carry
                // the other state.
                if(item.emotion!=-1){
                    convertHolder.emotionView.setVisibility(View.VISIBLE);
                    int iconId = IconTable.getSelectedIcon(item.emotion);
                    convertHolder.emotionView.setImageResource(iconId);
                }else{
                    convertHolder.emotionView.setVisibility(View.GONE);
                }

                EmotionSpanner.setEmotionText(convertHolder.nameView, user.getName());
            }

        }

        return convertView;
    }

}
