/*
 * Always calls Context.getColor, which exists only from API 23, unlike support-v4, which uses
 * Resources.getColor on older versions.
 */
package android.support.v4.content;

import android.content.Context;

/**
 * Stand-in for support-v4's ContextCompat.
 */
public class ContextCompat {

    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
