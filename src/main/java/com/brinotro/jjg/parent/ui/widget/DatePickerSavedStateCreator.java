package com.brinotro.jjg.parent.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class DatePickerSavedStateCreator implements Parcelable.Creator {
    DatePickerSavedStateCreator() {
    }

    /**
     * Restores a saved state from the parcel. The byte argument only selects the constructor.
     */
    public final DatePicker.SavedState createFromParcel(Parcel parcel) {
        return new DatePicker.SavedState(parcel, (byte) 0);
    }

    public final DatePicker.SavedState[] newArray(int size) {
        return new DatePicker.SavedState[size];
    }
}
