/*
 * List adapter behind both the conversation list and the class address book. Rows are
 * AddressBookItem values built from Chat objects by setChats, from the first class's teacher,
 * parent or student numbers by loadContacts, or from server users by setUsers; the first two fill
 * allItems and the last fills searchResults. filter copies matching allItems into searchResults,
 * and showAll or showSearchResults copies one of those lists into visibleItems, which getView
 * draws with one layout whose parts are shown or hidden by item type. Contact rows are sorted by
 * pinyin, and sectionIndex maps each first letter, plus '#', to its starting row for
 * getSectionPosition.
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
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.ChatEntryDao;
import com.brinotro.jjg.parent.dao.ClassEntityDao;
import com.brinotro.jjg.parent.dao.TeacherDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.Chat;
import com.brinotro.jjg.parent.entity.ChatEntry;
import com.brinotro.jjg.parent.entity.ClassEntity;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.image.ImageLoader;
import com.brinotro.jjg.parent.request.ImageSize;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.util.PinyinSegmenter;
import com.brinotro.jjg.parent.util.TimeFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 通讯录（老师、家长）Adapter
 * 
 */
public final class AddressBookAdapter extends BaseAdapter {
    
    /**
     * Rows that getCount and getView read. showAll and showSearchResults copy into it, and only
     * clearAll calls notifyDataSetChanged.
     */
    private List visibleItems; // 要显示的数据
    /**
     * Rebuilt by setChats or loadContacts. clearAll leaves it, so showAll can restore the full
     * list afterwards.
     */
    private List allItems; // 所有数据
    /**
     * Filled by setUsers or filter. showSearchResults copies it into visibleItems.
     */
    private List searchResults; // 搜索结果
    /**
     * 字母及其所在行的索引
     */
    public HashMap sectionIndex;
    
    /**
     * Used as the inflater context and as the context passed to ImageLoader in getView.
     */
    private Activity activity;
    
    /**
     * Resolved once, when the class loads, so JJGApp.appContext must already be set before the
     * adapter class is first used.
     */
    private static final int highlightColor = JJGApp.appContext.getResources().getColor(R.color.app_color_1);
    /**
     * Time text color for rows without unread messages. getView sets one of the two colors on
     * every bind, so a reused row does not keep the highlight.
     */
    private static final int normalColor = JJGApp.appContext.getResources().getColor(R.color.gray);
    
    /**
     * All lists start empty, so getCount is 0 until data is loaded and showAll or
     * showSearchResults is called.
     */
    public AddressBookAdapter(Activity context) {
        visibleItems = new ArrayList();
        allItems = new ArrayList();
        searchResults = new ArrayList();
        sectionIndex = new HashMap();
        activity = context;
    }
    
    /**
     * 清空local
     */
    public void clearAll() {
        visibleItems.clear();
        searchResults.clear();
        notifyDataSetChanged();
    }
    
    /**
     * 显示所有
     */
    public void showAll() {
        visibleItems.clear();
        // Copies item references only. Later changes to allItems do not reach visibleItems until
        // showAll runs again.
        visibleItems.addAll(allItems);
    }
    
    /**
     * 显示搜索结果
     */
    public void showSearchResults() {
        visibleItems.clear();
        // Same copy for the search results; an empty search leaves an empty list on screen.
        visibleItems.addAll(searchResults);
    }
    
