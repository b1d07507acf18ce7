/*
 * Supplies a fixed grid of menu entries, each with an icon, a title and an optional badge. The
 * constructor picks one of two entry sets by menu type. getView draws each entry with a count
 * badge, except the settings entry, which gets a marker that depends on the current profile.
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
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.ui.MenuEntry;
import com.brinotro.jjg.parent.ui.MenuKind;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MenuAdapter extends BaseAdapter {
    /**
     * Fixed-size after construction, since it wraps an array through Arrays.asList.
     */
    private List items = new ArrayList();
    private int menuType;

    @Override
    public final Object getItem(int i) {
        // Delegates to getMenuItem, which throws for a position past the end.
        return getMenuItem(i);
    }

    public MenuAdapter(int menuType2) {
        this.menuType = menuType2;
        MenuEntry[] menuItems;
        // Type 1 builds six general entries ending with quit and type 2 five school entries; any
        // other value throws IllegalArgumentException, so no adapter is left with an empty list.
        if (menuType2 == 1) {
            menuItems = new MenuEntry[]{new MenuEntry(MenuKind.MENU_ACTIVITIES, R.drawable.menu_icon, R.string.menu_text), new MenuEntry(MenuKind.MENU_READING, R.drawable.menu_icon_8, R.string.menu_text_4), new MenuEntry(MenuKind.MENU_OUTBOX, R.drawable.menu_icon_6, R.string.menu_text_3), new MenuEntry(MenuKind.MENU_SETTING, R.drawable.menu_icon_11, R.string.menu_text_5), new MenuEntry(MenuKind.MENU_JJGTEAM, R.drawable.menu_icon_5, R.string.menu_text_2), new MenuEntry(MenuKind.MENU_QUIT, R.drawable.menu_icon_7, R.string.menu_text_6)};
        } else if (menuType2 == 2) {
            menuItems = new MenuEntry[]{new MenuEntry(MenuKind.SCH_HOMEWORK, R.drawable.menu_icon_4, R.string.menu_text_8), new MenuEntry(MenuKind.SCH_SCORE, R.drawable.menu_icon_10, R.string.menu_text_10), new MenuEntry(MenuKind.SCH_PERFORMANCE, R.drawable.menu_icon_2, R.string.menu_text_9), new MenuEntry(MenuKind.SCH_TIMETABLE, R.drawable.menu_icon_3, R.string.menu_text_11), new MenuEntry(MenuKind.SCH_BULLETIN, R.drawable.menu_icon_9, R.string.menu_text_7)};
        } else {
            throw new IllegalArgumentException("Wrong menu type: " + menuType2);
        }
        this.items = Arrays.asList(menuItems);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    public final MenuEntry getMenuItem(int position) {
        return (MenuEntry) this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            // Inflated with the application context and the grid as parent but attachToRoot false,
            // so the item layout's parameters apply without adding it twice.
            convertView = LayoutInflater.from(JJGApp.appContext).inflate(R.layout.menu_gridview_item, parent, false);
            holder = new ItemViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.menu_view);
            holder.title = (TextView) convertView.findViewById(R.id.menu_view_2);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        MenuEntry item = (MenuEntry) this.items.get(position);
        if (item != null) {
            // primary is a drawable id and secondary a string id, in the order the MenuEntry was
            // built with.
            holder.icon.setImageResource(item.primary);
            holder.title.setText(item.secondary);
            if (item.kind == MenuKind.MENU_SETTING) {
                // The settings badge carries no text: it appears as the menu_bg background when a
                // profile exists and its questionsEnabled is not 1, and is hidden when there is no
                // profile or the value is 1.
                Profile profile = ProfileDao.getCurrentProfile();
                if (profile == null || profile.questionsEnabled == 1) {
                    holder.subtitle.setVisibility(View.GONE);
                } else {
                    // Clears any count text a recycled badge left behind, along with any minimum
                    // width.
                    holder.subtitle.setText(null);
                    holder.subtitle.setMinWidth(0);
                    holder.subtitle.setBackgroundResource(R.drawable.menu_bg);
                    holder.subtitle.setVisibility(View.VISIBLE);
                }
            } else {
                // Counts above 99 are capped in the text: 7 shows "7", 150 shows "99+", and 0 or
                // less hides the badge.
                int count = item.count();
                if (count <= 0) {
                    holder.subtitle.setVisibility(View.GONE);
                } else {
                    holder.subtitle.setVisibility(View.VISIBLE);
                    CharSequence countStr = count <= 99 ? String.valueOf(count) : "99+";
                    holder.subtitle.setText(countStr);
                }
            }
        }
        return convertView;
    }
}
