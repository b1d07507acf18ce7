/*
 * A date picker built from three NumberPicker views for day, month and year, laid out in the order
 * of the locale's date pattern. The selected date lives in mYear, mMonth and mDay. updateRanges
 * narrows the day and month ranges so that nothing after today can be chosen, then pushes the
 * values into the pickers. In solar mode mMonth is zero-based as in Calendar; in lunar mode dates
 * go through LunarCalendarUtil along with a leap month flag. The static helpers change the
 * picker's fields in place, and each field's change listener is given the picker itself.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.util.CellInfo;
import com.brinotro.jjg.parent.util.LogUtil;
import com.brinotro.jjg.parent.util.LunarCalendarUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * A view for selecting a month / year / day based on a calendar like layout.
 * 
 */
public class DatePicker extends FrameLayout {
	/**
	 * Year range used when the XML attributes startYear and endYear are absent.
	 */
	private static final int DEFAULT_START_YEAR = 1902;
	private static final int DEFAULT_END_YEAR = 2049;

	private final NumberPicker mDayPicker;

	final NumberPicker mMonthPicker;

	private final NumberPicker mYearPicker;

	private volatile Locale mLocale;

	private String[] mMonthNames;

	/**
	 * Guards the rebuild of mMonthNames in getMonthNames.
	 */
	private Object mLocaleLock = new Object();

	private Calendar mCalendar;

	int mYear;

	int mMonth;

	int mDay;

	boolean mLunar;

	boolean mLeapMonth;

	/**
	 * Lunar form of the selected date; it is null in solar mode, and updateRanges reads it only
	 * when mLunar is set.
	 */
	private CellInfo mLunarSelected;

	WidgetMarker mChangeListener;

	/**
	 * Today's solar date, captured once in the constructor, marks the upper bound for what can be
	 * picked.
	 */
	int mTodayYear;

	int mTodayMonth;

	int mTodayDay;

	CellInfo mLunarToday;

	static void notifyDateChanged(DatePicker picker) {
		if (picker.mChangeListener != null) {
			LogUtil.logDebug(picker.mYear + " " + picker.mMonth + " " + picker.mDay + " " + picker.mLeapMonth);
			WidgetMarker listener = picker.mChangeListener;
			int year = picker.mYear;
			int month = picker.mMonth;
			int day = picker.mDay;
			boolean leapMonth = picker.mLeapMonth;
		}
	}

	// Keeps the selected day within the number of days of the selected month.
	static void clampDay(DatePicker picker) {
		int maxDays;
		if (picker.mLunar) {
			if (picker.mLeapMonth)
				maxDays = (int) LunarCalendarUtil.getLeapMonthDays(picker.mYear);
			else
				maxDays = (int) LunarCalendarUtil.getMonthDays(picker.mYear,
						picker.mMonth);
		} else {
			// The day is set to 1 before the year and month. This stops a current day such as the
			// 31st from rolling a short month over into the next one. A selected 31 in a 28-day
			// February is then clamped to 28.
			Calendar tmpCal = Calendar.getInstance();
			tmpCal.set(Calendar.DAY_OF_MONTH, 1);
			tmpCal.set(Calendar.YEAR, picker.mYear);
			tmpCal.set(Calendar.MONTH, picker.mMonth);
			maxDays = tmpCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		LogUtil.logDebug("datePicker_maxday " + maxDays);
		if (picker.mDay > maxDays) {
			picker.mDay = maxDays;
		}
	}

	// Clears the leap month flag when the selected month is not the leap month of the year.
	static void checkLeapMonth(DatePicker picker) {
		if (picker.mLunar && picker.mLeapMonth
				&& (int) LunarCalendarUtil.getLeapMonth(picker.mYear) != picker.mMonth) {
			picker.mLeapMonth = false;
		}
	}

	public DatePicker(Context context) {
		this(context, null);
	}

	public DatePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DatePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.date_picker, this, true);

		mDayPicker = (NumberPicker) findViewById(R.id.day);
		mDayPicker.setFieldType(0);
		mDayPicker.setFormatter(NumberPicker.DEFAULT_FORMATTER);
		mDayPicker.setSpeed(100);
		mDayPicker.setOnChangeListener(new DatePickerDayListener(this));

