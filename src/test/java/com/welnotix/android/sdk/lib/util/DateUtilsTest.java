/*
 * Pins DateUtils' output formats and that currentDate truncates a time to local midnight.
 */
package com.welnotix.android.sdk.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void countdownsAndDurationsAreSpelledOut() {
        // 3725 s is 1 h 2 min 5 s; a negative count clamps to zero.
        assertEquals("01:02:05", DateUtils.secToTime(3725));
        assertEquals("00:00:00", DateUtils.secToTime(-3));
        // The countdown folds hours into minutes, giving 62.
        assertEquals("62:05", DateUtils.formatCountdown(3725));
        assertEquals("1小时2分钟", DateUtils.timeFormatDuration(3725, DateUtils.TIME_TO_MINUTE));
    }

    @Test
    public void styleThreeEndsWithTheTimeAndDaysStartAtMidnight() {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 9, 7, 5, 3);
        assertEquals("20240309070503", DateUtils.formatDate(c.getTimeInMillis(), 3));
        assertEquals("2024.03.09", DateUtils.formatDate(c.getTimeInMillis(), 0, "."));
        // Both Calendar and currentDate use the default time zone, so midnight matches.
        long start = DateUtils.currentDate(c.getTimeInMillis()).getTime();
        c.set(2024, Calendar.MARCH, 9, 0, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        assertEquals(c.getTimeInMillis(), start);
        // Any midnight already past counts as expired.
        assertTrue(DateUtils.isExpired(start));
    }
}
