/*
 * with() only keeps the context, and unlike Glide, loads follow no activity lifecycle.
 */
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for Glide 3's entry class, which here also plays the part of the request manager that
 * Glide.with hands back. It binds loads to a context; each load is a {@link DrawableTypeRequest}.
 */
public class Glide {

    private final Context context;

    private Glide(Context context) {
        this.context = context;
    }

    public static Glide with(Activity activity) {
        return new Glide(activity);
    }

    public static Glide with(Context context) {
        return new Glide(context);
    }

    /** An image at a URL. */
    public DrawableTypeRequest load(String url) {
        return new DrawableTypeRequest(context, url, null);
    }

    /** A drawable resource. */
    public DrawableTypeRequest load(Integer resourceId) {
        return new DrawableTypeRequest(context, null, resourceId);
    }
}
