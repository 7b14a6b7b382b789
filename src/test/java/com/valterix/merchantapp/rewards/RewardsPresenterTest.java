/*
 * Runs raw answers through RewardsPresenter.onResponse with request code 44. A CallRecorder acts
 * as the RewardsView, so every view call is logged by name with its arguments. The first test
 * takes the list given to showRewards and checks the presenter's per-row getters; the second
 * checks that a load-more page leaves no progress row behind. The default time zone is set to UTC
 * before each test and restored after, because the claimed dates are formatted in the default
 * zone.
 */
package com.valterix.merchantapp.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valterix.merchantapp.CallRecorder;
import com.valterix.merchantapp.model.ItemSummary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TimeZone;

/**
 * A member's claimed rewards (code 44) as RewardsPresenter lists them: the rows it keeps and the
 * month headers and texts each row shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardsPresenterTest {

    private TimeZone zone;
    private CallRecorder recorder;
    private RewardsPresenter presenter;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        recorder = new CallRecorder();
        presenter = new RewardsPresenter(new RewardsFormatter(), recorder.as(RewardsView.class));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void claimedRewardsGetAMonthHeaderWhereTheMonthChanges() {
        // Rows arrive newest first, so each row's month is compared with the row listed above it.
        // The row with id 4 has no shortdescription.
        presenter.onResponse("{\"success\":true,\"message\":\"\",\"results\":["
                + "{\"id\":3,\"dateused\":\"2017-03-20 14:07:00\",\"shortdescription\":\"Free coffee\",\"points\":10},"
                + "{\"id\":2,\"dateused\":\"2017-03-02 09:00:00\",\"shortdescription\":\"Muffin\",\"points\":5},"
                + "{\"id\":4,\"dateused\":\"2017-03-01 08:00:00\"},"
                + "{\"id\":1,\"dateused\":\"2017-02-27 18:30:00\",\"shortdescription\":\"Cake\",\"points\":20}]}", 44);

        // The first argument of the last showRewards call is the list after filtering, in the
        // order of the answer.
        List<ItemSummary> rows = (List<ItemSummary>) recorder.last("showRewards")[0];
        // A row without a description is dropped.
        assertEquals(3, rows.size());
        // With no previous row (null), the first row always opens a month header.
        assertTrue(presenter.isNewMonth(rows.get(0), null));
        assertEquals("MARCH, 2017", presenter.getMonthBlock(rows.get(0)));
        assertFalse(presenter.isNewMonth(rows.get(1), rows.get(0)));
        // After the row without a description is dropped, rows.get(2) is the 27 February claim.
        // Following 2 March, it opens a new header even though the dates are days apart.
        assertTrue(presenter.isNewMonth(rows.get(2), rows.get(1)));
        assertEquals("FEBRUARY, 2017", presenter.getMonthBlock(rows.get(2)));

        assertEquals("Free coffee", presenter.getRewardTitle(rows.get(0)));
        // 2017-03-20 14:07:00 in UTC reads as day, short month and a 12-hour time with no leading
        // zero on the hour.
        assertEquals("20 Mar, 2:07 PM", presenter.getClaimedDate(rows.get(0)));
        // A points value of 10 is shown with a " pts" suffix.
        assertEquals("10 pts", presenter.getRewardAmount(rows.get(0)));
        // A first page with rows asks for no load more, so showLoadMore is never called.
        assertEquals(0, recorder.count("showLoadMore"));
    }

    @Test
    public void aLoadMoreThatEndsEmptyFailedOrInvalidTakesItsProgressRowAway() {
        // An empty page, a refusal with a message and text that is not JSON are each tried on a
        // fresh presenter and view.
        for (String reply : new String[]{"{\"success\":true,\"message\":\"\",\"results\":[]}",
                "{\"success\":false,\"message\":\"Try later\"}", "not json"}) {
            // Rows are listed and a scroll has asked for the next page.
            CallRecorder view = new CallRecorder().answer("getRewardCount", 3);
            // answer makes the recorded view return 3 from getRewardCount. The check that follows
            // needs hideLoadMore to be called after the last showLoadMore; if neither is called,
            // both indexes are −1 and the check fails. The reply text is the assertion message, so
            // a failure names the answer that broke it.
            new RewardsPresenter(new RewardsFormatter(), view.as(RewardsView.class)).onResponse(reply, 44);
            // showLoadMore puts the adapter's progress row up and hideLoadMore takes it away.
            assertTrue(reply, view.calls.lastIndexOf("hideLoadMore") > view.calls.lastIndexOf("showLoadMore"));
        }
    }
}
