/*
 * Binds the statistics screen's views, forwards tab and retry taps to a StatisticsPresenter, and
 * carries out the presenter's display calls. The presenter is built before super.onCreate and
 * restored from the fragment arguments, which newInstance fills with "pos". The list adapter is
 * created in bindViews and reads the presenter's section once. Fetched lists reach the adapter
 * through showList, keyed by request code, and the adapter decides between placeholder rows, real
 * rows and an empty list. showList, showNoData, clearList and hideLoading post their work through
 * runOnUi, while the other display methods touch views directly.
 */
package com.valterix.merchantapp.statistics;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.MainScreenActivity;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.customviews.CustomTextView;
import com.valterix.merchantapp.model.LabelledValue;

import java.util.ArrayList;

/**
 * Statistics page with daily, weekly and monthly tabs over a RecyclerView. The presenter loads the
 * periods and this view only shows them.
 */
public class StatisticChildFragment extends BaseFragment implements View.OnClickListener, StatisticsView {
    private StatisticsListAdapter statsAdapter;
    private RecyclerView statsList;
    private CustomTextView dayText;
    private CustomTextView countType1Text;
    private CustomTextView countType2Text;
    private ViewStub disabledPrepaidStub;
    private View divider;
    private LinearLayout headerContainer;
    private ProgressBar loadingBar;
    private View noDataContainer;
    private View dataContainer;
    private CustomTextView dailyTab;
    private CustomTextView weeklyTab;
    private CustomTextView monthlyTab;
    private StatisticsPresenter presenter;

    /**
     * Stores the position as the "pos" argument, which onCreate passes to presenter.restoreState;
     * fragment arguments survive re-creation, unlike constructor fields.
     */
    public static Fragment newInstance(int pos) {
        StatisticChildFragment fragment = new StatisticChildFragment();

        Bundle args = new Bundle();
        args.putInt("pos", pos);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is created and restored first, so later methods that read it, such as
        // getScreenName, find it set.
        presenter = new StatisticsPresenter(this, new StatisticsDataHelper());
        presenter.restoreState(getArguments());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.statistic_child_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews must run first, because display callbacks such as showHeaders write to the
        // fields it sets.
        bindViews();
        presenter.updateHeaders();
    }