    /**
     * 获取Chat列表作为Adapter数据源
     */
    public void setChats(List chatList) {
        // A null list leaves allItems as it was. Items are built in a temp list so allItems only
        // changes after every chat is converted.
        if (chatList != null) {
            List tempAllItems = new ArrayList();
            for (Iterator it = chatList.iterator(); it.hasNext();) {
                Chat chat = (Chat) it.next();
                AddressBookItem item = new AddressBookItem();
                item.entryId = chat.id;
                item.status = chat.status;
                // Always four slots. Only the first min(members, 4) are filled: with 2 members,
                // slots 2 and 3 stay null.
                item.avatars = new String[4];
                List members = chat.getMembers();
                int count = members.size() > 4 ? 4 : members.size();
                for (int i = 0; i < count; i++) {
                    item.avatars[i] = ((User) members.get(i)).icon;
                }
                // The row's preview and time come from the chat's latest entry when one is
                // recorded. Otherwise the preview is null and the time is the chat's own creation
                // time.
                if (chat.lastestEntryId != null) {
                    ChatEntry lastest = ChatEntryDao.findEntryById(chat.lastestEntryId);
                    item.lastContent = lastest.getContentDescription();
                    item.timeText = TimeFormatter.formatTimeAgo(lastest.createAt);
                } else {
                    item.lastContent = null;
                    item.timeText = TimeFormatter.formatTimeAgo(chat.createAt);
                }
                // unRead is copied as is; getView shows the badge only when it is above zero.
                item.unreadCount = chat.unRead;
                // Member names first; the title is appended after "...." below, so filter()
                // matches on either.
                item.searchKey = chat.getMembersName();
                // Title order: the chat's own name if non-empty; member names for type 1;
                // otherwise the other user, flagged when a form teacher.
                if (chat.name != null && chat.name.length() > 0) {
                    item.title = chat.name;
                } else {
                    if (chat.type == Chat.CHAT_MULTIPLE) {
                        item.title = item.searchKey;
                    } else {
                        User other = chat.getOther();
                        item.title = other.getDisplayName();
                        item.flagged = TeacherDao.isFormTeacher(other.num);
                    }
                }
                // 把成员名称放在searchKey中，便于根据成员名搜索会话列表
                item.searchKey += "...." + item.title;
                // memberType 2 selects the four-avatar group layout in getView. Chats keep their
                // input order and get no section index.
                if (chat.memberType == Chat.TYPE_MULTIPLE) {
                    item.itemType = 2;
                } else {
                    item.itemType = 1;
                }
                
                tempAllItems.add(item);
            }
            allItems.clear();
            allItems.addAll(tempAllItems);
        }
        
    }
    
    /**
     * 获取联系人列表作为Adapter数据源
     * 
     * @param userType 3 老师, 2 家长, 1 学生
     */
    public void loadContacts(int userType) {
        // Only one member list is added per call. A userType other than 3, 2 or 1 yields an empty
        // list.
        Set contacts = new HashSet();
        // Only the first class is read. The members are number strings, so the HashSet also drops
        // duplicate numbers within the chosen list.
        ClassEntity clazz = ClassEntityDao.findFirstClass();
        List tempAllItems = new ArrayList();
        
        if (userType == 3) {
            if (clazz != null && clazz.teachers != null && clazz.teachers.size() > 0) {
                contacts.addAll(clazz.teachers);
            }
        } else if (userType == 2){
            if (clazz != null && clazz.parents != null && clazz.parents.size() > 0) {
                contacts.addAll(clazz.parents);
            }
        } else if (userType == 1){
            if (clazz != null && clazz.students != null && clazz.students.size() > 0) {
                contacts.addAll(clazz.students);
            }
        } 
        // Drops the entry equal to the current account number before building rows.
        contacts.remove(AccountDao.getAccountNum());
        // With no contacts, sorting and indexing are skipped, so sectionIndex keeps its previous
        // entries while allItems becomes empty.
        if (contacts.size() > 0){
            for (Iterator it = contacts.iterator(); it.hasNext();) {
                String num = (String) it.next();
                User contact = UserDao.getUser(num);
                // Numbers with no stored user are skipped.
                if (contact != null) {
                    AddressBookItem item = new AddressBookItem();
                    item.itemType = 3;
                    item.avatars = new String[4];
                    item.avatars[0] = contact.icon;
                    item.entryId = contact.num;
                    item.title = contact.getDisplayName();
                    // The key joins display name and number, so filter matches on either; for
                    // example, typing "1380" finds a contact whose number contains it.
                    item.searchKey = contact.getDisplayName() + contact.num;
                    // SortKeyComparator and buildSectionIndex both read this segmentation. The
                    // first char of its text picks the row's letter section.
                    item.sortKey = PinyinSegmenter.segment(contact.getDisplayName());
                    item.flagged = TeacherDao.isFormTeacher(contact.num);
                    
                    tempAllItems.add(item);
                }
            }
            // The set's iteration order is arbitrary, so sorting fixes row order.
            // buildSectionIndex then moves non-letter keys to the end, so the order of these two
            // calls matters.
            Collections.sort(tempAllItems, new SortKeyComparator(this));
            buildSectionIndex(tempAllItems, sectionIndex);
        }
        // allItems is replaced even when the new list is empty, unlike setChats, which ignores a
        // null list.
        allItems.clear();
        allItems.addAll(tempAllItems);
    }
    
