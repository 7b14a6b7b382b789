package b.a.a.a.a.b;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Stand-in for Fabric's CommonUtils (io.fabric.sdk.android.services.common, obfuscated as
 * b.a.a.a.a.b.i): its keyboard helper.
 */
public final class i {

    private i() {
    }

    /** hideKeyboard(Context, View): hides the soft keyboard shown for the view's window. */
    public static void a(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
