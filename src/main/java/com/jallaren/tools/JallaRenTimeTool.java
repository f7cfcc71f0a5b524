/*
 * Turns epoch milliseconds into text in the device's default time zone.
 */
package com.jallaren.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class JallaRenTimeTool {
    /**
     * Formats a time in milliseconds; a null format means yyyy-MM-dd HH:mm:ss.
     */
    public static String timeStampToDate(long timeMillis, String format) {
        // A new formatter on each call shares no state between threads, and Locale.US keeps the
        // digits ASCII whatever the device language.
        return new SimpleDateFormat(format == null ? "yyyy-MM-dd HH:mm:ss" : format, Locale.US).format(new Date(timeMillis));
    }
}
