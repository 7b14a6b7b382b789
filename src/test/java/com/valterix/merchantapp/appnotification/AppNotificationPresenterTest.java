/*
 * Unit tests of AppNotificationPresenter, whose view is a CallRecorder that records each call made
 * on the view interface so that tests can read the arguments of the last call and count the calls.
 * setUp puts a fresh Merchant with an edit/delete allowance of 30 into the static
 * MerchantApplication.merchantInfo before it builds the presenter. Test notifications are built
 * from JSON, with schedule and hide times that are offsets from the current clock, written as UTC
 * strings.
 */
package com.valterix.merchantapp.appnotification;

import com.valterix.merchantapp.CallRecorder;
import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.model.Merchant;
import com.valterix.merchantapp.model.MerchantDetail;
import com.valterix.merchantapp.notification.NotificationScheduleHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppNotificationPresenterTest {

    private final CallRecorder view = new CallRecorder();
    private AppNotificationPresenter presenter;

    @Before
    public void setUp() {
        // merchantInfo is a static field shared by every test in the process, so it is replaced
        // for each test before the presenter is built.
        MerchantApplication.merchantInfo = new Merchant();
        MerchantApplication.merchantInfo.setAppNotificationAllowEditDelete(30);
        presenter = new AppNotificationPresenter(view.as(AppNotificationView.class), new NotificationScheduleHelper());
    }

    /** A stored UTC time the given number of minutes from now. */
    private static String utc(int minutesFromNow) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The 60000L literal makes the product a long, so large offsets cannot overflow int. For
        // example, 20 minutes gives 1,200,000 ms ahead of now.
        return format.format(new Date(System.currentTimeMillis() + minutesFromNow * 60000L));
    }

    private static MerchantDetail notification(int scheduleMinutes, int hideMinutes) throws Exception {
        return new MerchantDetail(new JSONObject().put("id", 7).put("message", "Push")
                .put("scheduleddate", utc(scheduleMinutes)).put("hidedate", utc(hideMinutes)));
    }

    @Test
    public void aFailedFetchShowsTheServerMessage() {
        // The failure body has success false and an empty results array. The test expects the
        // server's message as the first argument of the last showError call, and exactly one
        // hideLoading.
        presenter.onResponse("{\"success\":false,\"message\":\"Unknown merchant\",\"results\":[]}", 23);
        assertEquals("Unknown merchant", view.last("showError")[0]);
        assertEquals(1, view.count("hideLoading"));
    }

    /** The job tests open a row scheduled days ahead (an edit) and sent ones (a copy). */
    @Test
    public void aRowInsideTheEditLockOpensAsACopy() throws Exception {
        // The row is scheduled 20 minutes ahead, inside the 30-minute allowance set in setUp, so
        // openNotification is expected to get true as its second argument.
        presenter.openDetail(notification(20, 120));
        assertEquals(true, view.last("openNotification")[1]);
    }
}
