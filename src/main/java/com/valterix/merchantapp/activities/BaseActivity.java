package com.valterix.merchantapp.activities;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.util.ActivityUtils;

/**
 * Base for both activities. Every fragment change goes through the methods below, and each one
 * sets the toolbar title from the incoming fragment.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Wraps the fragment manager function to show a fragment.
     * Shows a fragment in the container specified by the {@code container}
     * parameter. You can programmatically determine the container by using
     * this parameter as well.
     *
     * @param container The target container
     * @param targetFragment {@link BaseFragment} that you need to show in the {@code container}
     */
    void showFragment(int container, BaseFragment targetFragment) {
        showFragment(container, targetFragment, false);
    }

    /**
     * Wraps the fragment manager function to show a fragment.
     * Shows a fragment in the container specified by the {@code container}
     * parameter. You can programmatically determine the container by using
     * this parameter as well.
     *
     * @param container The target container
     * @param targetFragment {@link BaseFragment} that you need to show in the {@code container}
     * @param addToBackstack True if you want to add current {@link BaseFragment} to back stack, false if no
     */
    void showFragment(int container, BaseFragment targetFragment, boolean addToBackstack) {
        // The tag and the back stack entry name are the fragment's simple class name, so all
        // instances of one class share a tag.
        commitFragment(container, targetFragment, targetFragment.getClass().getSimpleName(), addToBackstack);
    }

    private void commitFragment(int container, BaseFragment targetFragment, String tag, boolean addToBackStack) {
        // Nothing is committed and the title is not updated once the activity is finishing or
        // destroyed.
        if (!ActivityUtils.isActivityInvalid(this)) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.setCustomAnimations(android.R.anim.fade_in, R.anim.slide_out_right_dim);
            transaction.replace(container, targetFragment, tag);

            if (addToBackStack) {
                transaction.addToBackStack(tag);
            }

            transaction.commit();

            // The title is set right after the commit, from the fragment that is being shown.
            updateToolbarTitle((targetFragment).getToolbarTitle());
        }
    }

    // Replaces the fragment in the container using slide animations
    void replaceFragmentWithTag(int container, BaseFragment targetFragment, String tag, boolean addToBackStack) {
        if (!ActivityUtils.isActivityInvalid(this)) {
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_right,
                    R.anim.slide_out_left,
                    R.anim.slide_in_left,
                    R.anim.slide_out_right);

            transaction.replace(container, targetFragment, tag);

            if (addToBackStack) {
                transaction.addToBackStack(tag);
            }

            transaction.commit();

            updateToolbarTitle(targetFragment.getToolbarTitle());
        }
    }

    /**
     * Pops the fragment back stack down to and including its first entry.
     */
    void clearFragmentStack() {
        popBackStackTo(FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void popBackStackTo(int to) {
        FragmentManager fm = getSupportFragmentManager();
        // With no entries there is nothing to pop.
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), to);
        }
    }

    /**
     * Update toolbar title based on the implementation your application has.
     */
    public abstract void updateToolbarTitle(String text);

    /*
     ===============================
     Get the current Base Fragment
     ===============================
     */
    protected BaseFragment getCurrentFragment() {
        // Always looks in msa_flMainContainer, whichever activity calls it.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.msa_flMainContainer);
        BaseFragment ret = null;

        if (fragment != null) {
            try {
                // A fragment that is not a BaseFragment is logged, and null is returned.
                ret = (BaseFragment) fragment;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }
}
