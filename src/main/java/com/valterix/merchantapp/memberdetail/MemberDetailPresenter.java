/*
 * Sits between MemberDetailView, the formatter and the adapter. It holds the ItemGroup restored
 * from the fragment arguments, passes each button action to the matching view method, and wraps
 * formatter output for display. Until restoreState receives arguments, getMemberDetails returns
 * null and the adapter shows no rows.
 */
package com.valterix.merchantapp.memberdetail;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.model.ItemGroup;
import com.valterix.merchantapp.model.KeyValuePair;
import com.valterix.merchantapp.model.MemberSummary;
import com.valterix.merchantapp.model.Offer;
import com.valterix.merchantapp.util.ActivityUtils;
import com.valterix.merchantapp.util.CustomTypefaceSpan;

class MemberDetailPresenter {



    private ItemGroup memberDetails;
    private MemberDetailFormatter formatter;
    private MemberDetailView view;

    MemberDetailPresenter(MemberDetailFormatter formatter, MemberDetailView view) {
        this.formatter = formatter;
        this.view = view;
    }

    /**
     * Null arguments leave any existing group unchanged.
     */
    public void restoreState(Bundle args) {
        if (args != null) {
            memberDetails = args.getParcelable("memberData");
        }
    }


    ItemGroup getMemberDetails() {
        return memberDetails;
    }

    void onGive(MemberSummary summary) {
        view.openGive(summary);
    }

    void onMessage(MemberSummary summary) {
        view.openMessage(summary);
    }

    void onRewards(MemberSummary summary) {
        view.openRewards(summary);
    }

    void onMore(View iconView, MemberSummary summary) {
        view.showMoreMenu(iconView, summary);
    }

    String getMemberName(Offer summary) {
        return formatter.getMemberName(summary);
    }
    String getLastVisited(Offer summary){
        return formatter.getLastVisitedText(summary);
    };

    /**
     * For example, 120 points and a 15.5 balance give "120 pts • $15.50", and a balance of 0 or
     * less gives just "120 pts". Only the points part is styled.
     */
    Spannable buildPointsText(Offer summary) {
        String pointsText = formatter.getPointsText(summary);
        String amountText = formatter.getAmountText(summary);
        String text = pointsText + (amountText != null ? " • " + amountText : "");
        SpannableString spannableText = new SpannableString(text);

        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("",
                                                                 MerchantApplication.getOpenSansTypeface(MerchantApplication.appContext,
                                                                         4));

        // Both spans cover [0, pointsText.length()) with an exclusive end, so the bullet and
        // amount keep the default colour and typeface.
        spannableText.setSpan(new ForegroundColorSpan(ActivityUtils.getColor(MerchantApplication.appContext,
                        R.color.toolbarColorBlue)),
                0,
                pointsText.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableText.setSpan(typefaceSpan, 0, pointsText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableText;
    }

    void onPrepaid(MemberSummary summary) {
        view.openPrepaidTransaction(summary);
    }

    void onOrderAhead(MemberSummary summary) {
        view.openOrderAheadTransaction(summary);
    }

    public void onPointsHistory(MemberSummary memberSummary) {
        view.openPointsHistory(memberSummary);
    }

    public String formatValue(KeyValuePair pair) {
        return formatter.formatValue(pair);
    }
}
