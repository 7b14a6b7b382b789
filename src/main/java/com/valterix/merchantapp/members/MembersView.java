/*
 * Lists the display calls the members presenter makes on its screen: row updates, empty and
 * loading states, stopping the refresh spinner, and the current row count used to detect an empty
 * list.
 */
package com.valterix.merchantapp.members;

import com.valterix.merchantapp.model.ItemGroup;
import com.valterix.merchantapp.mvp.ScreenCallbacks;

import java.util.List;

public interface MembersView extends ScreenCallbacks
{
    void onMemberClicked(ItemGroup currentMember, int position);

    void showMembers(List<ItemGroup> newMembers, int total);

    void hideEmptyState();

    void showEmptyState();

    void hideLoadMoreIndicator();

    void clearMembers();

    void stopRefreshing();

    int getMemberCount();

    void showLoadMoreIndicator();
}
