/*
 * Logs in through the foyer, then works the main screen's drawer sections, toolbar, settings and
 * support rows, resume-time refresh, access-token handling and push services against the backend.
 * Steps that post fragment transactions are followed by idling the main looper, while steps that
 * wait on backend answers poll with waitUntil. Tests that read or change backend tables do so
 * inside the backend's lock. Some tests swap the backend's routes or restart it to force token
 * failures. The private helpers open the drawer, pick a section and check the toolbar's title and
 * colour.
 */
package com.valterix.merchantapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.valterix.merchantapp.AppTestCase;
import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.gcm.GcmMessageListenerService;
import com.valterix.merchantapp.gcm.RegistrationIntentService;
import com.valterix.merchantapp.login.LoginFragment;
import com.valterix.merchantapp.members.MembersFragment;
import com.valterix.merchantapp.membersearch.MemberSearchFragment;
import com.valterix.merchantapp.settings.SettingsFragment;
import com.valterix.merchantapp.util.AppSession;
import com.valterix.merchantapp.util.MerchantUtils;
import com.valterix.merchantapp.util.Preferences;
import com.valterix.merchantapp.web.Screen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import backend.StandInBackend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's jobs: sections, refresh, session, log out, settings, support and push. */
public class MainScreenJobsTest extends AppTestCase {

    /**
     * Toolbar colours as ARGB ints; assertToolbar compares them as hex strings.
     */
    private static final int BLUE = 0xFF1E88E5;
    private static final int GRAY = 0xFF37474F;
    private static final int PINK = 0xFFD81B60;

    @Test
    public void drawerOpensEachSectionAndBackClosesTheDrawerThenPopsPushedScreens() throws Exception {
        MainScreenActivity main = logIn();
        assertEquals("Harbour Cafe", text(main, R.id.dh_tvBusinessName));
        assertEquals(EMAIL, text(main, R.id.dh_tvBusinessEmail));
        assertNotNull(((ImageView) main.findViewById(R.id.dh_ivUserImage)).getDrawable());
        assertToolbar(main, "Overview", BLUE);

        // Each entry pairs a drawer item's title with the toolbar colour it should set; Overview
        // comes last and returns to the starting section.
        Object[][] sections = {{"Statistics", GRAY}, {"Status", BLUE}, {"Keycard", PINK}, {"Members", BLUE},
                {"App Notifications", BLUE}, {"Chalkboard", BLUE}, {"Rewards", BLUE}, {"Support", BLUE},
                {"Settings", BLUE}, {"Overview", BLUE}};
        for (Object[] section : sections) {
            openSection(main, (String) section[0]);
            assertToolbar(main, (String) section[0], (Integer) section[1]);
            // Picking an item also closes the drawer.
            assertFalse(drawerOpen(main));
        }

        openDrawer(main);
        // With the drawer open, Back only closes it and keeps the current section.
        main.onBackPressed();
        assertFalse(drawerOpen(main));
        assertEquals("Overview", toolbar(main).getTitle().toString());

        openSection(main, "Members");
        // The search action pushes a fragment on top of Members.
        toolbar(main).getMenu().performIdentifierAction(R.id.actionItemSearchMember, 0);
        ShadowLooper.idleMainLooper();
        assertTrue(current(main) instanceof MemberSearchFragment);
        assertEquals("Member Search", toolbar(main).getTitle().toString());
        // Back pops the pushed screen instead of finishing the activity.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(current(main) instanceof MembersFragment);
        assertFalse(main.isFinishing());
    }

    @Test
    public void comingBackToTheMainScreenReloadsQrCodeRecordAndSocialSettings() throws Exception {
        MainScreenActivity main = logIn();
        // The first refresh after login must finish before the backend is changed, or its answers
        // could already carry the new values.
        waitUntil("the first refresh", () -> "06A3F1C0DE0102".equals(Preferences.getString("MERCHANT_QRCODES", ""))
                && !Preferences.getString(MerchantApplication.merchantSocialDataKey, "").isEmpty());
        // The changes happen under the backend's lock, so no request reads a half-changed table.
        synchronized (backend) {
            backendTable("merchants").getJSONObject(0).put("establishmentname", "Harbour Cafe & Bar");
            // Adds a second active code for merchant 101; the wait below expects the stored code
            // to become this newer one.
            backendTable("qrcodes").put(new JSONObject().put("merchantid", 101).put("qrcode", "06A3F1C0DE0103")
                    .put("isactive", true).put("dateallocated", "2026-03-01 09:00:00"));
            backendTable("social").getJSONObject(0).put("facebookname", "Harbour Cafe Balmain");
        }

        // Pausing and resuming is what triggers the reload.
        pauseAndResume(main);
        waitUntil("the refresh", () -> "06A3F1C0DE0103".equals(Preferences.getString("MERCHANT_QRCODES", ""))
                && MerchantApplication.merchantInfo.getEstablishmentName().equals("Harbour Cafe & Bar")
                && Preferences.getString(MerchantApplication.merchantSocialDataKey, "").contains("Balmain"));
        // Reloaded from the store before reading merchantSettings, so the Facebook name comes from
        // the refreshed social data.
        MerchantUtils.loadMerchantInfo();
        assertEquals("Harbour Cafe Balmain", MerchantApplication.merchantSettings.getFacebookName());
        // The keycard section shows the refreshed business name.
        openSection(main, "Keycard");
        assertEquals("Harbour Cafe & Bar", text(main, R.id.ksf_tvBusinessName));
    }

