/*
 * Builds a StatisticsPresenter for one tab, chosen by the pos argument passed through
 * restoreState. It checks what a failed answer sends to a recording StatisticsView and how the
 * presenter formats row dates. The default time zone is set to UTC around each test so that the
 * date strings parse and format the same on any machine. RecordingView keeps the last list,
 * request code, joined column titles and no-data message, and notes hideLoading. It reports no tab
 * as already loaded.
 */
package com.valterix.merchantapp.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.valterix.merchantapp.model.LabelledValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * One statistics tab: the figures and column titles it shows from a parsed answer, and the date
 * labels of its rows.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsPresenterTest {

    private TimeZone zone;
    private RecordingView view;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        view = new RecordingView();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private StatisticsPresenter presenterForSection(int position) {
        // A fresh presenter is built per call, but all of them share the one recording view made
        // in setUp.
        StatisticsPresenter presenter = new StatisticsPresenter(view, new StatisticsDataHelper());
        Bundle args = new Bundle();
        // The key "pos" must match what restoreState reads; only positions 0 and 2 are tried here.
        args.putInt("pos", position);
        presenter.restoreState(args);
        return presenter;
    }

    @Test
    public void failedAnswerShowsNoDataPanel() {
        StatisticsPresenter presenter = presenterForSection(0);
        // Request code 26 with success false.
        presenter.onResponse("{\"success\":false,\"message\":\"No data\"}", 26);

        // The no-data panel gets an empty message, not the server's "No data" text.
        assertEquals("", view.error2);
        // showList is never called on failure, so list stays null.
        assertNull(view.list);
        // hideLoading is called even when the answer fails.
        assertTrue(view.loadingHidden);
    }

    @Test
    public void rowDatesReadAsDayWeekEndingAndMonth() {
        StatisticsPresenter presenter = presenterForSection(2);
        // 2024-03-02 is a Saturday. formatDate drops the time and gives the day without a leading
        // zero, a short month and the year.
        String saturday = presenter.formatDate("2024-03-02 10:00:00");

        assertEquals("2 Mar 2024", saturday);
        // isSaturday is given formatDate's output, so it works on the "2 Mar 2024" form rather
        // than the raw timestamp.
        assertTrue(presenter.isSaturday(saturday));
        // 2024-03-04 is a Monday, so the same check gives false.
        assertFalse(presenter.isSaturday(presenter.formatDate("2024-03-04 10:00:00")));
        // formatMonth gives the full month name and formatYear the four-digit year of the same
        // timestamp.
        assertEquals("March", presenter.formatMonth("2024-03-31 23:00:00"));
        assertEquals("2024", presenter.formatYear("2024-03-31 23:00:00"));
        // Text that is not a date does not throw; formatDate gives "NA" instead.
        assertEquals("NA", presenter.formatDate("yesterday"));
    }

    /**
     * Keeps what the presenter passes to the calls the tests read; the rest do nothing. The three
     * isLoaded answers are fixed at false.
     */
    private static class RecordingView implements StatisticsView {
        ArrayList<? extends LabelledValue> list;
        int code;
        String headers;
        String error2;
        boolean loadingHidden;

        @Override public void showList(ArrayList<? extends LabelledValue> valList, int requestCode) {
            list = valList;
            code = requestCode;
        }
        @Override public void showHeaders(String col1, String col2, String col3) {
            // The three column titles are joined with "|" so that a single string records all of
            // them.
            headers = col1 + "|" + col2 + "|" + col3;
        }
        @Override public void showNoData(String message) { error2 = message; }
        @Override public void hideLoading() { loadingHidden = true; }
        @Override public void clearList() { }
        @Override public void showRetry() { }
        @Override public void showLoadingRows() { }
        @Override public boolean isDailyLoaded() { return false; }
        @Override public boolean isWeeklyLoaded() { return false; }
        @Override public boolean isMonthlyLoaded() { return false; }
        @Override public void showDay() { }
        @Override public void showWeek() { }
        @Override public void showMonth() { }
        @Override public void showDialog(Dialog dialog) { }
        @Override public void startExternalActivity(Intent intent) { }
        @Override public void showAlert(String title, String alertMsg) { }
        @Override public void showError(String s) { }
        @Override public void showLoading() { }
        @Override public void navigateTo(String newScreenTitle) { }
        @Override public void showSnackbar(String message) { }
        @Override public void hideKeyboard() { }
        @Override public void showToast(String message) { }
    }
}
