/*
 * Date picker dialog. Its factory packs the type and the previous and minimum date strings into
 * arguments, and the controller reads them in onCreate. onCreateDialog then opens a
 * DatePickerDialog at the previous date, limited to the controller's range, with the controller
 * receiving the pick.
 */
package com.valterix.merchantapp.picker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerFragment extends BasePickerFragment {
    /**
     * Both dates travel as text and are parsed later by DateHelper; either may be null, which
     * falls back to the current moment.
     */
    public static DatePickerFragment newInstance(int type, String previousDate, String minDate) {
        DatePickerFragment frag = new DatePickerFragment();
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
        long minDate = pickerController.getMinDateMillis();
        long maxDate = pickerController.getMaxDateMillis();
        Calendar cal = pickerController.createDateCalendar();

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), pickerController, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));

        DatePicker picker = dpd.getDatePicker();
        // Only type 3 gets an upper bound; other types keep the platform's default maximum, while
        // every type gets the minimum.
        if (pickerController.isSingleDayPicker()) {
            picker.setMaxDate(maxDate);
        }

        picker.setMinDate(minDate);

        return dpd;
    }
}
