/*
 * Shows the merchant's device and service status screen as the view half of a presenter pair.
 * onCreate creates a StatusPresenter, and onViewCreated binds the layout and asks the presenter to
 * load. The presenter then calls back through StatusView to show loading, fill the two row
 * containers and toggle an empty-state panel, and most of these view updates are wrapped in
 * runOnUi. Support taps on tablet rows arrive in onClick, which reads the tablet id tagged on the
 * tapped view and opens the host activity's support screen.
 */
package com.valterix.merchantapp.status;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.MainScreenActivity;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.AlertItem;

import java.util.ArrayList;
import java.util.List;

public class StatusFragment extends BaseFragment implements View.OnClickListener, StatusView {

    /**
     * Created in onCreate, before onViewCreated, because bindViews already reads the empty-state
     * icon and text from it.
     */
    private StatusPresenter presenter;
    /**
     * Rows built by the presenter are appended to this container and to orderingContainer through
     * addView.
     */
    private LinearLayout tabletsContainer;
    private LinearLayout orderingContainer;
    private View noDataView;
    private ProgressBar progressBar;

    public static StatusFragment newInstance()
    {
        return new StatusFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        presenter = new StatusPresenter(this, new StatusStrings());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.status_screen_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before loadStatus, since the presenter's callbacks add rows into
        // these containers and toggle the progress bar.
        bindViews();
        presenter.loadStatus();
    }

    private void bindViews()
    {
        // getView is null before onCreateView has returned a view, and in that case no field is
        // bound.
        View view = getView();
        if(view != null)
        {
            tabletsContainer = view.findViewById(R.id.ssf_llTabletsContainer);
            orderingContainer = view.findViewById(R.id.ssf_llOrderingContainer);
            progressBar = view.findViewById(R.id.ssf_pbStatusProgress);
            noDataView = view.findViewById(R.id.cf_rlNoDataContainer);
            ((ImageView)noDataView.findViewById(R.id.ivNoDataImage)).setImageResource(presenter.getEmptyIcon());
            ((TextView)noDataView.findViewById(R.id.tvNoDataText)).setText(presenter.getDescription());
            // Hidden at start; the presenter decides later, from the response, whether the screen
            // is empty.
            noDataView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getToolbarTitle() {
        return "Status";
    }

    @Override
    public String getScreenName() {
        return "Status";
    }

    @Override
    public void showTablets(ArrayList<AlertItem> tabletList) {
        // Each item is turned into a row by the presenter, which inflates it and hands it back
        // through addView; an empty list adds nothing.
        for (AlertItem item: tabletList) {
            presenter.addTabletItem(item, tabletsContainer);
        }
    }

    @Override
    public void setViewVisibility(final View view, final int visibility) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visibility);
            }
        });
    }

    @Override
    public void addView(final View view, final ViewGroup container) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                container.addView(view);
            }
        });
    }

    @Override
    public void setClickListener(View view) {
        // Clicks from every registered view land in onClick below, which tells them apart by their
        // tablet-id tag.
        view.setOnClickListener(this);
    }

    @Override
    public void showOrderingItems(List<AlertItem> orderingList) {
        for (AlertItem item: orderingList) {
            presenter.addOrderingItem(item, orderingContainer);
        }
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
    public void onClick(View view)
    {
        // Only the support text of a tablet row carries this tag, set in
        // StatusPresenter.addTabletItem; a tap on any view without it does nothing.
        Object tabletIdTag = view.getTag(R.id.tag_tabletId);
        if(tabletIdTag != null)
        {
            // The cast expects the tag to be an Integer, which is what addTabletItem stores from
            // the item's id.
            final int tabletId = (Integer) tabletIdTag;
            AppLogger.logDebug("Request support for tablet " + tabletId);

            // The cast inside assumes the fragment is hosted by MainScreenActivity, and the tablet
            // id is only logged, not passed on.
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    ((MainScreenActivity) getActivity()).showSupportScreen();
                }
            });

        }
    }

    @Override
    public void showLoading() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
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