    @Test
    public void withNoTokenStoredTheAppGetsOneAndRetriesAnAnswerThatIsNotJson() throws Exception {
        MainScreenActivity main = logIn();
        // Paused first, so the resume below is the step that finds the token missing.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);
        Preferences.remove("access_token");
        Preferences.commit();
        Map<String, Object> routes = backendField("routes");
        // The route is kept so it can be put back at the end; while it is removed, the backend has
        // no handler for token requests.
        Object tokenEndpoint = routes.remove("POST /api/getaccesstoken");

        ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
        // A retry shows as a main-looper task scheduled at least 59 seconds past the current
        // uptime, which each 60-second idle below then reaches.
        waitUntil("a retry", () -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis()
                >= SystemClock.uptimeMillis() + 59000);
        // The failed request leaves no token behind.
        assertFalse(AppSession.hasAccessToken());

        // A refusal in JSON, which carries no token, is retried too.
        routes.put("POST /api/getaccesstoken", routes.get("GET /api/authuser"));
        // Advancing 60 seconds runs the scheduled retry against the swapped route.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        waitUntil("a retry after the refusal", () -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis()
                >= SystemClock.uptimeMillis() + 59000);

        routes.put("POST /api/getaccesstoken", tokenEndpoint);
        // With the real route back, the next retry gets a token.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        waitUntil("a token", AppSession::hasAccessToken);
        Map<String, Long> tokens = backendField("tokens");
        // The backend's token map links the stored token to merchant 101, the logged-in merchant.
        assertEquals(Long.valueOf(101), tokens.get(AppSession.getAccessToken()));
    }

    @Test
    public void aRequestAnswered401EndsTheMainScreenAndShowsLogin() throws Exception {
        MainScreenActivity main = logIn();
        // The backend restarts and no longer knows the session's token.
        String url = backend.url();
        backend.stop();
        // The new backend reuses the old port, parsed from after the URL's last colon, so the
        // app's stored base URL still reaches it; for a URL ending in :8123 the port is 8123.
        backend = StandInBackend.start(StandInBackend.DEFAULT_DATA_FILE, Integer.parseInt(url.substring(url.lastIndexOf(':') + 1)));

        // The resume's requests carry the session's old token.
        pauseAndResume(main);
        // The stored session is cleared on the request's thread, after the main screen is told to end.
        waitUntil("the main screen to end and the session to clear", () -> main.isFinishing()
                && Preferences.getString(MerchantApplication.merchantInfoJsonKey, "").isEmpty());
        assertFalse(AppSession.hasAccessToken());
        // The activity the main screen started is the foyer, and it opens on the login form.
        Activity foyer = start(shadowOf(main.getApplication()).getNextStartedActivity());
        assertTrue(foyer.getFragmentManager().findFragmentById(R.id.af_flMainContainer) instanceof LoginFragment);
    }

    @Test
    public void logOutFromSettingsClearsTheSessionButKeepsTheServerSetting() throws Exception {
        MainScreenActivity main = logIn();
        openSection(main, "Settings");
        // Log out asks for confirmation, which the positive button gives.
        main.findViewById(R.id.ssf_logoutContainer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the log out's posted work before the checks.
        ShadowLooper.idleMainLooper();

        assertTrue(main.isFinishing());
        assertEquals("", Preferences.getString(MerchantApplication.merchantInfoJsonKey, ""));
        assertFalse(AppSession.hasAccessToken());
        // The base URL setting survives log out and still names this backend.
        assertEquals(backend.url(), Preferences.getString(MerchantApplication.baseUrlKey, ""));
        Activity foyer = next(main);
        assertTrue(foyer.getFragmentManager().findFragmentById(R.id.af_flMainContainer) instanceof LoginFragment);
        // The analytics tracker got the screen view and the click.
        String hits = ShadowLog.getLogsForTag("Analytics").toString();
        // The log text is passed as the failure message so a missing hit shows what was logged.
        assertTrue(hits, hits.contains("&cd=Settings") && hits.contains("Logout Yes"));
    }

    @Test
    public void settingsShowTheVersionAndOpenTermsAndPrivacyPages() throws Exception {
        MainScreenActivity main = logIn();
        openSection(main, "Settings");
        // The version row's subtitle holds the app's version name.
        assertEquals("Version: 1.0", text(main.findViewById(R.id.ssf_appVersionContainer), R.id.tvItemSubTitle));

        // Each entry holds the settings row's title, the page's toolbar title and the page's path;
        // rows[i] is the matching settings row.
        String[][] pages = {{"Terms and conditions", "Terms and Conditions", "termsconditions"},
                {"Privacy policy", "Privacy Policy", "privacypolicy"}};
        int[] rows = {R.id.ssf_termsConditionContainer, R.id.ssf_privacyPolicyContainer};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(pages[i][0], text(main.findViewById(rows[i]), R.id.tvItemTitle));
            main.findViewById(rows[i]).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(current(main) instanceof Screen);
            // The page loads in a WebView whose URL adds contentonly=true, so termsconditions
            // gives .../termsconditions/?contentonly=true.
            assertEquals("http://www.loyalty-merchant.example/" + pages[i][2] + "/?contentonly=true",
                    ((WebView) current(main).getView()).getUrl());
            assertToolbar(main, pages[i][1], GRAY);
            main.onBackPressed();
            ShadowLooper.idleMainLooper();
            // Back pops the page, and settings must show again before the next row is tried.
            assertTrue(current(main) instanceof SettingsFragment);
        }
    }

    @Test
    public void supportRowsDialAndMailAndOrderCardsFromTheBackend() throws Exception {
        MainScreenActivity main = logIn();
        openSection(main, "Support");

        main.findViewById(R.id.ssf_callSupportContainer).performClick();
        // getNextStartedActivity removes the intent it returns, so each later check reads the
        // intent that its own row started.
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:1300000000", call.getDataString());

        main.findViewById(R.id.ssf_callConsultantContainer).performClick();
        assertEquals("tel:0298765432", shadowOf(main).getNextStartedActivity().getDataString());

        main.findViewById(R.id.ssf_emailSupportContainer).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("support@loyalty.test", mail.getData().getSchemeSpecificPart());
        assertArrayEquals(new String[]{"support@loyalty.test"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject carries the logged-in business name.
        assertEquals("Support - Harbour Cafe", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        main.findViewById(R.id.ssf_orderMoreCard).performClick();
        // The card order first asks for confirmation in a dialog.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the answer", () -> "We have received your request and you will receive more cards soon."
                .equals(dialogMessage()));
        synchronized (backend) {
            // Read under the backend's lock, like the other table reads.
            assertEquals(101, backendTable("cardorders").getJSONObject(0).getLong("merchantid"));
        }
    }

    @Test
    public void pushRegistrationReachesTheBackendAndAMessageNotifiesThatOpensTheApp() throws Exception {
        MainScreenActivity main = logIn();
        // Logging in starts the registration service; Robolectric records the intent without
        // running it, so the test builds and runs the service itself.
        Intent registration = shadowOf(main).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildService(RegistrationIntentService.class, registration).create().startCommand(0, 1);
        JSONArray pings;
        synchronized (backend) {
            // The backend's live pings array, taken once and checked again on each poll.
            pings = backendTable("pings");
        }
        waitUntil("the device registration", () -> {
            synchronized (backend) {
                String token = Preferences.getRegistrationId();
                // Registration counts as done when a token is stored and some ping row carries
                // that same token.
                return !token.isEmpty() && pings.toString().contains("\"registrationid\":\"" + token + "\"");
            }
        });

        // A message with a sender and a text should post a notification.
        Robolectric.buildService(GcmMessageListenerService.class,
                new Intent().putExtra("from", "123").putExtra("message", "hi")).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("hi", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's saved intent is started here, and it must open the foyer.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(start(open) instanceof FoyerActivity);
    }

    // ---- helpers ----

    private static void assertToolbar(Activity activity, String title, int colour) {
        // String.valueOf makes a null title fail the match instead of throwing.
        assertEquals(title, String.valueOf(toolbar(activity).getTitle()));
        // Hex strings make a mismatch print readable colours; a background that is not a
        // ColorDrawable makes the cast throw.
        assertEquals(Integer.toHexString(colour), Integer.toHexString(((ColorDrawable) toolbar(activity).getBackground()).getColor()));
    }

    private static boolean drawerOpen(Activity activity) {
        // Checks the drawer on the start edge.
        return ((android.support.v4.widget.DrawerLayout) activity.findViewById(R.id.msa_dlDrawerLayout)).isDrawerOpen(Gravity.START);
    }

    /** Taps the toolbar's navigation button, which opens the drawer while a section shows. */
    private static void openDrawer(Activity activity) {
        // Every ImageButton child is tapped, and the navigation button is among them.
        ViewGroup toolbar = toolbar(activity);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(drawerOpen(activity));
    }

    /**
     * Opens the drawer and taps the item by its text, failing with the item's name if no view
     * shows that text. It then idles so the section's fragment is in place.
     */
    private static void openSection(Activity activity, String item) {
        openDrawer(activity);
        assertTrue(item, tapText(activity.findViewById(R.id.msa_nvNavigation), item));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Only onPause and onResume run; the activity is never stopped.
     */
    private static void pauseAndResume(Activity activity) {
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
    }
}
