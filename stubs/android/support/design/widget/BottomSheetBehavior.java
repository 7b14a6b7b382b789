/*
 * This stub never moves or settles a sheet, unlike the library's behavior, which drags it between
 * states.
 */
package android.support.design.widget;

import android.view.View;

/**
 * Stand-in for the design library's BottomSheetBehavior. The app only builds a callback (which it
 * never registers) and compares with STATE_HIDDEN, so only those are here.
 */
public class BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final int STATE_HIDDEN = 5;

    /** Told when a bottom sheet changes state or slides. */
    public abstract static class BottomSheetCallback {

        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }
}
