package com.valterix.merchantapp.appnotification;

import com.valterix.merchantapp.CallRecorder;
import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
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
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppNotificationPresenterTest {

    private final CallRecorder view = new CallRecorder();
    private AppNotificationPresenter presenter;

    @Before
    public void setUp() {
        MerchantApplication.merchantInfo = new Merchant();
        MerchantApplication.merchantInfo.setAppNotificationAllowEditDelete(30);
        presenter = new AppNotificationPresenter(view.as(AppNotificationView.class), new NotificationScheduleHelper());
    }

    /** A stored UTC time the given number of minutes from now, "" for null. */
    private static String utc(Integer minutesFromNow) {
        if (minutesFromNow == null) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + minutesFromNow * 60000L));
    }

    private static MerchantDetail notification(Integer scheduleMinutes, Integer hideMinutes) throws Exception {
        return new MerchantDetail(new JSONObject().put("id", 7).put("message", "Push")
                .put("scheduleddate", utc(scheduleMinutes)).put("hidedate", utc(hideMinutes)));
    }

    @Test
    public void theFetchShowsTheRowsTheEmptyStateOrTheServerMessage() {
        presenter.onResponse("{\"success\":true,\"results\":[{\"id\":7,\"message\":\"Push\"}]}", 23);
        List<?> rows = (List<?>) view.last("showNotifications")[0];
        assertEquals("Push", presenter.getMessage((MerchantDetail) rows.get(0)));

        presenter.onResponse("{\"success\":true,\"results\":[]}", 23);
        assertEquals(1, view.count("showEmpty"));

        presenter.onResponse("{\"success\":false,\"message\":\"Unknown merchant\",\"results\":[]}", 23);
        assertEquals("Unknown merchant", view.last("showError")[0]);
        assertEquals(3, view.count("hideLoading"));
    }

    @Test
    public void rowStateFollowsTheScheduleAndHideDates() throws Exception {
        assertEquals(R.drawable.icon_appnotification_schedule, presenter.getIcon(notification(60, 120)));
        assertEquals(R.drawable.icon_appnotification_success, presenter.getIcon(notification(-60, 60)));
        assertEquals(R.drawable.icon_appnotification_success, presenter.getIcon(notification(null, 60)));
        assertEquals(R.drawable.icon_appnotification_archive, presenter.getIcon(notification(-120, -60)));
    }

    @Test
    public void aRowInsideTheEditLockOpensAsACopy() throws Exception {
        presenter.openDetail(notification(20, 120));
        assertEquals(true, view.last("openNotification")[1]);

        presenter.openDetail(notification(120, 240));
        assertEquals(false, view.last("openNotification")[1]);

        presenter.openDetail(notification(null, 240));
        assertEquals(false, view.last("openNotification")[1]);
    }
}
