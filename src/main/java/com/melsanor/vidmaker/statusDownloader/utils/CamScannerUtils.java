package com.melsanor.vidmaker.statusDownloader.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers for times given as millisecond Strings.
 */
public class CamScannerUtils {

    /**
     * The day of the given time, e.g. "05 Mar 2024".
     */
    public static String convertDate(String millis) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault())
                .format(new Date(Long.parseLong(millis)));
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
