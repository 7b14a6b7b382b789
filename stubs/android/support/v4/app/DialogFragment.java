package android.support.v4.app;

import android.support.v4.b.l;

/**
 * Stand-in for support-v4's DialogFragment under its plain name. It is the same class as the
 * obfuscated android.support.v4.b.l, which holds the whole implementation (show, dismiss,
 * getDialog, onCreateDialog), so a DialogFragment can go wherever an l is taken.
 */
public class DialogFragment extends l {
}
