/*
 * Grid adapter for Photo thumbnails whose mode picks which photo gets the selection mark: mode 0
 * marks the current profile icon when no group is set, or the group's icon otherwise; mode 1 marks
 * the group's cover; any other mode marks nothing. Photos are added with insertPhotos and removed
 * with removeByUrls, neither of which notifies. getUrls, getIds and getCreateTimes return lists
 * aligned index by index with photos.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.entity.Photo;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.request.ImageSize;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public final class PhotoAdapter extends BaseAdapter {

    private int mode;
    private Jgroup group;
    public List photos;

    public PhotoAdapter(int i, Jgroup group) {
        this.photos = new ArrayList();
        this.mode = i;
        this.group = group;
    }

    /**
     * Inserts list at index i. Only when i is 0 does it first remove, for each incoming photo, the
     * first existing photo whose trimmed url matches: existing [a, b] plus incoming [b2, c], where
     * b2 shares b's url, gives [b2, c, a].
     */
    public final void insertPhotos(List list, int i) {
        // when prepending, drop existing photos that have the same url
        if (i == 0 && list != null && list.size() != 0) {
            for (int j = 0; j < list.size(); j++) {
                Photo p1 = (Photo) list.get(j);
                int k = 0;
                do {
                    if (k >= photos.size()) {
                        break;
                    }
                    Photo p2 = (Photo) photos.get(k);
                    if (p1.url.trim().equals(p2.url.trim())) {
                        photos.remove(k);
                        break;
                    }
                    k++;
                } while (true);

            }

        }
        photos.addAll(i, list);
    }

    public final int getCount() {
        return photos.size();
    }

    /**
     * Out-of-range positions return null instead of throwing.
     */
    public final Object getItem(int i) {
        if (i >= 0 && i < photos.size()) {
            return photos.get(i);
        } else {
            return null;
        }
    }

    public final long getItemId(int i) {
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        PhotoViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(JJGApp.appContext).inflate(
                    R.layout.photo_item, viewgroup, false);
            holder = new PhotoViewHolder(this);
            holder.thumbnail = (ImageView) view.findViewById(R.id.photo_grid_item_img);
            holder.selectedMark = (ImageView) view.findViewById(R.id.pho_grid_item_mark);
            view.setTag(holder);
        } else {
            holder = (PhotoViewHolder) view.getTag();
        }

        // Compared with plain equals against icon and cover, without trimming.
        String url = ((Photo) photos.get(i)).url;
        if (mode == 0) {
            if (group == null
                    && ProfileDao.getCurrentProfile().icon != null
                    && ProfileDao.getCurrentProfile().icon.equals(url)) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else if (group != null && group.icon != null
                    && group.icon.equals(url)) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }    
        } else if (mode == 1) {
            if (group != null && group.cover != null
                    && group.cover.equals(url)) {
                holder.selectedMark.setVisibility(View.VISIBLE);
            } else {
                holder.selectedMark.setVisibility(View.GONE);
            }
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }

        // Loads the thumbnail size with ic_sl_default_image as the default drawable; the parent's
        // context must be an Activity.
        ImageLoader.displayImage(DownloadedImageCache.getInstance(),
                url, ImageSize.THUMBNAIL,
                holder.thumbnail,
                (Activity) viewgroup.getContext(), R.drawable.ic_sl_default_image, false);

        return view;
    }

    public final ArrayList getUrls() {
        ArrayList<String> arraylist = new ArrayList<String>();
        for (int i = 0; i < photos.size(); i++) {
            Photo p = (Photo) photos.get(i);
            arraylist.add(p.url);
        }

        return arraylist;
    }

    public final ArrayList getIds() {
        ArrayList<String> arraylist = new ArrayList<String>();
        for (int i = 0; i < photos.size(); i++) {
            Photo p = (Photo) photos.get(i);
            arraylist.add(p.id);
        }

        return arraylist;
    }

    /**
     * Formats each createAt as a fixed-width yyyyMMddHHmmssSSS digit string, so string order
     * follows time order.
     */
    public final ArrayList getCreateTimes() {
        ArrayList<String> arraylist = new ArrayList<String>();
        for (int i = 0; i < photos.size(); i++) {
            Photo p = (Photo) photos.get(i);
            Calendar calendar = p.createAt;
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            arraylist.add(dateFormat.format(calendar.getTime()));
        }
        return arraylist;
    }

    /**
     * Changes which group's icon or cover is marked; the caller must notify for rows to update.
     */
    public final void setGroup(Jgroup jgroup) {
        group = jgroup;
    }

    /**
     * Removes every photo whose url is in list, matching exactly without trimming, and returns how
     * many went; null or empty list removes nothing and returns 0.
     */
    public final int removeByUrls(List list) {
        int counter = 0;
        if (list != null && list.size() > 0) {
            if (photos != null) {
                for (Iterator iterator = photos.iterator(); iterator.hasNext();) {
                    Photo p = (Photo) iterator.next();
                    if (list.contains(p.url)) {
                        iterator.remove();
                        counter++;
                    }
                }
            }
        }
        return counter;
    }

}
