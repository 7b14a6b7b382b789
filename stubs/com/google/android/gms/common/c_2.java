package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Stand-in for Google Play services' availability check (GoogleApiAvailability, obfuscated as
 * c_2). Play services are not part of this build; the stand-in answers that they are there.
 */
public class c_2 {

    /** The code for "Play services are available". */
    private static final int SUCCESS = 0;

    private static final c_2 INSTANCE = new c_2();

    /** getInstance() */
    public static c_2 a() {
        return INSTANCE;
    }

    /** isGooglePlayServicesAvailable(Context): always SUCCESS. */
    public int a(Context context) {
        return SUCCESS;
    }

    /** isUserResolvableError(int): the stand-in reports no error, so there is none to resolve. */
    public boolean a(int errorCode) {
        return false;
    }

    /** getErrorDialog(Activity, int, int): a dialog that names the error code. */
    public Dialog a(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setTitle("Google Play services")
                .setMessage("Google Play services are not available (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /** showErrorDialogFragment(Activity, int, int): shows the error dialog. */
    public boolean b(Activity activity, int errorCode, int requestCode) {
        a(activity, errorCode, requestCode).show();
        return true;
    }
}
