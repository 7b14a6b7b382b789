/*
 * Hosts the members screen. It builds the presenter, wires the RecyclerView with the adapter,
 * pull-to-refresh and an endless scroll listener, and carries out the MembersView calls the
 * presenter makes. A scroll to the end calls presenter.loadMore and a swipe calls presenter.reset.
 * Each batch returns through showMembers, which re-enables both gestures and appends rows. The
 * presenter, adapter and scroll listener outlive a recreated view, so coming back from the detail
 * or search screen keeps the members already loaded.
 */
package com.valterix.merchantapp.members;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.MainScreenActivity;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.config.AppConstants;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.memberdetail.MemberDetailFragment;
import com.valterix.merchantapp.membersearch.MemberSearchFragment;
import com.valterix.merchantapp.model.ItemGroup;
import com.valterix.merchantapp.pagination.EndlessScrollListener;
import com.valterix.merchantapp.util.ActivityUtils;

import java.util.List;

public class MembersFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, MembersView
{
    private MembersPresenter presenter;
    private RecyclerView membersList;
    private EndlessScrollListener scrollListener;
    private ProgressBar progressBar;
    /**
     * Cleared by setupViews when an existing list is found, so only the first view creation
     * triggers a fetch.
     */
    private boolean firstLoad = true;
    private SwipeRefreshLayout swipeRefresh;
    private View noDataContainer;
    /**
     * Used to post the footer spinner change out of the scroll callback.
     */
    private Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Created here rather than in onCreateView so the presenter, with its page counter,
        // survives view recreation.
        presenter = new MembersPresenter(new MembersDataSource(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_members, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        setupViews(view);

        // A recreated view reuses the rows the adapter already holds instead of fetching again.
        if (firstLoad)
            presenter.fetchMembers();
    }

    private void setupViews(View view)
    {
        if (view == null)
            return;

        progressBar = (ProgressBar) view.findViewById(R.id.pbLoading);

        MembersAdapter adapter;
        // membersList is still set from the previous view when the view is recreated, which marks
        // a return to this screen.
        if (membersList != null)
        {
            adapter = (MembersAdapter) membersList.getAdapter();
            firstLoad = false;
        }
        else
            adapter = new MembersAdapter(presenter, getActivity());

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.srlMembersListContainer);
        swipeRefresh.setColorSchemeResources(R.color.toolbarColorBlue);
        swipeRefresh.setOnRefreshListener(this);

        membersList = (RecyclerView) view.findViewById(R.id.fm_rvMembersList);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        membersList.setLayoutManager(manager);
        membersList.setAdapter(adapter);

        // The listener keeps its paging state across view recreation and only needs the new layout
        // manager.
        if (scrollListener != null)
            scrollListener.setLayoutManager(membersList.getLayoutManager());
        else
        {
            scrollListener = new EndlessScrollListener(membersList.getLayoutManager(), AppConstants.defaultLimit)
            {
                @Override
                public void onLoadMore(final int page)
                {
                    // Posting defers the adapter change until after the scroll callback, since
                    // RecyclerView rejects notify calls made while it is scrolling.
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ((MembersAdapter) membersList.getAdapter()).setLoadingMore(true);
                        }
                    });

                    // Pull-to-refresh stays off while a page loads, so a reset cannot overlap a
                    // load more. showMembers turns it back on.
                    swipeRefresh.setEnabled(false);

                    presenter.loadMore();
                }
            };
            scrollListener.finishLoading();
        }

        membersList.addOnScrollListener(scrollListener);

        noDataContainer = view.findViewById(R.id.cf_rlNoDataContainer);
        ((ImageView) noDataContainer.findViewById(R.id.ivNoDataImage)).setImageResource(presenter.getEmptyIcon());
        ((TextView) noDataContainer.findViewById(R.id.tvNoDataText)).setText(presenter.getEmptyMessage());
        // Stays hidden until the presenter reports an empty list.
        noDataContainer.setVisibility(View.GONE);

        ((MainScreenActivity) getActivity()).showSearchMenu();
    }

    @Override
    public String getScreenName()
    {
        return "Members";
    }

    @Override
    public String getToolbarTitle()
    {
        return "Members";
    }

    public static BaseFragment newInstance()
    {
        return new MembersFragment();
    }

    @Override
    public void onMemberClicked(ItemGroup currentMember, int position)
    {
        showFragment(MemberDetailFragment.newInstance(currentMember), true);
    }

    @Override
    public void showLoading()
    {
        runOnUi(new Runnable()
        {
            @Override
            public void run()
            {
                // During a swipe refresh the swipe spinner is already showing, so the central
                // progress bar stays hidden.
                if (!swipeRefresh.isRefreshing())
                    progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideLoading()
    {
        runOnUi(new Runnable()
        {
            @Override
            public void run()
            {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void hideEmptyState()
    {
        runOnUi(new Runnable()
        {
            @Override
            public void run()
            {
                noDataContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showEmptyState()
    {
        runOnUi(new Runnable()
        {
            @Override
            public void run()
            {
                noDataContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showMembers(final List<ItemGroup> members, final int total)
    {
        runOnUi(new Runnable()
        {
            @Override
            public void run()
            {
                // Hides the footer before rows are added so the old last row no longer shows the
                // spinner.
                hideLoadMoreIndicator();

                // Passes the server's total record count to the listener and re-enables it after a
                // refresh disabled it.
                scrollListener.setPreviousTotal(total);
                scrollListener.setEnabled(true);
                swipeRefresh.setEnabled(true);

                MembersAdapter adapter = (MembersAdapter) membersList.getAdapter();
                scrollListener.finishLoading();
                adapter.addMembers(members);
            }
        });
    }

    @Override
    public void hideLoadMoreIndicator()
    {
        runOnUi(new Runnable()
        {
            @Override
            public void run()
            {
                ((MembersAdapter) membersList.getAdapter()).setLoadingMore(false);
            }
        });
    }

    @Override
    public void clearMembers()
    {
        runOnUi(new Runnable()
        {
            @Override
            public void run()
            {
                ((MembersAdapter) membersList.getAdapter()).clearMembers();
            }
        });
    }

    @Override
    public void stopRefreshing()
    {
        runOnUi(new Runnable()
        {
            @Override
            public void run()
            {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public int getMemberCount()
    {
        // Reports 0 before the list or adapter exist, which the presenter treats as empty.
        return membersList != null && membersList.getAdapter() != null ? membersList.getAdapter().getItemCount() : 0;
    }

    @Override
    public void showLoadMoreIndicator()
    {
        runOnUi(new Runnable()
        {
            @Override
            public void run()
            {
                ((MembersAdapter) membersList.getAdapter()).setLoadingMore(true);
            }
        });
    }

    @Override
    public void onRefresh()
    {
        // Paging stays off until the refreshed first page arrives in showMembers, so a scroll
        // cannot request a later page in the meantime.
        scrollListener.setEnabled(false);
        // Sets the page back to 0. The first page that arrives then replaces the current rows.
        presenter.reset();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.actionItemSearchMember:
                openSearch();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openSearch()
    {
        showFragment(MemberSearchFragment.newInstance(), true);
    }

    @Override
    public void onDestroyView()
    {
        AppLogger.logInfo("NewNotification, onDestroyView");
        // The toolbar is reset only while the activity is still usable.
        if (!ActivityUtils.isActivityInvalid(getActivity()))
            ((MainScreenActivity) getActivity()).resetToolbar();

        super.onDestroyView();
    }
}
