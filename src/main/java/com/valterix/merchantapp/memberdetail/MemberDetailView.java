/*
 * Lists the navigation calls the presenter makes on its screen. Each call takes the member the
 * action applies to, and showMoreMenu also takes the view the menu is anchored to.
 */
package com.valterix.merchantapp.memberdetail;

import android.view.View;

import com.valterix.merchantapp.mvp.ScreenCallbacks;
import com.valterix.merchantapp.model.MemberSummary;

interface MemberDetailView extends ScreenCallbacks {
    void openGive(MemberSummary summary);

    void openMessage(MemberSummary summary);

    void openRewards(MemberSummary summary);

    void showMoreMenu(View iconView, MemberSummary summary);

    void openPrepaidTransaction(MemberSummary summary);

    void openOrderAheadTransaction(MemberSummary summary);

    void openPointsHistory(MemberSummary summary);
}
