/*
 * Adapter for a pull-down menu backed by a fixed string array. Each row is a recycled TextView
 * showing one item, and the row is highlighted when its position equals the menu's selectedIndex.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;

final class MagicMenuAdapter extends BaseAdapter {
    final MagicMenu menu;
    private String[] items;

    public MagicMenuAdapter(MagicMenu menu, String[] items) {
        this.menu = menu;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }
    
    public String getItemName(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = null;
        // View-holder pattern: a newly inflated row stores its TextView as its tag, so recycled
        // rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(menu.getContext()).inflate(
                    R.layout.listview_item_pulldown_menu, null);
            view = (TextView) convertView.findViewById(R.id.pulldown_menu_item_name);
            convertView.setTag(view);
        } else {
            view = (TextView) convertView.getTag();
        }

        // Both branches set a background because a recycled row may still carry the highlight from
        // the item it showed before.
        if (menu.selectedIndex == position) {
            view.setBackgroundResource(R.drawable.pull_down_menu_selected);
        } else {
            view.setBackgroundColor(menu.getResources().getColor(android.R.color.transparent));
        }

        view.setText(items[position]);
        
        return convertView;
    }
    
}
