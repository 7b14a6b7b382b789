/*
 * Shows the merchant's chalkboard list and passes user actions to a ChalkboardPresenter. The
 * presenter calls back through the ChalkboardView methods to fill the list, switch between the
 * list, empty and no-network states, and show or hide the spinner and the add button. Most of
 * those callbacks post their work with runOnUi. Choices made in the option sheet, and saves made
 * in the announcement form, return through listeners set on those fragments. The list adapter
 * survives view recreation because bindViews reuses it.
 */
package com.valterix.merchantapp.chalkboard;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.announcement.AnnouncementFormFragment;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.chalkboard2.ChalkboardOptionSheet;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.ChalkboardItem;

import java.util.ArrayList;

public class ChalkboardFragment extends BaseFragment implements
                                SwipeRefreshLayout.OnRefreshListener,
                                ChalkboardOptionSheet.ChalkboardOptionListener,
                                ChalkboardView, AnnouncementFormFragment.AnnouncementSavedListener {

    /**
     * Created once in onCreate, so it lives as long as the fragment, while the view fields below
     * are rebound every time the view is rebuilt.
     */
    private ChalkboardPresenter presenter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private View noDataView;
    private FloatingActionButton addButton;

    public static ChalkboardFragment newInstance() {
        return new ChalkboardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onActivityCreated, which binds views that hold it and calls
        // fetchChalkboards on it.
        presenter = new ChalkboardPresenter(this, new ChalkboardHelper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chalkboard_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: bindViews sets recyclerView before setupScrollListener attaches to it,
        // and the fetch runs last so its callbacks find every view bound.
        bindViews();
        setupScrollListener();
        presenter.fetchChalkboards();
    }

    private void bindViews() {
        View view = getView();
        if (view != null) {
            progressBar = (ProgressBar) view.findViewById(R.id.pbLoading);
            // Reads the adapter from the previous view's RecyclerView before the field is
            // reassigned below. On first creation recyclerView is null, so adapter is null and a
            // new one is built. On a rebuilt view the old adapter and its items carry over.
            ChalkboardAdapter adapter = recyclerView != null ? (ChalkboardAdapter) recyclerView.getAdapter() : null;
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.anf_srlNotificationListContainer);
            refreshLayout.setRefreshing(false);
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorSchemeResources(R.color.toolbarColorBlue);
            // Pull-to-refresh stays off until showChalkboards, showEmpty or showNoNetwork turns it
            // on, so a pull cannot start before the first fetch has answered.
            refreshLayout.setEnabled(false);
            recyclerView = (RecyclerView) view.findViewById(R.id.anf_rvNotificationList);
            if (adapter == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(new ChalkboardAdapter(getActivity(), presenter));
            } else {
                // A reused adapter already holds items, so the spinner is hidden at once instead
                // of waiting for the fetch.
                progressBar.setVisibility(View.GONE);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                recyclerView.setAdapter(adapter);
            }
            addButton = (FloatingActionButton) view.findViewById(R.id.anf_fabNewNotification);
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.onAddClicked();
                }
            });
            noDataView = view.findViewById(R.id.cf_rlNoDataContainer);
            noDataView.setVisibility(View.GONE);
        }
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Passes the vertical delta; in RecyclerView a positive dy means the list moved
                // toward its end. The presenter decides what to do with it.
                presenter.onListScrolled(dy);
            }
        });
    }

    @Override
    public String getToolbarTitle() {
        return "Chalkboard";
    }

    @Override
    public String getScreenName() {
        return "Chalkboard";
    }

    @Override
    public void showChalkboards(final ArrayList<ChalkboardItem> items) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                // The adapter can be null here because showEmpty and showNoNetwork detach it; a
                // fresh one is attached that talks to the same presenter.
                if (recyclerView.getAdapter() == null) {
                    ChalkboardAdapter adapter = new ChalkboardAdapter(getActivity(), presenter);
                    recyclerView.setAdapter(adapter);
                }
                ((ChalkboardAdapter) recyclerView.getAdapter()).setChalkboards(items);
            }
        });
    }

    @Override
    public void openNewAnnouncement() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                showFragment(AnnouncementFormFragment.newInstance(), true);
            }
        });
    }

    /**
     * isEdit is true when editing and false when duplicating. Setting the listener makes the form
     * call onAnnouncementChanged after a save; openNewAnnouncement sets no listener, so new
     * announcements trigger no such callback.
     */
    public void openChalkboard(ChalkboardItem item, boolean isEdit) {
        AnnouncementFormFragment form = AnnouncementFormFragment.newEditInstance(item, isEdit);
        form.setListener(this);
        showFragment(form, true);
    }

    @Override
    public void openOptionSheet(ChalkboardItem item) {
        ChalkboardOptionSheet optionSheet = ChalkboardOptionSheet.newInstance(item);
        optionSheet.setListener(this);
        optionSheet.show(getChildFragmentManager(), ChalkboardOptionSheet.class.getSimpleName());
    }

    @Override
    public void reloadChalkboards() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // A full refresh, as a pull on the list starts.
                onRefresh();
            }
        });
    }

    @Override
    public void setProgress(int value) {
        super.showLoading();
    }

    @Override
    public void setRefreshing(int value) {
        super.hideLoading();
    }

    @Override
    public void showLoading() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Shows the spinner only when the list is empty, so a refresh over existing items
                // relies on the swipe indicator that onRefresh turns on.
                if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
                    progressBar.setVisibility(View.VISIBLE);
                }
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

    /**
     * Unlike most callbacks here, this is not posted with runOnUi, so it runs on whatever thread
     * the presenter calls from; the same holds for showAddButton.
     */
    @Override
    public void hideAddButton() {
        addButton.hide();
    }

    @Override
    public void showAddButton() {
        addButton.show();
    }

    @Override
    public void showList() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Undoes the GONE set by showEmpty or showNoNetwork. The adapter is not restored
                // here; showChalkboards does that.
                if (recyclerView.getVisibility() == View.GONE || recyclerView.getVisibility() == View.INVISIBLE) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                noDataView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showEmpty() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                // Detaching the adapter drops the shown items, so a later showChalkboards builds a
                // new adapter. The icon and text come from the presenter.
                recyclerView.setAdapter(null);
                recyclerView.setVisibility(View.GONE);
                ((ImageView) noDataView.findViewById(R.id.ivNoDataImage)).setImageResource(presenter.getEmptyIcon());
                ((TextView) noDataView.findViewById(R.id.tvNoDataText)).setText(presenter.getEmptyMessage());
                noDataView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showNoNetwork() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                refreshLayout.setEnabled(true);
                // Same layout change as showEmpty, but with the presenter's error icon and
                // message.
                recyclerView.setAdapter(null);
                recyclerView.setVisibility(View.GONE);
                ((ImageView) noDataView.findViewById(R.id.ivNoDataImage)).setImageResource(presenter.getErrorIcon());
                ((TextView) noDataView.findViewById(R.id.tvNoDataText)).setText(presenter.getErrorMessage());
                noDataView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onAnnouncementChanged(ChalkboardItem item) {
        // Removes the item from the shown list without a refetch. Nothing happens if an empty or
        // no-network state has already detached the adapter.
        if (recyclerView.getAdapter() != null) {
            ((ChalkboardAdapter) recyclerView.getAdapter()).removeChalkboard(item);
        }
    }

    @Override
    public void onRefresh() {
        // Also reached from reloadChalkboards, so the swipe indicator shows even when the user did
        // not pull.
        refreshLayout.setRefreshing(true);
        presenter.fetchChalkboards();
    }

    @Override
    public void onDeleteChalkboard(ChalkboardItem item) {
        AppLogger.logDebug("Chalkboard:onChalkboardDelete " + item);
        presenter.deleteChalkboard(item);
    }

    @Override
    public void onDuplicateChalkboard(ChalkboardItem item) {
        AppLogger.logDebug("Chalkboard:onChalkboardDuplicate " + item);
        // A duplicate opens the same form as an edit, but with isEdit false.
        openChalkboard(item, false);
    }

    @Override
    public void onEditChalkboard(ChalkboardItem item) {
        AppLogger.logDebug("Chalkboard:onChalkboardEdit " + item);
        openChalkboard(item, true);
    }

    @Override
    public void onPlayPauseChalkboard(ChalkboardItem item) {
        AppLogger.logDebug("Chalkboard:onPlayPauseChalkboard " + item);
        // The presenter handles switching the item between active and paused.
        presenter.toggleActive(item);
    }
}
