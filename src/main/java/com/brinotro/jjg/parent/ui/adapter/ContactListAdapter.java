/*
 * Builds and displays the rows of a checkable contact list. The make* methods turn User lists, and
 * optionally one ClassEntity, into ContactRow lists; setItems or setIndexedItems installs them;
 * getView renders each row according to its rowType. Selection lives in selectedNums, a set of
 * userNum strings that the builders and setSelected replace and that toggleSelected flips.
 * setIndexedItems also inserts single-letter header rows and fills letterIndex, which
 * getPositionForLetter reads to jump to a letter. Only the user-row builders set a sortKey, which
 * setIndexedItems needs on every row.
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
import com.brinotro.jjg.parent.dao.TeacherDao;
import com.brinotro.jjg.parent.entity.ClassEntity;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.activity.ContactSelectActivity;
import com.brinotro.jjg.parent.ui.activity.InviteContactListActivity;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.util.NameSortComparator;
import com.brinotro.jjg.parent.util.PinyinSegmenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves both the contact picker and the invite list; the constructor used records which one as a
 * ContactListMode, and rendering and selection in this class work the same for both.
 */
public final class ContactListAdapter extends BaseAdapter {
    private BaseActivity                    activity;
    private ContactListMode activityType;
    /**
     * Rows currently shown, in display order. The adapter only clears and refills this list, so
     * callers' lists are copied in rather than shared.
     */
    private List<ContactRow>                items              = new ArrayList<ContactRow>();

    /**
     * Maps a lowercase letter, or '#', to the position in items of that letter's header row;
     * rebuilt by setIndexedItems and read by getPositionForLetter.
     */
    public HashMap<Character, Integer>      letterIndex        = new HashMap<Character, Integer>();

    /**
     * userNum values of checked rows. The builders and setSelected swap in a fresh copy of the
     * caller's collection rather than mutating this set, so a reference obtained earlier stops
     * reflecting the selection.
     */
    public HashSet<String>                  selectedNums       = new HashSet<String>();

    public String                           searchText         = null;

    public ContactListAdapter(ContactSelectActivity activity) {
        this.activity = activity;
        this.activityType = ContactListMode.ACTIVITY_TYPE_SELECT;
    }

    public ContactListAdapter(InviteContactListActivity activity) {
        this.activity = activity;
        this.activityType = ContactListMode.ACTIVITY_TYPE_INVITE;
    }

