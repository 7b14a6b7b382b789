/*
 * Hosts the rewards screen: it creates the presenter in onCreate, then builds the list, progress
 * bar and empty-state views in onActivityCreated. Only after that does it ask the presenter to
 * load, so the adapter and views exist before any reply arrives. The presenter talks back through
 * the RewardListView methods, most of which post their UI work through runOnUi. Save progress uses
 * the base fragment's loading indicator, while list loading uses this screen's own progress bar.
 */
package com.valterix.merchantapp.rewards2;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.model.PagedQuery;
import com.valterix.merchantapp.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class RewardListFragment extends BaseFragment implements RewardListView {
    private RewardListPresenter presenter;
    private RewardListAdapter adapter;

    private ProgressBar progressBar;
    private View noDataView;

    public static RewardListFragment newInstance() {
        return new RewardListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before setupViews, which reads its empty-state image and text.
        presenter = new RewardListPresenter(this, new RewardListParser());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.reward_list_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
        presenter.loadRewards();
    }

    private void setupViews() {
        View root = getView();
        if (root != null) {
            // initialize the recyclerview and set the layout manager
            RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.anf_rvNotificationList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            // initialize the adapter and set it to the recyclerview
            adapter = new RewardListAdapter(getActivity(), presenter);
            // The adapter holds the presenter so the save row can call saveStatus directly.
            recyclerView.setAdapter(adapter);

            // setup FAB
            View fab = root.findViewById(R.id.anf_fabNewNotification);
            // The layout's floating button is hidden on this screen.
            fab.setVisibility(View.GONE);

            progressBar = (ProgressBar) root.findViewById(R.id.pbLoading);

            // setup no data UI
            noDataView = root.findViewById(R.id.cf_rlNoDataContainer);
            ImageView imageView = (ImageView) noDataView.findViewById(R.id.ivNoDataImage);
            imageView.setImageResource(presenter.getEmptyImage());
            TextView textView = (TextView) noDataView.findViewById(R.id.tvNoDataText);
            textView.setText(presenter.getEmptyMessage());

            // The empty-state view starts hidden; the presenter shows it only when the rewards
            // list comes back empty.
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getToolbarTitle() {
        return "Rewards";
    }

    @Override
    public String getScreenName() {
        return "Rewards";
    }

    @Override
    public void showRewards(final ArrayList<PagedQuery> rewards) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                adapter.setRewards(rewards);
            }
        });
    }

    @Override
    public List<PagedQuery> getRewards() {
        // The presenter compares this list, whose isActive flags hold the saved state, with the
        // switch map when saving.
        return adapter.getRewards();
    }

    @Override
    public void onStatusSaved() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                adapter.applyChanges();
            }
        });
    }

    @Override
    public void showSaveProgress() {
        // super is called because this class overrides showLoading to drive the list progress bar;
        // saving uses the base fragment's indicator instead.
        super.showLoading();
    }

    @Override
    public void hideSaveProgress() {
        super.hideLoading();
    }

    @Override
    public void showNoData() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                noDataView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideNoData() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                noDataView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showLoading() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // progressBar is set in setupViews, which runs before loadRewards can call this.
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
