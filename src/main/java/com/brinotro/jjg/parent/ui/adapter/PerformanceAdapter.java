/*
 * Lists PerformanceEntity records for PerformanceActivity in list order. The activity fills the
 * list with setEntities or appendEntities, neither of which notifies, and getLastCreateAtMillis
 * reports the creation time of the last entry. Each row shows the sender's avatar, which gets a
 * PerformanceClickListener when the sender is known locally, an optional mention line, the text
 * with emotion spans, and a creation time whose format depends on the year.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.PerformanceEntity;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.ui.activity.PerformanceActivity;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.util.TimeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class PerformanceAdapter extends BaseAdapter {

    PerformanceActivity activity;

    private List entities;

    public final Object getItem(int i) {

        return this.getEntity(i);
    }

    public PerformanceAdapter(PerformanceActivity activtity) {
        this.activity = activtity;
        this.entities = new ArrayList();
    }

    /**
     * Clears first, so null or an empty list leaves the adapter empty.
     */
    public final void setEntities(List list) {
        this.entities.clear();
        if (list != null && list.size() > 0) {
            this.entities.addAll(list);
        }
    }

    public final void appendEntities(List list) {
        if (list != null && list.size() > 0) {
            this.entities.addAll(this.entities.size(), list);
        }
    }

    /**
     * Returns -1 when empty, otherwise the createAt of the last entry in list order, in epoch
     * milliseconds.
     */
    public final long getLastCreateAtMillis() {
        long createTime = -1;
        if (this.entities.size() != 0) {
            int size = this.entities.size();
            PerformanceEntity p = (PerformanceEntity) this.entities.get(size - 1);
            createTime = p.createAt.getTimeInMillis();
        }
        return createTime;
    }

    public final int getCount() {
        return this.entities.size();
    }

    /**
     * Returns null only when the list is empty; a non-empty list needs an index in range.
     */
    public final PerformanceEntity getEntity(int i) {
        PerformanceEntity p = null;
        if (this.entities.size() != 0) {
            p = (PerformanceEntity) this.entities.get(i);
        }
        return p;
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        PerformanceViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(JJGApp.appContext).inflate(
                    R.layout.performance_list_item, viewgroup, false);
            holder = new PerformanceViewHolder();
            holder.avatar = (ImageView) view.findViewById(R.id.performance_entry_avatar);
            holder.mentionText = (TextView) view.findViewById(R.id.performance_entry_mention);
            holder.contentText = (TextView) view.findViewById(R.id.performance_entry_content);
            holder.timeText = (TextView) view.findViewById(R.id.performance_entry_time);
            view.setTag(holder);
        } else {
            holder = (PerformanceViewHolder) view.getTag();
        }

        PerformanceEntity entity = this.getEntity(i);
        // The listener is attached only when UserDao knows the sender and is cleared otherwise, so
        // a recycled row does not keep the previous entity's listener; the avatar loads even when
        // sender is null.
        User sender = UserDao.getUser(entity.senderNumber);
        if (sender != null) {
            holder.avatar.setOnClickListener(new PerformanceClickListener(this,
                    entity.id));
        } else {
            holder.avatar.setOnClickListener(null);
        }
        // Casting the parent's context requires the list to be hosted by an Activity.
        ImageLoader.displayUserAvatar(holder.avatar,
                (Activity) viewgroup.getContext(), sender);

        String text = null;
        // Supported entities show and fill the mention line while others hide it; both use
        // entity.text as the body.
        if (entity.isSupported()) {
            holder.mentionText.setVisibility(View.VISIBLE);
            EmotionSpanner.setEmotionText(holder.mentionText,
                    entity.makeMentionText());
            text = entity.text;
        } else {
            holder.mentionText.setVisibility(View.GONE);
            text = entity.text;
        }

        Calendar createTime = entity.createAt;
        Calendar currentTime = Calendar.getInstance();
        // Entries from an earlier calendar year than now show the full yyyy-MM-dd HH:mm form;
        // same-year entries use TimeFormatter's format.
        if (currentTime.get(Calendar.YEAR) != createTime.get(Calendar.YEAR)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm");
            holder.timeText.setText(dateFormat.format(createTime.getTime()));
        } else {
            holder.timeText.setText(TimeFormatter.getDateTimeFormat().format(createTime.getTime()));
        }

        EmotionSpanner.setEmotionText(holder.contentText, text);
        return view;
    }
}
