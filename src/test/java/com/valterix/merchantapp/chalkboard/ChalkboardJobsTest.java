/*
 * End-to-end tests of the Chalkboard screen, driven through MainScreenActivity against the backend
 * that AppTestCase provides. Each test logs in, then openChalkboard taps the drawer entry and
 * waits for both the rows and the stored social settings. The test then clicks, types and picks
 * dates, and polls until the list reflects the server's answer. An announcement's option sheet is
 * reached by clicking its row and looking options up in the latest dialog. Each row's state is
 * checked by its background, its icon and its paused marker. The main looper is idled after clicks
 * so that posted fragment transactions and dialogs exist before the next lookup.
 */
package com.valterix.merchantapp.chalkboard;

import android.app.Activity;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.valterix.merchantapp.AppTestCase;
import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.MainScreenActivity;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.util.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The drawer's Chalkboard: browsing the announcements, and creating, editing, duplicating,
 * deleting, pausing and playing them from the list and its option sheet.
 */
public class ChalkboardJobsTest extends AppTestCase {

    @Test
    public void browseShowsEachAnnouncementWithItsState() throws Exception {
        MainScreenActivity main = openChalkboard(logIn());

        // The default account starts with three announcements: one upcoming, one running and one
        // ended, and none of them is paused.
        assertEquals(3, rows(main).size());
        View upcoming = row(main, "Live music Friday");
        assertEquals("Local jazz trio from 6pm, bookings welcome.", text(upcoming, R.id.cli_tvDescription));
        assertTrue(text(upcoming, R.id.cli_tvExpiryDate).startsWith("Expiry: "));
        // Each row's state is read from the drawable pair only. Blue with the schedule icon is the
        // upcoming row, green with the success icon the running one, and gray with the archive
        // icon the ended one.
        assertState(upcoming, R.drawable.round_bg_blue, R.drawable.icon_appnotification_schedule, false);
        assertState(row(main, "Winter warmers"), R.drawable.round_bg_green, R.drawable.icon_appnotification_success, false);
        assertState(row(main, "Summer smoothie special"), R.drawable.round_bg_gray, R.drawable.icon_appnotification_archive, false);
    }

    @Test
    public void createAddsTheAnnouncementWithItsDatesAndSharing() throws Exception {
        MainScreenActivity main = openChalkboard(logIn());
        // The floating button opens an empty form, and idling lets the fragment attach before its
        // views are looked up.
        main.findViewById(R.id.anf_fabNewNotification).performClick();
        ShadowLooper.idleMainLooper();

        View save = main.findViewById(R.id.tvButton);
        type(main, R.id.anf_etTitleInput, "Pancake day");
        // A title alone leaves save disabled, because the description is also required.
        assertFalse("save waits for a description", save.isEnabled());
        type(main, R.id.anf_etMessageInput, "Stacks for $5.");
        // The month is zero-based as in Calendar, so 2 is March. The time 15:30 is shown as 3:30
        // PM, as the next assertion reads.
        pick(main, R.id.anf_rlEndDateContainer, 2030, 2, 10, 15, 30);
        assertEquals("10 March 2030, 3:30 PM", text(main, R.id.anf_tvEndTime));
        // The Twitter switch starts off, and clicking its row container toggles it. Reopening the
        // announcement in edit below shows whether the choice was stored.
        assertFalse(socialSwitch(main, R.id.anf_rlTwitterContainer).isChecked());
        main.findViewById(R.id.anf_rlTwitterContainer).performClick();
        save.performClick();

        // Saving goes through the backend asynchronously, so the test polls until a fourth row
        // appears.
        waitUntil("the new announcement", () -> rows(main).size() == 4);
        View created = row(main, "Pancake day");
        // The list row writes the month short ("Mar") while the form writes it in full.
        assertEquals("Expiry: 10 Mar 2030, 3:30 PM", text(created, R.id.cli_tvExpiryDate));
        assertState(created, R.drawable.round_bg_green, R.drawable.icon_appnotification_success, false);

        // After reload, only Twitter sharing is on, which shows that the sharing choice made
        // before saving came back from the server.
        open(main, "Pancake day", R.id.tvOptionEditChalkboard);
        assertTrue(socialSwitch(main, R.id.anf_rlTwitterContainer).isChecked());
        assertFalse(socialSwitch(main, R.id.anf_rlFacebookContainer).isChecked());
    }

