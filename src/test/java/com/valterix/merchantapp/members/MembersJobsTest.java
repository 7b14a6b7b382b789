/*
 * Walks through the members jobs in MainScreenActivity against AppTestCase's backend: the paged,
 * pull-to-refresh list, keyword search, the member detail, the give form and the message form.
 * Every action goes through real views, by clicks, typing and synthetic touch drags, and the test
 * then waits for the screen or a dialog to change, because replies come back asynchronously.
 * Results are checked on screen and, for gifts and messages, in the backend's pointsledger,
 * giftrewards, prepaidledger and outbox tables. Failure paths stop the backend or drop
 * connectivity and look at the error dialog and the state the screen is left in.
 */
package com.valterix.merchantapp.members;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.valterix.merchantapp.AppTestCase;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.MainScreenActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The members jobs from the drawer's Members: browse, search, detail, give and message. */
public class MembersJobsTest extends AppTestCase {

    @Test
    public void browseShowsMembersPageByPageAndPullRefreshes() throws Exception {
        MainScreenActivity main = openMembers();
        RecyclerView list = main.findViewById(R.id.fm_rvMembersList);
        // The first page holds ten members.
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(shownTexts(list.getChildAt(0)).startsWith("Ava Patel|30 pts|Last Visited: "));
        // A member with prepaid credit shows points and credit together, joined by a bullet.
        assertTrue(shownTexts(list.getChildAt(5)).startsWith("Isla Nguyen|30 pts • $29.50|"));

        // An upward drag inside the list asks for the next page, taking the adapter from ten to
        // thirteen members.
        drag(list, 600, 300);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 13);
        list.scrollBy(0, 5000);
        // After scrolling to the bottom the last row is Zoe Anderson, who came with the second
        // page.
        assertTrue(shownTexts(list.getChildAt(list.getChildCount() - 1)).startsWith("Zoe Anderson|"));