    /**
     * 获取搜索的用户列表作为Adapter数据源
     * @param users
     */
    public void setUsers(List users) {
        // Fills searchResults only. Call showSearchResults to put them on screen. A null list
        // leaves the results empty.
        searchResults.clear();
        if (users != null) {
            for (Iterator it = users.iterator(); it.hasNext();) {
                User contact = (User) it.next();
                AddressBookItem item = new AddressBookItem();
                // Search results use the contact row type but are not sorted or indexed, and
                // flagged is always false, so sectionIndex stays as loadContacts left it.
                item.itemType = 3;
                item.avatars = new String[4];
                item.avatars[0] = contact.icon;
                item.entryId = contact.num;
                item.title = contact.getDisplayName();
                item.searchKey = contact.getDisplayName() + contact.num;
                item.sortKey = PinyinSegmenter.segment(contact.getDisplayName());
                item.flagged = false;
                
                searchResults.add(item);
            }
        }
    }

    
    /**
     * 根据用户输入更新会话列表
     * 
     * @param text 用户输入
     */
    public void filter(String text) {
        // text must be non-null. When allItems is empty, searchResults is left untouched rather
        // than cleared.
        if (allItems != null && allItems.size() > 0) {
            
            if (searchResults != null) {
                searchResults.clear();
            }
            // Matching is a substring test on the key as stored, with the input tried lowercased,
            // uppercased and as typed. So "ab" matches "xABy", but "aB" does not match "xAby".
            for (Iterator it = allItems.iterator(); it.hasNext();) {
                AddressBookItem item = (AddressBookItem) it.next();
                // TODO 搜索时是否检测大小写？
                if (item.searchKey != null
                        && (item.searchKey.contains(text.toLowerCase()) || item.searchKey
                                .contains(text.toUpperCase()) || item.searchKey.contains(text))) {
                    // Results keep allItems order and appear only after showSearchResults is
                    // called.
                    searchResults.add(item);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return visibleItems != null ? visibleItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    public AddressBookItem getEntry(int position) {
        // Positions at or past the end return null instead of throwing.
        return visibleItems != null && position < visibleItems.size() ? (AddressBookItem) visibleItems.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads visibleItems directly, so position must be below getCount; unlike getEntry, there
        // is no bounds check here.
        AddressBookItem item = (AddressBookItem) visibleItems.get(position);

        ContactViewHolder viewHolder;
        // New rows inflate layout_contact_item2 once and cache every child view in a
        // ContactViewHolder stored as the tag. Reused rows only fetch the holder.
        if (convertView == null) {
            viewHolder = new ContactViewHolder(this);
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_contact_item2, null);
            viewHolder.avatarGroup = (ViewGroup) convertView.findViewById(R.id.chat_item_avatar_4);
            viewHolder.avatarViews[0] = (ImageView) convertView.findViewById(R.id.AvatarId);
            viewHolder.avatarViews[1] = (ImageView) convertView.findViewById(R.id.chat_item_avatar_up);
            viewHolder.avatarViews[2] = (ImageView) convertView.findViewById(R.id.chat_item_avatar_down);
            viewHolder.avatarViews[3] = (ImageView) convertView.findViewById(R.id.chat_item_avatar_down_far);
            viewHolder.singleAvatar = (ImageView) convertView.findViewById(R.id.AvatarId_single);
            viewHolder.unreadBadge = (TextView) convertView.findViewById(R.id.NumberId);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.NameId);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.ContentId);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.DateId);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.ContactNameId);
            viewHolder.flagView = (ImageView) convertView.findViewById(R.id.FlagImageId);
            viewHolder.pinIcon = (ImageView) convertView.findViewById(R.id.item_stick_icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder) convertView.getTag();
        }

