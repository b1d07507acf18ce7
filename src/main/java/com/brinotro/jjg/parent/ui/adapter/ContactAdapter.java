/*
 * Backs a contact view whose list keeps a fixed order: cluster items first, then user items, then
 * a footer that getView draws as an add-account tile. setData rebuilds the list in that order and
 * always appends the footer. addItem and addUser insert relative to the footer or to the first
 * non-cluster item, so setData must have run before them. Each cluster item gets up to four member
 * icons from the first class. Unused slots hold the string "empty", which getView paints as a
 * blank tile.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.ClassEntityDao;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public final class ContactAdapter extends BaseAdapter {

    /**
     * Raw list of ContactItem; once setData has run, its last element is the footer.
     */
    private List items;

    private BaseActivity context;

    public ContactAdapter(BaseActivity activity) {
        items = new ArrayList();
        context = activity;
    }

    /**
     * The list is cleared even when both inputs are null, leaving only the footer.
     */
    public final void setData(List pUsers, List clusterKeys) {
        items.clear();

        if (clusterKeys != null && clusterKeys.size() > 0) {
            for (int i = 0; i < clusterKeys.size(); i++) {
                String strKey = (String) clusterKeys.get(i);
                ContactItem item = new ContactItem();
                item.isFooter = false;
                // Every cluster gets the same members, from the first class's getFourMembers; only
                // the key tells clusters apart.
                List teachers = ClassEntityDao.findFirstClass().getFourMembers();
                item.icons = new String[4];
                item.genders = new int[4];
                if (teachers != null && teachers.size() > 0) {
                    // Capped at four. For example, two members fill slots 0 and 1, and slots 2 and
                    // 3 get the "empty" marker; with no members, all four icons stay null.
                    int toCount = teachers.size() > 4 ? 4 : teachers.size();
                    for (int j = 0; j < 4; j++) {
                        if (j < toCount) {
                            item.icons[j] = ((User) teachers.get(j)).icon;
                            item.genders[j] = ((User) teachers.get(j)).gender;
                        } else {
                            item.icons[j] = "empty";
                        }
                    }
                }

                item.key = strKey;
                item.isCluster = true;
                items.add(item);
            }
        }

        if (pUsers != null && pUsers.size() > 0) {
            for (int i = 0; i < pUsers.size(); i++) {
                User user = (User) pUsers.get(i);
                ContactItem item = new ContactItem();
                item.isFooter = false;
                item.icon = user.icon;
                item.key = user.num;
                item.isCluster = false;
                item.gender = user.gender;
                items.add(item);
            }
        }

        // The footer is always added, which makes it the final element.
        ContactItem item2 = new ContactItem();
        item2.isFooter = true;
        items.add(item2);
    }

    public final void setUsers(List pUsers) {
        setData(pUsers, null);
    }

    /**
     * Does nothing until setData has produced at least the footer. Row type 1 adds a cluster item;
     * any other type adds a user item.
     */
    public final void addItem(ContactRow pContactRow, int pPosition) {
        if (pContactRow != null && items != null && items.size() > 0) {
            int size = items.size();
            ContactItem item = new ContactItem();
            if (pContactRow.rowType == 1) {
                item.isFooter = false;
                item.isCluster = true;
                List teachers = ClassEntityDao.findFirstClass().getFourMembers();
                item.icons = new String[4];
                item.genders = new int[4];
                if (teachers != null && teachers.size() > 0) {
                    int toCount = teachers.size() > 4 ? 4 : teachers.size();

                    for (int j = 0; j < 4; j++) {
                        if (j < toCount) {
                            item.icons[j] = ((User) teachers.get(j)).icon;
                            item.genders[j] = ((User) teachers.get(j)).gender;
                        } else {
                            item.icons[j] = "empty";
                        }
                    }
                }

                item.key = pContactRow.userNum;
                item.position = pPosition;
                if (!items.contains(item)) {
                    // 插入到第一个非分组项之前，全部为分组时插到开头
                    int i;
                    // Finds the first non-cluster item. In [cluster, cluster, user, footer] the
                    // loop stops at 2 and the new cluster goes there; because the footer is not a
                    // cluster, it bounds the search.
                    for (i = 0; i < size; i++) {
                        ContactItem contactItem = (ContactItem) items.get(i);
                        if (!contactItem.isCluster) {
                            break;
                        }
                    }
                    // Reached only when every item is a cluster, in which case the new one goes to
                    // the front.
                    if (i >= size) {
                        i = 0;
                    }
                    items.add(i, item);
                }
            } else {
                item.isFooter = false;
                item.isCluster = false;
                item.icon = pContactRow.icon;
                item.key = pContactRow.userNum;
                item.position = pPosition;
                item.gender = pContactRow.gender;
                if (!items.contains(item)) {
                    // size - 1 is the footer's index, so the user is inserted just before it.
                    items.add(size - 1, item);
                }
            }
        }
    }

    /**
     * Adds a user item just before the footer, with isCluster left at its default false; setData
     * must already have run.
     */
    public final void addUser(User user, int pPosition) {
        if (user != null && items != null && items.size() > 0) {
            int size = items.size();

            ContactItem item = new ContactItem();
            item.isFooter = false;
            item.icon = user.icon;
            item.key = user.num;
            item.gender = user.gender;
            item.position = pPosition;
            if (!items.contains(item)) {
                items.add(size - 1, item);
            }
        }
    }

    /**
     * Removes only the first item whose key equals the number; the footer has a null key and never
     * matches.
     */
    public final void removeUser(String pUserNumber) {
        if (pUserNumber != null) {
            for (int i = 0; i < items.size(); i++) {
                ContactItem item = (ContactItem) items.get(i);

                if (pUserNumber.equals(item.key)) {
                    items.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Out-of-range positions are ignored.
     */
    public final void removeItem(int pPosition) {
        if (pPosition >= 0 && pPosition <= items.size() - 1) {
            items.remove(pPosition);
        }
    }

    public final List getItems() {
        return items;
    }

    /**
     * Copies the list and drops its last element, which is taken to be the footer; the adapter's
     * own list is left unchanged.
     */
    public final List getUsersWithoutFooter() {
        List sortedContact = new ArrayList(items);
        if (sortedContact.size() > 0) {
            sortedContact.remove(sortedContact.size() - 1);
        }
        return sortedContact;
    }

    @Override
    public final int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public final Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports ID 0.
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup) {
        ClusterViewHolder holder = null;
        if (view == null) {
            holder = new ClusterViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.student_cluster_item, null);
            holder.avatar = (ImageView) view.findViewById(R.id.avatar);
            holder.clusterView = view.findViewById(R.id.cluster_icon);
            holder.thumbnails[0] = (ImageView) view.findViewById(R.id.thumb_left_top);
            holder.thumbnails[1] = (ImageView) view.findViewById(R.id.thumb_right_top);
            holder.thumbnails[2] = (ImageView) view.findViewById(R.id.thumb_left_bottom);
            holder.thumbnails[3] = (ImageView) view.findViewById(R.id.thumb_right_bottom);
            view.setTag(holder);
        } else {
            holder = (ClusterViewHolder) view.getTag();
        }

        ContactItem item = (ContactItem) items.get(position);
        // Both variants are hidden first because the cell may be recycled; exactly one is then
        // shown.
        holder.clusterView.setVisibility(View.GONE);
        holder.avatar.setVisibility(View.GONE);
        // A null item is drawn the same way as the footer.
        if (item == null || item.isFooter) {
            holder.avatar.setVisibility(View.VISIBLE);
            holder.avatar.setImageResource(R.drawable.add_account);
        } else if (item.isCluster) {
            holder.clusterView.setVisibility(View.VISIBLE);
            int count = item.icons.length;
            for (int i = 0; i < count; i++) {
                // Slots marked "empty" are blanked with the cluster_thumb_empty color; null icons
                // are passed to the loader with their gender instead.
                if (item.icons[i] != null && item.icons[i].equals("empty")) {
                    holder.thumbnails[i].setImageDrawable(null);
                    holder.thumbnails[i].setBackgroundResource(R.color.cluster_thumb_empty);
                } else {
                    ImageLoader.displayThumbnailWithDefault(holder.thumbnails[i], context,
                            item.icons[i], item.genders[i]);
                }
            }
        } else {
            holder.avatar.setVisibility(View.VISIBLE);
            ImageLoader.displayThumbnailWithDefault(holder.avatar, context,
                    item.icon, item.gender);
        }
        return view;
    }
}
