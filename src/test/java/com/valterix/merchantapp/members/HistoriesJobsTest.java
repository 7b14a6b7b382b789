/*
 * Runs the member history screens end to end in MainScreenActivity against AppTestCase's backend,
 * opening a member and then Rewards or an entry of the More popup. Each test waits for a
 * RecyclerView to hold an exact number of rows and matches a row's texts, joined with | by
 * shownTexts, against patterns that allow an optional month header. Some tests first give points
 * or credit through the give form so the newest row is known. The failure tests stop the backend
 * mid-flow to check that loading indicators end and no progress dialog stays open.
 */
package com.valterix.merchantapp.members;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.valterix.merchantapp.AppTestCase;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.MainScreenActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A member's histories, reached from the member detail (Rewards, and the More popup that phones
 * show), and the merchant's rewards switch from the drawer.
 */
public class HistoriesJobsTest extends AppTestCase {

    /**
     * An upper-case month name, a comma and a four-digit year, followed by the | that shownTexts
     * puts after each text; rows after the first wrap it in ( )? since they may share the previous
     * row's month.
     */
    private static final String MONTH = "[A-Z]+, \\d{4}\\|";

    @Test
    public void claimedRewardsListNewestFirstOrShowTheEmptyState() throws Exception {
        MainScreenActivity main = openMember("Liam Chen");
        main.findViewById(R.id.imd_tvRewards).performClick();
        // Two claimed rewards, newest first: the 40-point muffin comes before the 80-point
        // smoothie.
        RecyclerView list = waitForRows(main, R.id.claimedRewardsList, 2);
        assertTrue(shownTexts(list.getChildAt(0)).matches(MONTH + "40 pts\\|Free muffin\\|.+"));
        assertTrue(shownTexts(list.getChildAt(1)).matches(MONTH + "80 pts\\|Free smoothie\\|.+"));

        // Two back presses leave the rewards list and then the detail, returning to the members
        // list.
        main.onBackPressed();
        main.onBackPressed();
        tapMember(main, "Isla Nguyen");
        main.findViewById(R.id.imd_tvRewards).performClick();
        // The wait needs both the list's screen and a visible no-data container, since the empty
        // state shows only after the reply.
        waitUntil("the empty state", () -> main.findViewById(R.id.claimedRewardsList) != null
                && main.findViewById(R.id.cf_rlNoDataContainer).isShown());
        assertEquals("No rewards found", text(main, R.id.tvNoDataText));
    }

    @Test
    public void prepaidTransactionsShowTheCreditGiven() throws Exception {
        // Prepaid is switched on for merchant 101 first, since a credit gift is refused without
        // it.
        backend.setFeature(101, "hasprepaid", true);
        MainScreenActivity main = openMember("Isla Nguyen");
        main.findViewById(R.id.imd_tvGive).performClick();
        waitUntil("the give form", () -> main.findViewById(R.id.ggf_spGiftType) != null);
        ((Spinner) main.findViewById(R.id.ggf_spGiftType)).setSelection(2);
        // Waiting for the Credit hint shows that the spinner change has reached the input before
        // typing.
        waitUntil("the credit hint", () -> "Credit".equals(String.valueOf(edit(main.findViewById(R.id.ggf_etGiftInput)).getHint())));
        type(main, R.id.ggf_etGiftInput, "10.5");
        main.findViewById(R.id.tvButton).performClick();
        // The More button appearing shows the app has returned to the member detail after the
        // gift.
        waitUntil("the detail", () -> main.findViewById(R.id.imd_tvMore) != null);

        more(main, R.id.item_prepaid_transaction);
        RecyclerView list = waitForRows(main, R.id.prepaidTransactionList, 4);
        // The 10.5 just given is the newest row, shown as + $10.50.
        assertTrue(shownTexts(list.getChildAt(0)).matches(MONTH + "\\+ \\$10\\.50\\|.+"));
        assertTrue(shownTexts(list.getChildAt(1)).matches("(" + MONTH + ")?- \\$8\\.00\\|.+"));
        assertTrue(shownTexts(list.getChildAt(3)).matches("(" + MONTH + ")?\\+ \\$50\\.00\\|.+"));
    }

    @Test
    public void pointsHistoryPagesAndShowsThePointsGiven() throws Exception {
        MainScreenActivity main = openMember("Liam Chen");
        main.findViewById(R.id.imd_tvGive).performClick();
        waitUntil("the give form", () -> main.findViewById(R.id.ggf_etGiftInput) != null);
        type(main, R.id.ggf_etGiftInput, "20");
        main.findViewById(R.id.tvButton).performClick();
        waitUntil("the detail", () -> main.findViewById(R.id.imd_tvMore) != null);

        more(main, R.id.item_order_points_history);
        // The first page holds ten rows, and the 20 points just given come first.
        RecyclerView list = waitForRows(main, R.id.rvPointsHistoryList, 10);
        assertTrue(shownTexts(list.getChildAt(0)).matches(MONTH + "\\+ 20 pts\\|.+"));
        assertTrue(shownTexts(list.getChildAt(1)).matches("(" + MONTH + ")?- 40 pts\\|.+"));
        // Scrolling to the end asks for the next page, taking the list to eleven rows.
        list.scrollBy(0, 5000);
        waitForRows(main, R.id.rvPointsHistoryList, 11);
        assertTrue(shownTexts(list.getChildAt(10)).matches("(" + MONTH + ")?\\+ 10 pts\\|.+"));
    }

