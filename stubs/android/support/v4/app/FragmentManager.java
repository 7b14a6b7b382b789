package android.support.v4.app;

/**
 * Stand-in for support-v4's FragmentManager: a view of a framework android.app.FragmentManager
 * under the support names.
 */
public class FragmentManager {

    /** The framework manager; the pager adapter and the dialog fragment work on it directly. */
    final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    /** beginTransaction(). */
    public FragmentTransaction a() {
        return new FragmentTransaction(manager.beginTransaction());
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

        private final android.app.FragmentManager.BackStackEntry entry;

        BackStackEntry(android.app.FragmentManager.BackStackEntry entry) {
            this.entry = entry;
        }

        /** getId(). */
        public int a() {
            return entry.getId();
        }
    }
}
