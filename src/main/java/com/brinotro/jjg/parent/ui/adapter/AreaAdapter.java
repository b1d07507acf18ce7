/*
 * Loads area rows from the local database and shows each area's name as one list row. loadAreas
 * replaces the areas list with a query result chosen by type, and getView binds rows from that
 * list. getView reuses recycled views through an AreaViewHolder kept in each view's tag. Callers
 * run loadAreas before the list is shown and call notifyDataSetChanged themselves afterwards.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.AreaDao;
import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.entity.Area;

import java.util.ArrayList;
import java.util.List;

public final class AreaAdapter extends BaseAdapter {

    /**
     * A raw List, so the untyped query result can be assigned to it directly; getCount and getItem
     * treat null as an empty list.
     */
    public List areas = new ArrayList<Area>();
    
    @SuppressWarnings("unchecked")
    public void loadAreas(String parentCode,int type){
        if(areas!=null)
            areas.clear();
        // Type 0 queries by type alone and ignores parentCode. Any other type also filters on the
        // parent code column pcode.
        if(type==0){
            areas = AreaDao.listQuery(Area.class,false, "type=?",new String[]{String.valueOf(type)}, null, null);
        }else{
            areas = EntityDao.listQuery(Area.class,false,"pcode=? and type=?",new String[]{String.valueOf(parentCode),String.valueOf(type)},null,null);
        }
    }

    @Override
    public int getCount() {
        return areas==null?0:areas.size();
    }

    @Override
    public Object getItem(int position) {
        return areas==null?null:areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AreaViewHolder convertHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(JJGApp.appContext).inflate(R.layout.area_list_item, parent, false);
            convertHolder = new AreaViewHolder();
            convertHolder.nameView = (TextView) convertView.findViewById(R.id.child_name);
            convertView.setTag(convertHolder);
        }else{
            convertHolder = (AreaViewHolder) convertView.getTag();
        }
        Area area = (Area) areas.get(position);
        convertHolder.nameView.setText(area.name);
        return convertView;
    }

}
