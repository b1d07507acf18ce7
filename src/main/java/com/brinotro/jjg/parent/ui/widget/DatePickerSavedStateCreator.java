/*
 * Parcelable creator that rebuilds DatePickerSavedState from a parcel and allocates arrays of it,
 * as Android needs when restoring the picker's state.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class DatePickerSavedStateCreator implements Parcelable.Creator {
    DatePickerSavedStateCreator() {
    }

    /**
     * Restores a saved state from the parcel.
     */
    public final DatePickerSavedState createFromParcel(Parcel parcel) {
        return new DatePickerSavedState(parcel);
    }

    public final DatePickerSavedState[] newArray(int size) {
        return new DatePickerSavedState[size];
    }
}
