/*
 * Calls the presenter makes on the search screen: reading the query and search type, showing or
 * clearing pages of results and their count, toggling the empty state, footer spinner and search
 * button, and opening a selected member.
 */
package com.valterix.merchantapp.membersearch;

import com.valterix.merchantapp.model.ItemGroup;
import com.valterix.merchantapp.mvp.ScreenCallbacks;

import java.util.List;

interface MemberSearchView extends ScreenCallbacks {

    void showResultCount(int count);

    void onMemberSelected(ItemGroup member, int position);

    void showResults(List<ItemGroup> members, int totalItemCount);

    void hideNoResults();

    void showNoResults();

    int getResultCount();

    void showLoadMoreFooter();

    int getSearchType();

    void hideLoadMoreFooter();

    void clearResults();

    void disableSearchButton();

    void enableSearchButton();

    String getSearchText();
}
