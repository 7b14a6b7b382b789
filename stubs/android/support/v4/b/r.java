package android.support.v4.b;

import android.app.FragmentManager;
import android.support.v4.app.Fragment;

/**
 * Stand-in for support-v4's FragmentManager (obfuscated as android.support.v4.b.r): a view of a
 * framework android.app.FragmentManager under the support names.
 */
public class r {

    /** The framework manager; the pager adapter and the dialog fragment work on it directly. */
    final FragmentManager manager;

    public r(FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction(). */
    public x a() {
        return new x(manager.beginTransaction());
    }

    /** findFragmentById(int). */
    public Fragment a(int id) {
        return (Fragment) manager.findFragmentById(id);
    }

    /** findFragmentByTag(String). */
    public Fragment a(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }

    /** getBackStackEntryCount(). */
    public int c() {
        return manager.getBackStackEntryCount();
    }

    /** getBackStackEntryAt(int). */
    public BackStackEntry b(int index) {
        return new BackStackEntry(manager.getBackStackEntryAt(index));
    }

    /** popBackStack(int id, int flags): pops down to the entry with that id (and it, with flag 1). */
    public void a(int id, int flags) {
        manager.popBackStack(id, flags);
    }

    /** An entry of the back stack. */
    public static class BackStackEntry {

        private final FragmentManager.BackStackEntry entry;

        BackStackEntry(FragmentManager.BackStackEntry entry) {
            this.entry = entry;
        }

        /** getId(). */
        public int a() {
            return entry.getId();
        }
    }
}
