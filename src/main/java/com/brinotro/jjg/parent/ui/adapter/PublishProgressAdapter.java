/*
 * Shows pending publish jobs for PublishProgressActivity, each a PublishProgressEntry built from a
 * Jmessage by setMessages. Each message's progress lives in DictionaryDao under the
 * publish_progress key with the message id as entry name: getView reads it into the row and
 * saveProgress writes the entries' values back. The views map links message ids to the row views
 * bound since the last notifyDataSetChanged, so findViewByMessageId reaches a shown row directly.
 * Each action button carries its entry as tag for PublishProgressClickListener.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.services.BackgroundService;
import com.brinotro.jjg.parent.ui.activity.PublishProgressActivity;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class PublishProgressAdapter extends BaseAdapter {
    /**
     * Package-visible so PublishProgressClickListener can remove a cancelled entry.
     */
    List items;

    /**
     * Message id to the last row view bound for it; cleared on every notifyDataSetChanged because
     * rows are rebound then.
     */
    private Map views;

    public final Object getItem(int i) {
        return this.getEntry(i);
    }

    public PublishProgressAdapter(PublishProgressActivity activity) {
        this.activity = activity;
        this.items = new ArrayList();
        this.views = new HashMap();
    }

    /**
     * Rebuilds items in the order of list without notifying. Text comes from a per-type format
     * string with the group's name: type 1 uses the message text, types 2 to 4 a count of 1, and
     * any other type gets empty text. Only types 2 and 4 keep pictureUrl, and types 1 to 4 need
     * JgroupDao to find the group.
     */
    public final void setMessages(List list) {
        this.items.clear();
        for (Iterator i = list.iterator(); i.hasNext();) {
            Jmessage jmessage = (Jmessage) i.next();
            PublishProgressEntry entry = new PublishProgressEntry();
            entry.messageId = jmessage.id;
            entry.type = jmessage.type;
            entry.createdAtMillis = jmessage.createdAt.getTimeInMillis();
            entry.pictureUrl = null;
            Jgroup group = JgroupDao.findByNum(jmessage.groupNum);
            String s = "";
            switch (entry.type) {
                default:
                    break;

                case 1:
                    s = String.format(this.activity
                            .getString(R.string.publish_content_format),
                            new Object[] { group.name, jmessage.text });
                    break;

                case 2:
                    s = String.format(this.activity
                            .getString(R.string.publish_picture_format),
                            new Object[] { group.name, Integer.valueOf(1) });
                    entry.pictureUrl = jmessage.pictureUrl;
                    break;

                case 3:
                    s = String.format(this.activity
                            .getString(R.string.publish_attachment_format),
                            new Object[] { group.name, Integer.valueOf(1) });
                    break;

                case 4:
                    s = String.format(this.activity
                            .getString(R.string.publish_homework_format),
                            new Object[] { group.name, Integer.valueOf(1) });
                    entry.pictureUrl = jmessage.pictureUrl;
                    break;
            }
            entry.text = s;
            this.items.add(entry);
        }

    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    private PublishProgressEntry getEntry(int i) {
        return (PublishProgressEntry) this.items.get(i);
    }

    public final long getItemId(int i) {
        return i;
    }

    /**
     * Drops cached row views before rebinding, so findViewByMessageId returns null until getView
     * binds that id again.
     */
    public final void notifyDataSetChanged() {
        this.views.clear();
        super.notifyDataSetChanged();
    }

    /**
     * Returns null for an id whose row has not been bound since the last notify.
     */
    public final View findViewByMessageId(String s) {
        return (View) this.views.get(s);
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        PublishProgressViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(JJGApp.appContext).inflate(
                    R.layout.publish_progress_list_item, null);
            holder = new PublishProgressViewHolder(this);
            holder.image = (ImageView) view
                    .findViewById(R.id.publish_progress_entry_image);
            holder.text = (TextView) view
                    .findViewById(R.id.publish_progress_entry_text);
            holder.progressBar = (ProgressBar) view
                    .findViewById(R.id.publish_progress_entry_progress);
            holder.actionButton = (TextView) view
                    .findViewById(R.id.publish_progress_entry_cancel);
            view.setTag(holder);
        } else {
            holder = (PublishProgressViewHolder) view.getTag();
            // Clears the recycled row's picture first, since types 2 and 4 may bind no image and
            // other types only set an icon for 1 and 3, which would otherwise leave the previous
            // row's picture.
            holder.image.setImageBitmap(null);
        }

        PublishProgressEntry entry = getEntry(i);
        switch (entry.type) {
            default:
                break;

            case 1:
                holder.image.setImageResource(R.drawable.ic_sl_chat_voice_send);
                break;

            case 2:
                if (entry.pictureUrl != null && entry.pictureUrl.length() > 0) {
                    ImageLoader.displayImageDefault(
                            DownloadedImageCache.getInstance(),
                            entry.pictureUrl,
                            ImageSize.THUMBNAIL,
                            holder.image, this.activity, false);
                }
                break;

            case 3:
                holder.image.setImageResource(R.drawable.ic_sl_chat_file_send);
                break;

            case 4:
                // Homework shows a picture only when DownloadedImageCache already holds a MEDIUM
                // copy; the cached path, not the url, goes to the loader.
                if (entry.pictureUrl != null && entry.pictureUrl.length() > 0) {
                    String s = DownloadedImageCache.getInstance()
                            .findCachedPath(entry.pictureUrl,
                                            ImageSize.MEDIUM);
                    if (s != null) {
                        ImageLoader.displayImageDefault(
                                DownloadedImageCache.getInstance(),
                                s,
                                ImageSize.MEDIUM,
                                holder.image, this.activity, false);
                    }
                }
                break;
        }
        // Reloaded from the stored value on each bind, overwriting whatever the entry held.
        entry.progress = DictionaryDao.getIntValue(
                "com.brinotro.dictionary.key.publish_progress", entry.messageId);
        holder.progressBar.setProgress(entry.progress);
        EmotionSpanner.setEmotionText(holder.text, entry.text);
        // the message that is being published right now cannot be cancelled
        holder.actionButton.setEnabled(!entry.messageId.equals(BackgroundService.currentMessageId));
        // The tag carries the entry to the click listener, which reads it back in onClick.
        holder.actionButton.setTag(entry);
        holder.actionButton
                .setOnClickListener(new PublishProgressClickListener(this));
        // Recorded after binding so findViewByMessageId returns this row for the id.
        this.views.put(entry.messageId, view);
        return view;
    }

    /**
     * Writes each entry's progress as a decimal string under the same key getView reads with
     * getIntValue.
     */
    public final void saveProgress() {
        for (Iterator iterator = this.items.iterator(); iterator.hasNext();) {
            PublishProgressEntry entry = (PublishProgressEntry) iterator.next();
            DictionaryDao.putValue(
                    "com.brinotro.dictionary.key.publish_progress",
                    entry.messageId, String.valueOf(entry.progress));
        }

    }

    /**
     * Package-visible so the click listener can call addEntry on it.
     */
    PublishProgressActivity activity;
}
