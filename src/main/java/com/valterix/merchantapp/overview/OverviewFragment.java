/*
 * Hosts the overview screen: a swipeable stack of optional-panel cards above a list of performance
 * rows, driven by an OverviewPresenter built in onCreate. setupViews looks up the views in
 * onActivityCreated before the presenter starts both loads, because the presenter's callbacks
 * touch the list, cards and progress bar. Each view update requested by the presenter is wrapped
 * in runOnUi. Card touches, clicks and additions come back through SwipeRemoveCard.Callback;
 * clicks on real panels are logged and can open the panel's URL in an external activity.
 */
package com.valterix.merchantapp.overview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.customviews.OverviewNestedScrollView;
import com.valterix.merchantapp.customviews.OverviewRecyclerView;
import com.valterix.merchantapp.customviews.SwipeRemoveCard;
import com.valterix.merchantapp.json.ReferralUrlBuilder;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.PostalAddress;
import com.valterix.merchantapp.model.QRCodeOptionalPanel;
import com.valterix.merchantapp.util.ActivityUtils;
import com.valterix.merchantapp.util.MerchantUtils;
import com.valterix.merchantapp.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class OverviewFragment extends BaseFragment implements SwipeRemoveCard.Callback, OverviewView {
    private OverviewPresenter presenter;
    private OverviewRecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView noDataText;
    private SwipeRemoveCard cardsContainer;
    private OverviewNestedScrollView scrollView;

    /**
     * Stores the merchant id under "mid", the key OverviewPresenter.restoreState reads.
     */
    public static OverviewFragment newInstance(long merchantId) {
        OverviewFragment fragment = new OverviewFragment();

        Bundle args = new Bundle();
        args.putLong("mid", merchantId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new OverviewPresenter(this, new OverviewHelper());
        presenter.restoreState(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.overview_screen_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupViews must run first, because the loads call back into the views it assigns.
        setupViews();
        presenter.loadPerformance();
        presenter.loadPanels();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays any saved performance response each time the screen resumes, so rows show from
        // storage before a fresh load answers.
        presenter.loadCachedPerformance();
    }

    private void setupViews() {
        View view = getView();
        if (view != null) {
            cardsContainer = (SwipeRemoveCard) view.findViewById(R.id.osf_srcCardsContainer);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardsContainer.getLayoutParams();
            // Padding per side in dp, larger on tablets.
            int padding = ActivityUtils.isTablet() ? 16 : 6;

            // Card area keeps a 6:5 aspect ratio of the padded screen width, at least 304dp high
            float availableWidth = (getResources().getDisplayMetrics().widthPixels - ActivityUtils.dpToPx(getResources(), padding) * 2);
            final int cardContainerWidth = (int) availableWidth;
            // Integer division truncates before the multiply. Example: a 1080 px screen at 3 px
            // per dp with 6 dp padding leaves 1044 px; 1044 / 6 = 174, times 5 is 870, plus 36 px
            // of padding is 906, which is below 304 dp = 912 px, so the height is 912.
            float cardContainerHeightF = ((cardContainerWidth / 6) * 5);
            int cardContainerHeight = Math.max((int) (cardContainerHeightF + ActivityUtils.dpToPx(getResources(), padding) * 2), (int) ActivityUtils.dpToPx(getResources(), 304));
            params.height = cardContainerHeight;

            cardsContainer.invalidate();

            recyclerView = (OverviewRecyclerView) view.findViewById(R.id.recyclerView);
            // With nested scrolling off, the list moves with the outer scroll view instead of
            // scrolling on its own.
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            OverviewAdapter adapter = new OverviewAdapter(getActivity(), presenter);
            recyclerView.setAdapter(adapter);

            cardsContainer.setCallback(this);
            // A loading card fills the stack until panels or the welcome card arrive.
            cardsContainer.addCard(presenter.createLoadingCard());

            progressBar = (ProgressBar) view.findViewById(R.id.osf_pbProgress);
            progressBar.setVisibility(View.GONE);

            RelativeLayout loadingNoDataContainer = (RelativeLayout) view.findViewById(R.id.osf_rlLoadingNoDataContainer);
            loadingNoDataContainer.setVisibility(View.VISIBLE);

            noDataText = (TextView) view.findViewById(R.id.osf_tvNoDatText);
            noDataText.setVisibility(View.GONE);

            scrollView = (OverviewNestedScrollView) view.findViewById(R.id.osf_nsvParentScrollView);
        }
    }

    @Override
    public void onCardTouched(ViewGroup v) {
        this.recyclerView.setCurrentTouchView(v);
    }

    @Override
    public void onCardClicked(QRCodeOptionalPanel panel) {
        AppLogger.logDebug("Card clicked: " + panel);
        // Only panels with a positive id count, so the welcome card (-1) and the loading card (0)
        // are ignored.
        if (panel != null && panel.getId() > 0) {
            presenter.logPanelClick(panel.getId(), panel.getTitle());

            MerchantUtils.sendEvent("OptionalPanel","Overview", panel.getOptionalPanelName());

            String targetUrl = null;
            // Only a panel whose screen name is "external_webview", in any case, and whose URL
            // passes URLUtil.isValidUrl gets a target; any other panel is only logged.
            if ("external_webview".equalsIgnoreCase(panel.getScreenName())) {
                if (presenter.isValidUrl(panel.getUrl())) {
                    targetUrl = panel.getUrl();
                }
            }

            if (targetUrl != null) {
                ReferralUrlBuilder builder = new ReferralUrlBuilder();
                String merchantId = String.valueOf(MerchantApplication.merchantInfo.getMerchantId());
                String androidId = MerchantApplication.getAndroidId();
                // Adds the app-wide merchant id and the device's Android id to the URL through
                // ReferralUrlBuilder.
                targetUrl = builder.buildUrl(targetUrl, merchantId, androidId);

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                // The view intent is started only when some activity can handle it and the host
                // activity is still valid; starting it with no handler would throw
                // ActivityNotFoundException.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    if(!ActivityUtils.isActivityInvalid(getActivity())) {
                        getActivity().startActivity(intent);
                    }
                }
            }
        }
    }

    @Override
    public void onTouchHandledChanged(boolean value) {
        this.recyclerView.setShouldReturnChildValue(value);
    }

    @Override
    public void onCardPositionChanged(int index) {
        AppLogger.logError("cardRemoved", "cardRemoved" + index);
    }

    @Override
    public void onCardAdded(QRCodeOptionalPanel panel) {
        // Same positive-id rule as clicks; tracking is skipped while offline.
        if (panel != null && panel.getId() > 0) {
            AppLogger.logVerbose("onCardAdded " + panel.getTitle());

            if (NetworkUtils.isNetworkAvailable()) {
                MerchantApi.trackAppEvent("Overview - Optional Panel", panel.getId() + " - " + panel.getTitle(), null);
            }
        }
    }

    @Override
    public void showItems(final List<PostalAddress> items) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ((OverviewAdapter) recyclerView.getAdapter()).setItems(items);
                // The scroll to the top runs 50 ms after the adapter update, and only while the
                // activity is still valid.
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!ActivityUtils.isActivityInvalid(getActivity())) {
                            scrollView.fullScroll(View.FOCUS_UP);
                        }
                    }
                }, 50);
            }
        });
    }

    @Override
    public void showNoDataText() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                noDataText.setText(presenter.getEmptyMessage());
                noDataText.setVisibility(View.VISIBLE);
                // Redraws the list so the adapter recounts its rows; the presenter sets loading
                // before calling this, so with an empty list the two placeholder rows show under
                // the text.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void hideNoDataText() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                noDataText.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean hasItems() {
        // getItemCount() counts placeholder rows too. So this is true whenever they show.
        return recyclerView.getAdapter().getItemCount() > 0;
    }

    @Override
    public void showPanels(final ArrayList<QRCodeOptionalPanel> panels) {
        runOnUi(new Runnable() {
            @Override
            public void run() {


                // An empty list changes nothing, leaving the loading card in place.
                if(panels.size() > 0) {
                    cardsContainer.setCards(panels);
                    cardsContainer.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    @Override
    public void showWelcomeCard() {
        runOnUi(new Runnable() {
            @Override
            public void run() {

                // Reached when no panels are available. The welcome card replaces the loading
                // card, which would otherwise stay on top of it.
                cardsContainer.setCard(presenter.createWelcomeCard());
            }
        });
    }

    @Override
    public String getToolbarTitle() {
        return "Overview";
    }

    @Override
    public String getScreenName() {
        return "Overview";
    }

    @Override
    public void showLoading() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // getItemCount() counts placeholder rows. So while the presenter is loading with no items,
                // the bar stays hidden and the placeholders show instead.
                if(recyclerView.getAdapter().getItemCount() <= 0) {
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
                // The presenter calls this after every response, so the bar is hidden even when
                // showLoading never made it visible.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