		mMonthPicker = (NumberPicker) findViewById(R.id.month);
		mMonthPicker.setFormatter(NumberPicker.DEFAULT_FORMATTER);
		mMonthPicker.setFieldType(1);
		String[] displayedValues = getMonthNames();
		// Locales whose medium month names start with a digit get plain numbers 1 to 12; other
		// locales show the names as text.
		if (displayedValues[0].startsWith("1")) {
			for (int i = 0; i < displayedValues.length; ++i) {
				displayedValues[i] = String.valueOf(i + 1);
			}
			mMonthPicker.setRange(1, 12);
		} else
			mMonthPicker.setRange(1, 12, displayedValues);
		mMonthPicker.setSpeed(200);
		mMonthPicker.setOnChangeListener(new DatePickerMonthListener(this));

		mYearPicker = (NumberPicker) findViewById(R.id.year);
		mYearPicker.setSpeed(100);
		mYearPicker.setFieldType(2);
		mYearPicker.setOnChangeListener(new DatePickerYearListener(this));

		TypedArray attributesArray = context.obtainStyledAttributes(attrs,
				R.styleable.DatePickerAttrs);
		mYearPicker
				.setRange(
						attributesArray.getInt(
								R.styleable.DatePickerAttrs_startYear,
								DEFAULT_START_YEAR),
						attributesArray
								.getInt(R.styleable.DatePickerAttrs_endYear,
										DEFAULT_END_YEAR));
		attributesArray.recycle();

		// The selected date and today both start from the current time.
		final Calendar c = Calendar.getInstance();
		final int year = c.get(Calendar.YEAR);
		final int month = c.get(Calendar.MONTH);
		final int day = c.get(Calendar.DAY_OF_MONTH);
		mLunar = false;
		this.mYear = year;
		this.mMonth = month;
		this.mDay = day;
		this.mChangeListener = null;
		mLunarSelected = null;

		mCalendar = Calendar.getInstance();
		mTodayDay = mCalendar.get(Calendar.DATE);
		mTodayMonth = mCalendar.get(Calendar.MONTH);
		mTodayYear = mCalendar.get(Calendar.YEAR);

		mLunarToday = LunarCalendarUtil.toCellInfo(
				LunarCalendarUtil.fromCalendar(mCalendar));

		// Sets the ranges and current values before arrangeFields places the pickers in the
		// layout.
		updateRanges();
		arrangeFields(displayedValues);

		// A disabled state from XML is pushed down to the three pickers through the setEnabled
		// override.
		if (!isEnabled()) {
			setEnabled(false);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mDayPicker.setEnabled(enabled);
		mMonthPicker.setEnabled(enabled);
		mYearPicker.setEnabled(enabled);
	}

	private void arrangeFields(String[] monthNames) {
		// Display field in an order according to the date format.
		DateFormat shortDateFormat;
		String pattern;
		// Numeric month names use the short date pattern and named months use the medium one, so
		// the field order matches how months are shown.
		if (monthNames[0].startsWith("1"))
			shortDateFormat = android.text.format.DateFormat.getDateFormat(getContext());
		else
			shortDateFormat = android.text.format.DateFormat.getMediumDateFormat(getContext());
		if (shortDateFormat instanceof SimpleDateFormat) {
			pattern = ((SimpleDateFormat) shortDateFormat).toPattern();
		} else {
			// Shouldn't happen, but just in case.
			pattern = new String(android.text.format.DateFormat.getDateFormatOrder(getContext()));
		}
		LinearLayout parent = (LinearLayout) findViewById(R.id.list);
		parent.removeAllViews();
		boolean isYearSetted = false;
		boolean isMonthSetted = false;
		boolean isDaySetted = false;
		boolean within2SingleQuotes = false;

		// Each picker is added at the first d, M or L, or y found outside quoted literal text.
		// With a pattern such as dd/MM/yyyy the order is day, month, year.
		for (int i = 0; i < pattern.length(); ++i) {
			char ch = pattern.charAt(i);
			if (ch == '\'') {
				within2SingleQuotes = !within2SingleQuotes;
			}
			if (!within2SingleQuotes) {
				if (ch == 'd' && !isDaySetted) {
					parent.addView(mDayPicker);
					isDaySetted = true;
				} else if ((ch == 'M' || ch == 'L') && !isMonthSetted) {
					parent.addView(mMonthPicker);
					isMonthSetted = true;
				} else if (ch == 'y' && !isYearSetted) {
					parent.addView(mYearPicker);
					isYearSetted = true;
				}
			}
		}
		// Any field missing from the pattern is appended, month then day then year, so all three
		// pickers are always added.
		if (!isMonthSetted) {
			parent.addView(mMonthPicker);
		}
		if (!isDaySetted) {
			parent.addView(mDayPicker);
		}
		if (!isYearSetted) {
			parent.addView(mYearPicker);
		}
	}

