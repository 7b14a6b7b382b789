/*
 * Always reports Play services as present and never calls an error user-resolvable, whereas the
 * real class checks the device.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Google Play services' availability check (GoogleApiAvailability). Play services
 * are not part of this build; the stand-in answers that they are there.
 */
public class GoogleApiAvailability {

    /** The code for "Play services are available". */
    private static final int SUCCESS = 0;

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Always SUCCESS. */
    public int isGooglePlayServicesAvailable(Context context) {
        return SUCCESS;
    }

    /** The stand-in reports no error, so there is none to resolve. */
    public boolean isUserResolvableError(int errorCode) {
        return false;
    }

    /** A dialog that names the error code. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage("Google Play services are not available (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /** Shows the error dialog. */
    public boolean showErrorDialogFragment(Activity activity, int errorCode, int requestCode) {
        getErrorDialog(activity, errorCode, requestCode).show();
        return true;
    }
}
