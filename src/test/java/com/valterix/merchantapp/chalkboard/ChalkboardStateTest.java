package com.valterix.merchantapp.chalkboard;

import com.valterix.merchantapp.CallRecorder;
import com.valterix.merchantapp.R;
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
 * An announcement before, inside and after its dates, as the list and its option sheet show it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChalkboardStateTest {

    private final ChalkboardPresenter list = new ChalkboardPresenter(new CallRecorder().as(ChalkboardView.class), new ChalkboardHelper());
    private final ChalkboardScheduleHelper sheet = new ChalkboardScheduleHelper();
    private final TimeZone zone = TimeZone.getDefault();

    private static ChalkboardItem announcement(int startHours, int endHours, boolean active) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        ChalkboardItem item = new ChalkboardItem();
        item.setStartDate(format.format(new Date(System.currentTimeMillis() + startHours * 3600000L)));
        item.setEndDate(format.format(new Date(System.currentTimeMillis() + endHours * 3600000L)));
        item.setActive(active);
        return item;
    }

    private final ChalkboardItem upcoming = announcement(24, 48, true);
    private final ChalkboardItem running = announcement(-1, 1, true);
    private final ChalkboardItem paused = announcement(-1, 1, false);
    private final ChalkboardItem ended = announcement(-48, -24, false);

    @Test
    public void theListMarksUpcomingRunningPausedAndEnded() {
        assertEquals(R.drawable.round_bg_blue, list.getBackground(upcoming));
        assertEquals(R.drawable.icon_appnotification_schedule, list.getIcon(upcoming));
        assertEquals(R.drawable.round_bg_green, list.getBackground(running));
        assertEquals(R.drawable.icon_appnotification_success, list.getIcon(running));
        assertEquals(R.drawable.round_bg_gray, list.getBackground(ended));
        assertEquals(R.drawable.icon_appnotification_archive, list.getIcon(ended));

        assertFalse(list.isActiveNow(running));
        assertTrue(list.isActiveNow(paused));
        assertFalse(list.isActiveNow(ended));
    }

    @Test
    public void theSheetOffersEditUntilTheEndAndPlayPauseOnlyInside() {
        assertTrue(sheet.hasNotEnded(upcoming, zone));
        assertFalse(sheet.hasNotEnded(ended, zone));
        assertFalse(sheet.isActive(upcoming, zone));
        assertTrue(sheet.isActive(paused, zone));
        assertEquals("Pause", sheet.getPlayPauseText(running));
        assertEquals("Play", sheet.getPlayPauseText(paused));

        assertEquals("This chalkboard announcement will no longer be sent.", sheet.getDeleteMessage(upcoming, zone));
        assertEquals("Are you sure you want to remove this active chalkboard announcement?", sheet.getDeleteMessage(running, zone));
        assertEquals("Are you sure you want to remove this chalkboard announcement?", sheet.getDeleteMessage(ended, zone));
    }
}
