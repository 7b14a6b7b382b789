/*
 * Shows a member's points history as a paged list. The fragment sets up the RecyclerView, its
 * adapter and an endless-scroll listener. It then asks PointsHistoryPresenter to load the first
 * page. Scrolling near the end calls loadMore, and the presenter's reply arrives through the
 * PointsHistoryView methods, which switch the spinner, loading footer and empty view and append
 * rows.
 */
package com.valterix.merchantapp.pointshistory;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.config.AppConstants;
import com.valterix.merchantapp.databinding.FragmentPointsHistoryBinding;
import com.valterix.merchantapp.model.MemberSummary;
import com.valterix.merchantapp.model.PrepaidTransaction;
import com.valterix.merchantapp.pagination.EndlessScrollListener;

import java.util.List;

public class PointsHistoryFragment extends BaseFragment implements PointsHistoryView {

    private PointsHistoryPresenter presenter;
    private FragmentPointsHistoryBinding binding;
    private EndlessScrollListener scrollListener;
    /**
     * Created in onCreate, on the main thread, so the Runnables posted from onLoadMore run there
     * too.
     */
    private Handler uiHandler;

    public static BaseFragment newInstance(MemberSummary data) {
        PointsHistoryFragment f = new PointsHistoryFragment();
        Bundle args = new Bundle();
        args.putParcelable("members", data);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new Handler();
        presenter = new PointsHistoryPresenter(new PointsHistoryFormatter(), this);
        presenter.loadState(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_points_history, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must be attached before loadHistory, because a reply adds its rows to
        // whatever adapter the list holds.
        setupList();
        presenter.loadHistory();
    }

    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        binding.historyList.setLayoutManager(layoutManager);
        binding.historyList.setAdapter(new PointsHistoryAdapter(getContext(), presenter));

        // When the view is recreated, the same listener object is kept and pointed at the new
        // layout manager instead of being rebuilt.
        if (scrollListener != null) {
            scrollListener.setLayoutManager(binding.historyList.getLayoutManager());
        } else {
            scrollListener = new EndlessScrollListener(binding.historyList.getLayoutManager(), AppConstants.defaultLimit) {
                @Override
                public void onLoadMore(int page) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((PointsHistoryAdapter) binding.historyList.getAdapter()).setLoadingFooter(true);
                        }
                    });

                    presenter.loadMore();
                }
            };
            scrollListener.finishLoading();
        }

        binding.historyList.addOnScrollListener(scrollListener);

        // The empty view is filled once here and kept hidden until the presenter calls showEmpty.
        binding.noData.noDataImage.setImageResource(presenter.getEmptyIcon());
        binding.noData.noDataText.setText(presenter.getEmptyMessage());
        binding.noData.getRoot().setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                binding.loadingProgress.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                binding.loadingProgress.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void hideEmpty() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                binding.noData.getRoot().setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void showEmpty() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                binding.noData.getRoot().setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public String getScreenName() {
        return "Points History";
    }

    @Override
    public String getToolbarTitle() {
        return "Points History";
    }

    @Override
    public void showHistory(final List<PrepaidTransaction> newItems) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The footer is cleared on the old last row before the new items are added, so it
                // does not stay on a row that is no longer last.
                hideLoadingFooter();
                scrollListener.setEnabled(true);
                PointsHistoryAdapter adapter = ((PointsHistoryAdapter) binding.historyList.getAdapter());

                scrollListener.finishLoading();
                adapter.addTransactions(newItems);
            }
        });
    }

    @Override
    public void hideLoadingFooter() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ((PointsHistoryAdapter) binding.historyList.getAdapter()).setLoadingFooter(false);
                // The load is over, so a later scroll may ask again (the same page after a failure).
                scrollListener.finishLoading();
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports 0 before the adapter is attached. The presenter uses this count to decide
        // between the empty view and silently doing nothing.
        if (binding.historyList != null && binding.historyList.getAdapter() != null) {
            return binding.historyList.getAdapter().getItemCount();
        }

        return 0;
    }

    @Override
    public void showLoadingFooter() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ((PointsHistoryAdapter) binding.historyList.getAdapter()).setLoadingFooter(true);
            }
        });
    }
}