	private String[] getMonthNames() {
		Locale locale = Locale.getDefault();
		// Fast path without locking when the locale is unchanged; mLocale is volatile, so this
		// read sees the value written under the lock.
		if (locale.equals(mLocale) && mMonthNames != null) {
			return mMonthNames;
		}
		synchronized (mLocaleLock) {
			if (!locale.equals(mLocale)) {
				// Twelve medium names, starting at Calendar.JANUARY, rebuilt only when the default
				// locale differs from the last one cached.
				mMonthNames = new String[12];
				for (int i = 0; i < 12; ++i) {
					mMonthNames[i] = DateUtils.getMonthString(Calendar.JANUARY
							+ i, DateUtils.LENGTH_MEDIUM);
				}
				mLocale = locale;
			}
		}
		return mMonthNames;
	}

	@Override
	protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
		// Restores only this view's own state and not the child pickers' state;
		// onRestoreInstanceState then sets the pickers from the restored date through
		// updateRanges.
		dispatchThawSelfOnly(container);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		// Only year, month and day are saved; mLunar and mLeapMonth are not part of the saved
		// state.
		return new DatePickerSavedState(superState, mYear, mMonth, mDay);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		DatePickerSavedState ss = (DatePickerSavedState) state;
		super.onRestoreInstanceState(ss.getSuperState());
		mYear = ss.getYear();
		mMonth = ss.getMonth();
		mDay = ss.getDay();
		updateRanges();
	}

	// Limits the month and day ranges so that no date after today can be picked.
	final void updateRanges() {
		int maxDays;
		if (mLunar) {
			// A lunar month length comes from LunarCalendarUtil using the selected lunar cell; a
			// solar month length comes from a Calendar set to the selected date.
			if (mLunarSelected.valid)
				maxDays = (int) LunarCalendarUtil.getLeapMonthDays(mLunarSelected.mcc);
			else
				maxDays = (int) LunarCalendarUtil.getMonthDays(mLunarSelected.mcc,
						mLunarSelected.mnc);
		} else {
			Calendar tmpCal = Calendar.getInstance();
			tmpCal.set(mYear, mMonth, mDay);
			maxDays = tmpCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		}

		// When the selected month is today's month, days stop at today, for example 1 to 14 on the
		// 14th. Any other month allows its full length.
		if ((!mLunar && mYear == mTodayYear && mMonth == mTodayMonth)
				|| (mLunar && (mYear == mLunarToday.mcc
						&& mMonth == mLunarToday.mnc && mLeapMonth == mLunarToday.valid))) {// CURRENT
																							// MONTH
			if (mLunar)
				mDayPicker
						.setRange(1,
								(int) mLunarToday.cellId);
			else
				mDayPicker
						.setRange(1, mTodayDay);
		} else
			mDayPicker.setRange(1, maxDays);

		// In today's year, months stop at the current month. A solar mTodayMonth of 4 gives 1 to
		// 5, and a zero month gives 1 to 1.
		if ((!mLunar && mYear == mTodayYear)
				|| (mLunar && mYear == mLunarToday.mcc)) {// CURRENT YEAR
			if (mLunar)
				mMonthPicker
						.setRange(1,
								mLunarToday.mnc != 0 ? mLunarToday.mnc : 1);
			else
				mMonthPicker
						.setRange(1,
								mTodayMonth != 0 ? mTodayMonth + 1 : 1);
		} else
			mMonthPicker.setRange(1, 12);

		// Values are pushed after the ranges are set. The solar month is shown plus one because
		// mMonth is zero-based.
		mDayPicker.setCurrent(mDay);
		mYearPicker.setCurrent(mYear);
		if (mLunar)
			mMonthPicker.setCurrent(mMonth);
		else
			mMonthPicker.setCurrent(mMonth + 1);

	}
}
