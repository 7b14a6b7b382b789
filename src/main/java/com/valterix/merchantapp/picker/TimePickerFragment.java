/*
 * Time picker dialog built like the date picker. The arguments carry the type and date strings,
 * the controller reads them in onCreate, and the dialog opens at the previous time in 24-hour
 * mode. The controller is also attached as cancel and dismiss listener, so types 4 and 5 can fall
 * back to the previous time.
 */
package com.valterix.merchantapp.picker;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;

import java.util.Calendar;

public class TimePickerFragment extends BasePickerFragment {

    public static TimePickerFragment newInstance(int type, String previousDate, String minDate) {
        TimePickerFragment frag = new TimePickerFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putString("previous_date", previousDate);
        b.putString("min_date", minDate);
        frag.setArguments(b);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickerController.readArguments(getArguments());
    }

    @Override
    public Dialog onCreateDialog(Bundle onSavedInstance) {
        Calendar cal = pickerController.createTimeCalendar();
        // The final true selects the 24-hour clock.
        return new TimePickerDialog(getActivity(), pickerController,
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listeners are set in onStart because DialogFragment assigns itself as the dialog's
        // cancel and dismiss listener during setup, which happens before onStart and would replace
        // listeners set in onCreateDialog.
        Dialog dlg = getDialog();
        if (dlg != null) {
            dlg.setOnCancelListener(pickerController);
            dlg.setOnDismissListener(pickerController);
        }
    }
}
