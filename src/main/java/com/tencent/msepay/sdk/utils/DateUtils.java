/*
 * Formats epoch milliseconds as text in the device's default time zone, using yyyy-MM-dd as the
 * default pattern; Logger2 uses that default to name its daily log files.
 */
package com.tencent.msepay.sdk.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    public static String formatDate(long dateToFormat) {
        return formatDate(dateToFormat, "yyyy-MM-dd");
    }

    public static String formatDate(long dateToFormat, String dateFormat) {
        // A new formatter per call avoids sharing a SimpleDateFormat across threads; e.g. 0
        // formatted in a UTC+8 zone gives 1970-01-01.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.CHINA);
        Date date = new Date(dateToFormat);
        return formatter.format(date);
    }
}