    @Test
    public void orderAheadOrdersOpenWithTheirItems() throws Exception {
        MainScreenActivity main = openMember("Isla Nguyen");
        more(main, R.id.item_order_ahead_transaction);
        RecyclerView list = waitForRows(main, R.id.foht_rvOrdersList, 1);
        assertTrue(shownTexts(list.getChildAt(0)).matches(MONTH + "\\$21\\.50\\|.+\\|2 items\\|"));
        list.getChildAt(0).performClick();
        waitUntil("the order", () -> main.findViewById(R.id.llMenuItemList) != null);
        // The order screen's texts joined in order, so the checks below fix both content and
        // order.
        String order = shownTexts(main.findViewById(R.id.msa_flMainContainer));
        assertTrue(order, order.startsWith("Harbour Cafe|") && order.contains("|Isla Nguyen|Amount|$21.50|"));
        // Each item shows price, name, option and quantity, and the $21.50 total is the $5.00 and
        // $16.50 items together.
        assertTrue(order, order.endsWith("|Transaction ID|TXN-7003-HC|ITEMS|"
                + "$5.00|Chai latte|Regular|Qty:1|$16.50|Avocado toast|Extra feta|Qty:1|$21.50|Total|"));
    }

    @Test
    public void merchantRewardsSwitchIsSavedAndShownAfterAReload() throws Exception {
        MainScreenActivity main = logIn();
        View save = openRewards(main);
        // Saving with no switch changed shows a snackbar instead of saving.
        save.performClick();
        waitUntil("the snackbar", () -> shownTexts(main.getWindow().getDecorView()).contains("No change in reward status detected."));

        row(main, "Lunch for two").performClick();
        row(main, "Free coffee").performClick();
        // The wait reads the backend's rewards table, not the screen, so it passes only once the
        // save has landed.
        save.performClick();
        waitUntil("the save", () -> isActive(13) && !isActive(11));

        // Leaving for Overview and reopening Rewards loads the list again, so the switches below
        // come from what was saved.
        tapText(main.findViewById(R.id.msa_nvNavigation), "Overview");
        openRewards(main);
        assertTrue(switchOf(main, "Lunch for two").isChecked());
        assertFalse(switchOf(main, "Free coffee").isChecked());
        assertTrue(switchOf(main, "Free muffin").isChecked());
    }

    @Test
    public void merchantRewardsFailureClosesTheSaveAndALateReplyIsSafe() throws Exception {
        MainScreenActivity main = logIn();
        // The list's reply comes once the user has chosen another section: the stand-in answers
        // under its lock, which the test holds meanwhile.
        synchronized (backend) {
            tapText(main.findViewById(R.id.msa_nvNavigation), "Rewards");
            ShadowLooper.idleMainLooper();
            tapText(main.findViewById(R.id.msa_nvNavigation), "Overview");
        }
        // The sleep and the idle let the late rewards reply arrive and be handled while Overview
        // is showing, and the test goes on only if that didn't crash.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();

        View save = openRewards(main);
        row(main, "Lunch for two").performClick();
        // A switch is changed first so that Save sends a request, which then fails against the
        // stopped backend.
        backend.stop();
        save.performClick();
        waitUntil("the error", () -> "Network communication error.".equals(dialogMessage()));
        // After the failure no progress dialog may still be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void pointsHistoryPageThatFailsEndsItsLoadAndIsAskedAgain() throws Exception {
        MainScreenActivity main = openMember("Liam Chen");
        more(main, R.id.item_order_points_history);
        RecyclerView list = waitForRows(main, R.id.rvPointsHistoryList, 10);
        backend.stop();
        // With the backend stopped, the next page's request fails; the bottom loader shows at once
        // and hides when the failure comes back.
        list.scrollBy(0, 5000);
        assertTrue(main.findViewById(R.id.pbLoading).isShown());
        waitUntil("the failed page", () -> !main.findViewById(R.id.pbLoading).isShown());
        ShadowLooper.idleMainLooper();
        // The last row's own spinner is hidden too, so no progress is left over from the failed
        // page.
        assertFalse(list.getChildAt(9).findViewById(R.id.pbProgress).isShown());
        // The next scroll asks for the same page again.
        list.scrollBy(0, -50);
        assertTrue(main.findViewById(R.id.pbLoading).isShown());
    }

    // ---- helpers ----

    /** Opens an entry of the detail's More popup. */
    private void more(MainScreenActivity main, int item) {
        main.findViewById(R.id.imd_tvMore).performClick();
        // The popup is taken from Robolectric's record of the application's latest PopupWindow.
        PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
    }

    /** Opens the merchant's rewards from the drawer and returns their Save button. */
    private View openRewards(MainScreenActivity main) {
        tapText(main.findViewById(R.id.msa_nvNavigation), "Rewards");
        // The fifth row of the rewards list holds Save, so waiting for five rows also waits for
        // the button.
        return waitForRows(main, R.id.anf_rvNotificationList, 5).getChildAt(4).findViewById(R.id.tvButton);
    }

    private RecyclerView waitForRows(MainScreenActivity main, int id, int count) {
        // The count must match exactly, so a page that adds rows is told apart from the one before
        // it.
        waitUntil(count + " rows", () -> main.findViewById(id) != null
                && ((RecyclerView) main.findViewById(id)).getChildCount() == count);
        return main.findViewById(id);
    }

    private static SwitchCompat switchOf(MainScreenActivity main, String reward) {
        return (SwitchCompat) row(main, reward).findViewById(R.id.swSwitch);
    }

    /** Whether the catalogue's reward is on, as the stand-in backend holds it now. */
    private boolean isActive(long id) {
        // Reads the backend's rewards table directly; an unknown id fails the test rather than
        // returning false.
        JSONArray rewards = backendTable("rewards");
        for (int i = 0; i < rewards.length(); i++) {
            if (rewards.optJSONObject(i).optLong("rewardledetailid") == id) {
                return rewards.optJSONObject(i).optBoolean("isactive");
            }
        }
        throw new AssertionError("no reward " + id);
    }
}
