package android.support.v4.app;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for support-v4's FragmentPagerAdapter: gives the ViewPager stand-in one fragment per
 * page. Each page fragment is added to the pager under the tag
 * "android:switcher:&lt;pager id&gt;:&lt;position&gt;" and found again under it; pages that leave
 * the pager's range are detached and kept.
 */
public abstract class FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private android.app.FragmentTransaction transaction;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** The fragment for a page. */
    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public CharSequence getPageTitle(int position) {
        return null;
    }

    /** Adds (or attaches again) the fragment of a page; returns it as the page's key. */
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.manager.beginTransaction();
        }
        // The position itself goes into the tag; the support adapter uses getItemId(position),
        // which subclasses can override, and has no such hook here.
        String tag = "android:switcher:" + container.getId() + ":" + position;
        android.app.Fragment fragment = fragmentManager.manager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction.attach(fragment);
        } else {
            fragment = getItem(position);
            transaction.add(container.getId(), fragment, tag);
        }
        // The fragment's menu visibility and user-visible hint are left as they are; the support
        // adapter turns both off for pages other than the primary one.
        return fragment;
    }

    /** Detaches the fragment of a page that left the pager's range. */
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.manager.beginTransaction();
        }
        transaction.detach((android.app.Fragment) object);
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
        return ((android.app.Fragment) object).getView() == view;
    }
}