    /**
     * When getView() is null, this does nothing and every view field stays unset.
     */
    private void bindViews(){
        View v = getView();
        if(v==null){
            return;
        }
        dailyTab = (CustomTextView) v.findViewById(R.id.cf_tvPeriod1);
        weeklyTab = (CustomTextView) v.findViewById(R.id.cf_tvPeriod2);
        monthlyTab = (CustomTextView) v.findViewById(R.id.cf_tvPeriod3);

        // Daily starts selected. The delayed click 20 ms later then goes through onClick to
        // presenter.onPeriodClicked(0), the same path as a user tap.
        dailyTab.setSelected(true);
        weeklyTab.setSelected(false);
        monthlyTab.setSelected(false);

        dailyTab.setOnClickListener(this);
        weeklyTab.setOnClickListener(this);
        monthlyTab.setOnClickListener(this);

        dailyTab.postDelayed(new Runnable() {
            @Override
            public void run() {
                dailyTab.performClick();
            }
        }, 20);

        statsList = (RecyclerView) v.findViewById(R.id.scf_rvStatsList);
        statsList.setLayoutManager(new NonScrollingLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter reads presenter.getSection() once, here, to pick its row format.
        statsAdapter = new StatisticsListAdapter(getActivity(),presenter);
        statsList.setAdapter(statsAdapter);

        dayText = (CustomTextView) v.findViewById(R.id.scf_tvDay);
        countType1Text = (CustomTextView) v.findViewById(R.id.scf_tvCountType1);
        countType2Text = (CustomTextView) v.findViewById(R.id.scf_tvCountType2);

        loadingBar = (ProgressBar) v.findViewById(R.id.pbLoading);
        disabledPrepaidStub = (ViewStub) v.findViewById(R.id.scf_vsDisabledPrepaidContainer);
        headerContainer = (LinearLayout) v.findViewById(R.id.scf_headerContainer);
        divider = v.findViewById(R.id.scf_divider);

        noDataContainer = v.findViewById(R.id.cf_rlNoDataContainer);
        ImageView ivIcon = (ImageView) noDataContainer.findViewById(R.id.ivNoDataImage);
        // The empty-state icon comes from the presenter and is set once here. Both containers
        // start in the data-shown, no-data-hidden state.
        ivIcon.setImageResource(presenter.getEmptyIcon());
        dataContainer = v.findViewById(R.id.cf_rlDataContainer);
        dataContainer.setVisibility(View.VISIBLE);
        noDataContainer.setVisibility(View.GONE);

        // The header labels get this fragment as listener, but onClick has no branch matching
        // them, so their taps change nothing.
        dayText.setOnClickListener(this);
        countType1Text.setOnClickListener(this);
        countType2Text.setOnClickListener(this);
    }

    /**
     * Clears all three tabs, then selects the given one, so exactly one tab stays selected; a null
     * view changes nothing.
     */
    private void selectPeriodTab(View view){
        if(view!=null){
            dailyTab.setSelected(false);
            weeklyTab.setSelected(false);
            monthlyTab.setSelected(false);
            view.setSelected(true);
        }
    }

    /**
     * Selects the tab, asks the presenter to fetch daily data, then switches the adapter to its
     * daily list. While no daily rows are stored and presenter.isLoading() is true, the adapter
     * shows two placeholder rows.
     */
    public void showDay() {
        selectPeriodTab(dailyTab);
        presenter.fetchDaily();
        ((StatisticsListAdapter)statsList.getAdapter()).selectDaily();
    }

    public void showWeek() {
        selectPeriodTab(weeklyTab);
        presenter.fetchWeekly();
        ((StatisticsListAdapter)statsList.getAdapter()).selectWeekly();
    }

    public void showMonth() {
        selectPeriodTab(monthlyTab);
        presenter.fetchMonthly();
        ((StatisticsListAdapter)statsList.getAdapter()).selectMonthly();
    }

    /**
     * The message is chosen by presenter.getSection(): 0 check-ins, 1 prepaid, 2 rewards. Any other
     * value leaves both containers as they are. It is posted through runOnUi.
     */
    public void showNoData(final String message){
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (presenter.getSection() == 0) {
                    noDataContainer.setVisibility(View.VISIBLE);
                    dataContainer.setVisibility(View.GONE);
                    TextView tvNodata = (TextView) noDataContainer.findViewById(R.id.tvNoDataText);
                    tvNodata.setText(presenter.getCheckInsEmptyMessage());
                } else if (presenter.getSection() == 1) {
                    noDataContainer.setVisibility(View.VISIBLE);
                    dataContainer.setVisibility(View.GONE);
                    TextView tvNodata = (TextView) noDataContainer.findViewById(R.id.tvNoDataText);
                    tvNodata.setText(presenter.getPrepaidEmptyMessage());
                } else if (presenter.getSection() == 2) {
                    noDataContainer.setVisibility(View.VISIBLE);
                    dataContainer.setVisibility(View.GONE);
                    TextView tvNodata = (TextView) noDataContainer.findViewById(R.id.tvNoDataText);
                    tvNodata.setText(presenter.getRewardsEmptyMessage());
                }
            }
        });
    }

    /**
     * Shows the data container again and hides the no-data container, reversing what showNoData
     * sets.
     */
    @Override
    public void clearList() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                dataContainer.setVisibility(View.VISIBLE);
                noDataContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hides the list, headers and divider on every call, but inflates the stub only once. After
     * inflating, a ViewStub leaves its parent, so getParent() is null on later calls. The inflated
     * view is brought to the front, and the view from getButton() gets the disabled-prepaid text
     * and this fragment as listener. All three period tabs become INVISIBLE, so they keep their
     * space in the layout.
     */
    public void showPrepaidDisabled() {
        statsList.setVisibility(View.GONE);
        headerContainer.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        if(disabledPrepaidStub.getParent()!=null){
            //noinspection ConstantConditions
            disabledPrepaidStub.inflate().bringToFront();
            TextView tv = getButton();
            tv.setEnabled(true);
            tv.setText(R.string.disabled_prepaid_button_text);
            tv.setOnClickListener(this);
            dailyTab.setVisibility(View.INVISIBLE); weeklyTab.setVisibility(View.INVISIBLE); monthlyTab.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The three strings fill the day column and the two count columns, in that order.
     */
    @Override
    public void showHeaders(String col1Header, String col2Header, String col3Header) {
        dayText.setText(col1Header);
        countType1Text.setText(col2Header);
        countType2Text.setText(col3Header);
    }

    /**
     * The adapter's setData maps requestCode to daily, weekly or monthly.
     */
    public void showList(final ArrayList<? extends LabelledValue> list , final int requestCode){
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The adapter keeps this list reference under its period key and redraws.
                statsAdapter.setData(list, requestCode);
            }
        });
    }

    /**
     * Only asks the adapter to redraw; the adapter chooses placeholder rows on its own when the
     * selected period has no rows and the presenter reports loading.
     */
    public void showLoadingRows() {
        statsAdapter.notifyDataSetChanged();
    }

    /**
     * Each loaded check is true only when the adapter holds a non-empty list for that period; an
     * empty list counts as not loaded.
     */
    public boolean isWeeklyLoaded() {
        return statsAdapter.hasWeeklyData();
    }

    @Override
    public boolean isMonthlyLoaded() {
        return statsAdapter.hasMonthlyData();
    }

    public boolean isDailyLoaded() {
        return statsAdapter.hasDailyData();
    }

    /**
     * Casts the host to MainScreenActivity and opens its support screen; with any other host
     * activity the cast throws.
     */
    @Override
    public void showRetry() {
        ((MainScreenActivity) getActivity()).showSupportScreen();
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    @Override
    public String getScreenName() {
        return "Statistics " + presenter.getSectionName();
    }

    /**
     * The button is matched by its id tvButton, while the tabs are matched by reference. Tab
     * indexes are 0 daily, 1 weekly and 2 monthly.
     */
    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.tvButton){
            presenter.retry();
        }else if(view == dailyTab){
            presenter.onPeriodClicked(0);
        }else if(view == weeklyTab){
            presenter.onPeriodClicked(1);
        }else if(view == monthlyTab){
            presenter.onPeriodClicked(2);
        }
    }

    @Override
    public void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike showLoading, which sets the bar directly, hiding is posted through runOnUi.
     */
    @Override
    public void hideLoading() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                loadingBar.setVisibility(View.GONE);
            }
        });
    }
}
