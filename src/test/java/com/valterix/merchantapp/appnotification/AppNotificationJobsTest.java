/*
 * Logs in, opens App Notifications from the drawer and checks the list rows against the
 * notifications the backend starts with. It then drives the notification form to create, edit,
 * copy and delete them. Rows are found by their title through row and rows, and each save or
 * delete is confirmed by waiting for the list to reach its new size. A row's state shows by its
 * background and icon, which assertState checks. One test deletes through MerchantApi behind an
 * open form to provoke a refusal.
 */
package com.valterix.merchantapp.appnotification;

import android.app.AlertDialog;
import android.view.View;

import com.valterix.merchantapp.AppTestCase;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.MainScreenActivity;
import com.valterix.merchantapp.api.MerchantApi;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The drawer's App Notifications: browsing the list, and creating, editing, copying and deleting
 * a notification through its form, against the stand-in backend.
 */
public class AppNotificationJobsTest extends AppTestCase {

    /**
     * Titles of three of the four notifications the first merchant starts with; rows are found by
     * these.
     */
    private static final String SCHEDULED = "Our new menu launches Monday";
    private static final String SENT = "Double points this weekend!";
    private static final String SENT_AT_ONCE = "Closed today for a private event";

    @Test
    public void browseShowsEachNotificationWithItsScheduleAndState() throws Exception {
        MainScreenActivity main = openNotifications(logIn());

        // The first merchant starts with four notifications.
        assertEquals(4, rows(main).size());
        View scheduled = row(main, SCHEDULED);
        assertEquals("New menu", text(scheduled, R.id.cli_tvDescription));
        // The schedule reads like 10 March 2030, 9:30 AM.
        assertTrue(text(scheduled, R.id.tvItemSubTitle).matches("\\d+ \\w+ \\d{4}, \\d+:\\d\\d [AP]M"));
        assertTrue(text(scheduled, R.id.cli_tvExpiryDate).startsWith("Hide: "));
        assertState(scheduled, R.drawable.round_bg_blue, R.drawable.icon_appnotification_schedule);
        assertState(row(main, SENT), R.drawable.round_bg_green, R.drawable.icon_appnotification_success);
        // Sent at once, this notification has no schedule text.
        assertEquals("", text(row(main, SENT_AT_ONCE), R.id.tvItemSubTitle));
        assertState(row(main, SENT_AT_ONCE), R.drawable.round_bg_gray, R.drawable.icon_appnotification_archive);
    }

    @Test
    public void aMerchantWithoutNotificationsSeesTheEmptyList() throws Exception {
        // A second merchant who has no notifications; openNotifications is not used because it
        // waits for a row.
        MainScreenActivity main = logIn("hello@greenleaf.test", "greenleaf9");
        tapText(main.findViewById(R.id.msa_nvNavigation), "App Notifications");
        ShadowLooper.idleMainLooper();
        View empty = main.findViewById(R.id.cf_rlNoDataContainer);
        waitUntil("the empty list", () -> empty.getVisibility() == View.VISIBLE);
        // The message uses a typographic apostrophe, U+2019.
        assertEquals("You haven\u2019t set any app notifications yet.", text(empty, R.id.tvNoDataText));
        assertTrue(rows(main).isEmpty());
    }

    @Test
    public void createSchedulesTheNotificationWithItsDates() throws Exception {
        MainScreenActivity main = openNotifications(logIn());
        main.findViewById(R.id.anf_fabNewNotification).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("New Notification", toolbarTitle(main));

        View save = main.findViewById(R.id.tvButton);
        type(main, R.id.nnf_etNotificationTitleInput, "Pancake day on Sunday");
        type(main, R.id.nnf_etInAppContentTitleInput, "Pancakes");
        // Save stays disabled until the in-app message is typed.
        assertFalse("save waits for the in-app message", save.isEnabled());
        type(main, R.id.nnf_etInAppContentMessageInput, "Stacks for $5 all day.");
        // Choosing Send later gives the button the SAVE label checked next.
        main.findViewById(R.id.nnf_rlSendLaterContainer).performClick();
        assertEquals("SAVE", text(main, R.id.tvButton));
        // The assertions below show that month 2 means March, so this hide date is 12 March 2030
        // at 6:00 PM.
        pick(main, R.id.nnf_rlHideDateContainer, 2030, 2, 12, 18, 0);
        pick(main, R.id.nnf_rlScheduleContainer, 2030, 2, 10, 9, 30);
        // The expiry row is switched on before its date is picked.
        main.findViewById(R.id.nnf_rlShowExpiryContainer).performClick();
        pick(main, R.id.nnf_rlExpiryDateContainer, 2030, 2, 20, 12, 0);
        assertEquals("10 March 2030, 9:30 AM", text(main, R.id.nnf_tvScheduleTime));
        save.performClick();

        // The four rows the merchant started with, plus the new one.
        waitUntil("the new notification", () -> rows(main).size() == 5);
        View created = row(main, "Pancake day on Sunday");
        assertEquals("10 March 2030, 9:30 AM", text(created, R.id.tvItemSubTitle));
        assertEquals("Hide: 12 March 2030, 6:00 PM", text(created, R.id.cli_tvExpiryDate));
        assertState(created, R.drawable.round_bg_blue, R.drawable.icon_appnotification_schedule);

        // Reopening the saved row shows the expiry date and the message, which the list does not
        // show.
        created.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("20 March 2030, 12:00 PM", text(main, R.id.nnf_tvExpiryTime));
        assertEquals("Stacks for $5 all day.", edit(main.findViewById(R.id.nnf_etInAppContentMessageInput)).getText().toString());
    }

