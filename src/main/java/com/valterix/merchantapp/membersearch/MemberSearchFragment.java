/*
 * Hosts the member search screen: a keyword field, a Name/Email spinner, a search button and a
 * paged result list under a collapsing app bar. It forwards button taps, the keyboard's search key
 * and text edits to the presenter, and implements the view interface the presenter calls back
 * into, mostly by posting UI changes through runOnUi. The binding, adapter, scroll listener,
 * results header and app bar state outlive a view teardown, so returning to this screen rebuilds
 * the layout with the earlier results. An endless scroll listener asks the presenter for the next
 * page and shows the adapter's footer spinner meanwhile.
 */
package com.valterix.merchantapp.membersearch;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.config.AppConstants;
import com.valterix.merchantapp.databinding.FragmentMemberSearchBinding;
import com.valterix.merchantapp.memberdetail.MemberDetailFragment;
import com.valterix.merchantapp.model.ItemGroup;
import com.valterix.merchantapp.pagination.EndlessScrollListener;
import com.valterix.merchantapp.pagination.SimpleTextWatcher;

import java.util.List;
import java.util.Locale;

public class MemberSearchFragment extends BaseFragment implements View.OnClickListener, MemberSearchView {

    private FragmentMemberSearchBinding binding;
    /**
     * Posts the footer change from the scroll callback onto the main thread's queue.
     */
    private Handler uiHandler = new Handler();
    private MemberListAdapter adapter;
    /**
     * True when onCreateView finds a binding from an earlier view, meaning earlier results may
     * still be in the adapter.
     */
    private boolean wasBound;
    private MemberSearchPresenter presenter;
    private EndlessScrollListener scrollListener;
    private String resultsHeader;
    /**
     * 0 expanded, 1 collapsed, 2 in between; only 0 re-expands the app bar when the view is
     * rebuilt.
     */
    private int appBarState;
    /**
     * 0 while the app bar is fixed, 1 once results made it scroll; set only by
     * updateAppBarBehavior.
     */
    private int searchMode;

    @Override
    public String getScreenName() {
        return null;
    }

    @Override
    public String getToolbarTitle() {
        return "Member Search";
    }

