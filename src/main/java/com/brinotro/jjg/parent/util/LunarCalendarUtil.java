/*
 * Converts a Gregorian date to a lunar date: it counts the days since the first day of lunar 1900,
 * then steps through whole years and months whose lengths come from the bit fields in LUNAR_INFO.
 * getLeapMonth, getLeapMonthDays and getMonthDays each read one field of a year's entry,
 * getYearDays adds them up, and fromCalendar walks years and then months. toCellInfo copies the
 * result into a CellInfo. Every year argument must lie in 1900-2049, because year - MIN_YEAR is
 * used directly as an index.
 */
package com.brinotro.jjg.parent.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 农历工具类，支持1900年至2049年。
 * <p>
 * A lunar date is an int array {year, month (1-12), day (1-30), leap (1 if the month is the leap
 * month, else 0)}.
 */
public final class LunarCalendarUtil {
	private static final int MIN_YEAR = 1900;

	/**
	 * One entry per lunar year from 1900. Bits 0-3: the leap month, 0 for none. Bits 4-15: month
	 * 12 down to month 1, set for a 30-day month, clear for 29 days. Bit 16: set when the leap
	 * month has 30 days.
	 */
	private static final int[] LUNAR_INFO = {
		0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
		0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
		0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
		0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
		0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
		0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
		0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
		0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
		0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
		0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
		0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
		0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
		0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
		0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
		0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0  // 2040
	};

	/** Days from 1970-01-01 to 1900-01-31, the first day of lunar year 1900. */
	private static final long BASE_EPOCH_DAY = -25537L;

	private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

	/**
	 * 农历某年的闰月，没有闰月时为0
	 */
	public static int getLeapMonth(int year) {
		// The low 4 bits: an entry whose last hex digit is 6 puts the leap month after month 6.
		return LUNAR_INFO[year - MIN_YEAR] & 0xf;
	}

	/**
	 * 农历某年闰月的天数，没有闰月时为0
	 */
	public static int getLeapMonthDays(int year) {
		if (getLeapMonth(year) == 0) {
			return 0;
		}
		return (LUNAR_INFO[year - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
	}

	/**
	 * 农历某年某月（非闰月）的天数
	 *
	 * @param month 1-12
	 */
	public static int getMonthDays(int year, int month) {
		// Month 1 tests 0x10000 >> 1 = 0x8000 (bit 15) and month 12 tests 0x10 (bit 4), which
		// matches the table layout.
		return (LUNAR_INFO[year - MIN_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
	}

	private static int getYearDays(int year) {
		int days = 0;
		for (int month = 1; month <= 12; month++) {
			days += getMonthDays(year, month);
		}
		// getLeapMonthDays is 0 for a year with no leap month, so the sum is then just the 12
		// months.
		return days + getLeapMonthDays(year);
	}

	/**
	 * The lunar date of the calendar's year, month and day of month; the time of day is ignored.
	 *
	 * @return {year, month, day, leap}
	 */
	public static int[] fromCalendar(Calendar calendar) {
		// Copying only year, month and day into a UTC calendar at midnight makes the millis an
		// exact multiple of a day, so the division below has no time-of-day or DST remainder and
		// the caller's time zone drops out.
		Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		// Example: 1900-01-31 is -25537 days from the epoch, so offset is 0 and the result is
		// lunar 1900, month 1, day 1. The date must be on or after 1900-01-31, because the loops
		// below expect an offset of 0 or more.
		int offset = (int) (utc.getTimeInMillis() / MILLIS_PER_DAY - BASE_EPOCH_DAY);

		int year = MIN_YEAR;
		int days = getYearDays(year);
		// Each pass removes one whole lunar year; a date past lunar 2049 makes getYearDays read
		// beyond LUNAR_INFO, which throws ArrayIndexOutOfBoundsException.
		while (offset >= days) {
			offset -= days;
			year++;
			days = getYearDays(year);
		}

		int leapMonth = getLeapMonth(year);
		int month = 1;
		boolean leap = false;
		while (true) {
			// Example: leap month 4, every month 30 days, offset 120: months 1, 2, 3 and 4 each
			// take 30, leaving 0 with leap set, so the result is leap month 4, day 1. The months
			// run 1, 2, 3, 4, leap 4, 5, and so on.
			days = leap ? getLeapMonthDays(year) : getMonthDays(year, month);
			if (offset < days) {
				break;
			}
			offset -= days;
			// The leap month follows the month of the same number.
			if (!leap && month == leapMonth) {
				leap = true;
			} else {
				leap = false;
				month++;
			}
		}
		// offset counts from 0 within the month, so + 1 makes the day start at 1.
		return new int[] { year, month, offset + 1, leap ? 1 : 0 };
	}

	/**
	 * The lunar date as the DatePicker keeps it: mcc = year, mnc = month, cellId = day,
	 * valid = leap month.
	 */
	public static CellInfo toCellInfo(int[] lunarDate) {
		// lunarDate needs at least four entries, in fromCalendar's order.
		CellInfo info = new CellInfo();
		info.mcc = lunarDate[0];
		info.mnc = lunarDate[1];
		info.cellId = lunarDate[2];
		info.valid = lunarDate[3] != 0;
		return info;
	}
}
