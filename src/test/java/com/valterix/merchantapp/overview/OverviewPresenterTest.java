/*
 * Feeds raw answers to OverviewPresenter.onResponse with request code 18 (performance) or 37
 * (panels). It then checks what reaches a recording OverviewView and what the presenter's getters
 * give for each row. setUp wipes the stored merchantPerformance preference before each test,
 * because a good performance answer is written to Preferences and the assertions read that store
 * afterwards. RecordingView keeps the last items, panels and error and a no-data flag, and counts
 * showWelcomeCard calls. Its rows flag is set by a test to say whether the screen already lists
 * rows, which decides if a failure shows an error.
 */
package com.valterix.merchantapp.overview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.model.PostalAddress;
import com.valterix.merchantapp.model.QRCodeOptionalPanel;
import com.valterix.merchantapp.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The overview's performance rows (code 18) and optional panels (code 37), read from a parsed
 * answer the way OverviewPresenter hands them to the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OverviewPresenterTest {

    /**
     * Three rows cover the three change cases: a rise (1234.5 from 1000), a fall (30 from 40) and
     * a previous count of zero. The counts arrive as JSON strings, not numbers.
     */
    private static final String PERFORMANCE = "{\"success\":true,\"results\":["
            + "{\"title\":\"Credit added\",\"currentcount\":\"1234.5\",\"previouscount\":\"1000\"},"
            + "{\"title\":\"Check-ins\",\"currentcount\":\"30\",\"previouscount\":\"40\"},"
            + "{\"title\":\"New members\",\"currentcount\":\"5\",\"previouscount\":\"0\"}]}";

    private RecordingView view;
    private OverviewPresenter presenter;

    @Before
    public void setUp() {
        // Preferences must be initialised with the Robolectric application before any read or
        // write. Removing and committing merchantPerformance means each test starts with nothing
        // stored, so a later getPerformance shows only what this test's answer wrote.
        Preferences.init(RuntimeEnvironment.getApplication());
        Preferences.remove("merchantPerformance");
        Preferences.commit();
        view = new RecordingView();
        // The presenter gets the recording view and a real OverviewHelper, so the formatting under
        // test is the real one.
        presenter = new OverviewPresenter(view, new OverviewHelper());
    }

    @Test
    public void performanceRowsShowChangeBadgeColourAndAmount() {
        presenter.onResponse(PERFORMANCE, 18);

        List<PostalAddress> rows = view.items;
        assertEquals(3, rows.size());
        // 1234.5 against 1000 is +23.45 %, rounded up; a "credit" title gets a dollar amount.
        assertEquals("Credit added", presenter.getItemTitle(rows.get(0)));
        assertEquals("+24%", presenter.getChangeText(rows.get(0)));
        // The badge background follows the direction of the change: this rise gets the green
        // drawable and the fall below gets the red one.
        assertEquals(R.drawable.overview_item_amount_green_bg, presenter.getChangeBackground(rows.get(0)));
        // A currency amount keeps two decimals and a thousands separator, so 1234.5 reads as
        // $1,234.50.
        assertEquals("$1,234.50", presenter.getCountText(rows.get(0)));
        // A fall is red; a count is not a currency.
        assertEquals("-25%", presenter.getChangeText(rows.get(1)));
        // (30 − 40) / 40 × 100 is exactly −25, so no rounding is involved in the "-25%" above.
        assertEquals(R.drawable.overview_item_amount_red_bg, presenter.getChangeBackground(rows.get(1)));
        // A plain count is shown as it arrived, "30", with no decimals or symbol.
        assertEquals("30", presenter.getCountText(rows.get(1)));
        // No previous count means no change rather than an infinite one.
        assertEquals("0%", presenter.getChangeText(rows.get(2)));
        // After a performance answer the presenter reports that it is no longer loading, and the
        // exact raw answer string is what gets stored.
        assertFalse(presenter.isLoading());
        assertEquals(PERFORMANCE, Preferences.getPerformance());
    }

    @Test
    public void emptyOrFailedPerformanceShowsNoDataOrError() {
        // An empty results list counts as no data rather than as an error.
        presenter.onResponse("{\"success\":true,\"results\":[]}", 18);
        assertTrue(view.noDataShown);
        // showItems is never called for an empty list, so items stays null.
        assertNull(view.items);
        // Nothing is stored for an empty list, so getPerformance still returns the empty string
        // left by setUp's removal.
        assertEquals("", Preferences.getPerformance());

        // With hasItems reporting no rows, a failure answer passes the server's message straight
        // to showError.
        view.rows = false;
        presenter.onResponse("{\"success\":false,\"message\":\"Merchant not found\"}", 18);
        assertEquals("Merchant not found", view.error);

        // With rows on screen, a failed refresh keeps them and shows no error.
        view.error = null;
        // rows true makes hasItems report rows already on screen, which the presenter checks
        // before showing an error.
        view.rows = true;
        presenter.onResponse("{\"success\":false,\"message\":\"Merchant not found\"}", 18);
        assertNull(view.error);
    }

    @Test
    public void panelsPlaceTopPositionFirstAndFallBackToWelcomeCard() {
        // The panels arrive as bottom, top, top. The assertions require top panels first in their
        // original order (B before C), then the bottom ones.
        presenter.onResponse("{\"success\":true,\"results\":["
                + "{\"id\":1,\"title\":\"A\",\"position\":\"bottom\"},"
                + "{\"id\":2,\"title\":\"B\",\"position\":\"top\"},"
                + "{\"id\":3,\"title\":\"C\",\"position\":\"top\"}]}", 37);

        assertEquals(3, view.panels.size());
        assertEquals("B", view.panels.get(0).getTitle());
        assertEquals("C", view.panels.get(1).getTitle());
        assertEquals("A", view.panels.get(2).getTitle());
        // A non-empty panel list never falls back to the welcome card, which the refreshes counter
        // would show.
        assertEquals(0, view.refreshes);

        // An empty panel list and a failed answer, even one with no message, each fall back to the
        // welcome card once, so the count reaches two.
        presenter.onResponse("{\"success\":true,\"results\":[]}", 37);
        presenter.onResponse("{\"success\":false}", 37);
        assertEquals(2, view.refreshes);
    }

    /**
     * Keeps the last value passed to each OverviewView call the tests check; every other call does
     * nothing.
     */
    private static class RecordingView implements OverviewView {
        List<PostalAddress> items;
        ArrayList<QRCodeOptionalPanel> panels;
        boolean noDataShown;
        boolean rows;
        int refreshes;
        String error;

        @Override public void showPanels(ArrayList<QRCodeOptionalPanel> optionalPanels) { panels = optionalPanels; }
        @Override public void showItems(List<PostalAddress> items) { this.items = items; }
        /**
         * hideNoDataText clears the same flag that showNoDataText sets, so noDataShown reflects
         * whichever of the two came last.
         */
        @Override public void hideNoDataText() { noDataShown = false; }
        /**
         * showWelcomeCard only bumps the refreshes counter, which the panel test reads.
         */
        @Override public void showWelcomeCard() { refreshes++; }
        @Override public boolean hasItems() { return rows; }
        @Override public void showNoDataText() { noDataShown = true; }
        @Override public void showError(String s) { error = s; }
        @Override public void showDialog(Dialog dialog) { }
        @Override public void startExternalActivity(Intent intent) { }
        @Override public void showAlert(String title, String alertMsg) { }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
        @Override public void navigateTo(String newScreenTitle) { }
        @Override public void showSnackbar(String message) { }
        @Override public void hideKeyboard() { }
        @Override public void showToast(String message) { }
    }
}
