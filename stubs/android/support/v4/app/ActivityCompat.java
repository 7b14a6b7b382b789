package android.support.v4.app;

import android.app.Activity;

/**
 * Stand-in for support-v4's ActivityCompat.
 */
public class ActivityCompat {

    /** The result goes to the activity. */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Calls the API 23 method directly, without the library's fallback for older versions.
        activity.requestPermissions(permissions, requestCode);
    }
}
