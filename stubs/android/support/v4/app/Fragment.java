package android.support.v4.app;

/**
 * Stand-in for support-v4's Fragment, built on the framework's android.app.Fragment, whose
 * lifecycle callbacks (onCreate, onCreateView, ...) and accessors (getActivity, getView,
 * getArguments, ...) it takes as they are.
 */
public class Fragment extends android.app.Fragment {

    /**
     * The support library's getChildFragmentManager(), under another name because the framework's
     * own is final and gives the framework type: the manager for the pages of a pager in this
     * fragment's view.
     */
    public final FragmentManager getSupportChildFragmentManager() {
        // Each call wraps the framework manager in a new object; the support library hands back
        // the same child manager every time.
        return new FragmentManager(getChildFragmentManager());
    }
}
