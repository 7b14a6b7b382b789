/*
 * Gives Robolectric tests a running app wired to a fresh StandInBackend. startBackend starts the
 * backend, resets static app state and points the app's server setting at it, and stopBackend
 * shuts it down after each test. Tests then drive the UI through helpers that launch activities
 * from intents, type into and tap views found by id or text, and pump the main looper until
 * asynchronous replies land. Other helpers read or patch the backend's private data by reflection.
 * Shared state is only the backend and the Preferences store.
 */
package com.valterix.merchantapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.valterix.merchantapp.activities.MainScreenActivity;
import com.valterix.merchantapp.util.Preferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StandInBackend;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android starts it (the manifest's Application and launcher activity) against the
 * stand-in backend on a free loopback port, which the app reaches through its developer server
 * setting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTestCase {

    /**
     * Credentials of the first merchant in the backend's default data, used by logIn().
     */
    protected static final String EMAIL = "owner@harbourcafe.test";
    protected static final String PASSWORD = "harbour123";

    protected StandInBackend backend;
    protected Context context;

    @Before
    public void startBackend() throws Exception {
        // The second argument is the port; 0 asks for a free one, and backend.url() carries
        // whichever port was chosen.
        backend = StandInBackend.start(StandInBackend.DEFAULT_DATA_FILE, 0);
        context = RuntimeEnvironment.getApplication();
        // Static fields outlive a test in Robolectric: drop the last test's session and merchant.
        Preferences.clear();
        MerchantApplication.merchantInfo = null;
        // Both the flag that enables the developer server setting and the URL are written and
        // committed before any activity starts, so the app's first request already goes to this
        // test's backend.
        Preferences.putBoolean(MerchantApplication.isBuildSettingAvailableKey, true);
        Preferences.putString(MerchantApplication.baseUrlKey, backend.url());
        Preferences.commit();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Starts the launcher activity that the manifest names. */
    protected Activity launch() throws Exception {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) throws Exception {
        // The class is loaded by the component's name, so any explicit intent works. An intent
        // without a component fails here with a NullPointerException.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views exist when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the activity that the given one started last. */
    protected <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity consumes the intent, so each started activity can be followed
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity was started", intent != null);
        return start(intent);
    }

    /** Runs the main looper until the condition holds; the backend answers on other threads. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        // The deadline is thirty seconds away. Each round idles the looper, tests the condition,
        // then sleeps 20 ms so the backend's threads can answer.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The failure message includes the text of any alert dialog still showing.
                fail("timed out waiting for " + what + "; the last dialog says: " + dialogMessage());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an unchecked exception, which ends both the wait and the
                // test.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Logs in from the app's start with the stand-in's first merchant, and opens the main screen. */
    protected MainScreenActivity logIn() throws Exception {
        return logIn(EMAIL, PASSWORD);
    }

    /** Logs in from the app's start with the given stand-in merchant. */
    protected MainScreenActivity logIn(String email, String password) throws Exception {
        Activity foyer = launch();
        type(foyer, R.id.lf_userNameInput, email);
        type(foyer, R.id.lf_passwordInput, password);
        foyer.findViewById(R.id.tvButton).performClick();
        // peekNextStartedActivity leaves the intent queued, so next(foyer) can take it afterwards.
        waitUntil("the main screen", () -> shadowOf(foyer).peekNextStartedActivity() != null);
        return next(foyer);
    }

    /** Types into the EditText inside the view with the given id (an input row). */
    protected static void type(Activity activity, int id, String text) {
        // The id may name a layout that wraps the field, and edit finds the EditText inside it. A
        // row without one fails with a NullPointerException.
        edit(activity.findViewById(id)).setText(text);
    }

    protected static EditText edit(View view) {
        // The search is depth-first in child order, checking the view itself before its children,
        // and returns the first EditText it meets.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = edit(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The texts that show in the view, each followed by "|". */
    protected static String shownTexts(View view) {
        if (view instanceof TextView) {
            // Hidden TextViews add nothing. Example: a row showing "Name" and "Email" gives
            // "Name|Email|".
            return view.isShown() ? ((TextView) view).getText() + "|" : "";
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The screen that the main screen shows. */
    protected static android.app.Fragment current(Activity main) {
        return main.getFragmentManager().findFragmentById(R.id.msa_flMainContainer);
    }

    protected static Toolbar toolbar(Activity activity) {
        return activity.findViewById(R.id.toolbar);
    }

    /** Taps the row (the nearest clickable view) that shows the text. */
    protected static boolean tapText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View row = root;
            // Walks up to the first view with a click listener, stopping at the root if none has
            // one. performClick's result tells the caller whether a listener ran.
            while (!row.hasOnClickListeners() && row.getParent() instanceof View) {
                row = (View) row.getParent();
            }
            return row.performClick();
        }
        // Only the first match in depth-first order is tapped.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (tapText(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Logs in and opens the member's detail from the drawer's Members. */
    protected MainScreenActivity openMember(String name) throws Exception {
        MainScreenActivity main = logIn();
        tapText(main.findViewById(R.id.msa_nvNavigation), "Members");
        tapMember(main, name);
        return main;
    }

    /** Taps the member's row once the members list shows it, and waits for the detail. */
    protected void tapMember(Activity main, String name) {
        waitUntil("the row of " + name, () -> main.findViewById(R.id.fm_rvMembersList) != null
                && tapText(main.findViewById(R.id.fm_rvMembersList), name));
        waitUntil("the detail of " + name, () -> main.findViewById(R.id.imd_tvMemberName) != null);
    }

    /** A table of the stand-in backend's data (an empty one is added where none is yet). */
    protected JSONArray backendTable(String name) {
        try {
            // Reflection returns the backend's own JSONObject, so changes made through the
            // returned array are seen by the backend.
            JSONObject data = backendField("data");
            if (!data.has(name)) {
                data.put(name, new JSONArray());
            }
            return data.getJSONArray(name);
        } catch (Exception e) {
            // Reflection and JSON failures are rethrown unchecked, so callers need not declare
            // them.
            throw new IllegalStateException(e);
        }
    }

    /** A field of the stand-in backend that it keeps to itself: data, routes or tokens. */
    @SuppressWarnings("unchecked")
    protected <T> T backendField(String name) throws ReflectiveOperationException {
        Field field = StandInBackend.class.getDeclaredField(name);
        // setAccessible lets the private field be read. The cast to T is unchecked, so a wrong
        // type fails only where the caller uses the value.
        field.setAccessible(true);
        return (T) field.get(backend);
    }

    /** Picks a date and then a time in the picker dialogs that the row opens, pressing their OK. */
    protected static void pick(Activity main, int row, int year, int month, int day, int hour, int minute) {
        main.findViewById(row).performClick();
        // Each idle lets the click's dialog show before getLatestDialog reads it. The time dialog
        // is read only after the date dialog's OK has been handled.
        ShadowLooper.idleMainLooper();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // month is zero-based, as DatePicker expects: 0 is January.
        date.updateDate(year, month, day);
        date.getButton(BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The rows on screen of the list that the chalkboard and app-notification lists share. */
    protected static List<View> rows(Activity main) {
        RecyclerView list = (RecyclerView) main.findViewById(R.id.anf_rvNotificationList);
        List<View> rows = new ArrayList<>();
        // A missing list or adapter gives an empty result. Only attached children, the rows laid
        // out on screen, are returned.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The row of that list with the given title, or null. */
    protected static View row(Activity main, String title) {
        for (View row : rows(main)) {
            if (text(row, R.id.tvItemTitle).equals(title)) {
                return row;
            }
        }
        return null;
    }

    /** The state that a row of that list shows: its background and its icon. */
    protected static void assertState(View row, int background, int icon) {
        // Compares the resource ids that Robolectric's shadows record as each drawable's source,
        // not the drawables themselves.
        assertEquals(background, shadowOf(row.findViewById(R.id.iviContainerContainer).getBackground()).getCreatedFromResId());
        assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.ivIconImage)).getDrawable()).getCreatedFromResId());
    }

    /** The message of the dialog shown last, or null while none shows. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog, or one that is not an AlertDialog, gives null.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
