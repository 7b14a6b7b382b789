/*
 * Logs in through AppTestCase and drives the real MainScreenActivity against the test backend.
 * Screens are checked through shownTexts, whose visible texts come back as one pipe-separated
 * string with empty texts showing as doubled pipes. Backend answers arrive on other threads, so
 * tests either poll with waitUntil or call settle, which alternates real sleeps with advancing the
 * paused main looper. backend.setFeature changes what the backend reports before a fresh launch.
 * The keycard test builds QR frames with ZXing, feeds them to the scanner's CameraSource, and
 * relaunches so the chosen server appears on the login screen.
 */
package com.valterix.merchantapp.overview;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.valterix.merchantapp.AppTestCase;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.MainScreenActivity;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.fragments.ScannerFragment;
import com.valterix.merchantapp.login.LoginFragment;
import com.valterix.merchantapp.support.SupportFragment;
import com.valterix.merchantapp.vision.CameraSource;
import com.valterix.merchantapp.vision.CameraSourcePreview;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dashboard's jobs from the app's start: overview figures and cards, statistics, status,
 * keycard and the developer server switch, against the stand-in backend.
 */
public class DashboardJobsTest extends AppTestCase {

    @Test
    public void overviewFiguresShowAndAreShownAgainOnTheNextStartWithoutNetwork() throws Exception {
        MainScreenActivity main = logIn();
        waitUntil("the figures", () -> shownTexts(main.findViewById(R.id.recyclerView)).contains("Rewards claimed"));
        String figures = shownTexts(main.findViewById(R.id.recyclerView));
        // Four figures, each a signed percentage change, a label and a count. Points given may
        // carry thousands separators.
        assertTrue(figures, figures.matches("[-+]?\\d+%\\|Check-ins\\|\\|\\d+\\|\\|[-+]?\\d+%\\|New members\\|\\|\\d+\\|\\|"
                + "[-+]?\\d+%\\|Points given\\|\\|[\\d,]+\\|\\|[-+]?\\d+%\\|Rewards claimed\\|\\|\\d+\\|\\|"));

        // With no active network, the next launch can only show what this run kept, so the figures
        // must match exactly.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainScreenActivity again = next(launch());
        settle();
        assertEquals(figures, shownTexts(again.findViewById(R.id.recyclerView)));
        // No panels can be had: the welcome card shows on top, with its picture.
        View card = frontCard(again);
        assertEquals("Customers love you|You are engaging with your customers well.|", shownTexts(card));
        assertEquals(R.drawable.ic_loveyou_image,
                shadowOf(((ImageView) card.findViewById(R.id.ivStandardCard)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void panelCardsLogWhenShownSwipeToTheBackAndOpenTheirLinkWhenTapped() throws Exception {
        MainScreenActivity main = logIn();
        waitUntil("the panels", () -> shownTexts(frontCard(main)).startsWith("Order more loyalty cards"));
        // Each shown panel logs one app event, so waiting for exactly two means both panels were
        // shown.
        waitUntil("the shown cards' events", () -> backendTable("appevents").length() == 2);
        // The two events are sent at once, so they may arrive in either order.
        String events = backendTable("appevents").getJSONObject(0).getString("eventname") + ","
                + backendTable("appevents").getJSONObject(1).getString("eventname");
        assertTrue(events, events.contains("1 - Order more loyalty cards") && events.contains("2 - Reward your regulars"));

        // A short drag springs back, and the card behind takes its own size again.
        ViewGroup stack = (ViewGroup) frontCard(main).getParent();
        // The second-to-last child is the card beneath the front one. Its width is read before the
        // drag so the test can see it return after a short drag.
        View behind = stack.getChildAt(stack.getChildCount() - 2).findViewById(R.id.mainid);
        int width = behind.getLayoutParams().width;
        // x moves from 20 to 100, a drag of 80, which the stack treats as too short and springs
        // back.
        touch(frontCard(main), MotionEvent.ACTION_DOWN, 20);
        touch(frontCard(main), MotionEvent.ACTION_MOVE, 100);
        touch(frontCard(main), MotionEvent.ACTION_UP, 100);
        settle();
        assertEquals(width, behind.getLayoutParams().width);

        touch(frontCard(main), MotionEvent.ACTION_DOWN, 20);
        // A drag of 580 carries the front card away, bringing the second panel forward.
        touch(frontCard(main), MotionEvent.ACTION_MOVE, 600);
        touch(frontCard(main), MotionEvent.ACTION_UP, 600);
        settle();
        assertTrue(shownTexts(frontCard(main)).startsWith("Reward your regulars"));

        // A browser activity that handles https views is registered so the tap's ACTION_VIEW
        // intent resolves and is recorded as started.
        ComponentName browser = new ComponentName("test.browser", "test.browser.Browser");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, web);
        // Down and up at the same x is a tap rather than a drag.
        touch(frontCard(main), MotionEvent.ACTION_DOWN, 20);
        touch(frontCard(main), MotionEvent.ACTION_UP, 20);
        waitUntil("the click's log", () -> backendTable("panelclicks").length() == 1);
        // The logged click names panel 2, the one now in front, matching the "2 - " event name.
        assertEquals(2, backendTable("panelclicks").getJSONObject(0).getInt("optionalpanelid"));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString(), opened.getDataString().startsWith("https://loyalty.test/tips/regulars?"));
    }

    @Test
    public void statisticsShowEachFigureByPeriodAndPrepaidOnlyWhenThePlanHasIt() throws Exception {
        MainScreenActivity main = logIn();
        waitUntil("the figures", () -> shownTexts(main.findViewById(R.id.recyclerView)).contains("Rewards claimed"));
        String overview = shownTexts(main.findViewById(R.id.recyclerView));
        tapText(main.findViewById(R.id.msa_nvNavigation), "Statistics");
        settle();
        // Page 0 is the check-ins page, with prepaid at 1 and rewards at 2, as the later tabs
        // show. Splitting on the doubled pipe puts today's new-members count at index 2 and
        // check-ins at index 3, which the next assertion compares with the overview.
        String checkins = shownTexts(page(main, 0));
        assertTrue(checkins, checkins.matches("(?s)Daily\\|Weekly\\|Monthly\\|DAY\\|NEW MEMBERS\\|CHECK-INS\\|Today\\|\\|\\d+ \\w+ \\d{4}\\|\\|"
                + "(\\d+)\\|\\|(\\d+)\\|\\|Yesterday\\|.*"));
        // Today's row counts the same rows as the overview's figures.
        assertTrue(overview, overview.contains("|Check-ins||" + checkins.split("\\|\\|")[3] + "||")
                && overview.contains("|New members||" + checkins.split("\\|\\|")[2] + "||"));
        tapText(page(main, 0), "Weekly");
        settle();
        assertTrue(shownTexts(page(main, 0)), shownTexts(page(main, 0)).matches("(?s).*CHECK-INS\\|\\d+ \\w+ \\d{4}\\|\\|Current week\\|\\|\\d+\\|\\|\\d+\\|\\|.*Week ending.*"));
        tapText(page(main, 0), "Monthly");
        settle();
        // The monthly view names the current month and year in US English, separated by a doubled
        // pipe as shownTexts renders it.
        String month = new SimpleDateFormat("MMMM||yyyy", Locale.US).format(new Date());
        assertTrue(shownTexts(page(main, 0)).contains("CHECK-INS|" + month + "||"));
        tapText(main.findViewById(R.id.ssf_tlTabs), "REWARDS");
        settle();
        assertTrue(shownTexts(page(main, 2)).matches("(?s).*DAY\\|\\|CLAIMED\\|Today\\|\\|\\d+ \\w+ \\d{4}\\|\\|\\|\\|\\d+\\|\\|Yesterday.*"));

        // Without the prepaid feature, the tab shows an offer whose button leads to the support
        // screen.
        tapText(main.findViewById(R.id.ssf_tlTabs), "PREPAID");
        settle();
        assertTrue(shownTexts(page(main, 1)).contains("Prepaid is not enabled for your business.|Enable Prepaid|"));
        page(main, 1).findViewById(R.id.tvButton).performClick();
        settle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.msa_flMainContainer) instanceof SupportFragment);

        // Once the backend reports hasprepaid, a fresh launch adds a Credit added figure to the
        // overview and dollar amounts to the prepaid tab.
        backend.setFeature(101, "hasprepaid", true);
        MainScreenActivity again = next(launch());
        waitUntil("the plan", () -> shownTexts(again.findViewById(R.id.recyclerView)).contains("Credit added"));
        assertTrue(shownTexts(again.findViewById(R.id.recyclerView)).matches("(?s).*\\|Credit added\\|\\|\\$[\\d,.]+\\|\\|"));
        tapText(again.findViewById(R.id.msa_nvNavigation), "Statistics");
        settle();
        tapText(again.findViewById(R.id.ssf_tlTabs), "PREPAID");
        settle();
        assertTrue(shownTexts(page(again, 1)), shownTexts(page(again, 1)).matches("(?s).*CREDIT USED\\|Today\\|\\|\\d+ \\w+ \\d{4}\\|\\|\\$\\d+\\|\\|\\$\\d+\\|\\|Yesterday.*"));
    }

