/*
 * Handles the positive button of the custom-place prompt by returning a place named by the user's
 * text at the activity's current coordinates.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.widget.EditText;

import com.brinotro.jjg.parent.entity.PointsOfInterest;

/**
 * 自定义地点
 */
/* package */final class CustomPlaceDialogListener implements
        DialogInterface.OnClickListener {

    final PlaceClickListener owner;

    final EditText input;

    /* package */CustomPlaceDialogListener(PlaceClickListener owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Editable text = input.getText();
        // Null or empty input does nothing here: no result is set and the activity is not
        // finished, so an empty-named place is never returned.
        if (text != null && text.toString().length() != 0) {
            PointsOfInterest pointOfInterest = new PointsOfInterest();
            pointOfInterest.name = text.toString();
            pointOfInterest.latitude = owner.activity.latitude;
            pointOfInterest.longitude = owner.activity.longitude;
            pointOfInterest.address = "";
            Intent intent = new Intent();
            intent.putExtra("com.brinotro.jjg.parent.Object", pointOfInterest);
            // Setting RESULT_OK before finish delivers the place to the activity that started this
            // one for a result.
            owner.activity.setResult(Activity.RESULT_OK, intent);
            owner.activity.finish();
            dialog.dismiss();
        }
    }

}
