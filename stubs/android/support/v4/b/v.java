package android.support.v4.b;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for support-v4's FragmentPagerAdapter (obfuscated as android.support.v4.b.v): gives the
 * ViewPager stand-in one fragment per page. Each page fragment is added to the pager under the tag
 * "android:switcher:&lt;pager id&gt;:&lt;position&gt;" and found again under it; pages that leave
 * the pager's range are detached and kept.
 */
public abstract class v {

    private final r fragmentManager;
    private FragmentTransaction transaction;

    public v(r fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** getItem(int): the fragment for a page. */
    public abstract android.support.v4.app.Fragment a(int position);

    /** getCount(). */
    public abstract int b();

    /** getPageTitle(int). */
    public CharSequence c(int position) {
        return null;
    }

    /** Adds (or attaches again) the fragment of a page; returns it as the page's key. */
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.manager.beginTransaction();
        }
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = fragmentManager.manager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = a(position);
            transaction.add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    /** Detaches the fragment of a page that left the pager's range. */
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.manager.beginTransaction();
        }
        transaction.detach((Fragment) object);
    }

    /** Runs the adds and detaches of the last instantiateItem/destroyItem calls. */
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    /** Whether a child view of the pager is the view of the page with this key. */
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
