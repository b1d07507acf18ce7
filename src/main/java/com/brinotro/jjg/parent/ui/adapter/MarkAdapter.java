/*
 * Shows a list of subjects with their marks. Callers turn Mark entities into MarkItem rows with
 * the static convertMarks and pass them to setItems. getView then binds each row's subject and
 * formatted mark, reusing recycled rows through a MarkViewHolder stored in the view tag.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.entity.Mark;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 成绩列表适配器
 */
public final class MarkAdapter extends BaseAdapter {

    // 数据列表
    private List<MarkItem> items = new ArrayList<MarkItem>();

    public Float average = 0f;

    @SuppressWarnings("unchecked")
    public static List convertMarks(List list) {
        List twoDotList = new ArrayList<Object>();
        if (null != list && list.size() >= 0) {
            for (Mark mark : (List<Mark>) list) {
                MarkItem item = new MarkItem();
                item.subject = mark.subject;
                item.mark = mark.mark;
                twoDotList.add(item);
            }
        }
        return twoDotList;
    }

    @SuppressWarnings("unchecked")
    public void setItems(List list) {
        items.clear();
        items.addAll(list);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MarkViewHolder convertHolder;
        if (convertView == null) {
            // 初始化View
            convertHolder = new MarkViewHolder();
            convertView = LayoutInflater.from(JJGApp.appContext).inflate(
                    R.layout.student_mark_info_item, parent, false);

            convertView.setTag(convertHolder);
            convertHolder.subjectView = (TextView) convertView
                    .findViewById(R.id.subject);
            convertHolder.markView = (TextView) convertView
                    .findViewById(R.id.mark);
        }
        else {
            convertHolder = (MarkViewHolder) convertView.getTag();
        }

        final MarkItem item = items.get(position);

        if (item != null) {
            convertHolder.subjectView.setText(item.subject);
            DecimalFormat df = new DecimalFormat();
            // Shows at most one decimal place, with no grouping and no trailing zeros: 85.0 shows
            // as "85" and 92.56 as "92.6".
            String style = "######.#";
            df.applyPattern(style);
            convertHolder.markView.setText(df.format(item.mark));

        }
        return convertView;
    }
}