    /**
     * Empties both the rows and the selection, then refreshes the list.
     */
    public final void clear() {
        if (items != null) {
            items.clear();
        }
        if (selectedNums != null) {
            selectedNums.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Turns users into sorted user rows, skipping the current user, and replaces the selection
     * with a copy of selectedUser, which must not be null because the HashSet copy constructor
     * rejects null. Each row's sortKey comes from segmenting its display name and drives
     * NameSortComparator. A null or empty newItems gives an empty list, and items is untouched
     * until setItems or setIndexedItems runs.
     */
    public final List<ContactRow> makeUserRows(List<User> newItems,List<String> selectedUser) {
        List<ContactRow> usefulItems = new ArrayList<ContactRow>();;
        if (selectedNums != null) {
            selectedNums =  new HashSet<String>(selectedUser);
        }
        if (newItems != null && newItems.size() > 0) {
            for (User user : newItems) {
                if (user.isSelf()) {
                    continue;
                }

                ContactRow contactRow = new ContactRow();
                contactRow.userNum = user.num;
                contactRow.displayName = user.getDisplayName();
                contactRow.gender = user.gender;
                contactRow.icon = user.icon;
                // rowType 2 makes getView use the contact_item layout with a checkbox.
                contactRow.rowType = 2;
                contactRow.sortKey = PinyinSegmenter.segment(contactRow.displayName);

                usefulItems.add(contactRow);
            }
        }
        if (usefulItems.size() > 0) {
            Collections.sort(usefulItems, new NameSortComparator());
        }
        return usefulItems;
    }

    /**
     * Same row building and sorting as makeUserRows, but takes the preselected userNums as a Set.
     */
    public final List<ContactRow> makeUserRowsFromSet(List<User> newItems,Set<String> selectedUser) {
        List<ContactRow> usefulItems = new ArrayList<ContactRow>();;
        if (selectedNums != null) {
            selectedNums =  new HashSet<String>(selectedUser);
        }
        if (newItems != null && newItems.size() > 0) {
            for (User user : newItems) {
                if (user.isSelf()) {
                    continue;
                }

                ContactRow contactRow = new ContactRow();
                contactRow.userNum = user.num;
                contactRow.displayName = user.getDisplayName();
                contactRow.gender = user.gender;
                contactRow.icon = user.icon;
                contactRow.rowType = 2;
                contactRow.sortKey = PinyinSegmenter.segment(contactRow.displayName);

                usefulItems.add(contactRow);
            }
        }
        if (usefulItems.size() > 0) {
            Collections.sort(usefulItems, new NameSortComparator());
        }
        return usefulItems;
    }

    /**
     * Like makeUserRows, except the sort runs unconditionally; sorting an empty list does nothing,
     * so the result is the same.
     */
    public final List<ContactRow> makeSortedUserRows(List<User> newItems,List<String> selectedUser) {
        List<ContactRow> usefulItems = new ArrayList<ContactRow>();;
        if (selectedNums != null) {
            selectedNums =  new HashSet<String>(selectedUser);
        }
        if (newItems != null && newItems.size() > 0) {
            for (User user : newItems) {
                if (user.isSelf()) {
                    continue;
                }

                ContactRow contactRow = new ContactRow();
                contactRow.userNum = user.num;
                contactRow.displayName = user.getDisplayName();
                contactRow.gender = user.gender;
                contactRow.icon = user.icon;
                contactRow.rowType = 2;
                contactRow.sortKey = PinyinSegmenter.segment(contactRow.displayName);

                usefulItems.add(contactRow);
            }
        }
        Collections.sort(usefulItems, new NameSortComparator());
        return usefulItems;
    }

    /**
     * Set-taking counterpart of makeSortedUserRows, with the same output.
     */
    public final List<ContactRow> makeSortedUserRowsFromSet(List<User> newItems,Set<String> selectedUser) {
        List<ContactRow> usefulItems = new ArrayList<ContactRow>();;
        if (selectedNums != null) {
            selectedNums =  new HashSet<String>(selectedUser);
        }
        if (newItems != null && newItems.size() > 0) {
            for (User user : newItems) {
                if (user.isSelf()) {
                    continue;
                }

                ContactRow contactRow = new ContactRow();
                contactRow.userNum = user.num;
                contactRow.displayName = user.getDisplayName();
                contactRow.gender = user.gender;
                contactRow.icon = user.icon;
                contactRow.rowType = 2;
                contactRow.sortKey = PinyinSegmenter.segment(contactRow.displayName);

                usefulItems.add(contactRow);
            }
        }
        Collections.sort(usefulItems, new NameSortComparator());
        return usefulItems;
    }

    /**
     * Builds a two-section list. When newCluster is present, it adds a "cluster" title row
     * (rowType 3) and then one class row (rowType 1) whose userNum is the class id. When newItems
     * is non-empty, it adds a "friend" title row and then one rowType 2 row per user other than
     * self, in input order. None of these rows has a sortKey, so they go through setItems, not
     * setIndexedItems.
     */
    public final List<ContactRow> makeClusterRows(ClassEntity newCluster, List<User> newItems,List<String> selectedUser) {
        List<ContactRow> usefulItems = new ArrayList<ContactRow>();;
        if (selectedNums != null) {
            selectedNums =  new HashSet<String>(selectedUser);
        }
        if (newCluster != null) {
            ContactRow contactRow = new ContactRow();
            contactRow.displayName = activity.getResources().getString(R.string.cluster);
            contactRow.rowType = 3;
            usefulItems.add(contactRow);

            ContactRow contactRow2 = new ContactRow();
            contactRow2.userNum = newCluster.id;
            contactRow2.displayName = newCluster.name;
            contactRow2.rowType = 1;

            List<User> members = newCluster.getFourMembers();

            // There are always four slots, matching the four thumbnail views that getView fills by
            // index.
            contactRow2.clusterIcons = new String[4];
            contactRow2.clusterGenders = new int[4];

            if (members != null && members.size() > 0) {
                // Caps the count so that only four slots are filled. For example, 6 members give
                // count 4; 2 members fill slots 0 and 1, and slots 2 and 3 get "empty".
                int count = members.size();
                if (count > 4) {
                    count = 4;
                }

                for (int i = 0; i < 4; i++) {
                    if (i < count) {
                        contactRow2.clusterIcons[i] = members.get(i).icon;
                        contactRow2.clusterGenders[i] = members.get(i).gender;
                    } else {
                        // The literal "empty" is the marker getView checks to paint a placeholder
                        // colour instead of loading an image; the gender in that slot stays 0. If
                        // members is null or empty, the loop is skipped and all four icons stay
                        // null, and getView passes those nulls to ImageLoader.
                        contactRow2.clusterIcons[i] = "empty";
                    }
                }
            }

            usefulItems.add(contactRow2);
        }

        // The friend title is added whenever newItems is non-empty, even if its only entry is the
        // current user.
        if (newItems != null && newItems.size() > 0) {
            ContactRow contactRow = new ContactRow();
            contactRow.displayName = activity.getResources().getString(R.string.friend);
            contactRow.rowType = 3;
            usefulItems.add(contactRow);

            for (User user : newItems) {
                if (user.isSelf()) {
                    continue;
                }

                ContactRow contactRow2 = new ContactRow();
                contactRow2.userNum = user.num;
                contactRow2.displayName = user.getDisplayName();
                contactRow2.gender = user.gender;
                contactRow2.icon = user.icon;
                contactRow2.rowType = 2;

                usefulItems.add(contactRow2);
            }
        }
        return usefulItems;
    }

    /**
     * Set-taking counterpart of makeClusterRows, with the same output.
     */
    public final List<ContactRow> makeClusterRowsFromSet(ClassEntity newCluster, List<User> newItems,Set<String> selectedUser) {
        List<ContactRow> usefulItems = new ArrayList<ContactRow>();;
        if (selectedNums != null) {
            selectedNums =  new HashSet<String>(selectedUser);
        }
        if (newCluster != null) {
            ContactRow contactRow = new ContactRow();
            contactRow.displayName = activity.getResources().getString(R.string.cluster);
            contactRow.rowType = 3;
            usefulItems.add(contactRow);

            ContactRow contactRow2 = new ContactRow();
            contactRow2.userNum = newCluster.id;
            contactRow2.displayName = newCluster.name;
            contactRow2.rowType = 1;

            List<User> members = newCluster.getFourMembers();

            contactRow2.clusterIcons = new String[4];
            contactRow2.clusterGenders = new int[4];

            if (members != null && members.size() > 0) {
                int count = members.size();
                if (count > 4) {
                    count = 4;
                }

                for (int i = 0; i < 4; i++) {
                    if (i < count) {
                        contactRow2.clusterIcons[i] = members.get(i).icon;
                        contactRow2.clusterGenders[i] = members.get(i).gender;
                    } else {
                        contactRow2.clusterIcons[i] = "empty";
                    }
                }
            }

            usefulItems.add(contactRow2);
        }

        if (newItems != null && newItems.size() > 0) {
            ContactRow contactRow = new ContactRow();
            contactRow.displayName = activity.getResources().getString(R.string.friend);
            contactRow.rowType = 3;
            usefulItems.add(contactRow);

            for (User user : newItems) {
                if (user.isSelf()) {
                    continue;
                }

                ContactRow contactRow2 = new ContactRow();
                contactRow2.userNum = user.num;
                contactRow2.displayName = user.getDisplayName();
                contactRow2.gender = user.gender;
                contactRow2.icon = user.icon;
                contactRow2.rowType = 2;

                usefulItems.add(contactRow2);
            }
        }
        return usefulItems;
    }

    /**
     * Replaces all rows with a copy of newItems, keeping their order; newItems must not be null.
     * Title rows are kept as given, and letterIndex is not rebuilt.
     */
    public final void setItems(List<ContactRow> newItems) {
            items.clear();


        if (newItems.size() > 0) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Installs rows already sorted by sortKey. It inserts a header row before the first row of
     * each letter and puts a '#' section at the end for rows that do not start with a lowercase
     * ASCII letter. It changes newItems in place and needs a non-null sortKey on every row.
     * letterIndex is rebuilt only when newItems is non-empty.
     */
    @SuppressWarnings("boxing")
    public final void setIndexedItems(List<ContactRow> newItems) {
            items.clear();
        if (newItems.size() > 0) {
            HashMap<Character, Integer> index = letterIndex;
            index.clear();

            //hacky second-stage sort to put non-English chars at bottom
            List<ContactRow> odd_chars = new ArrayList<ContactRow>();
            List<Integer> removes = new ArrayList<Integer>();
            for (int i=0; i<newItems.size(); i++) {
                ContactRow cur = newItems.get(i);
                // A null or empty sortKey text counts as "#", which is outside 'a'..'z', so such
                // rows always land in the '#' section.
                String testLetter = cur.sortKey.text;
                if (testLetter == null || testLetter.length() == 0)
                    testLetter = "#";
                char c= testLetter.charAt(0);
                // A row goes to the '#' section when its first character is outside 'a'..'z'
                // (uppercase letters, digits and symbols included) or when its sortKey type is 3.
                if ((c < 'a' || c > 'z') || cur.sortKey.type == 3) {
                    removes.add(i);
                }
            }

            // Indices are collected first and the rows moved afterwards, so removing from newItems
            // does not shift positions during the scan.
            for (int remove : removes) {
                odd_chars.add(newItems.get(remove));
            }

            // remove(Object) uses equals, which ContactRow does not override, so each collected
            // row object is removed by identity.
            for (ContactRow cur : odd_chars) {
                newItems.remove(cur);
            }

            // Records the first position of each letter. nextLetter rises by one for each indexed
            // letter; because the list is sorted, each new first letter is already at or past it.
            // previousIndexedLetter stops a letter from being recorded twice.
            int nextLetter = 'a';
            char previousIndexedLetter = 0;
            for (int i = 0; i < newItems.size(); i++) {
                char indexChar = newItems.get(i).sortKey.text.charAt(0);
                if (indexChar != previousIndexedLetter && indexChar >= nextLetter && indexChar <= 'z') {
                    index.put(indexChar, i);
                    nextLetter = (char) (nextLetter + 1);
                    previousIndexedLetter = indexChar;
                }
            }
            // Each inserted header pushes later rows down by one, so a letter's header goes at its
            // recorded position plus the number of headers already inserted. Example: rows a, a,
            // b, d give index a→0, b→2, d→3; the headers land at 0, 3 and 5, producing [a-hdr, a,
            // a, b-hdr, b, d-hdr, d], and letterIndex then holds 0, 3, 5.
            int index_offset = 0;
            for (char c = 'a'; c <= 'z'; c++) {
                Integer i_obj = index.get(c);
                int i;
                if (i_obj != null) {
                    i = i_obj;
                } else {
                    continue;
                }
                ContactRow item = new ContactRow();
                item.rowType = 3;
                item.userNum = null;
                // The header text is the lowercase letter itself, and its userNum is null.
                item.displayName = Character.toString(c);
                newItems.add(i + index_offset, item);
                index.put(c, i + index_offset);
                index_offset++;
            }

            // The '#' header goes after all letter sections and its position is stored under '#';
            // the moved rows follow it in their original relative order.
            int size = newItems.size();
            if (odd_chars.size() > 0) {
                ContactRow s_item = new ContactRow();
                s_item.rowType = 3;
                s_item.userNum = null;
                s_item.displayName = Character.toString('#');
                newItems.add(size, s_item);
                index.put('#', size);
                newItems.addAll(size + 1, odd_chars);
            }

            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Flips the checked state of the row at position, which must lie within items. Title and class
     * rows have a null userNum, so toggling one adds null to the set or removes it.
     */
    public final void toggleSelected(int position) {
        if (items != null) {
            ContactRow user = items.get(position);
            if (selectedNums.contains(user.userNum)) {
                selectedNums.remove(user.userNum);
            } else {
                selectedNums.add(user.userNum);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the position of the header for letter (case-insensitive), or else of the next
     * indexed letter after it, or else -1. Example: with a→0, b→3, d→5, 'C' gives 5, a missing 'z'
     * gives -1, and '#' gives its header position or -1 when there is no '#' section. Any other
     * character below 'a' scans upward from itself and returns the first indexed letter.
     */
    public final int getPositionForLetter(char letter) {
        letter = Character.toLowerCase(letter);
        Integer i = letterIndex.get(letter);
        if (i == null) {
            if (letter == '#') {
                return -1;
            }
        } else {
            return i;
        }
        // The forward scan stops at 'z', so a letter after the last indexed one gives -1.
        for (char c = letter; c <= 'z';) {
            i = letterIndex.get(c);
            if (i != null) {
                return i;
            }
            c++;
        }
        return -1;
    }

    /**
     * Replaces the selection with a copy of users without refreshing the list, so the checkboxes
     * change only on the next redraw.
     */
    public final void setSelected(Set<String> users) {
        if (selectedNums != null) {
            selectedNums = new HashSet<String>(users);
        }
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    public final boolean isSelected(String userNum) {
        if (selectedNums != null) {
            return selectedNums.contains(userNum);
        }
        return false;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        // There is one recycled-view pool per ContactRowType constant, so getItemViewType must
        // return an ordinal of that enum.
        return ContactRowType.values().length;
    }

    /**
     * Maps rowType 1, 2 and 3 to ContactRowType ordinals, so getView only receives a recycled view
     * inflated for the same kind of row. Any other rowType shares type 0.
     */
    @Override
    public final int getItemViewType(int position) {
        if (items != null) {
            ContactRow item = items.get(position);
            if (item != null) {
                switch(item.rowType) {
                case 1:
                    return ContactRowType.CONTACT_ROW_CLUSTER.ordinal();
                case 2:
                    return ContactRowType.CONTACT_ROW_USER.ordinal();
                case 3:
                    return ContactRowType.CONTACT_ROW_COMMON.ordinal();
                default:
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * On first use, inflates a layout chosen by rowType and caches its views in a
     * CheckableContactViewHolder tag, then binds the row. User rows get a name, thumbnail,
     * checkbox and a view shown by TeacherDao.isFormTeacher. Class rows get four thumbnails and a
     * hidden checkbox. Title rows get only a name.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ContactRow user = items.get(position);
        int viewType = 0;
        if (user != null) {
            viewType = user.rowType;
        }

        CheckableContactViewHolder holder;
        if (convertView == null) {
            holder = new CheckableContactViewHolder(this);
            // rowType 3 and any unknown value fall through default to the title layout, which has
            // only a name view.
            switch(viewType) {
            default:
            case 0:
                convertView = LayoutInflater.from(activity).inflate(R.layout.checkable_contact_list_title_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.common_contact_item_name_text);
                break;
            case 1:
                convertView = LayoutInflater.from(activity).inflate(R.layout.contact_item_cluster, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.thumbnails[0] = (ImageView) convertView.findViewById(R.id.contact_img1);
                holder.thumbnails[1] = (ImageView) convertView.findViewById(R.id.contact_img2);
                holder.thumbnails[2] = (ImageView) convertView.findViewById(R.id.contact_img3);
                holder.thumbnails[3] = (ImageView) convertView.findViewById(R.id.contact_img4);
                holder.nameView = (TextView) convertView.findViewById(R.id.contact_item_name_text);
                break;
            case 2:
                convertView = LayoutInflater.from(activity).inflate(R.layout.contact_item, null);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                // The user's thumbnail goes into the view with id contact_img1, held as badge. The
                // view held as avatar gets no image; it is only shown or hidden.
                holder.badge = (ImageView) convertView.findViewById(R.id.contact_img1);
                holder.nameView = (TextView)convertView.findViewById(R.id.contact_item_name_text);
                holder.avatar = (ImageView) convertView.findViewById(R.id.contact_item_avatar);
                break;
            }
            convertView.setTag(holder);
        } else {
            holder = (CheckableContactViewHolder) convertView.getTag();
        }
        if (user != null) {
            if(user.rowType == 2) { // user
            	EmotionSpanner.setEmotionText(holder.nameView, user.displayName);
                holder.badge.setVisibility(View.VISIBLE);
                ImageLoader.displayThumbnailWithDefault(holder.badge,
                    this.activity, user.icon, user.gender);
                // The checked state is rebuilt from selectedNums on every bind, which overrides
                // whatever a recycled view showed.
                boolean selected = selectedNums.contains(user.userNum);
                holder.checkBox.setChecked(selected);

                if (TeacherDao.isFormTeacher(user.userNum)) {
                    holder.avatar.setVisibility(View.VISIBLE);
                } else {
                    holder.avatar.setVisibility(View.GONE);
                }

            }

            else if(user.rowType == 1) { // class

                // Goes through all four slots. Slots marked "empty" are cleared and painted with
                // the placeholder colour; the others, null icons included, go to ImageLoader with
                // that member's gender.
                for (int i = 0, size = user.clusterIcons.length; i < size; i++) {
                    if (user.clusterIcons[i] != null && user.clusterIcons[i].equals("empty")) {
                        holder.thumbnails[i].setImageDrawable(null);
                        holder.thumbnails[i].setBackgroundColor(activity.getResources().getColor(R.color.cluster_avatar_placeholder_color));
                    } else {
                        ImageLoader.displayThumbnailWithDefault(holder.thumbnails[i], this.activity, user.clusterIcons[i], user.clusterGenders[i]);
                    }
                }
                holder.nameView.setText(user.displayName);
                // The class row's checkbox is hidden, so toggling that row has no visible effect
                // here.
                holder.checkBox.setVisibility(View.GONE);
            }
            else if (user.rowType == 3) { // section title
            	EmotionSpanner.setEmotionText(holder.nameView, user.displayName);
            }
        }
        return convertView;
    }
}
