/*
 * Converts calendar values and Unix timestamps into day counts, weekday numbers and display text.
 * Months are zero-based as in java.util.Calendar, timestamps arrive as decimal strings, and zhDate
 * falls back to isFormat for times three or more days old.
 */
package com.prilemex.pp.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * 得到该年月的天数
     */
    public static int getMonthDays(int year, int month) {
        // The month is zero-based, so the switch tests month + 1: 0 is January and 1 is February.
        // A month outside 0..11 yields -1.
        int days = 0;
        switch (month + 1) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:
                // 大月
                days = 31;
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                // 小月
                days = 30;
                break;
            case 2:
                // Gregorian rule: a year divisible by 4 is a leap year unless it is divisible by
                // 100, and then only if it is also divisible by 400.
                boolean bool = (year % 4 == 0 && year % 100 != 0) || (year % 400 == 0);
                if (bool) {
                    days = 29;
                } else {
                    days = 28;
                }
                break;
            default:
                days = -1;
                break;
        }
        return days;
    }

    /**
     * Returns the weekday of the 1st of the zero-based month as Calendar numbers it, from 1 for
     * Sunday to 7 for Saturday; the log line does not affect the result.
     */
    public static int getFirstDayWeek(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, 1);
        Log.d("DateView", "DateView:First:" + cal.getFirstDayOfWeek());
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    /**
     * Reads time as seconds since the epoch and scales it to milliseconds. Non-numeric text throws
     * NumberFormatException, and the output uses the default time zone.
     */
    public static String isFormat(String time) {
        long date = Long.parseLong(time);
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date mDate = new Date(date * 1000);
        return sFormat.format(mDate);
    }

    public static String isFormat01(String time) {
        long date = Long.parseLong(time);
        SimpleDateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date mDate = null;
        // A ten-digit value is taken as seconds and any other length as milliseconds, so a
        // 13-digit millisecond stamp yields the same day.
        if (time.length() == 10) {
            mDate = new Date(date * 1000);
        } else {
            mDate = new Date(date);
        }
        return sFormat.format(mDate);
    }

    private static long minute = 60; //1分钟=60秒
    private static long hour = 60 * 60;//1小时=3600秒
    private static long day = 60 * 60 * 24; //1天=86400秒

    /**
     * Gives the age of a seconds timestamp in truncated units. A future time has a negative diff
     * and so shows as "刚刚". An age of 150 s gives 150 / 60 = 2 minutes, and 200000 s gives 200000
     * / 86400 = 2 days. From 259200 s onward the result is the full isFormat date.
     */
    public static String zhDate(String time) {
        String value = "";
        long newDate = System.currentTimeMillis() / 1000;
        long date = Long.parseLong(time);
        long diff = newDate - date;
        if (diff < minute) {
            value = "刚刚";
        } else if (diff >= minute && diff < hour) {
            value = diff / minute + "分钟前";
        } else if (diff >= hour && diff < day) {
            value = diff / hour + "小时前";
        } else if (diff >= day && diff < 3 * day) {
            value = diff / day + "天前";
        } else {
            value = isFormat(time);
        }
        return value;
    }
}
