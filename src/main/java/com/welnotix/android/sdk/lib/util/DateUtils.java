package com.welnotix.android.sdk.lib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and countdowns as the screens show them. A format style is one of:
 * 0 yyyy-MM-dd, 1 yyyy-MM, 2 MM-dd, 3 yyyyMMddHHmmss, 4 HH:mm:ss, 5 MM-dd HH:mm,
 * 6 yyyy-MM-dd HH:mm, 7 yyyy-MM-dd HH:mm:ss, 8 HH:mm; "-" stands for the separator given
 * (by default "-").
 */
public final class DateUtils {

    public static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    /** For {@link #timeFormatDuration}: hours and minutes, without seconds. */
    public static final int TIME_TO_MINUTE = 1;

    private static final String DEFAULT_SEPARATOR = "-";

    private DateUtils() {
    }

    private static String pattern(int style, String s) {
        switch (style) {
            case 1:
                return "yyyy" + s + "MM";
            case 2:
                return "MM" + s + "dd";
            case 3:
                return "yyyyMMddHHmmss";
            case 4:
                return "HH:mm:ss";
            case 5:
                return "MM" + s + "dd HH:mm";
            case 6:
                return "yyyy" + s + "MM" + s + "dd HH:mm";
            case 7:
                return "yyyy" + s + "MM" + s + "dd HH:mm:ss";
            case 8:
                return "HH:mm";
            default:
                return "yyyy" + s + "MM" + s + "dd";
        }
    }

    public static String formatDate(long millis, int style) {
        return formatDate(millis, style, DEFAULT_SEPARATOR);
    }

    public static String formatDate(long millis, int style, String separator) {
        String p = pattern(style, separator == null ? "" : separator);
        return new SimpleDateFormat(p, Locale.getDefault()).format(new Date(millis));
    }

    /** Now, in the given style. */
    public static String formatcurrentDate(int style) {
        return formatDate(System.currentTimeMillis(), style);
    }

    /** Now, in the given style and separator (e.g. style 3 with "" for a file name). */
    public static String currentTimeToString(int style, String separator) {
        return formatDate(System.currentTimeMillis(), style, separator);
    }

    /** The start (midnight) of the day that holds millis. */
    public static Date currentDate(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** True when the time saved lies before today (0, never saved, is expired). */
    public static boolean isExpired(long savedMillis) {
        return savedMillis < currentDate(System.currentTimeMillis()).getTime();
    }

    /** True when more than 48 hours have passed since the time given. */
    public static boolean isExceed48h(long lastMillis) {
        return System.currentTimeMillis() - lastMillis > 2 * MILLIS_PER_DAY;
    }

    public static int getLastDayOfMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static boolean isLastDayOfMonth(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DAY_OF_MONTH) == c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Seconds as HH:mm:ss, e.g. 3725 gives 01:02:05; below zero counts as zero. */
    public static String secToTime(int seconds) {
        return secToTime((long) seconds);
    }

    public static String secToTime(long seconds) {
        long s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    /** Seconds as mm:ss below an hour, HH:mm:ss from an hour on. */
    public static String formatSeconds(int seconds) {
        int s = Math.max(0, seconds);
        if (s >= 3600) {
            return secToTime(s);
        }
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** Seconds left as mm:ss (minutes may pass 59). */
    public static String formatCountdown(int seconds) {
        int s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** Milliseconds left as HH:mm:ss. */
    public static String formatTime(long millis) {
        return secToTime(millis / 1000);
    }

    /**
     * A duration in seconds in words: "1小时2分钟" with {@link #TIME_TO_MINUTE}, else with the
     * seconds too ("1小时2分钟5秒").
     */
    public static String timeFormatDuration(long seconds, int precision) {
        long s = Math.max(0, seconds);
        StringBuilder sb = new StringBuilder();
        if (s >= 3600) {
            sb.append(s / 3600).append("小时");
        }
        sb.append(s / 60 % 60).append("分钟");
        if (precision != TIME_TO_MINUTE) {
            sb.append(s % 60).append("秒");
        }
        return sb.toString();
    }
}
