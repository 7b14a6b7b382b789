package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

/**
 * Stand-in for appcompat-v7's AppCompatActivity: the framework Activity, whose fragments are
 * framework fragments.
 */
public class AppCompatActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // Each call wraps the framework fragment manager in a new object; the real method returns
        // the support library's own manager.
        return new FragmentManager(getFragmentManager());
    }

    /** Back first pops the fragment back stack; with nothing to pop, the activity handles it. */
    @Override
    public void onBackPressed() {
        android.app.FragmentManager manager = getFragmentManager();
        if (manager.isStateSaved() || !manager.popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
