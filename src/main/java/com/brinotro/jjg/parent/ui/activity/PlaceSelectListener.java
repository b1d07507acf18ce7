/*
 * Handles a click on a row icon. It reads the PointsOfInterest that PlaceAdapter stored in the
 * view's tag, saves it as the activity's current point and opens it on the place map; an untagged
 * view does nothing.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

import com.brinotro.jjg.parent.entity.PointsOfInterest;

/**
 * 选择地点动作
 */
/* package */final class PlaceSelectListener implements View.OnClickListener {

    final PlaceAdapter adapter;

    /* package */PlaceSelectListener(PlaceAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        PointsOfInterest poi = (PointsOfInterest) v.getTag();
        if (poi != null) {
            adapter.activity.pointOfInterest = poi;
            PublishPlaceActivity.openPlaceMap(adapter.activity,
                    poi);
        }
    }

}