    @Test
    public void editChangesTheAnnouncementInTheList() throws Exception {
        MainScreenActivity main = openChalkboard(logIn());
        // The edit form is titled "Edit Announcement" and loads the stored Facebook sharing as on.
        open(main, "Winter warmers", R.id.tvOptionEditChalkboard);
        assertEquals("Edit Announcement", toolbar(main).getTitle().toString());
        assertTrue(socialSwitch(main, R.id.anf_rlFacebookContainer).isChecked());
        type(main, R.id.anf_etTitleInput, "Winter warmers all day");
        main.findViewById(R.id.tvButton).performClick();

        // The row count stays at 3 on an edit, so the test waits for the new title instead. The
        // unchanged description shows that only the title was replaced.
        waitUntil("the changed announcement", () -> row(main, "Winter warmers all day") != null);
        assertEquals(3, rows(main).size());
        assertEquals("Hot chocolate and chai at half price before 9am.", text(row(main, "Winter warmers all day"), R.id.cli_tvDescription));
    }

    @Test
    public void duplicateSavesACopyAsANewAnnouncement() throws Exception {
        MainScreenActivity main = openChalkboard(logIn());
        // Duplicate opens the form prefilled from the ended announcement, including its message.
        open(main, "Summer smoothie special", R.id.tvOptionDuplicateChalkboard);
        assertEquals("Two smoothies for $12.", edit(main.findViewById(R.id.anf_etMessageInput)).getText().toString());
        main.findViewById(R.id.tvButton).performClick();

        // The copy keeps the original's title, so both rows are collected by title. The first in
        // list order is expected to be running and paused, and the second is the ended original.
        waitUntil("the copy", () -> rows(main).size() == 4);
        List<View> copies = new ArrayList<>();
        for (View row : rows(main)) {
            if (text(row, R.id.tvItemTitle).equals("Summer smoothie special")) {
                copies.add(row);
            }
        }
        assertEquals(2, copies.size());
        assertState(copies.get(0), R.drawable.round_bg_green, R.drawable.icon_appnotification_success, true);
        assertState(copies.get(1), R.drawable.round_bg_gray, R.drawable.icon_appnotification_archive, false);
    }