        // Every branch below sets visibility both ways so a recycled row keeps nothing from the
        // item it showed before.
        if (item.avatars != null) {
            // Type 2 draws up to four avatars into the group view. Types 1 and 3 use the single
            // avatar and may show the form-teacher flag.
            if (item.itemType == 2) {
                int length = item.avatars.length;
                viewHolder.avatarGroup.setVisibility(View.VISIBLE);
                viewHolder.singleAvatar.setVisibility(View.GONE);
                viewHolder.flagView.setVisibility(View.GONE);
                int count = length > 4 ? 4 : length;
                for (int i = 0; i < count; i++) {
                    // Loops over all four slots, including any left null by setChats.
                    ImageLoader.displayImage(DownloadedImageCache.getInstance(), item.avatars[i], ImageSize.THUMBNAIL, viewHolder.avatarViews[i], activity, R.drawable.icon, true);
                }
            } else {
                viewHolder.avatarGroup.setVisibility(View.GONE);
                viewHolder.singleAvatar.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(DownloadedImageCache.getInstance(), item.avatars[0], ImageSize.THUMBNAIL, viewHolder.singleAvatar, activity, R.drawable.icon, true);
                // flagged comes from TeacherDao.isFormTeacher for chats and contacts, and is
                // always false for search results.
                if (item.flagged) {
                    viewHolder.flagView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.flagView.setVisibility(View.GONE);
                }
            }
        }
        
        // 显示会话/名字
        if (item.itemType == 3) {
            // Contact rows show only the name view. Everything conversation-related, including the
            // stick icon, is hidden.
            EmotionSpanner.setEmotionText(viewHolder.nameView, item.title);
            viewHolder.nameView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setVisibility(View.GONE);
            viewHolder.unreadBadge.setVisibility(View.GONE);
            viewHolder.timeView.setVisibility(View.GONE);
            viewHolder.contentView.setVisibility(View.GONE);
            viewHolder.pinIcon.setVisibility(View.GONE);
        } else {
            // The title goes through setEmotionText like the preview, so both get the same
            // conversion rather than plain setText.
            EmotionSpanner.setEmotionText(viewHolder.titleView, item.title);
            viewHolder.nameView.setVisibility(View.GONE);
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.timeView.setVisibility(View.VISIBLE);
            viewHolder.contentView.setVisibility(View.VISIBLE);

            // Unread rows also switch the time text to the highlight color.
            if (item.unreadCount > 0) {
                viewHolder.unreadBadge.setVisibility(View.VISIBLE);
                // The badge shows the raw count with no upper cap, so 123 unread shows "123".
                viewHolder.unreadBadge.setText(""
                        + item.unreadCount);
                viewHolder.timeView.setTextColor(highlightColor);
            } else {
                viewHolder.unreadBadge.setVisibility(View.GONE);
                viewHolder.timeView.setTextColor(normalColor);
            }
            viewHolder.timeView.setText(item.timeText);
    
            // No latest entry shows the empty-conversation hint.
            if (item.lastContent == null) {
                viewHolder.contentView.setText(R.string.hint_message_empty_list);
            } else  {
                EmotionSpanner.setEmotionText(viewHolder.contentView, item.lastContent);
            }
            // status 1 is the only value that shows the stick icon; any other value hides it.
            if (item.status == 1) {
                viewHolder.pinIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.pinIcon.setVisibility(View.GONE);
            }
        }


