/*
 * Handles a click on a place-list row: it takes that row's PointsOfInterest from the adapter by
 * position, returns it to the caller as the RESULT_OK extra and finishes. Clicks on the row icon
 * go to PlaceSelectListener instead.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brinotro.jjg.parent.entity.PointsOfInterest;

/**
 * 地点选择事件
 */
/* package */final class PlaceItemClickListener implements
        AdapterView.OnItemClickListener {

    final PublishPlaceActivity activity;

    /* package */PlaceItemClickListener(PublishPlaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
                                  int position, long id) {
        PointsOfInterest poi = activity.adapter.getPoint(position);
        Intent intent = new Intent();
        intent.putExtra("com.brinotro.jjg.parent.Object", poi);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

}