    public static MemberSearchFragment newInstance() {
        return new MemberSearchFragment();
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
        presenter = new MemberSearchPresenter(new MemberSearchParser(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle inState) {
        // The old binding must be read before the new inflate replaces it; its adapter is taken so
        // the new list keeps the earlier rows.
        wasBound = binding != null;

        if (wasBound) {
            adapter = (MemberListAdapter) binding.memberList.getAdapter();
        }
        // Give the inflater of activity to Databinding Util to parse the XML
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_member_search, container, false);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle inState) {
        super.onViewCreated(view, inState);

        // A fresh screen hides the list until the first results arrive; a rebuilt one shows the
        // kept rows.
        binding.memberList.setVisibility(wasBound ? View.VISIBLE : View.GONE);

        if (adapter == null) {
            adapter = new MemberListAdapter(presenter, getActivity());
        }

        binding.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The offset is 0 when fully expanded and reaches minus the total scroll range
                // when fully collapsed.
                if (offset == 0) {
                    // Expanded
                    appBarState = 0;
                } else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                    // Collapsed
                    appBarState = 1;
                } else {
                    // Intermediate
                    appBarState = 2;
                }
            }
        });

        binding.memberList.setAdapter(adapter);
        binding.memberList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The listener survives view rebuilds together with its paging counters, so it only needs
        // the new layout manager.
        if (scrollListener != null) {
            scrollListener.setLayoutManager(binding.memberList.getLayoutManager());
        } else {
            // Pages are AppConstants.defaultLimit rows; onLoadMore turns on the footer spinner and
            // asks the presenter for the next page.
            scrollListener = new EndlessScrollListener(binding.memberList.getLayoutManager(), AppConstants.defaultLimit) {
                @Override
                public void onLoadMore(int page) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((MemberListAdapter) binding.memberList.getAdapter()).setFooterVisible(true);
                        }
                    });
                    presenter.loadMore();
                }
            };
            // Called once at creation and again by showResults after each page is added.
            scrollListener.finishLoading();
        }
        binding.memberList.addOnScrollListener(scrollListener);

        // Order matters: position 0 is Name and 1 is Email, and getSearchType hands that position
        // to the presenter.
        binding.searchForSpinner.setAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_dropdown_item, new String[]{"Name", "Email"}));
        binding.searchKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key goes through the button click, so it also hides the
                // keyboard and starts the search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    binding.blueButton.button.performClick();
                    return true;
                }
                return false;
            }
        });
        binding.blueButton.button.setText(R.string.search);
        binding.blueButton.button.setOnClickListener(this);
        binding.noData.noDataImage.setVisibility(View.GONE);
        binding.noData.noDataText.setVisibility(View.VISIBLE);
        binding.noData.noDataText.setText(presenter.getEmptyMessage());

        binding.searchKeyword.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable e) {
                // Each edit lets the presenter enable the button only when the trimmed text is not
                // blank.
                presenter.onSearchTextChanged();
            }
        });

        // A rebuilt view passes 1 so the app bar scrolls as it did with results; a fresh one
        // passes 0 and stays fixed.
        updateAppBarBehavior(wasBound ? 1 : 0);
        if (resultsHeader != null) {
            binding.blockTitle.title.setText(resultsHeader);
        }

        // Restores the last app bar state: expanded only if it was fully expanded.
        binding.appBarLayout.setExpanded(appBarState == 0);
    }

    @Override
    public void onClick(View view) {
        if (view == binding.blueButton.button) {
            hideKeyboard();
            presenter.startSearch();
        }
    }

    @Override
    public String getSearchText() {
        // Trimmed, so text of spaces alone counts as blank for the presenter.
        return binding.searchKeyword.getText().toString().trim();
    }

    @Override
    public void hideNoResults() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                binding.noData.getRoot().setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void showNoResults() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                binding.memberList.setVisibility(View.GONE);
                binding.noData.getRoot().setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onMemberSelected(ItemGroup member, int position) {
        showFragment(MemberDetailFragment.newInstance(member), true);
    }

    @Override
    public int getResultCount() {
        // Counts the adapter's rows; the presenter uses it to tell an empty first page from an
        // empty later page.
        if (binding.memberList != null && binding.memberList.getAdapter() != null) {
            return binding.memberList.getAdapter().getItemCount();
        } else {
            return 0;
        }
    }

    @Override
    public void showLoadMoreFooter() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ((MemberListAdapter) binding.memberList.getAdapter()).setFooterVisible(true);
            }
        });
    }

    @Override
    public void showResultCount(final int count) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Example: after two pages of 20 rows the header reads RESULTS (40); it is kept in
                // a field so a rebuilt view can show it again.
                resultsHeader = String.format(Locale.US, "RESULTS (%d)", count);
                binding.blockTitle.title.setText(resultsHeader);
            }
        });
    }

    @Override
    public int getSearchType() {
        return binding.searchForSpinner.getSelectedItemPosition();
    }

    @Override
    public void showResults(final List<ItemGroup> members, final int totalItemCount) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (binding.memberList.getVisibility() != View.VISIBLE) {
                    binding.memberList.setVisibility(View.VISIBLE);
                }
                hideLoadMoreFooter();
                // The scroll listener is given the total the presenter read from the response and
                // re-enabled, then loading is marked done before the new rows are added.
                scrollListener.setPreviousTotal(totalItemCount);
                scrollListener.setEnabled(true);

                MemberListAdapter adapter = (MemberListAdapter) binding.memberList.getAdapter();
                scrollListener.finishLoading();
                adapter.addMembers(members);
                // Switches the app bar to scrolling only while it is still fixed, so in practice
                // on the first page with results.
                if (searchMode != 1) {
                    updateAppBarBehavior(getResultCount());
                }
                // Shows the adapter's running row count, not the size of this page.
                showResultCount(adapter.getItemCount());
            }
        });
    }

    @Override
    public void hideLoadMoreFooter() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ((MemberListAdapter) binding.memberList.getAdapter()).setFooterVisible(false);
            }
        });
    }

    @Override
    public void clearResults() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                MemberListAdapter adapter = (MemberListAdapter) binding.memberList.getAdapter();
                adapter.clearMembers();
            }
        });
    }

    @Override
    public void disableSearchButton() {
        binding.blueButton.button.setEnabled(false);
    }

    @Override
    public void enableSearchButton() {
        binding.blueButton.button.setEnabled(true);
    }

    /**
     * Zero or fewer results pin the app bar with no scroll flags and no behavior; any results let
     * it scroll off and return on any downward scroll. The app bar's params are set again so the
     * change takes effect.
     */
    private void updateAppBarBehavior(int totalItemCount) {
        AppBarLayout.LayoutParams toolbarLayoutParams = (AppBarLayout.LayoutParams)
                binding.collapsingToolbar.getLayoutParams();
        CoordinatorLayout.LayoutParams appBarLayoutParams = (CoordinatorLayout.LayoutParams)
                binding.appBarLayout.getLayoutParams();
        if (totalItemCount <= 0) {
            searchMode = 0;
            toolbarLayoutParams.setScrollFlags(0);
            appBarLayoutParams.setBehavior(null);
            binding.appBarLayout.setLayoutParams(appBarLayoutParams);
        } else {
            searchMode = 1;
            toolbarLayoutParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS);
            appBarLayoutParams.setBehavior(new AppBarLayout.Behavior());
            binding.appBarLayout.setLayoutParams(appBarLayoutParams);
        }
    }

    @Override
    public void showLoading() {
        // Only an empty list gets the full loading indicator; while later pages load, the rows
        // stay visible with the footer spinner instead. With no binding or adapter nothing is
        // shown.
        if (binding != null && binding.memberList != null && binding.memberList.getAdapter() != null && binding.memberList.getAdapter().getItemCount() <= 0) {
            super.showLoading();
        }
    }
}
