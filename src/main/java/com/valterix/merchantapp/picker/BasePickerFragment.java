/*
 * Shared base for the date and time picker dialogs. It creates a PickerController in onCreate. The
 * controller reports picks through the PickerCallback methods here, which close the dialog and
 * pass the result on to an optional PickerListener set by the caller.
 */
package com.valterix.merchantapp.picker;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public abstract class BasePickerFragment extends DialogFragment implements PickerCallback {
    PickerController pickerController;
    private PickerListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call super.onCreate first, so pickerController exists before they pass it
        // their arguments.
        pickerController = new PickerController(this, new DateHelper());
    }

    @Override
    public void dismissPicker() {
        dismiss();
    }

    @Override
    public void onDateSelected(int type, int year, int month, int dayOfMonth) {
        // Dismisses before notifying; when no listener is set, the result is dropped.
        dismissPicker();
        if (listener != null) {
            listener.onDateSelected(type, year, month, dayOfMonth);
        }
    }

    @Override
    public void onTimeSelected(int type, int hourOfDay, int minuteOfHour) {
        dismissPicker();
        if (listener != null) {
            listener.onTimeSelected(type, hourOfDay, minuteOfHour);
        }
    }

    public void setListener(PickerListener listener) {
        this.listener = listener;
    }

    public interface PickerListener {
        void onDateSelected(int type, int year, int month, int dayOfMonth);

        void onTimeSelected(int type, int hourOfDay, int minute);
    }
}
