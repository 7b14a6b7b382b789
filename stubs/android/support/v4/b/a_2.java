package android.support.v4.b;

import android.app.Activity;

/**
 * Stand-in for support-v4's ActivityCompat (obfuscated as android.support.v4.b.a_2).
 */
public class a_2 {

    /** requestPermissions(Activity, String[], int); the result goes to the activity. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
