/*
 * Supplies a fixed role list for a picker. loadRoles fills items with role codes and labels from
 * string resources, and getView shows each label in an inflated role_item row, reusing the holder
 * when a view is recycled. The constructor leaves items empty, so nothing shows until loadRoles is
 * called.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择角色列表适配器
 * 
 */
public final class RoleAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List items;

    /**
     * constructor
     */
    public RoleAdapter() {
        items = new ArrayList();
        inflater = LayoutInflater.from(JJGApp.appContext);
    }

    /**
     * 获取数据
     */
    public void loadRoles() {
        // Clearing first keeps repeated calls from duplicating entries, so the list always ends
        // with exactly three roles.
        items.clear();

        // Role codes 3, 2 and 1 match the userType values that AddressBookAdapter.loadContacts
        // accepts. Items are listed as teacher, parent, student.
        RoleItem teacher = new RoleItem();
        teacher.role = 3;
        teacher.label = JJGApp.appContext.getResources().getString(R.string.txt_role_teacher);
        items.add(teacher);

        RoleItem parent = new RoleItem();
        parent.role = 2;
        parent.label = JJGApp.appContext.getResources().getString(R.string.txt_role_parent);
        items.add(parent);

        RoleItem student = new RoleItem();
        student.role = 1;
        student.label = JJGApp.appContext.getResources().getString(R.string.txt_role_student);
        items.add(student);

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when the list is empty; otherwise the position goes straight to
        // List.get.
        return items.size() > 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        RoleViewHolder holder = null;
        // Inflates with the application-context inflater and keeps the label view in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.role_item, parent, false);
            holder = new RoleViewHolder();
            holder.label = (TextView) view.findViewById(R.id.role_label);
            view.setTag(holder);
        } else {
            holder = (RoleViewHolder) view.getTag();
        }
        // The label is set on every call, so a recycled row shows the text for its current
        // position.
        String role = ((RoleItem) items.get(position)).label;
        holder.label.setText(role);

        return view;
    }

}
