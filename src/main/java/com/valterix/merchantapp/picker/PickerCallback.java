/*
 * Lets PickerController report picks and close its dialog without depending on the fragment class.
 */
package com.valterix.merchantapp.picker;

interface PickerCallback {
    void onDateSelected(int type, int year, int month, int day);

    void onTimeSelected(int type, int hourOfDay, int minute);

    void dismissPicker();
}