        return convertView;
    }
    
    /**
     * Requires contacts already sorted. Rewrites both the list order and indexTable.
     */
    private static void buildSectionIndex(List contacts,
            HashMap indexTable) {
        // The index is rebuilt from scratch, so letters left over from an earlier load are
        // dropped.
        indexTable.clear();
        List trashCan = new ArrayList();
        List trashCanIndexes = new ArrayList();
        // The first pass only records positions, so the list is not modified while it is being
        // scanned.
        for (int i = 0; i < contacts.size(); i++) {
            AddressBookItem item = (AddressBookItem) (contacts.get(i));
            // loadContacts sets a sortKey on every item, so it is read without a check. Its text
            // may still be null or empty.
            String name = item.sortKey.text;
            if (name == null || name.length() == 0) {
                name = "#";
            }
            char c = name.charAt(0);
            // Keys that are empty, start outside a-z, or have style 3 go to the '#' group, keeping
            // their sorted relative order.
            if (c < 'a' || c > 'z' || item.sortKey.type == 3) {
                trashCanIndexes.add(i);
            }
        }
        // Items are collected before any removal, so removing earlier ones cannot shift the
        // recorded indexes.
        for (int i = 0; i < trashCanIndexes.size(); i++) {
            int trashIndex = (Integer) trashCanIndexes.get(i);
            trashCan.add(contacts.get(trashIndex));
        }
        for (int i = 0; i < trashCan.size(); i++) {
            AddressBookItem item = (AddressBookItem) (trashCan.get(i));
            // AddressBookItem defines no equals, so remove drops the first occurrence of this
            // exact instance.
            contacts.remove(item);
        }

        // 每新增一个分组，允许的最小字母后移一位
        char lowerBound = 'a';
        // A letter is indexed only when it starts a new run and is not below 'a' plus the sections
        // already recorded. After a and b are recorded, a later run of 'a' is ignored.
        char currentChar = 0;
        // For example, keys starting a, a, b, d give a→0, b→2, d→3, and lowerBound ends at 'd'.
        for (int i = 0; i < contacts.size(); i++) {
            AddressBookItem item = (AddressBookItem) (contacts.get(i));
            // Safe to read charAt(0): empty keys were moved out above.
            char c = item.sortKey.text.charAt(0);
            if (c != currentChar && c >= lowerBound && c <= 'z') {
                indexTable.put(c, i);
                lowerBound++;
                currentChar = c;
            }
        }
        // '#' points just past the letter rows: 10 letter rows and 3 others map '#' to 10.
        int numberIndex = contacts.size();
        // '#' is indexed only when some rows were moved, so getSectionPosition('#') returns -1
        // when every key starts with a letter.
        if (trashCan.size() > 0) {
            indexTable.put('#', numberIndex);
            // Adding at index size() appends, so the '#' rows end the list in their sorted order.
            contacts.addAll(numberIndex, trashCan);
        }
    }
    
    /**
     * A missing letter falls forward to the next indexed letter: with no 'd' and 'f' at row 12,
     * 'd' returns 12. A missing '#' or no later section returns -1.
     */
    public int getSectionPosition(char c) {
        // Lowercasing lets 'A' and 'a' find the same entry, because keys are stored as lowercase
        // first chars.
        c = Character.toLowerCase(c);
        Integer pos = (Integer) sectionIndex.get(c);
        if (pos == null) {
            if (c != '#') {
                // The look-ahead starts at c itself and walks char codes up to 'z'. A digit such
                // as '5' therefore passes ':' through the capitals and lands on the first indexed
                // letter.
                for (char next = c; next <= 'z'; next += 1) {
                    pos = (Integer) sectionIndex.get(next);
                    if (pos != null) {
                        break;
                    }
                }
                if (pos == null) {
                    pos = -1;
                }
            } else {
                pos = -1;
            }
        }
        return pos;
    }

}
