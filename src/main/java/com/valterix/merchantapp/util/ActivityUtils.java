/*
 * Gathers stateless static helpers that read from the context or activity they are given, or, for
 * the no-argument isTablet, from MerchantApplication.appContext. isKeyboardVisible calls
 * isActivityInvalid first, so it never reads the window of a finishing or destroyed activity. The
 * other helpers make no such check and expect a live context.
 */
package com.valterix.merchantapp.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import com.valterix.merchantapp.MerchantApplication;

/**
 * Static helpers for activities, screen units, colours, the app version and permissions.
 */
public class ActivityUtils {

    /**
     * True when the activity can no longer show anything: null, finishing or destroyed.
     */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static float dpToPx(Resources resources, float dp) {
        // applyDimension multiplies by the display density: on an xhdpi screen (density 2), 16dp
        // gives 32f px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static float dpToPx(Context context, float dp) {
        return dpToPx(context.getResources(), dp);
    }

    public static int getColor(Context context, int colorRes) {
        // From API 23 the themed Context.getColor is used; below that, the older
        // Resources.getColor without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(colorRes);
        }
        return context.getResources().getColor(colorRes);
    }

    /**
     * The versionName from the manifest, or defaultValue when it cannot be read.
     */
    public static String getAppVersionName(Context context, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A manifest without a versionName yields null here, which also maps to the default.
            return versionName == null ? defaultValue : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static boolean hasCameraPermission(Context context) {
        // Context.checkSelfPermission is an API 23 method, the same level that
        // supportsRuntimePermissions tests for.
        return context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean supportsRuntimePermissions() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * True when the soft keyboard takes more than 15% of the window's height.
     */
    public static boolean isKeyboardVisible(Activity activity) {
        if (isActivityInvalid(activity)) {
            return false;
        }
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        // Example: a root 2000 px tall whose visible frame ends at 1200 leaves 800 px covered,
        // more than the 300 px threshold, so the keyboard counts as visible.
        int height = root.getRootView().getHeight();
        return height - visible.bottom > height * 0.15;
    }

    /**
     * True for large and extra-large screens.
     */
    public static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout. The size constants rise from small
        // through normal and large to xlarge, so the >= test admits both large and extra-large.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isTablet() {
        return isTablet(MerchantApplication.appContext);
    }
}
