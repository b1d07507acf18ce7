/*
 * Backs a ListView of homework posts with an ordered list of Homework entries, which setItems
 * replaces, appendItems extends and removeById trims. getView looks up the sender through UserDao
 * for the avatar and its tap actions, and lists only those of the post's classes the current user
 * belongs to. It also formats the publish and complete dates and shows an attachment icon whose
 * image depends on whether the file exists locally. The held activity is read by
 * AvatarClickListener to start the profile screen.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ClassEntityDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.ClassEntity;
import com.brinotro.jjg.parent.entity.Homework;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.image.LocalFileHelper;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.ui.widget.PhotoLongClickListener;
import com.brinotro.jjg.parent.util.FileUtil;
import com.brinotro.jjg.parent.util.MessageUtil;
import com.brinotro.jjg.parent.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class HomeworkAdapter extends BaseAdapter {

    /**
     * Package-visible so AvatarClickListener can start activities from it.
     */
    Activity activity;
    private List items;

    /**
     * Delegates to getHomework, so an empty list gives null.
     */
    public final Object getItem(int position) {
        return getHomework(position);
    }

    public HomeworkAdapter(Activity activity) {
        this.activity = activity;
        this.items = new ArrayList();
    }

    /**
     * Null or empty input is ignored, so this never clears the list; it does not notify the view
     * either.
     */
    public final void setItems(List homeworks) {
        if (homeworks != null && homeworks.size() > 0) {
            this.items.clear();
            this.items.addAll(homeworks);
        }
    }

    /**
     * Adds to the end and keeps the existing order. Like setItems, it skips null or empty lists
     * and leaves notifying to the caller.
     */
    public final void appendItems(List homeworks) {
        if (homeworks != null && homeworks.size() > 0) {
            this.items.addAll(this.items.size(), homeworks);
        }
    }

    /**
     * Returns the createAt of the last entry in the list, in milliseconds; an empty list gives -1.
     */
    public final long latestCreateTime() {
        if (this.items.size() != 0) {
            return ((Homework) this.items.get(this.items.size() - 1)).createAt.getTimeInMillis();
        }
        return -1;
    }

    /**
     * Removes only the first entry whose id equals homeworkId and breaks at once, so the iterator
     * is never advanced after the list has changed. The view is refreshed even when nothing
     * matched, while a null id does nothing.
     */
    public final void removeById(String homeworkId) {
        if (homeworkId != null) {
            Iterator ite = this.items.iterator();
            while (ite.hasNext()) {
                Homework entry = (Homework) ite.next();
                if (entry.id.equals(homeworkId)) {
                    this.items.remove(entry);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    public final int getCount() {
        return this.items.size();
    }

    /**
     * Returns null only for an empty list; otherwise position must be in range.
     */
    public final Homework getHomework(int position) {
        if (this.items.size() != 0) {
            return (Homework) this.items.get(position);
        }
        return null;
    }

    public final long getItemId(int position) {
        return (long) position;
    }

    /**
     * Rows are inflated once and then recycled through the HomeworkViewHolder tag. Every view
     * state below is therefore set on both branches of each condition; without that, a recycled
     * row would keep another item's listeners, visibility or icon.
     */
    public final View getView(int position, View convertView, ViewGroup parent) {
        HomeworkViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(JJGApp.appContext).inflate(R.layout.homework_list_item, parent, false);
            viewHolder = new HomeworkViewHolder();
            viewHolder.avatarView = (ImageView) convertView.findViewById(R.id.avatar_head);
            viewHolder.subjectView = (TextView) convertView.findViewById(R.id.user_opt);
            viewHolder.classesView = (TextView) convertView.findViewById(R.id.classes);
            viewHolder.publishView = (TextView) convertView.findViewById(R.id.publish_time);
            viewHolder.completeView = (TextView) convertView.findViewById(R.id.complete_time);
            viewHolder.attachIcon = (ImageView) convertView.findViewById(R.id.has_file);
            viewHolder.statusView = (TextView) convertView.findViewById(R.id.notice_status);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.item_text);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HomeworkViewHolder) convertView.getTag();
        }
        Resources resources = convertView.getResources();
        Homework work = getHomework(position);
        User user = UserDao.getUser(work.sender);
        // Avatar click and long-click are set only when the sender and their icon are known;
        // otherwise they are cleared and the default avatar shows.
        if (!(user == null || user.icon == null)) {
            viewHolder.avatarView.setOnClickListener(new AvatarClickListener(this, user.num));
            viewHolder.avatarView.setOnLongClickListener(new PhotoLongClickListener(user.icon, this.activity));
        } else {
            viewHolder.avatarView.setOnClickListener(null);
            viewHolder.avatarView.setOnLongClickListener(null);
        }
        // The activity is taken from the parent's context rather than the stored field, so the
        // cast holds only while the ListView lives in an Activity context.
        ImageLoader.displayUserAvatar(viewHolder.avatarView, (Activity) parent.getContext(), user);
        // Unsupported works hide every detail line.
        if (work.isSupported()) {
            viewHolder.subjectView.setVisibility(View.VISIBLE);
            viewHolder.classesView.setVisibility(View.VISIBLE);
            viewHolder.publishView.setVisibility(View.VISIBLE);
            viewHolder.completeView.setVisibility(View.VISIBLE);
            viewHolder.statusView.setVisibility(View.VISIBLE);
            // Each label is a format string with one placeholder filled from the post, here the
            // subject string with work.subject.
            String subject = String.format(resources.getString(R.string.subject), new Object[]{work.subject});
            viewHolder.subjectView.setText(subject);
            // Class names are joined with a trailing space each, so classes A and B give "A B ".
            // Classes missing from the user's list or from ClassEntityDao are skipped, and a null
            // user class list skips them all.
            String classNames = "";
            List<String> userClasses = MessageUtil.getClassIds();
            // Only list the classes the current user belongs to
            for (String classId : (List<String>) work.classes) {
                if (userClasses != null && userClasses.contains(classId)) {
                    ClassEntity cls = ClassEntityDao.findClassById(classId);
                    if (cls != null) {
                        classNames = classNames + cls.name;
                        classNames = classNames + " ";
                    }
                }
            }
            viewHolder.classesView.setText(String.format(resources.getString(R.string.target), new Object[]{classNames}));
            subject = String.format(resources.getString(R.string.public_), new Object[]{TimeFormatter.getDateFormat().format(work.publishAt.getTime())});
            viewHolder.publishView.setText(subject);
            subject = String.format(resources.getString(R.string.finish_), new Object[]{TimeFormatter.getDateFormat().format(work.completeAt.getTime())});
            viewHolder.completeView.setText(subject);
            // The status placeholder is filled with an empty string, so only the label text shows.
            viewHolder.statusView.setText(String.format(resources.getString(R.string.notice_status), new Object[]{""}));
        } else {
            viewHolder.subjectView.setVisibility(View.GONE);
            viewHolder.classesView.setVisibility(View.GONE);
            viewHolder.publishView.setVisibility(View.GONE);
            viewHolder.completeView.setVisibility(View.GONE);
            viewHolder.statusView.setVisibility(View.GONE);
        }
        // A supported post with a non-empty voice shows the please_show_voice prompt instead of
        // its text; an unsupported post shows work.text.
        String text = "";
        if (work.isSupported()) {
            if (work.voice == null || work.voice.length() <= 0) {
                text = text + work.text;
            } else {
                text = text + resources.getString(R.string.please_show_voice);
            }
        } else {
            text = text + work.text;
        }
        EmotionSpanner.setEmotionText(viewHolder.contentView, text);
        // attachType 0 hides the icon. Any other value shows it: media_attch when buildFilePath
        // yields a non-empty path to an existing file, media_no_attach otherwise.
        if (work.attachType != 0) {
            viewHolder.attachIcon.setVisibility(View.VISIBLE);
            String filePath = LocalFileHelper.getInstance().buildFilePath(work.attachUrl);
            if (filePath == null || filePath.length() <= 0 || !FileUtil.fileExists(filePath)) {
                viewHolder.attachIcon.setImageResource(R.drawable.media_no_attach);
            } else {
                viewHolder.attachIcon.setImageResource(R.drawable.media_attch);
            }
        } else {
            viewHolder.attachIcon.setVisibility(View.GONE);
        }
        return convertView;
    }
}
