/*
 * Exercises DateFormatHelper's conversions between the picker's local text and the UTC text kept
 * in the database. The zone is passed in explicitly, so results do not depend on the machine
 * running the test. The zone is a fixed GMT+10:00 offset, so no daylight-saving shift applies.
 */
package com.valterix.merchantapp.mvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Picker text ("d MMMM yyyy, h:mm a") and the UTC database format ("yyyy-MM-dd HH:mm:ss").
 */
@RunWith(RobolectricTestRunner.class)
public class DateFormatHelperTest {

    private static final TimeZone SYDNEY = TimeZone.getTimeZone("GMT+10:00");

    private final DateFormatHelper helper = new DateFormatHelper();

    @Test
    public void pickedDateKeepsTheAfternoonTimeAndPickedTimeTheDate() {
        // Month 2 is March because Calendar months count from zero. The date call keeps the old
        // text's 3:45 PM, and the time call keeps the old text's day, with 23:05 shown as 11:05
        // PM.
        assertEquals("5 March 2024, 3:45 PM", helper.formatDateTime(2024, 2, 5, "1 January 2020, 3:45 PM"));
        assertEquals("9 July 2023, 11:05 PM", helper.formatTimeOnDate(23, 5, "9 July 2023, 8:00 AM"));
    }

    @Test
    public void localPickerTextIsStoredAsUtc() {
        // At ten hours ahead of UTC, 1:43 AM becomes 15:43 UTC on the previous day.
        assertEquals("2016-07-10 15:43:00", helper.toDbDateTime("11 July 2016, 1:43 AM", SYDNEY));
        // Text that cannot be parsed yields an empty string rather than an exception.
        assertEquals("", helper.toDbDateTime("tomorrow", SYDNEY));
    }

    @Test
    public void monthsAreComparedInTheGivenZone() {
        // 30 June 20:00 UTC is already 1 July in Sydney.
        assertFalse(helper.isDifferentMonth("2016-06-30 20:00:00", "2016-07-05 10:00:00", SYDNEY));
        assertTrue(helper.isDifferentMonth("2016-06-30 20:00:00", "2016-07-05 10:00:00", TimeZone.getTimeZone("UTC")));
        assertTrue(helper.isDifferentMonth("", "2016-07-05 10:00:00", SYDNEY));
    }
}
