package android.support.v4.app;

/**
 * Stand-in for support-v4's FragmentManager: a view of a framework android.app.FragmentManager
 * under the support names.
 */
public class FragmentManager {

    public static final int POP_BACK_STACK_INCLUSIVE = android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE;

    /** The framework manager; the pager adapter works on it directly. */
    final android.app.FragmentManager manager;

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public Fragment findFragmentById(int id) {
        return (Fragment) manager.findFragmentById(id);
    }

    public Fragment findFragmentByTag(String tag) {
        return (Fragment) manager.findFragmentByTag(tag);
    }

    public int getBackStackEntryCount() {
        return manager.getBackStackEntryCount();
    }

    public BackStackEntry getBackStackEntryAt(int index) {
        // Each call wraps the entry in a new object, so two calls for one index give distinct
        // entries, unlike the support manager.
        return new BackStackEntry(manager.getBackStackEntryAt(index));
    }

    /** Pops down to the entry with that id (and it, with flag 1). */
    public void popBackStack(int id, int flags) {
        manager.popBackStack(id, flags);
    }

    /** An entry of the back stack. */
    public static class BackStackEntry {

        private final android.app.FragmentManager.BackStackEntry entry;

        BackStackEntry(android.app.FragmentManager.BackStackEntry entry) {
            this.entry = entry;
        }

        public int getId() {
            return entry.getId();
        }
    }
}