        list.scrollTo(0, 0);
        SwipeRefreshLayout refresh = main.findViewById(R.id.srlMembersListContainer);
        // A downward drag from the top starts a refresh, which brings the list back to the first
        // page of ten.
        drag(refresh, 100, 500);
        assertTrue(refresh.isRefreshing());
        waitUntil("the first page again", () -> !refresh.isRefreshing() && list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void browseFailuresShowTheMessageAndTheEmptyState() throws Exception {
        MainScreenActivity main = logIn();
        // With the backend stopped, opening Members must show both the error dialog and the empty
        // state.
        backend.stop();
        tapText(main.findViewById(R.id.msa_nvNavigation), "Members");
        waitUntil("the error and the empty state", () -> "Network communication error.".equals(dialogMessage())
                && main.findViewById(R.id.cf_rlNoDataContainer).getVisibility() == View.VISIBLE);
        assertEquals("No members found.", text(main, R.id.tvNoDataText));

        // Offline, a pull to refresh sends nothing, says so and stops its spinner.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting no active network is how the shadow reports no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SwipeRefreshLayout refresh = main.findViewById(R.id.srlMembersListContainer);
        drag(refresh, 100, 500);
        waitUntil("the offline message", () -> "Internet connectivity is not available.".equals(dialogMessage()));
        // The spinner is already off by the time the message shows.
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void searchFindsMembersByNameOrEmail() throws Exception {
        MainScreenActivity main = openMembers();
        tapText(main.findViewById(R.id.toolbar), "Search");
        waitUntil("the search screen", () -> main.findViewById(R.id.etSearchKeyword) != null);
        TextView search = main.findViewById(R.id.tvButton);
        RecyclerView results = main.findViewById(R.id.rvSearchedMemberList);
        // A keyword of only spaces keeps Search disabled.
        type(main, R.id.etSearchKeyword, "   ");
        assertFalse(search.isEnabled());

        type(main, R.id.etSearchKeyword, "li");
        search.performClick();
        // The block title counts the results; li matches Liam Chen and Olivia Brown.
        waitUntil("two results", () -> "RESULTS (2)".equals(text(main, R.id.block_title)));
        assertEquals("Liam Chen", firstText(results.getChildAt(0)));
        assertEquals("Olivia Brown", firstText(results.getChildAt(1)));

        ((Spinner) main.findViewById(R.id.spSearchForSpinner)).setSelection(1);
        // The spinner's second entry searches by email, and part of an address is enough to match.
        type(main, R.id.etSearchKeyword, "grace.kelly@");
        // The old rows go as the search starts, so none is left to tap until the reply comes.
        synchronized (backend) {
            search.performClick();
            assertEquals(0, results.getChildCount());
        }
        waitUntil("one result", () -> "RESULTS (1)".equals(text(main, R.id.block_title)));

        type(main, R.id.etSearchKeyword, "nobody");
        search.performClick();
        // The count and the empty panel are posted separately.
        waitUntil("no results", () -> "RESULTS (0)".equals(text(main, R.id.block_title))
                && main.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        // The empty panel carries its own text beside the zero count.
        assertEquals("No results found.", text(main, R.id.tvNoDataText));
    }

    @Test
    public void detailShowsTheMemberItsInfoAndItsButtons() throws Exception {
        MainScreenActivity main = openMember("Isla Nguyen");
        assertEquals("Isla Nguyen", text(main, R.id.imd_tvMemberName));
        // Points and prepaid credit together: 30 points and $29.50.
        assertEquals("30 pts • $29.50", text(main, R.id.imd_tvPointsCredit));
        assertTrue(text(main, R.id.imd_tvLastVisited).matches("Last [Vv]isited: \\d+ \\w+ \\d{4}"));
        RecyclerView rows = main.findViewById(R.id.fmd_rvMembersDetailList);
        // The second row is the member info block, with the value Gluten free above its label
        // Dietary needs.
        assertEquals("MEMBER INFO|Gluten free|Dietary needs|", shownTexts(rows.getChildAt(1)));
        for (int id : new int[]{R.id.imd_tvGive, R.id.imd_tvMessage, R.id.imd_tvRewards, R.id.imd_tvMore}) {
            assertTrue(main.findViewById(id).isShown() && main.findViewById(id).isEnabled());
        }
        // The detail adds no items to the toolbar menu.
        assertEquals(0, toolbar(main).getMenu().size());

        // A member who neither uses the app nor reads email can't be sent a message.
        main.onBackPressed();
        tapMember(main, "Jack Murphy");
        assertFalse(main.findViewById(R.id.imd_tvMessage).isEnabled());
    }

    @Test
    public void givePointsWithEmailAndPushAddsToTheMember() throws Exception {
        MainScreenActivity main = openMember("Isla Nguyen");
        openFrom(main, R.id.imd_tvGive, R.id.ggf_etGiftInput);
        TextView give = main.findViewById(R.id.tvButton);
        type(main, R.id.ggf_etGiftInput, "20");
        // Tapping the email and push containers turns those channels on and shows their fields.
        main.findViewById(R.id.ggf_rlEmail).performClick();
        type(main, R.id.ggf_etEmailSubject, "Thanks");
        type(main, R.id.ggf_etEmailContent, "20 points on us");
        main.findViewById(R.id.ggf_rlPushNotificationContainer).performClick();
        type(main, R.id.ggf_etPushMessage, "You got 20 points");
        give.performClick();

        waitUntil("the detail", () -> main.findViewById(R.id.imd_tvPointsCredit) != null);
        // The 20 points add to the 30 already held, making 50, while the credit stays at $29.50.
        assertEquals("50 pts • $29.50", text(main, R.id.imd_tvPointsCredit));
        JSONObject gift = last(backendTable("pointsledger"));
        // The newest ledger row belongs to the member shown, patron 5005, and records the 20
        // points.
        assertEquals(5005, gift.getLong("patronid"));
        assertEquals(20, gift.getInt("points"));
        assertEquals("Thanks", outbox(5005, "email").getString("subject"));
        assertEquals("You got 20 points", outbox(5005, "push").getString("message"));
    }

    @Test
    public void giveRewardAndCreditAreRecordedCreditOnlyWithPrepaid() throws Exception {
        MainScreenActivity main = openMember("Isla Nguyen");
        openFrom(main, R.id.imd_tvGive, R.id.ggf_etGiftInput);
        // Gift type 1 is a reward: the input takes the reward's name and an expiry row appears.
        chooseGift(main, 1, "Reward");
        assertTrue(main.findViewById(R.id.ggf_rlRewardExpiryContainer).isShown());
        type(main, R.id.ggf_etGiftInput, "Free muffin");
        main.findViewById(R.id.tvButton).performClick();
        waitUntil("the detail", () -> main.findViewById(R.id.imd_tvPointsCredit) != null);
        JSONObject reward = last(backendTable("giftrewards"));
        assertEquals("Free muffin", reward.getString("reward"));
        assertEquals(5005, reward.getLong("patronid"));
        // An expiry date is sent although the test never picked one, so one is filled in without
        // the user choosing.
        assertFalse(reward.getString("expirydate").isEmpty());

        openFrom(main, R.id.imd_tvGive, R.id.ggf_etGiftInput);
        chooseGift(main, 2, "Credit");
        type(main, R.id.ggf_etGiftInput, "10.5");
        main.findViewById(R.id.tvButton).performClick();
        // Without prepaid on the merchant's plan the credit gift is refused in a dialog, and the
        // form stays open so Give can be pressed again.
        waitUntil("the refusal", () -> String.valueOf(dialogMessage()).startsWith("Prepaid credit is not part of your plan."));

        // Enabling prepaid for merchant 101 lets the same press succeed without typing again.
        backend.setFeature(101, "hasprepaid", true);
        main.findViewById(R.id.tvButton).performClick();
        waitUntil("the detail", () -> main.findViewById(R.id.imd_tvPointsCredit) != null);
        // Credit grows from $29.50 by 10.5 to $40.00, and the points stay at 30.
        assertEquals("30 pts • $40.00", text(main, R.id.imd_tvPointsCredit));
        assertEquals(10.5, last(backendTable("prepaidledger")).getDouble("amount"), 0.001);
    }

    @Test
    public void giveFormChecksTheMerchantsLimitsAndTheNotes() throws Exception {
        MainScreenActivity main = openMember("Isla Nguyen");
        openFrom(main, R.id.imd_tvGive, R.id.ggf_etGiftInput);
        TextView give = main.findViewById(R.id.tvButton);
        // For points 100 is accepted and 101 refused, so the limit is inclusive.
        assertGive(main, give, "101", false);
        assertGive(main, give, "100", true);
        main.findViewById(R.id.ggf_rlEmail).performClick();
        // Turning email on disables Give until both subject and content are filled.
        assertGive(main, give, "100", false);
        type(main, R.id.ggf_etEmailSubject, "Hello");
        type(main, R.id.ggf_etEmailContent, "Points for you");
        assertGive(main, give, "100", true);
        main.findViewById(R.id.ggf_rlPushNotificationContainer).performClick();
        // Turning push on likewise disables Give until a push message is typed.
        assertGive(main, give, "100", false);

        chooseGift(main, 2, "Credit");
        type(main, R.id.ggf_etPushMessage, "Credit for you");
        // For credit the limit is 50: 50.01 is refused and 50 accepted.
        assertGive(main, give, "50.01", false);
        assertGive(main, give, "50", true);

        // A member who only uses the app gets no email option.
        main.onBackPressed();
        main.onBackPressed();
        tapMember(main, "Chloe Taylor");
        openFrom(main, R.id.imd_tvGive, R.id.ggf_etGiftInput);
        assertFalse(main.findViewById(R.id.ggf_rlEmail).isShown());
        assertTrue(main.findViewById(R.id.ggf_rlPushNotificationContainer).isShown());
    }

    @Test
    public void sendMessageByEmailAndNotificationIsRecorded() throws Exception {
        MainScreenActivity main = openMember("Isla Nguyen");
        openFrom(main, R.id.imd_tvMessage, R.id.smf_etEmailSubject);
        TextView send = main.findViewById(R.id.tvButton);
        // Both channels are on: email with subject and content, and the app notification with
        // message, title and in-app text.
        main.findViewById(R.id.smf_rlEmail).performClick();
        type(main, R.id.smf_etEmailSubject, "We miss you");
        type(main, R.id.smf_etEmailContent, "Come by this week");
        main.findViewById(R.id.smf_rlAppNotification).performClick();
        type(main, R.id.smf_etAppNotificationMessage, "Coffee time");
        type(main, R.id.smf_etAppNotificationTitle, "Half price");
        type(main, R.id.smf_etAppNotificationInAppMsg, "Half price coffee until Friday");
        // Turning expiry on shows the hide date row.
        main.findViewById(R.id.smf_rlShowExpiry).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        // Calendar.MONTH is zero-based, the convention date pickers use; the hide time is set to
        // 10:30.
        pick(main, R.id.smf_rlHideDateContainer, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH), 10, 30);
        String hide = text(main, R.id.smf_tvHideDate);
        // The hide date is shown as day, month name and year, then the time in twelve-hour form.
        assertEquals(new SimpleDateFormat("d MMMM yyyy", Locale.US).format(day.getTime()) + ", 10:30 AM", hide);
        // Send turns on only after the form has rechecked every field, so the test waits rather
        // than clicking at once.
        waitUntil("the send button", send::isEnabled);
        send.performClick();

        waitUntil("the detail", () -> main.findViewById(R.id.imd_tvMemberName) != null);
        assertEquals("Come by this week", outbox(5005, "email").getString("content"));
        JSONObject push = outbox(5005, "push");
        assertEquals("Half price", push.getString("title"));
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The local hide time shown is parsed back and written in UTC with seconds, so the
        // backend's hidedate must be the same instant in UTC.
        assertEquals(utc.format(new SimpleDateFormat("d MMMM yyyy, h:mm a", Locale.US).parse(hide)), push.getString("hidedate"));
        // Only the expiry's timestamp shape is checked, since the test never picked it.
        assertTrue(push.getString("expirydate").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void messageFormNeedsAChannelAndItsFieldsAndShowsFailures() throws Exception {
        MainScreenActivity main = openMember("Isla Nguyen");
        openFrom(main, R.id.imd_tvMessage, R.id.smf_etEmailSubject);
        TextView send = main.findViewById(R.id.tvButton);
        main.findViewById(R.id.smf_rlEmail).performClick();
        type(main, R.id.smf_etEmailSubject, "Hello");
        type(main, R.id.smf_etEmailContent, "See you soon");
        // Send turns on once email has a subject and content.
        waitUntil("the email form", send::isEnabled);
        type(main, R.id.smf_etEmailSubject, " ");
        // A subject of one space counts as empty.
        waitUntil("the blank subject refused", () -> !send.isEnabled());
        type(main, R.id.smf_etEmailSubject, "Hello");
        main.findViewById(R.id.smf_rlAppNotification).performClick();
        type(main, R.id.smf_etAppNotificationMessage, "Hi");
        // A message alone is not enough for the app notification; its title and in-app text are
        // also needed.
        waitUntil("the in-app fields asked for", () -> !send.isEnabled());
        // Turning the app notification off again leaves a valid email-only form.
        main.findViewById(R.id.smf_rlAppNotification).performClick();
        waitUntil("the email form", send::isEnabled);
        main.findViewById(R.id.smf_rlEmail).performClick();
        // With no channel chosen Send stays off, and email is then turned back on for the failure
        // case.
        waitUntil("a channel asked for", () -> !send.isEnabled());
        main.findViewById(R.id.smf_rlEmail).performClick();

        backend.stop();
        // Sending to a stopped backend shows the network error and leaves the form open with its
        // fields.
        send.performClick();
        waitUntil("the error", () -> "Network communication error.".equals(dialogMessage()));
        assertTrue(main.findViewById(R.id.smf_etEmailSubject).isShown());
    }

    // ---- helpers ----

    private MainScreenActivity openMembers() throws Exception {
        MainScreenActivity main = logIn();
        tapText(main.findViewById(R.id.msa_nvNavigation), "Members");
        // Waits for at least one row as well, since the list can be attached before its first page
        // is drawn.
        waitUntil("the members", () -> main.findViewById(R.id.fm_rvMembersList) != null
                && ((RecyclerView) main.findViewById(R.id.fm_rvMembersList)).getChildCount() > 0);
        return main;
    }

    private void openFrom(Activity main, int button, int field) {
        main.findViewById(button).performClick();
        waitUntil("the next screen", () -> main.findViewById(field) != null);
    }

    private void chooseGift(Activity main, int position, String hint) {
        ((Spinner) main.findViewById(R.id.ggf_spGiftType)).setSelection(position);
        // Waits until the gift input's hint names the chosen type, which shows the spinner change
        // has been applied.
        waitUntil("the " + hint + " form", () -> hint.equals(String.valueOf(edit(main.findViewById(R.id.ggf_etGiftInput)).getHint())));
    }

    private void assertGive(Activity main, TextView give, String value, boolean enabled) {
        type(main, R.id.ggf_etGiftInput, value);
        // Give's enabled state follows validation of the typed value, so it is waited for rather
        // than read at once.
        waitUntil("the Give button " + (enabled ? "on" : "off") + " for " + value, () -> give.isEnabled() == enabled);
    }

    private static JSONObject last(JSONArray rows) throws Exception {
        // The last row is the newest, which the tests read after each gift.
        return rows.getJSONObject(rows.length() - 1);
    }

    /** The latest email or push that the backend queued for the member. */
    private JSONObject outbox(long patronId, String channel) throws Exception {
        JSONArray rows = backendTable("outbox");
        // Searches from the end so the newest matching message is returned; finding none fails the
        // test.
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getLong("patronid") == patronId && channel.equals(row.getString("channel"))) {
                return row;
            }
        }
        throw new AssertionError("no " + channel + " to " + patronId);
    }

    /** A finger's drag over the view, from one height in it to another. */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // The drag runs down the view's horizontal middle.
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves in equal steps, 10 ms apart: from 600 to 300 they land at 540, 480, 420,
            // 360 and 300.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 5, 0));
        }
        // The up event 60 ms after the down ends the gesture at the target height.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, toY, 0));
    }

    private static String firstText(View row) {
        // shownTexts joins texts with |, so the first field is the row's first text, such as the
        // member's name.
        return shownTexts(row).split("\\|")[0];
    }
}
