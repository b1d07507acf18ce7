/*
 * Feeds a ListView with class statistics, one row per StatItem. Each row shows a title naming the
 * item kind and a summary naming its state. setItems replaces the list, and getView inflates or
 * reuses a row and fills its two text views through a StatViewHolder kept as the row's tag.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;

import java.util.ArrayList;
import java.util.List;

public final class ClassStatAdapter extends BaseAdapter {

    private List items = new ArrayList();

    /**
     * Returns null only when the list is empty; with entries present, an out-of-range position
     * throws from List.get.
     */
    public final Object getItem(int position) {
        if (this.items.size() != 0) {
            return (StatItem)this.items.get(position);
        }
        return null;
    }

    /**
     * Null or empty input leaves the current items in place, so this call cannot clear the list.
     * No notifyDataSetChanged is issued, so the caller triggers any refresh.
     */
    public final void setItems(List stats) {
        if (stats != null && stats.size() > 0) {
            this.items.clear();
            this.items.addAll(stats);
        }
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final long getItemId(int position) {
        return (long)position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        StatViewHolder viewHolder;
        // A fresh row is inflated with the application context and gets its holder as tag.
        // Recycled rows reuse that holder, so the cast in the else branch relies on every row
        // coming from this method.
        if (convertView == null) {
            convertView = LayoutInflater.from(JJGApp.appContext).inflate(R.layout.list_item_class_stat, parent,
                    false);
            viewHolder = new StatViewHolder();
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.class_stat_item_title);
            viewHolder.summaryView = (TextView) convertView.findViewById(R.id.class_stat_item_body);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StatViewHolder) convertView.getTag();
        }
        Resources resources = convertView.getResources();
        StatItem item = (StatItem)this.items.get(position);
        String title = resources.getString(R.string.class_stat_title);
        // Type codes 1 and 2 both read as homework and 3 as notice. For example, typeCode 2 yields
        // the class_stat_title text followed by the homework text, and any other code appends the
        // unknown text.
        switch (item.typeCode) {
            case 1:
            case 2:
                title += resources.getString(R.string.homework);
                break;
            case 3:
                title += resources.getString(R.string.notice);
                break;
            default:
                title += resources.getString(R.string.unknown);
                break;
        }
        viewHolder.titleView.setText(title);
        title = resources.getString(R.string.class_stat_summary);
        // State codes 1, 10, 20 and 30 map to finished, not started, pending and ongoing; any
        // other value, such as 0, falls back to unknown.
        switch (item.stateCode) {
            case 1:
                title += resources.getString(R.string.finished);
                break;
            case 10:
                title += resources.getString(R.string.not_started);
                break;
            case 20:
                title += resources.getString(R.string.pending);
                break;
            case 30:
                title += resources.getString(R.string.ongoing);
                break;
            default:
                title += resources.getString(R.string.unknown);
                break;
        }
        viewHolder.summaryView.setText(title);
        return convertView;
    }
}
