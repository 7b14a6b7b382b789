package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;
import android.support.v4.b.r;

/**
 * Stand-in for appcompat-v7's AppCompatActivity: the framework Activity, whose fragments are
 * framework fragments.
 */
public class AppCompatActivity extends Activity {

    /** getSupportFragmentManager(). */
    public r e() {
        return new r(getFragmentManager());
    }

    /** Back first pops the fragment back stack; with nothing to pop, the activity handles it. */
    @Override
    public void onBackPressed() {
        FragmentManager manager = getFragmentManager();
        if (manager.isStateSaved() || !manager.popBackStackImmediate()) {
            super.onBackPressed();
        }
    }
}
