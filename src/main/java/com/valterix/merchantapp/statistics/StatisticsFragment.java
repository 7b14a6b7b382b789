/*
 * Shows the three statistics sections as swipeable pages under matching tabs, each page a
 * StatisticChildFragment created with its position. The layout is inflated in onCreateView, and
 * the views are wired in onActivityCreated once getView() is available. Tab clicks move the pager
 * and page swipes move the tabs. The fragment also listens for page selection itself, so it can
 * log the new child's screen view and reset it to the day period. On the prepaid page, for a
 * merchant without prepaid, it also shows the disabled state.
 */
package com.valterix.merchantapp.statistics;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.util.MerchantUtils;

public class StatisticsFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    public static StatisticsFragment newInstance() {
        return new StatisticsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.statistics_screen_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * getView() is null if no view was created, and in that case nothing is wired.
     */
    private void initViews() {
        View view = getView();
        if (view != null) {
            findViews(view);
        }
    }

    private void findViews(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.ssf_tlTabs);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.toolbarColorBlue));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = (ViewPager) view.findViewById(R.id.ssf_vpPager);
        // Registering this fragment makes onPageSelected run on every page change.
        viewPager.addOnPageChangeListener(this);

        setupPager(viewPager);
    }

    private void setupPager(ViewPager viewPager) {
        // Any adapter already attached is detached before the new one is set.
        viewPager.setAdapter(null);
        // Pages live in the child fragment manager, the same one onPageSelected searches by tag.
        viewPager.setAdapter(new TabPagerAdapter(getSupportChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        // Add onPageChangeListener so that on scroll we keep tabLayout in sync
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // With three pages, a limit of two on each side keeps every created page alive, so
        // switching tabs does not destroy a child or its state.
        this.viewPager.setOffscreenPageLimit(2);

        // Add listener to keep viewpager in sync when tab is clicked
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                StatisticsFragment.this.viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tabKey) {
                //Currently Not Implemented
            }

            @Override
            public void onTabReselected(TabLayout.Tab tabKey) {
                //Currently Not Implemented
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Not implemented
    }

    @Override
    public void onPageSelected(int position) {
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<item id>", and its
        // default item id is the position. This lookup therefore finds the child for the current
        // page, and it is null if that page was never created.
        Fragment fragment = getSupportChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.ssf_vpPager + ":" + viewPager.getCurrentItem());
        if (fragment != null) {
            try {
                StatisticChildFragment childFragment = (StatisticChildFragment) fragment;
                // Only the prepaid page, position 1, checks the merchant's prepaid flag; the
                // screen-view report and day reset run for every page.
                if (position == 1 && !MerchantApplication.merchantInfo.isHasPrepaid()) {
                    childFragment.showPrepaidDisabled();
                }
                MerchantUtils.sendScreenView(childFragment.getScreenName());
                // Selecting a page always returns it to the day period.
                childFragment.showDay();
            } catch (ClassCastException e) {
                AppLogger.logVerbose(e.getMessage(), e);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {
        //Currently Not Implemented
    }

    @Override
    public String getToolbarTitle() {
        return "Statistics";
    }

    @Override
    public String getScreenName() {
        return null;
    }

    /**
     * Tab order and titles follow the same 0 check-ins, 1 prepaid, 2 rewards positions that the
     * presenter uses.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        String[] titles = {"CHECK-INS", "PREPAID", "REWARDS"};

        TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // All three positions build the same child type, told apart only by the position
            // argument. getCount keeps the pager's positions within 0 to 2, so the null return is
            // not reached by the pager.
            switch (position) {
                case 0:
                    return StatisticChildFragment.newInstance(position);
                case 1:
                    return StatisticChildFragment.newInstance(position);
                case 2:
                    return StatisticChildFragment.newInstance(position);
            }
            return null;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
