/*
 * Checks ChalkboardScheduleHelper directly on two ChalkboardItems whose start and end are UTC
 * strings offset in hours from now, read in the device's default time zone. The upcoming item
 * starts one day ahead, ends two days ahead and is active. The ended item ended a day ago and is
 * inactive. The test checks whether each has ended, whether the upcoming one is running, and the
 * delete confirmation wording for each.
 */
package com.valterix.merchantapp.chalkboard;

import com.valterix.merchantapp.chalkboard2.ChalkboardScheduleHelper;
import com.valterix.merchantapp.model.ChalkboardItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * An announcement before and after its dates, as its option sheet offers it (the job tests open
 * the sheet of running and paused ones).
 */
@RunWith(RobolectricTestRunner.class)
public class ChalkboardStateTest {

    private final ChalkboardScheduleHelper sheet = new ChalkboardScheduleHelper();
    private final TimeZone zone = TimeZone.getDefault();

    private static ChalkboardItem announcement(int startHours, int endHours, boolean active) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        ChalkboardItem item = new ChalkboardItem();
        // The 3600000L literal keeps the product a long. For example, 24 hours is 86,400,000 ms.
        item.setStartDate(format.format(new Date(System.currentTimeMillis() + startHours * 3600000L)));
        item.setEndDate(format.format(new Date(System.currentTimeMillis() + endHours * 3600000L)));
        item.setActive(active);
        return item;
    }

    private final ChalkboardItem upcoming = announcement(24, 48, true);
    /**
     * Both items are built in field initialisers, so now is read when each test instance is
     * created and not at class load.
     */
    private final ChalkboardItem ended = announcement(-48, -24, false);

    @Test
    public void theSheetOffersEditUntilTheEndAndPlayPauseOnlyInside() {
        assertTrue(sheet.hasNotEnded(upcoming, zone));
        assertFalse(sheet.hasNotEnded(ended, zone));
        assertFalse(sheet.isRunning(upcoming, zone));

        // An announcement that has not ended gets a warning that it will no longer be sent; an
        // ended one gets a plain removal question.
        assertEquals("This chalkboard announcement will no longer be sent.", sheet.getDeleteMessage(upcoming, zone));
        assertEquals("Are you sure you want to remove this chalkboard announcement?", sheet.getDeleteMessage(ended, zone));
    }
}
