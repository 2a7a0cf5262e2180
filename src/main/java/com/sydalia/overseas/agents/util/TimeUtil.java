/*
 * Formats the current local time as 24-hour hours and minutes, for example "14:05", using one
 * shared SimpleDateFormat.
 */
package com.sydalia.overseas.agents.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeUtil {
    private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    public static String getCurrentTime() {
        return timeFormat.format(Calendar.getInstance().getTime());
    }
}
