/*
 * Wraps a CallRecorder posing as a PickerCallback in a PickerController and gives it the arguments
 * a time picker receives: type 5 and a previous date at 3:30 PM. It then checks what
 * onTimeSelected gets when the dialog closes. The three cases are cancel then dismiss, dismiss
 * alone, and a time set before dismiss. Each must give exactly one onTimeSelected call carrying
 * the type, then the hour on the 24-hour clock, then the minute.
 */
package com.valterix.merchantapp.picker;

import android.content.DialogInterface;
import android.os.Bundle;

import com.valterix.merchantapp.CallRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Closing an announcement time picker without a choice reports the previous time, on the 24-hour
 * clock the presenters read.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerControllerTest {

    /**
     * Serves only as the argument to onCancel and onDismiss; the calls it records are never
     * checked.
     */
    private final DialogInterface dialog = new CallRecorder().as(DialogInterface.class);

    private PickerController controller(CallRecorder callback) {
        PickerController controller = new PickerController(callback.as(PickerCallback.class), new DateHelper());
        Bundle args = new Bundle();
        args.putInt("type", 5);
        // 3:30 PM here must come back as hour 15 and minute 30, the afternoon hour moved onto the
        // 24-hour clock.
        args.putString("previous_date", "10 March 2030, 3:30 PM");
        controller.readArguments(args);
        return controller;
    }

    @Test
    public void closingWithoutAChoiceKeepsTheAfternoonTime() {
        CallRecorder cancelled = new CallRecorder();
        PickerController controller = controller(cancelled);
        // A count of 1 after both onCancel and onDismiss shows that a cancel followed by its
        // dismiss reports the time once, not twice.
        controller.onCancel(dialog);
        controller.onDismiss(dialog);
        assertEquals(1, cancelled.count("onTimeSelected"));
        assertArrayEquals(new Object[]{5, 15, 30}, cancelled.last("onTimeSelected"));

        CallRecorder dismissed = new CallRecorder();
        controller(dismissed).onDismiss(dialog);
        assertArrayEquals(new Object[]{5, 15, 30}, dismissed.last("onTimeSelected"));

        CallRecorder chosen = new CallRecorder();
        controller = controller(chosen);
        // onTimeSet is given a null picker view, so the result must come from the hour and minute
        // alone. The chosen 9:05 replaces the previous time in the report.
        controller.onTimeSet(null, 9, 5);
        controller.onDismiss(dialog);
        assertEquals(1, chosen.count("onTimeSelected"));
        assertArrayEquals(new Object[]{5, 9, 5}, chosen.last("onTimeSelected"));
    }
}
