package android.support.v4.app;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for support-v4's FragmentTransaction over a framework
 * android.app.FragmentTransaction.
 * <p>
 * The custom animations are dropped: the callers pass view (tween) animations, which the framework
 * transaction cannot play (it takes property animators only). The commit is made on the main
 * thread and allows state loss, since the callers commit from worker threads and after the
 * activity saved its state.
 */
public class FragmentTransaction {

    private final android.app.FragmentTransaction transaction;

    FragmentTransaction(android.app.FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Dropped, see above. */
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        return this;
    }

    /** Dropped, see above. */
    public FragmentTransaction setCustomAnimations(int enter, int exit, int popEnter, int popExit) {
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    /**
     * Returns the back stack entry id when committed on the main thread, else -1 (the commit is
     * then posted to the main thread).
     */
    public int commit() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return transaction.commitAllowingStateLoss();
        }
        // Off the main thread the id is always -1, even after addToBackStack; the support commit,
        // from any thread, returns the entry's id at once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                transaction.commitAllowingStateLoss();
            }
        });
        return -1;
    }
}