    @Test
    public void statusShowsTheTabletsAndRequestSupportOpensSupport() throws Exception {
        MainScreenActivity main = logIn();
        tapText(main.findViewById(R.id.msa_nvNavigation), "Status");
        settle();
        String status = shownTexts(main.findViewById(R.id.msa_flMainContainer));
        // Two tablets are listed, one online and one offline with its last-online time, followed
        // by the ordering state. Each tablet has its own Request Support button.
        assertTrue(status, status.matches("Tablet is online\\|Everything is up to date.\\|Name: Front counter\\|"
                + "Device: Lenovo Tab M10\\|Request Support\\|Tablet is offline\\|Last online: \\d+ \\w+ \\d{4}, \\d+:\\d\\d [AP]M\\|"
                + "Name: Outdoor bar\\|Device: Samsung Galaxy Tab A\\|Request Support\\|"
                + "Ordering is online\\|Ready to receive orders.\\|Ordering is online to receive preorder from customers\\|"));
        tapText(main.findViewById(R.id.msa_flMainContainer), "Request Support");
        settle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.msa_flMainContainer) instanceof SupportFragment);
    }

    @Test
    public void keycardShowsTheActiveCodeAndTenTapsOpenTheServerSwitchScanner() throws Exception {
        MainScreenActivity main = logIn();
        tapText(main.findViewById(R.id.msa_nvNavigation), "Keycard");
        settle();
        ImageView keycard = (ImageView) main.findViewById(R.id.ivQRCode);
        Bitmap drawn = ((BitmapDrawable) keycard.getDrawable()).getBitmap();
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        // The keycard is decoded from the drawn pixels with ZXing's QR reader, so the check covers
        // the code actually encoded in the image.
        assertEquals("06A3F1C0DE0102", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(drawn.getWidth(), drawn.getHeight(), pixels)))).getText());

        // Nine taps, a three-second pause and nine more taps do not open the scanner, so the pause
        // must restart the count. One more tap, the tenth in that run, does open it.
        tapKeycard(keycard, 9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tapKeycard(keycard, 9);
        settle();
        assertFalse(main.getFragmentManager().findFragmentById(R.id.msa_flMainContainer) instanceof ScannerFragment);
        tapKeycard(keycard, 1);
        settle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.msa_flMainContainer) instanceof ScannerFragment);
        // The camera starts once the user allows it.
        CameraSourcePreview preview = (CameraSourcePreview) main.findViewById(R.id.preview);
        // No camera source exists until camera permission is granted.
        assertEquals(null, preview.getCameraSource());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Camera permission is granted on the shadow application, and onRequestPermissionsResult
        // is then called directly with the request's own code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        waitUntil("the camera", () -> preview.getCameraSource() != null);
        CameraSource camera = preview.getCameraSource();
        // Frames made 25 hours ago only lead to a camera restart, with no dialog. A frame made now
        // is what brings up the question.
        long dayAndAnHour = 25 * 60 * 60 * 1000L;
        showUntil("the camera's restart", preview, () -> new Date(System.currentTimeMillis() - dayAndAnHour),
                () -> preview.getCameraSource() != camera);
        assertEquals(null, dialogMessage());
        showUntil("the question", preview, Date::new,
                () -> "Are you sure you want to go with https://api-qa.devserver.example?".equals(dialogMessage()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming closes the activity, so the next launch starts under the chosen server.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());

        // After relaunch, MerchantApi.baseUrl and build_setting_text both name the chosen server,
        // and the login screen shows.
        Activity foyer = launch();
        assertEquals("https://api-qa.devserver.example", MerchantApi.baseUrl);
        assertEquals("https://api-qa.devserver.example", text(foyer, R.id.build_setting_text));
        assertTrue(foyer.getFragmentManager().findFragmentById(R.id.af_flMainContainer) instanceof LoginFragment);
    }

    /**
     * Each tap is a down and an up at the same spot, and no looper time passes between taps.
     */
    private static void tapKeycard(View keycard, int taps) {
        for (int i = 0; i < taps; i++) {
            touch(keycard, MotionEvent.ACTION_DOWN, 50);
            touch(keycard, MotionEvent.ACTION_UP, 50);
        }
    }

    /**
     * Hands the camera a new frame of a developer code for the qa server, made at the given time, every
     * half second, as a camera does, until the screen shows what is awaited: ZXing misses a clean code
     * now and then.
     */
    private void showUntil(String what, CameraSourcePreview preview, Supplier<Date> made, BooleanSupplier shown) {
        // An array so the lambda can update the next send time. It starts at 0 so the first poll
        // sends a frame at once.
        long[] next = {0};
        waitUntil(what, () -> {
            if (shown.getAsBoolean()) {
                return true;
            }
            // Frames are limited to one per half second of wall-clock time, however often
            // waitUntil polls.
            if (System.currentTimeMillis() >= next[0]) {
                next[0] = System.currentTimeMillis() + 500;
                try {
                    preview.getCameraSource().receiveFrame(developerCode(made.get()));
                } catch (Exception e) {
                    // Wrapped because BooleanSupplier cannot throw checked exceptions.
                    throw new IllegalStateException(e);
                }
            }
            return false;
        });
    }

    /** A camera frame holding a developer QR code that names the qa server, with the time it was made. */
    private static Bitmap developerCode(Date made) throws Exception {
        // The payload pairs the creation time, formatted in the default zone, with the server key
        // qa. It is encrypted with MerchantApi.encryptParams and placed after a fixed prefix.
        String payload = new JSONObject().put("ts", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(made))
                .put("b", "qa").toString();
        BitMatrix matrix = new MultiFormatWriter().encode("5d2a0MAHiFKnIdmd6agK^" + MerchantApi.encryptParams(payload),
                BarcodeFormat.QR_CODE, 400, 400);
        // The bitmap takes the matrix's own width and height rather than assuming the requested
        // 400.
        Bitmap frame = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Each module becomes a pure black or white pixel.
                frame.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return frame;
    }

    /** The view of the statistics tab at the index. */
    private static View page(Activity main, int index) {
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<index>", so the page
        // is found through the statistics fragment's child manager.
        return main.getFragmentManager().findFragmentById(R.id.msa_flMainContainer).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.ssf_vpPager + ":" + index).getView();
    }

    private static void touch(View card, int action, float x) {
        // Down time and event time are both now, and y is fixed at 100, so only x changes between
        // the events of a gesture.
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
    }

    /** Waits for the backend's answers and lets the screen's short delays pass. */
    private void settle() throws InterruptedException {
        // Ten rounds of 100 ms each. The sleeps give background requests real time to answer, and
        // idling the main looper by the same amount runs their posted results and screen delays,
        // up to a second in total.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static View frontCard(Activity main) {
        // The container's first child holds the card stack, and the stack's last child is drawn on
        // top, so it is the front card.
        ViewGroup stack = (ViewGroup) ((ViewGroup) main.findViewById(R.id.osf_srcCardsContainer)).getChildAt(0);
        return stack.getChildAt(stack.getChildCount() - 1);
    }
}
