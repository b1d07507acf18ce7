/*
 * Shows the subject names held in the activity's subjectOptions list as menu rows, reading the
 * list directly so the count and rows follow its current contents.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;

final class SearchExamAdapter extends BaseAdapter {
    final SearchExamActivity activity;

    SearchExamAdapter(SearchExamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return this.activity.subjectOptions.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.activity.subjectOptions.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0, so the ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SearchExamViewHolder holder;
        // A new row is inflated only when no view is offered for reuse; the holder stored as its
        // tag lets recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(JJGApp.appContext).inflate(R.layout.common_menu_item, parent, false);
            holder = new SearchExamViewHolder(this);
            holder.titleView = (TextView) convertView.findViewById(R.id.title_view);
            convertView.setTag(holder);
        } else {
            holder = (SearchExamViewHolder) convertView.getTag();
        }
        // Each entry is cast to CharSequence, so subjectOptions must hold text.
        holder.titleView.setText((CharSequence) this.activity.subjectOptions.get(position));
        return convertView;
    }
}
