/*
 * Shows an array of strings as a simple list, one text row per entry, with emotion spans applied
 * to each.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;

import java.util.Arrays;
import java.util.List;

public final class StringArrayAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List items;

    public StringArrayAdapter(Context context, String[] array) {
        this.inflater = LayoutInflater.from(context);
        // Arrays.asList wraps the array without copying, so later writes to its elements show on
        // the next redraw, and the list cannot grow or shrink.
        this.items = Arrays.asList(array);
    }

    @Override
    public final int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return this.items != null ? this.items.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        TextHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.common_string_menu_item, parent, false);
            holder = new TextHolder();
            holder.label = (TextView) convertView.findViewById(R.id.string_array_view);
            convertView.setTag(holder);
        } else {
            holder = (TextHolder) convertView.getTag();
        }
        // A null entry leaves a recycled row's previous text in place.
        if (!(this.items == null || this.items.get(position) == null)) {
            EmotionSpanner.setEmotionText(holder.label, (CharSequence) this.items.get(position));
        }
        return convertView;
    }
}
