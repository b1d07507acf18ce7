/*
 * List adapter over every stored PointsOfInterest for the place activity. It loads the full list
 * from EntityDao when constructed and on each reloadPoints call; SearchResultCallback calls
 * reloadPoints after a matching search. Each row shows the name and, only when non-empty, the
 * address. The row icon's tag carries the place for PlaceSelectListener.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.entity.PointsOfInterest;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点适配器
 */
final class PlaceAdapter extends BaseAdapter {

    final PublishPlaceActivity activity;

    /**
     * Raw list filled by EntityDao.listAll; items are cast to PointsOfInterest when read.
     */
    private List pointsOfInterest = new ArrayList();

    public PlaceAdapter(PublishPlaceActivity activity) {
        this.activity = activity;
        this.reloadPoints();
    }

    public final void reloadPoints() {
        this.pointsOfInterest = EntityDao
                .listAll(PointsOfInterest.class);
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return pointsOfInterest.size();
    }

    public final PointsOfInterest getPoint(int index) {
        return (PointsOfInterest) pointsOfInterest.get(index);
    }

    @Override
    public final Object getItem(int position) {
        return getPoint(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across reloads.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater
                    .from(JJGApp.appContext);
            view = inflater.inflate(
                    R.layout.publish_place_list_item, parent, false);
        } else {
            view = convertView;
        }
        TextView placeName = (TextView) view.findViewById(R.id.place_name);
        TextView placeAddress = (TextView) view.findViewById(R.id.place_address);
        ImageView placeIcon = (ImageView) view
                .findViewById(R.id.place_icon);
        PointsOfInterest poi = (PointsOfInterest) pointsOfInterest
                .get(position);
        placeName.setText(poi.name);
        placeIcon.setTag(poi);
        // A new listener is attached on each bind, and the tag set above decides which place a
        // click opens, so recycled rows open the right place.
        placeIcon.setOnClickListener(new PlaceSelectListener(this));

        if (poi.address != null && poi.address.length() > 0) {
            placeAddress.setVisibility(View.VISIBLE);
            placeAddress.setText(poi.address);
        } else {
            // GONE rather than INVISIBLE, so rows without an address collapse. Visibility is set
            // on both branches because a recycled view may still carry the previous row's
            // visibility.
            placeAddress.setVisibility(View.GONE);
        }

        return view;
    }

}
