package com.melsanor.vidmaker.statusDownloader.utils;

import java.util.Calendar;

/**
 * Date helpers for times given as millisecond Strings.
 */
public class CamScannerUtils {

    /**
     * The day of the given time, e.g. "05 Mar 2024".
     */
    public static String convertDate(String millis) {
        return com.melsanor.vidmaker.utils.AppUtils.getDate(Long.parseLong(millis));
    }

    /**
     * True when both times fall on the same calendar day.
     */
    public static boolean isSameDay(String first, String second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(Long.parseLong(first));
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(Long.parseLong(second));
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
