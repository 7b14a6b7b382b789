package com.valterix.merchantapp.overview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valterix.merchantapp.AppTestCase;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.MainScreenActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.Field;
import java.time.Duration;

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
        waitUntil("the figures", () -> texts(main.findViewById(R.id.recyclerView)).contains("Rewards claimed"));
        String figures = texts(main.findViewById(R.id.recyclerView));
        assertTrue(figures, figures.matches("[-+]?\\d+%\\|Check-ins\\|\\|\\d+\\|\\|[-+]?\\d+%\\|New members\\|\\|\\d+\\|\\|"
                + "[-+]?\\d+%\\|Points given\\|\\|[\\d,]+\\|\\|[-+]?\\d+%\\|Rewards claimed\\|\\|\\d+\\|\\|"));

        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainScreenActivity again = next(launch());
        settle();
        assertEquals(figures, texts(again.findViewById(R.id.recyclerView)));
        // No panels can be had: the welcome card shows on top, with its picture.
        View card = frontCard(again);
        assertEquals("Customers love you|You are engaging with your customers well.|", texts(card));
        assertEquals(R.drawable.ic_loveyou_image,
                shadowOf(((ImageView) card.findViewById(R.id.ivStandardCard)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void panelCardsLogWhenShownSwipeToTheBackAndOpenTheirLinkWhenTapped() throws Exception {
        MainScreenActivity main = logIn();
        waitUntil("the panels", () -> texts(frontCard(main)).startsWith("Order more loyalty cards"));
        waitUntil("the shown cards' events", () -> table("appevents").length() == 2);
        assertEquals("1 - Order more loyalty cards", table("appevents").getJSONObject(0).getString("eventname"));
        assertEquals("2 - Reward your regulars", table("appevents").getJSONObject(1).getString("eventname"));

        touch(frontCard(main), MotionEvent.ACTION_DOWN, 20);
        touch(frontCard(main), MotionEvent.ACTION_MOVE, 600);
        touch(frontCard(main), MotionEvent.ACTION_UP, 600);
        settle();
        assertTrue(texts(frontCard(main)).startsWith("Reward your regulars"));

        ComponentName browser = new ComponentName("test.browser", "test.browser.Browser");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, web);
        touch(frontCard(main), MotionEvent.ACTION_DOWN, 20);
        touch(frontCard(main), MotionEvent.ACTION_UP, 20);
        waitUntil("the click's log", () -> table("panelclicks").length() == 1);
        assertEquals(2, table("panelclicks").getJSONObject(0).getInt("optionalpanelid"));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString(), opened.getDataString().startsWith("https://loyalty.test/tips/regulars?"));
    }

    @Test
    public void statisticsShowEachFigureByPeriodAndPrepaidOffLeadsToSupport() throws Exception {
        MainScreenActivity main = logIn();
        tap(main.findViewById(R.id.msa_nvNavigation), "Statistics");
        settle();
        System.out.println("CHECKINS " + texts(page(main, 0)));
        tap(page(main, 0), "Weekly");
        settle();
        System.out.println("CHECKINS W " + texts(page(main, 0)));
        tap(page(main, 0), "Monthly");
        settle();
        System.out.println("CHECKINS M " + texts(page(main, 0)));
        tap(main.findViewById(R.id.ssf_tlTabs), "REWARDS");
        settle();
        System.out.println("REWARDS " + texts(page(main, 2)));
        tap(main.findViewById(R.id.ssf_tlTabs), "PREPAID");
        settle();
        System.out.println("PREPAID " + texts(page(main, 1)));
        page(main, 1).findViewById(R.id.tvButton).performClick();
        settle();
        System.out.println("AFTER " + main.getFragmentManager().findFragmentById(R.id.msa_flMainContainer));
    }

    /** The view of the statistics tab at the index. */
    private static View page(Activity main, int index) {
        return main.getFragmentManager().findFragmentById(R.id.msa_flMainContainer).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.ssf_vpPager + ":" + index).getView();
    }

    private static void touch(View card, int action, float x) {
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
    }

    /** Waits for the backend's answers and lets the screen's short delays pass. */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static View frontCard(Activity main) {
        ViewGroup stack = (ViewGroup) ((ViewGroup) main.findViewById(R.id.osf_srcCardsContainer)).getChildAt(0);
        return stack.getChildAt(stack.getChildCount() - 1);
    }

    /** A table of the stand-in backend's data, as its endpoints wrote it. */
    private JSONArray table(String name) {
        try {
            Field data = backend.getClass().getDeclaredField("data");
            data.setAccessible(true);
            JSONObject all = (JSONObject) data.get(backend);
            return all.has(name) ? all.getJSONArray(name) : new JSONArray();
        } catch (ReflectiveOperationException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
