/*
 * Confirms the current place name as the chosen place. It builds a PointsOfInterest from the
 * activity's name and coordinates with an empty address, returns it as the RESULT_OK extra and
 * finishes the activity.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.brinotro.jjg.parent.entity.PointsOfInterest;

/**
 * 确定选择指定地点
 */
/* package */final class ConfirmPlaceListener implements
        DialogInterface.OnClickListener {

    final PlaceClickListener owner;

    /* package */ConfirmPlaceListener(PlaceClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        PointsOfInterest pointOfInterest = new PointsOfInterest();
        pointOfInterest.name = owner.activity.placeName;
        pointOfInterest.latitude = owner.activity.latitude;
        pointOfInterest.longitude = owner.activity.longitude;
        pointOfInterest.address = "";
        Intent intent = new Intent();
        // The other place-picking listeners use this same extra key, so the caller reads one key
        // whichever path returned the place.
        intent.putExtra("com.brinotro.jjg.parent.Object", pointOfInterest);
        owner.activity.setResult(Activity.RESULT_OK, intent);
        owner.activity.finish();
        dialog.dismiss();
    }

}
