/*
 * Formats a past Calendar as a relative age from app string resources, choosing the largest
 * fitting unit and a singular or plural word. It falls back to dates for old or future times. Each
 * getter returns a new SimpleDateFormat, so no instance is shared between threads.
 */
package com.brinotro.jjg.parent.util;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * @ClassName: TimeFormatter
 */
public final class TimeFormatter {

    public static DateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    public static DateFormat getDateTimeFormat() {
        return new SimpleDateFormat("MM-dd HH:mm");
    }

    public static DateFormat getTimeFormat() {
        return new SimpleDateFormat("HH:mm");
    }

    /**
     * @Description: 格式化发送时间
     * 一分钟之内显示“刚刚”，一年之内显示“X分钟/小时/天/周/月”，其余显示日期
     */
    public static String formatTimeAgo(Calendar from) {
        String s;
        Calendar calendar = Calendar.getInstance();
        long future = calendar.getTime().getTime();
        // Milliseconds since from; negative when from lies in the future.
        long passedTime = future - from.getTime().getTime();
        // Times up to five minutes ahead still count as relative and land in the "recently" case,
        // because they are below one minute.
        if (passedTime > -5 * 60 * 1000) {
            if (passedTime < 1 * 60 * 1000) {
                //刚刚
                s = JJGApp.appContext.getText(R.string.recently).toString();
            } else if (passedTime <= 1 * 60 * 60 * 1000) {
                //X分钟前
                long duration = passedTime / (60 * 1000);
                // This branch covers 60,000 to 3,600,000 ms, so 1 to 60; for example, 150,000 ms
                // gives 2 and the plural word.
                if (duration == 1) {
                    s = duration + " " + JJGApp.appContext.getText(R.string.minute);
                } else {
                    s = duration + " " + JJGApp.appContext.getText(R.string.minutes);
                }
            } else if (passedTime <= 24 * 60 * 60 * 1000) {
                //X小时前
                long duration = passedTime / (60 * 60 * 1000);
                // For example, 5,400,000 ms (90 minutes) divides down to 1 and uses the singular
                // word.
                if (duration == 1)
                    s = duration + " " + JJGApp.appContext.getText(R.string.hour);
                else
                    s = duration + " " + JJGApp.appContext.getText(R.string.hours);
            } else if (passedTime <= 7 * 24 * 60 * 60 * 1000L) {
                //X天前
                long duration = passedTime / (24 * 60 * 60 * 1000);
                if (duration == 1) {
                    s = duration + " " + JJGApp.appContext.getText(R.string.day);
                } else {
                    s = duration + " " + JJGApp.appContext.getText(R.string.days);
                }
            } else if (passedTime <= 30 * 24 * 60 * 60 * 1000L) {
                //X周前
                long duration = passedTime / (7 * 24 * 60 * 60 * 1000L);
                // The 30- and 365-day limits need the L suffix, because 30 days is 2,592,000,000
                // ms, above the int maximum; 10 days gives 1 week.
                if (duration == 1) {
                    s = duration + " " + JJGApp.appContext.getText(R.string.week);
                } else {
                    s = duration + " " + JJGApp.appContext.getText(R.string.weeks);
                }
            } else if (passedTime <= 365 * 24 * 60 * 60 * 1000L) {
                //X月前
                long duration = passedTime / (30 * 24 * 60 * 60 * 1000L);
                // Months are fixed 30-day blocks, so over 30 and up to 365 days gives 1 to 12; for
                // example, 45 days gives 1.
                if (duration == 1) {
                    s = duration + " " + JJGApp.appContext.getText(R.string.month);
                } else {
                    s = duration + " " + JJGApp.appContext.getText(R.string.months);
                }
            } else {
                //超过一年显示日期
                if (calendar.get(Calendar.YEAR) != from.get(Calendar.YEAR)) {
                    // Past a year, a different calendar year shows yyyy-MM-dd and the same year
                    // shows MM-dd HH:mm.
                    s = getDateFormat().format(from.getTime());
                } else {
                    s = getDateTimeFormat().format(from.getTime());
                }
            }
        } else {
            // More than five minutes in the future shows the plain date.
            s = getDateFormat().format(from.getTime());
        }
        return s;
    }
}
