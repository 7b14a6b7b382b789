/*
 * Shows one member's order-ahead transactions as a list that loads more pages as the user scrolls.
 * newInstance stores the member in the arguments, and onCreate builds the presenter, which reads
 * the member back from them. onViewCreated wires up the views and asks for the first page only the
 * first time this instance gets a view. The presenter then calls the view methods here, and each
 * one posts its UI change through runOnUi. Scrolling near the end shows a footer spinner in the
 * adapter and calls presenter.loadMore. The adapter and scroll listener are kept in fields, so a
 * recreated view reuses them instead of reloading.
 */
package com.valterix.merchantapp.orderahead;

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
import com.valterix.merchantapp.model.MemberSummary;
import com.valterix.merchantapp.model.Offer;
import com.valterix.merchantapp.model.PanelCategory;
import com.valterix.merchantapp.orderdetail.OrderDetailFragment;
import com.valterix.merchantapp.pagination.EndlessScrollListener;

import java.util.List;

public class OrderAheadFragment extends BaseFragment implements OrderAheadView {

    private OrderAheadPresenter presenter;

    private RecyclerView recyclerView;
    private EndlessScrollListener scrollListener;
    /**
     * True until setupViews finds a RecyclerView left over from an earlier view of this same
     * instance; onViewCreated fetches the first page only while this is true, so returning to the
     * screen keeps the loaded rows and the presenter's page index.
     */
    private boolean firstLoad = true;
    private ProgressBar loadingBar;
    private View noDataView;
    /**
     * Created in onCreate, so it posts to the thread that runs lifecycle callbacks; onLoadMore
     * uses it to defer the footer change.
     */
    private Handler handler;

    /**
     * The member goes under "members", the key restoreState reads in onCreate; without it the
     * presenter has no member to request orders for.
     */
    public static BaseFragment newInstance(MemberSummary member) {
        OrderAheadFragment fragment = new OrderAheadFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("members", member);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The presenter takes the member from the fragment arguments rather than from savedState,
        // before any view exists.
        this.presenter = new OrderAheadPresenter(this, new OrderFormatter());
        presenter.restoreState(getArguments());
        this.handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        return inflater.inflate(R.layout.fragment_order_ahead_transactions, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        setupViews(view);
        if (firstLoad) {
            presenter.loadOrders();
        }
    }

    private void setupViews(View pView) {

        if (pView == null) return;
        TransactionAdapter adapter = null;
        // A non-null recyclerView means this instance already had a view: the old adapter, rows
        // included, moves to the new RecyclerView and is pointed at the current presenter.
        if (recyclerView != null) {
            adapter = (TransactionAdapter) recyclerView.getAdapter();
            adapter.setPresenter(presenter);
            firstLoad = false;
        } else {
            adapter = new TransactionAdapter(presenter);
            firstLoad = true;
        }
        loadingBar = (ProgressBar) pView.findViewById(R.id.pbLoading);

        recyclerView = (RecyclerView) pView.findViewById(R.id.foht_rvOrdersList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // On reuse the listener only needs the new layout manager, since the previous one belonged
        // to the destroyed view; either way it is added to the new RecyclerView below.
        if (scrollListener != null) {
            scrollListener.setLayoutManager(recyclerView.getLayoutManager());
        } else {
            // Built with the same AppConstants.defaultLimit that the presenter passes as the page
            // size.
            scrollListener = new EndlessScrollListener(recyclerView.getLayoutManager(), AppConstants.defaultLimit) {
                @Override
                public void onLoadMore(int page) {
                    // Posted, not run directly, so the adapter change happens after the scroll
                    // callback returns, because RecyclerView rejects adapter updates made inside a
                    // scroll callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((TransactionAdapter) recyclerView.getAdapter()).setLoading(true);
                        }
                    });
                    // Fetches the presenter's current page index, which only advances after a
                    // non-empty page, so a failed page is asked for again.
                    presenter.loadMore();
                }
            };
            scrollListener.finishLoading();
        }

        recyclerView.addOnScrollListener(scrollListener);

        // The empty-state image and text come from the presenter; the view starts hidden and is
        // shown only through showNoData.
        noDataView = pView.findViewById(R.id.cf_rlNoDataContainer);
        ((ImageView) noDataView.findViewById(R.id.ivNoDataImage)).setImageResource(presenter.getEmptyImageRes());
        ((TextView) noDataView.findViewById(R.id.tvNoDataText)).setText(presenter.getEmptyMessage());
        noDataView.setVisibility(View.GONE);
    }

    @Override
    public String getScreenName() {
        return "Order Ahead Transactions";
    }

    @Override
    public String getToolbarTitle() {
        return "Order Ahead Transactions";
    }

    @Override
    public void openOrderDetail(final PanelCategory orderAhead, final Offer offer) {
        // Each view callback goes through runOnUi so that the presenter can call it from its API
        // callback whatever thread that runs on.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                showFragment(OrderDetailFragment.newInstance(orderAhead, offer), true);
            }
        });
    }

    @Override
    public void showLoading() {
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
                noDataView.setVisibility(View.GONE);
            }
        });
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
    public void showOrders(final List<PanelCategory> orders) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                hideLoadingFooter();
                // Paging is re-enabled and the listener's loading state is cleared before the new
                // rows are appended, so the next scroll can request the following page.
                scrollListener.setEnabled(true);
                TransactionAdapter adapter = (TransactionAdapter) recyclerView.getAdapter();
                scrollListener.finishLoading();
                adapter.addOrders(orders);
            }
        });
    }

    @Override
    public void hideLoadingFooter() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ((TransactionAdapter) recyclerView.getAdapter()).setLoading(false);
                // The load is over, so a later scroll may ask again (the same page after a failure).
                scrollListener.finishLoading();
            }
        });
    }

    @Override
    public int getOrderCount() {
        // Returns 0 before the view is set up; the presenter treats 0 as an empty list when it
        // decides whether to show the no-data view.
        return recyclerView == null || recyclerView.getAdapter() == null
                ? 0
                : recyclerView.getAdapter().getItemCount();
    }

    @Override
    public void showLoadingFooter() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ((TransactionAdapter) recyclerView.getAdapter()).setLoading(true);
            }
        });
    }
}
