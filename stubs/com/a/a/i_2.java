package com.a.a;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the image loader's entry class (Glide.with, obfuscated as i_2). It binds loads to a
 * context; each load is an {@link ImageRequest}.
 */
public class i_2 {

    private final Context context;

    private i_2(Context context) {
        this.context = context;
    }

    /** with(Activity) */
    public static i_2 a(Activity activity) {
        return new i_2(activity);
    }

    /** with(Context) */
    public static i_2 b(Context context) {
        return new i_2(context);
    }

    /** load(String): an image at a URL. */
    public ImageRequest a(String url) {
        return new ImageRequest(context, url, null);
    }

    /** load(Integer): a drawable resource. */
    public ImageRequest a(Integer resourceId) {
        return new ImageRequest(context, null, resourceId);
    }
}
