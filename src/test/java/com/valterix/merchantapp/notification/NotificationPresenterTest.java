/*
 * Drives NotificationPresenter through the date and time callbacks of the schedule form. The
 * recorded NotificationScheduleView is given fixed answers, and the tests check the toasts,
 * hide-date text and dialogs the presenter produces. As the toast texts show, picker 3 sets the
 * schedule and picker 2 the hide date. The merchant's 30-minute edit lock set here is what the
 * last test runs into. In every refused case, save never reaches showLoading.
 */
package com.valterix.merchantapp.notification;

import android.app.AlertDialog;
import android.content.Context;

import com.valterix.merchantapp.CallRecorder;
import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.model.Merchant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationPresenterTest {

    private final CallRecorder view = new CallRecorder();
    private NotificationPresenter presenter;
    private int nextYear;

    @Before
    public void setUp() {
        MerchantApplication.merchantInfo = new Merchant();
        MerchantApplication.merchantInfo.setAppNotificationAllowEditDelete(30);
        Context context = RuntimeEnvironment.getApplication();
        // The form reports send-now until each test switches isSendLater on after picking its
        // dates.
        view.answer("getContext", context).answer("isSendLater", false)
                .answer("getTitle", "Push").answer("getInAppTitle", "In-app").answer("getInAppMessage", "Body");
        presenter = new NotificationPresenter(view.as(NotificationScheduleView.class), new NotificationScheduleHelper());
        // as when the form fills its dates: no time picker opens
        presenter.setOpenTimePicker(false);
        // Using next year keeps the picked dates in the future whenever the tests run.
        nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
    }

    private String lastToast() {
        return (String) view.last("showToast")[0];
    }

    @Test
    public void sendLaterKeepsTheHideDateAfterTheSchedule() {
        presenter.onDateSelected(3, nextYear, Calendar.MARCH, 10);
        presenter.onDateSelected(2, nextYear, Calendar.MARCH, 10);
        presenter.onTimeSelected(2, 15, 0);
        view.answer("isSendLater", true);

        presenter.onTimeSelected(3, 14, 0);
        assertEquals(0, view.count("showToast"));

        // Trace: the schedule is at 2 PM, so a hide time of 1 PM is rejected. The hide date is
        // reset to one hour after the schedule, 3 PM. Moving the schedule to 4 PM then pushes the
        // hide date to 5 PM.
        presenter.onTimeSelected(2, 13, 0);
        assertEquals("Hide date should be after scheduled date. Resetting hide date", lastToast());
        assertEquals("10 March " + nextYear + ", 3:00 PM", view.last("setHideDateText")[0]);

        presenter.onTimeSelected(3, 16, 0);
        assertEquals("Scheduled date should be before hide date. Resetting hide date", lastToast());
        assertEquals("10 March " + nextYear + ", 5:00 PM", view.last("setHideDateText")[0]);
    }

    @Test
    public void aPastScheduleIsRefusedAndNotSent() {
        // The schedule date is two years before the current year, so the time picked on it lies in
        // the past.
        presenter.onDateSelected(3, nextYear - 3, Calendar.MARCH, 10);
        presenter.onDateSelected(2, nextYear, Calendar.MARCH, 10);
        view.answer("isSendLater", true);

        presenter.onTimeSelected(3, 10, 0);
        assertEquals("Schedule date must be set in the future. Please select another date.", lastToast());

        // save refuses again with its own dialog even though the toast already warned.
        presenter.save();
        AlertDialog dialog = (AlertDialog) view.last("showDialog")[0];
        assertEquals("Please select a future schedule date.", shadowOf(dialog).getMessage().toString());
        assertEquals(0, view.count("showLoading"));
    }

    @Test
    public void savingInsideTheEditLockAsksFirst() {
        // Twenty minutes from now falls inside the 30-minute window set in setUp, so save asks for
        // confirmation instead of sending.
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 20);
        presenter.onDateSelected(3, soon.get(Calendar.YEAR), soon.get(Calendar.MONTH), soon.get(Calendar.DAY_OF_MONTH));
        presenter.onDateSelected(2, nextYear, Calendar.MARCH, 10);
        view.answer("isSendLater", true);
        presenter.onTimeSelected(3, soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));

        presenter.save();
        AlertDialog dialog = (AlertDialog) view.last("showDialog")[0];
        assertEquals("Would you like to continue?", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("within 30 minutes"));
        assertEquals(0, view.count("showLoading"));
    }
}