    @Test
    public void deleteRemovesTheLastAnnouncementAndShowsTheEmptyList() throws Exception {
        // The second account has a single announcement, so deleting it must bring up the
        // empty-list container.
        MainScreenActivity main = openChalkboard(logIn("hello@greenleaf.test", "greenleaf9"));
        assertEquals(1, rows(main).size());
        open(main, "Fresh stone fruit", R.id.tvOptionDeleteChalkboard);
        // The confirmation for a running announcement calls it active.
        assertEquals("Are you sure you want to remove this active chalkboard announcement?", dialogMessage());
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();

        View empty = main.findViewById(R.id.cf_rlNoDataContainer);
        // The empty container is shown only after the delete's response arrives, hence the poll.
        waitUntil("the empty list", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals("You haven\u2019t set any announcements yet.", text(empty, R.id.tvNoDataText));
        assertTrue(rows(main).isEmpty());
    }

    @Test
    public void pauseAndPlayARunningAnnouncement() throws Exception {
        MainScreenActivity main = openChalkboard(logIn());
        // sheetText opens the sheet only to read the play/pause label, then dismisses it.
        assertEquals("Pause", sheetText(main, "Winter warmers"));
        open(main, "Winter warmers", R.id.tvOptionPlayPauseChalkboard);
        // Pause and play each round-trip to the backend. The row's paused marker is polled until
        // it flips one way and then back.
        waitUntil("the paused mark", () -> paused(row(main, "Winter warmers")));

        assertEquals("Play", sheetText(main, "Winter warmers"));
        open(main, "Winter warmers", R.id.tvOptionPlayPauseChalkboard);
        waitUntil("the running mark", () -> !paused(row(main, "Winter warmers")));
        // For the ended announcement the sheet hides the play/pause option entirely.
        assertEquals(View.GONE, sheetOption(main, "Summer smoothie special", R.id.tvOptionPlayPauseChalkboard).getVisibility());
    }

    @Test
    public void theFormKeepsTheEndAnHourAfterTheStart() throws Exception {
        MainScreenActivity main = openChalkboard(logIn());
        main.findViewById(R.id.anf_fabNewNotification).performClick();
        ShadowLooper.idleMainLooper();

        // The start is picked later than the default end, so the form moves the end to the next
        // day.
        pick(main, R.id.anf_rlStartDateContainer, 2030, 2, 10, 15, 30);
        assertEquals("10 March 2030, 3:30 PM", text(main, R.id.anf_tvStartTime));
        assertTrue("the end moves past the start", text(main, R.id.anf_tvEndTime).startsWith("11 March 2030, "));
        // The requested end of 16:00 is only 30 minutes after the 15:30 start, so the form shows
        // 4:30 PM, one hour after the start.
        pick(main, R.id.anf_rlEndDateContainer, 2030, 2, 10, 16, 0);
        assertEquals("10 March 2030, 4:30 PM", text(main, R.id.anf_tvEndTime));
    }

    @Test
    public void socialRowsFollowTheMerchantsSettingsAndTheBackendsRefusalShows() throws Exception {
        // This account's social settings hide both sharing rows in the form.
        MainScreenActivity main = openChalkboard(logIn("hello@greenleaf.test", "greenleaf9"));
        open(main, "Fresh stone fruit", R.id.tvOptionEditChalkboard);
        assertEquals(View.GONE, main.findViewById(R.id.anf_rlFacebookContainer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.anf_rlTwitterContainer).getVisibility());

        // The record is deleted directly through MerchantApi, outside the UI, so that saving the
        // open form reaches a backend that no longer has it.
        JSONObject gone = new JSONObject().put("id", 4).put("merchantid", 102);
        // A one-element array lets the lambda set a flag, since lambdas can capture only
        // effectively final locals.
        boolean[] deleted = new boolean[1];
        MerchantApi.deleteChalkboard(gone, (response, code) -> deleted[0] = true);
        waitUntil("the delete elsewhere", () -> deleted[0]);
        main.findViewById(R.id.tvButton).performClick();
        waitUntil("the refusal", () -> "This chalkboard was not found.".equals(dialogMessage()));
        // After the refusal the form still holds its input.
        assertEquals("Fresh stone fruit", edit(main.findViewById(R.id.anf_etTitleInput)).getText().toString());
    }

    /**
     * The form's sharing rows depend on the social settings stored under merchantSocialDataKey, so
     * the test also waits for that preference to be non-empty, not only for the rows.
     */
    private MainScreenActivity openChalkboard(MainScreenActivity main) {
        tapText(main.findViewById(R.id.msa_nvNavigation), "Chalkboard");
        waitUntil("the chalkboard list", () -> !rows(main).isEmpty());
        waitUntil("the social settings", () -> !Preferences.getString(MerchantApplication.merchantSocialDataKey, "").isEmpty());
        return main;
    }

    /** Taps the announcement's row and then the option of its sheet; waits for what opens. */
    private static void open(MainScreenActivity main, String title, int option) {
        sheetOption(main, title, option).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Options are taken from ShadowDialog's latest dialog, so the row click and the idle must make
     * the sheet the newest dialog.
     */
    private static View sheetOption(MainScreenActivity main, String title, int option) {
        row(main, title).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog().findViewById(option);
    }

    private static String sheetText(MainScreenActivity main, String title) {
        String text = ((TextView) sheetOption(main, title, R.id.tvOptionPlayPauseChalkboard)).getText().toString();
        // Dismissing and idling means the next sheet that is opened is again the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();
        ShadowLooper.idleMainLooper();
        return text;
    }

    private static SwitchCompat socialSwitch(Activity main, int row) {
        // Asserts that the row is visible before returning its switch, so a hidden sharing row
        // fails here and not as a null switch later.
        assertEquals(View.VISIBLE, main.findViewById(row).getVisibility());
        return (SwitchCompat) main.findViewById(row).findViewById(R.id.swSwitch);
    }

    private static boolean paused(View row) {
        return row.findViewById(R.id.ivPausedChalkboard).getVisibility() == View.VISIBLE;
    }

    /**
     * Adds the paused-marker check to AppTestCase's background and icon check.
     */
    private static void assertState(View row, int background, int icon, boolean paused) {
        assertState(row, background, icon);
        assertEquals(paused, paused(row));
    }
}
