/*
 * Holds a date picker's year, month and day across a view state save and restore. It wraps the
 * parent view's state so that both travel in one Parcel.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Parcel layout: super state, then year, month and day as ints. writeToParcel and the Parcel
 * constructor must keep this order.
 */
class DatePickerSavedState extends View.BaseSavedState {

	/**
	 * Used when saving: superState is the superclass state, and the date values are kept exactly
	 * as given, with no range check.
	 */
	DatePickerSavedState(Parcelable superState, int year, int month, int day) {
		super(superState);
		this.year = year;
		this.month = month;
		this.day = day;
	}
	
	/**
	 * Used when restoring: super(in) reads the parent state first, which leaves the parcel
	 * positioned at the three date ints.
	 */
	DatePickerSavedState(Parcel in) {
		super(in);
		year = in.readInt();
		month = in.readInt();
		day = in.readInt();
	}

	private final int year;
	private final int month;
	private final int day;
	
	public final int getYear() {
		return year;
	}

	public final int getMonth() {
		return month;
	}

	public final int getDay() {
		return day;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(year);
		dest.writeInt(month);
		dest.writeInt(day);
	}
	
	/**
	 * Android rebuilds Parcelable objects through a public static CREATOR field, so renaming or
	 * removing this field breaks restore.
	 */
	public static final Parcelable.Creator CREATOR = new DatePickerSavedStateCreator();
}
