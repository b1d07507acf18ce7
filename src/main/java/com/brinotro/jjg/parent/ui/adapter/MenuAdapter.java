package com.brinotro.jjg.parent.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.ui.MenuEntry;
import com.brinotro.jjg.parent.ui.MenuKind;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A fixed menu: type 1 builds six main entries, type 2 builds five school entries, and any other
 * type throws IllegalArgumentException.
 */
public final class MenuAdapter extends BaseAdapter {
    private List items = new ArrayList();
    private int menuType;

    @Override
    public final Object getItem(int i) {
        // Delegates to getMenuItem, so an out-of-range position throws instead of returning null.
        return getMenuItem(i);
    }

    public MenuAdapter(int menuType2) {
        this.menuType = menuType2;
        MenuEntry[] menuItems;
        if (menuType2 == 1) {
            menuItems = new MenuEntry[]{new MenuEntry(MenuKind.MENU_ACTIVITIES, 2130838962, 2131296690), new MenuEntry(MenuKind.MENU_READING, 2130838977, 2131296695), new MenuEntry(MenuKind.MENU_OUTBOX, 2130838975, 2131296694), new MenuEntry(MenuKind.MENU_SETTING, 2130838981, 2131296696), new MenuEntry(MenuKind.MENU_JJGTEAM, 2130838974, 2131296693), new MenuEntry(MenuKind.MENU_QUIT, 2130838976, 2131296697)};
        } else if (menuType2 == 2) {
            menuItems = new MenuEntry[]{new MenuEntry(MenuKind.SCH_HOMEWORK, 2130838970, 2131296700), new MenuEntry(MenuKind.SCH_SCORE, 2130838979, 2131296702), new MenuEntry(MenuKind.SCH_PERFORMANCE, 2130838963, 2131296701), new MenuEntry(MenuKind.SCH_TIMETABLE, 2130838967, 2131296703), new MenuEntry(MenuKind.SCH_BULLETIN, 2130838978, 2131296699)};
        } else {
            throw new IllegalArgumentException("Wrong menu type: " + menuType2);
        }
        // Row order follows array order; the list is fixed-size.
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
            // Inflates with the application context; parent with false supplies layout params
            // without attaching.
            convertView = LayoutInflater.from(JJGApp.appContext).inflate(2130903151, parent, false);
            holder = new ItemViewHolder(this, (byte) 0);
            holder.icon = (ImageView) convertView.findViewById(2131231252);
            holder.title = (TextView) convertView.findViewById(2131231254);
            holder.subtitle = (TextView) convertView.findViewById(2131231253);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        MenuEntry item = (MenuEntry) this.items.get(position);
        if (item != null) {
            holder.icon.setImageResource(item.primary);
            holder.title.setText(item.secondary);
            // The settings row shows no count. An empty badge appears only when a profile exists
            // and questionsEnabled is not 1.
            if (item.kind == MenuKind.MENU_SETTING) {
                Profile profile = ProfileDao.getCurrentProfile();
                if (profile == null || profile.questionsEnabled == 1) {
                    holder.subtitle.setVisibility(8);
                } else {
                    // Clears any count text a recycled row may still hold, and drops any minimum
                    // width.
                    holder.subtitle.setText(null);
                    holder.subtitle.setMinWidth(0);
                    holder.subtitle.setBackgroundResource(2130839281);
                    holder.subtitle.setVisibility(0);
                }
            } else {
                int count = item.count();
                if (count <= 0) {
                    holder.subtitle.setVisibility(8);
                } else {
                    holder.subtitle.setVisibility(0);
                    // Counts above 99 are capped in the text, so 150 shows "99+". Zero or a
                    // negative count hides the badge.
                    CharSequence countStr = count <= 99 ? String.valueOf(count) : "99+";
                    holder.subtitle.setText(countStr);
                }
            }
        }
        return convertView;
    }
}
