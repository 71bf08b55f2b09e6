/*
 * Checks whether a millisecond timestamp lies within a week of now.
 */
package com.dorsario.client.android.util;

import java.util.Calendar;

public class DateUtil {

    public static boolean isWithinLastWeek(long timestamp) {
        long difference = Math.abs(timestamp - Calendar.getInstance().getTimeInMillis());
        // Past and future count alike, and the division floors, so 6.9 days gives 6 and passes.
        long fullDaysDifference = difference / (1000 * 60 * 60 * 24);
        return fullDaysDifference < 7;
    }
}