    @Test
    public void editChangesTheScheduledNotificationInTheList() throws Exception {
        MainScreenActivity main = openNotifications(logIn());
        open(main, SCHEDULED);
        assertEquals("Edit Notification", toolbarTitle(main));
        assertEquals("SAVE", text(main, R.id.tvButton));
        type(main, R.id.nnf_etNotificationTitleInput, "Our new menu launches Tuesday");
        main.findViewById(R.id.tvButton).performClick();

        waitUntil("the changed notification", () -> row(main, "Our new menu launches Tuesday") != null);
        // The count stays at four, so the row was changed rather than copied.
        assertEquals(4, rows(main).size());
        assertEquals("New menu", text(row(main, "Our new menu launches Tuesday"), R.id.cli_tvDescription));
    }

    @Test
    public void aSentNotificationOpensAsACopyAndSavesAsANewOne() throws Exception {
        MainScreenActivity main = openNotifications(logIn());
        open(main, SENT);
        // A sent notification opens as a new one, filled in from the original.
        assertEquals("New Notification", toolbarTitle(main));
        assertEquals("Double points", edit(main.findViewById(R.id.nnf_etInAppContentTitleInput)).getText().toString());
        assertNull("a copy can't be deleted", toolbar(main).getMenu().findItem(R.id.delete));
        main.findViewById(R.id.tvButton).performClick();

        waitUntil("the copy", () -> rows(main).size() == 5);
        int copies = 0;
        for (View row : rows(main)) {
            if (text(row, R.id.tvItemTitle).equals(SENT)) {
                copies++;
                assertState(row, R.drawable.round_bg_green, R.drawable.icon_appnotification_success);
            }
        }
        // The original and its copy share the title, and both show as sent.
        assertEquals(2, copies);
    }

    @Test
    public void deleteRemovesANotificationSentAtOnce() throws Exception {
        MainScreenActivity main = openNotifications(logIn());
        open(main, SENT_AT_ONCE);
        assertEquals("Edit Notification", toolbarTitle(main));
        // The delete item is present on this editable notification, and tapping it asks for
        // confirmation.
        assertTrue(toolbar(main).getMenu().performIdentifierAction(R.id.delete, 0));
        assertEquals("This app notification will no longer be sent.", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();

        // Four rows minus the deleted one.
        waitUntil("the list without it", () -> rows(main).size() == 3);
        assertNull(row(main, SENT_AT_ONCE));
    }

    @Test
    public void theBackendsRefusalShowsAndTheFormStays() throws Exception {
        MainScreenActivity main = openNotifications(logIn());
        open(main, SCHEDULED);
        boolean[] deleted = new boolean[1];
        // Deletes notification 2 of merchant 101 through the API while the form is open; the flag
        // set by the callback lets the test wait until that delete returns.
        MerchantApi.deleteAppNotification(new JSONObject().put("id", 2).put("merchantid", 101), (response, code) -> deleted[0] = true);
        waitUntil("the delete elsewhere", () -> deleted[0]);
        main.findViewById(R.id.tvButton).performClick();

        // The refusal shows, and the form keeps its title.
        waitUntil("the refusal", () -> "This notification was not found.".equals(dialogMessage()));
        assertEquals(SCHEDULED, edit(main.findViewById(R.id.nnf_etNotificationTitleInput)).getText().toString());
    }

    private MainScreenActivity openNotifications(MainScreenActivity main) {
        tapText(main.findViewById(R.id.msa_nvNavigation), "App Notifications");
        // Waits for at least one row, so it only suits merchants that have notifications.
        waitUntil("the notification list", () -> !rows(main).isEmpty());
        return main;
    }

    /** Taps the notification's row, which opens its form. */
    private static void open(MainScreenActivity main, String message) {
        // row returns null when no row has that message, so this throws a NullPointerException
        // then.
        row(main, message).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String toolbarTitle(MainScreenActivity main) {
        return toolbar(main).getTitle().toString();
    }
}
