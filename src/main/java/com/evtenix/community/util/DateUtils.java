/*
 * Date and time formatting helpers that use Locale.CHINA patterns and the device's default time
 * zone. Each call builds a fresh SimpleDateFormat, so no formatter is ever shared between threads.
 */
package com.evtenix.community.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * Single source of the current time for the formatters below.
     */
    public static Date getNow() {
        return new Date();
    }

    /** Home-screen date label. */
    public static String getCurrentDate() {
        return format("yyyy年MM月dd日", getNow());
    }

    /** 24-hour "HH". */
    public static String getCurrentHour() {
        // Zero-padded, e.g. 9 in the morning gives "09".
        return format("HH", getNow());
    }

    public static String getCurrentTime() {
        return format("yyyy-MM-dd HH:mm", getNow());
    }

    /**
     * Server time "yyyy-MM-dd HH:mm[:ss]" shown as "MM-dd HH:mm"; null or anything unparseable
     * comes back unchanged.
     */
    public static String formatTime(String time) {
        try {
            // Parsing stops after the minutes, so a trailing ":ss" is accepted and the seconds are
            // dropped from the output.
            return format("MM-dd HH:mm", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time));
        } catch (Exception e) {
            return time;
        }
    }

    /** Truncates to the minute. */
    public static Date normalize(Date date) {
        // Works in the default time zone. Hours and minutes are kept, e.g. 14:05:37.250 becomes
        // 14:05:00.000.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
