/*
 * Formats dates and times for display and computes the start instants of periods, using the
 * default time zone and locale. Several ready-made SimpleDateFormat patterns are exposed as shared
 * static fields. startOfDay is the building block: formatRelativeDate and each period-start helper
 * take its midnight calendar and shift it. startOfPeriod then picks one of those helpers by index.
 */
package com.beltarel.base.util;

import android.content.Context;

import com.beltarel.base.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
    public static final SimpleDateFormat dateOnlyFormat = new SimpleDateFormat("yyyy-MM-dd");
    public static final SimpleDateFormat timeAmPmFormat = new SimpleDateFormat("hh:mm aa");
    public static final SimpleDateFormat time24Format = new SimpleDateFormat("HH:mm");
    public static final SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
    public static final SimpleDateFormat localDateFormat = new SimpleDateFormat("MM\ufffd\ufffddd\ufffd\ufffd");
    public static final SimpleDateFormat hourMinuteSlashFormat = new SimpleDateFormat("aa hh:mm / ");

    public static String formatDate(long date) {
        return dateFormat.format(new Date(date));
    }

    /**
     * Walks back one day at a time from the start of the day after tomorrow, using strict
     * greater-than checks. Any instant after that point shows as a date, then come the tomorrow,
     * today and yesterday labels. Anything not later than yesterday's midnight falls through to a
     * date. An instant exactly at today's midnight is not after it, so it reads as yesterday.
     */
    public static String formatRelativeDate(Context context, long testTime) {
        Calendar start = startOfDay();

        // at least two days ahead the start of today
        start.add(Calendar.DAY_OF_MONTH, 2);
        if (testTime > start.getTimeInMillis()) {
            return formatDate(testTime);
        }

        // to tomorrow's start
        start.add(Calendar.DAY_OF_MONTH, -1);
        if (testTime > start.getTimeInMillis()) {
            return context.getString(R.string.tomorrow);
        }

        // to today's start
        start.add(Calendar.DAY_OF_MONTH, -1);
        if (testTime > start.getTimeInMillis()) {
            return context.getString(R.string.today);
        }

        // to yesterday's start
        start.add(Calendar.DAY_OF_MONTH, -1);
        if (testTime > start.getTimeInMillis()) {
            return context.getString(R.string.yesterday);
        }

        return formatDate(testTime);
    }

    /**
     * Clears the hour, minute, second and millisecond of the current time, giving today's local
     * midnight as a fresh Calendar that callers may shift freely.
     */
    public static Calendar startOfDay() {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        return start;
    }

    /**
     * day uses Calendar.DAY_OF_WEEK numbering, 1 for Sunday through 7 for Saturday; any other
     * value throws.
     */
    public static String weekdayName(Context context, int day) {
        String theDay;
        switch (day) {
            case 1:
                theDay = context.getString(R.string.sunday);
                break;
            case 2:
                theDay = context.getString(R.string.monday);
                break;
            case 3:
                theDay = context.getString(R.string.tuesday);
                break;
            case 4:
                theDay = context.getString(R.string.wednesday);
                break;
            case 5:
                theDay = context.getString(R.string.thursday);
                break;
            case 6:
                theDay = context.getString(R.string.friday);
                break;
            case 7:
                theDay = context.getString(R.string.saturday);
                break;
            default:
                throw new IllegalArgumentException("calender day of week " + day + "  out of range");
        }

        return theDay;
    }

    public static String formatCalendar(Calendar c) {
        StringBuilder sb = new StringBuilder();
        sb.append(c.get(Calendar.YEAR)).append("-");
        // Calendar months are zero-based, hence the +1. Fields are not zero-padded, so the fifth
        // of March comes out as year-3-5.
        sb.append(c.get(Calendar.MONTH) + 1).append("-").append(c.get(Calendar.DATE));
        return sb.toString();
    }

    /**
     * duration is in milliseconds. For 125000 this gives 2 minutes and secondsOf gives 5, since
     * minutes are not wrapped at 60 while seconds are.
     */
    public static int minutesOf(int duration) {
        return duration / 60000;
    }

    public static int secondsOf(int duration) {
        return (duration / 1000) % 60;
    }

    /**
     * 0 selects the week, 1 the month, 2 the quarter and 3 the year; any other index returns 0,
     * the epoch.
     */
    public static long startOfPeriod(int interval) {
        long startMillis;
        switch (interval) {
            case 0:
                startMillis = startOfWeek();
                break;
            case 1:
                startMillis = startOfMonth();
                break;
            case 2:
                startMillis = startOfQuarter();
                break;
            case 3:
                startMillis = startOfYear();
                break;
            default:
                startMillis = 0;
        }

        return startMillis;
    }

    private static long startOfYear() {
        Calendar c = startOfDay();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.MONTH, 0);
        return c.getTimeInMillis();
    }

    private static long startOfQuarter() {
        Calendar c = startOfDay();
        // Day 1 is set before stepping back months, so the result lands on the first day of the
        // quarter's first month. Example: month index 4 gives 4 % 3 = 1, so it moves one month
        // back to index 3.
        c.set(Calendar.DAY_OF_MONTH, 1);
        int month = c.get(Calendar.MONTH);
        c.add(Calendar.MONTH, -(month % 3));
        return c.getTimeInMillis();
    }

    private static long startOfMonth() {
        Calendar c = startOfDay();
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    private static long startOfWeek() {
        Calendar c = startOfDay();
        int day = c.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and mapping Sunday to 8 makes
        // weeks start on Monday. Wednesday (4) adds -2 days and Sunday (8) adds -6.
        if (day == 1) {
            day = 8;//Sunday
        }
        c.add(Calendar.DAY_OF_MONTH, 2 - day);
        return c.getTimeInMillis();
    }

}
