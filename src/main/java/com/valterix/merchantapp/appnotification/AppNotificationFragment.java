/*
 * Screen that lists the merchant's app notifications. onCreate builds the presenter, and
 * onActivityCreated binds the widgets and starts the first fetch. The presenter then calls back
 * through the AppNotificationView methods from its response callback, which runs on the request's
 * worker thread, so each of these methods posts its view changes with runOnUi. Pull-to-refresh
 * starts a new fetch, and the add button opens an empty form. When an opened form deletes an item
 * it calls onItemChanged, which drops just that row without fetching again.
 */
package com.valterix.merchantapp.appnotification;

import android.os.Bundle;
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
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.model.MerchantDetail;
import com.valterix.merchantapp.notification.NewNotificationFragment;
import com.valterix.merchantapp.notification.NotificationScheduleHelper;

import java.util.ArrayList;

/**
 * Lists the merchant's app notifications with pull-to-refresh. The add button opens a new
 * notification; a row opens the notification for editing, or a copy of it once it can't be
 * edited. The list is fetched each time its view is set up, so it is current after the form closes.
 */
public class AppNotificationFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        NewNotificationFragment.Listener, AppNotificationView {

    private AppNotificationPresenter presenter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ProgressBar progressBar;
    private View noDataView;

    public static AppNotificationFragment newInstance() {
        return new AppNotificationFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter keeps this fragment as its view and is made once per fragment instance,
        // while the widget fields are bound again each time onActivityCreated runs.
        presenter = new AppNotificationPresenter(this, new NotificationScheduleHelper());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The chalkboard list's layout, whose anf_* ids were named for this list
        return inflater.inflate(R.layout.chalkboard_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        // Without a view there is nothing to bind, and the fetch is skipped as well.
        if (view != null) {
            progressBar = (ProgressBar) view.findViewById(R.id.pbLoading);
            refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.anf_srlNotificationListContainer);
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorSchemeResources(R.color.toolbarColorBlue);
            recyclerView = (RecyclerView) view.findViewById(R.id.anf_rvNotificationList);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            // The adapter shares the presenter, so each row gets its texts and images through it.
            recyclerView.setAdapter(new AppNotificationAdapter(getActivity(), presenter));
            view.findViewById(R.id.anf_fabNewNotification).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This new form gets no listener, so it never calls onItemChanged here.
                    showFragment(NewNotificationFragment.newInstance(), true);
                }
            });
            noDataView = view.findViewById(R.id.cf_rlNoDataContainer);
            // Stays hidden until the presenter reports an empty list or no network.
            noDataView.setVisibility(View.GONE);
            // Started last, after every field that the callbacks touch has been set.
            presenter.fetchNotifications();
        }
    }

    @Override
    public String getScreenName() {
        return "App Notifications";
    }

    @Override
    public String getToolbarTitle() {
        return "App Notifications";
    }

    @Override
    public void onRefresh() {
        refreshLayout.setRefreshing(true);
        presenter.fetchNotifications();
    }

    @Override
    public void showNotifications(final ArrayList<MerchantDetail> notifications) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                noDataView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                ((AppNotificationAdapter) recyclerView.getAdapter()).setNotifications(notifications);
            }
        });
    }

    @Override
    public void showEmpty() {
        showNoData(R.drawable.icon_notification, "You haven\u2019t set any app notifications yet.");
    }

    @Override
    public void showNoNetwork() {
        showNoData(R.drawable.ic_noconnection, "Please check your connection.");
    }

    private void showNoData(final int iconRes, final String text) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
                ((AppNotificationAdapter) recyclerView.getAdapter()).setNotifications(new ArrayList<MerchantDetail>());
                recyclerView.setVisibility(View.GONE);
                ((ImageView) noDataView.findViewById(R.id.ivNoDataImage)).setImageResource(iconRes);
                ((TextView) noDataView.findViewById(R.id.tvNoDataText)).setText(text);
                noDataView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showLoading() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Only over an empty list, so a refresh leaves the rows in view
                if (recyclerView.getAdapter().getItemCount() == 0) {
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
                // Both indicators are cleared, whichever one the load used.
                progressBar.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void openNotification(MerchantDetail item, boolean isCopy) {
        // The listener lets the form report a delete back through onItemChanged.
        NewNotificationFragment form = NewNotificationFragment.newInstance(item, isCopy);
        form.setListener(this);
        showFragment(form, true);
    }

    /**
     * Called by the form after it deleted the item.
     */
    @Override
    public void onItemChanged(MerchantDetail detail) {
        ((AppNotificationAdapter) recyclerView.getAdapter()).removeNotification(detail);
    }
}
