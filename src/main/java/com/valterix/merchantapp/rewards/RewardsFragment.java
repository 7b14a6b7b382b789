/*
 * Screen that lists the rewards a member has claimed, one page at a time. onCreate makes the
 * handler and the presenter and gives the presenter the member from the arguments. onViewCreated
 * binds the list, loading bar and no-data panel, then asks for the first page. An
 * EndlessScrollListener calls onLoadMore as the user scrolls; that shows the last-row spinner and
 * requests the next page. The presenter reports back through the RewardsView methods, and each one
 * changes the views inside runOnUi.
 */
package com.valterix.merchantapp.rewards;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.config.AppConstants;
import com.valterix.merchantapp.model.ItemSummary;
import com.valterix.merchantapp.model.MemberSummary;
import com.valterix.merchantapp.pagination.EndlessScrollListener;

import java.util.List;

@SuppressWarnings("ConstantConditions")
public class RewardsFragment extends BaseFragment implements RewardsView {

    private RewardsPresenter presenter;
    private RecyclerView recyclerView;
    private Handler handler;
    private EndlessScrollListener scrollListener;
    private ProgressBar loadingBar;
    private View noDataContainer;

    public RewardsFragment() {
    }

    @Override
    public String getScreenName() {
        return "Rewards Claimed";
    }

    @Override
    public String getToolbarTitle() {
        return "Rewards Claimed";
    }

    /**
     * Stores the member under "members", which RewardsPresenter.restoreState reads back.
     */
    public static BaseFragment newInstance(MemberSummary member) {
        RewardsFragment fragment = new RewardsFragment();
        Bundle args = new Bundle();
        args.putParcelable("members", member);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler posts to the thread that runs onCreate; onLoadMore uses it to defer the
        // spinner change.
        handler = new Handler();
        presenter = new RewardsPresenter(new RewardsFormatter(), this);
        // restoreState must come before loadRewards, since the load reads the member's patron id.
        presenter.restoreState(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rewards_claimed_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // Called after bindViews, because the reply handling touches the views bound there.
        presenter.loadRewards();
    }

    private void bindViews(View view) {
        if (view != null) {
            loadingBar = (ProgressBar) view.findViewById(R.id.pbLoading);

            recyclerView = (RecyclerView) view.findViewById(R.id.claimedRewardsList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            // A rebuilt view starts with a new, empty adapter.
            recyclerView.setAdapter(new RewardsAdapter(getActivity(), presenter));

            // The listener is kept when the view is rebuilt; only its layout manager is replaced,
            // so its paging state carries over.
            if (scrollListener != null) {
                scrollListener.setLayoutManager(recyclerView.getLayoutManager());
            } else {
                // Uses the same page size, AppConstants.defaultLimit, that the presenter requests.
                scrollListener = new EndlessScrollListener(recyclerView.getLayoutManager(), AppConstants.defaultLimit) {
                    @Override
                    public void onLoadMore(int page) {
                        // The spinner update is posted rather than run at once, because
                        // RecyclerView refuses adapter notifications made inside a scroll
                        // callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((RewardsAdapter) recyclerView.getAdapter()).setShowProgress(true);
                            }
                        });
                        presenter.loadMore();
                    }
                };
                // Starts the new listener with no load pending, so scrolling can trigger the first
                // onLoadMore.
                scrollListener.finishLoading();
            }
            recyclerView.addOnScrollListener(scrollListener);

            // The empty-state image and text are set once here; the panel stays hidden until
            // showNoData.
            noDataContainer = view.findViewById(R.id.cf_rlNoDataContainer);
            ((ImageView) noDataContainer.findViewById(R.id.ivNoDataImage)).setImageResource(presenter.getEmptyImageResource());
            ((TextView) noDataContainer.findViewById(R.id.tvNoDataText)).setText(presenter.getEmptyMessage());
            noDataContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        // Applied inside runOnUi, since the presenter calls these while handling an API reply.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                loadingBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                loadingBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void hideNoData() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                noDataContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showNoData() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                noDataContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showRewards(final List<ItemSummary> rewards) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The spinner is hidden and paging reopened before the new rows are appended.
                hideLoadMore();
                scrollListener.setEnabled(true);
                RewardsAdapter adapter = (RewardsAdapter) recyclerView.getAdapter();
                scrollListener.finishLoading();
                adapter.addRewards(rewards);
            }
        });
    }

    @Override
    public void hideLoadMore() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ((RewardsAdapter) recyclerView.getAdapter()).setShowProgress(false);
                // The load is over, so a later scroll may ask again (the same page after a failure).
                scrollListener.finishLoading();
            }
        });
    }

    @Override
    public int getRewardCount() {
        // Returns 0 while the list is not yet bound; the presenter relies on this count to decide
        // on the no-data panel.
        return recyclerView == null || recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    @Override
    public void showLoadMore() {
        // Shows the last-row spinner; onResponse always ends with hideLoadMore, which turns it
        // off.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ((RewardsAdapter) recyclerView.getAdapter()).setShowProgress(true);
            }
        });
    }
}
