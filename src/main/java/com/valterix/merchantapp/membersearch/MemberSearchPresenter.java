/*
 * Drives member search between the fragment and the API: it checks the input, requests pages and
 * turns each response into view calls. startSearch resets to page 0 and clears the list; loadMore
 * requests pageIndex again, which only advances after a page with rows. Responses arrive in
 * onResponse, which parses through MemberSearchParser and either appends rows or shows the empty
 * state, then hides the loading indicator. It also builds each row's label and last visit text for
 * the adapter.
 */
package com.valterix.merchantapp.membersearch;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.config.AppConstants;
import com.valterix.merchantapp.json.EmailValidator;
import com.valterix.merchantapp.model.ItemGroup;
import com.valterix.merchantapp.model.Offer;
import com.valterix.merchantapp.util.ActivityUtils;
import com.valterix.merchantapp.util.CustomTypefaceSpan;
import com.valterix.merchantapp.util.NetworkUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the current query, search type and page between requests. loadMore fetches the next
 * page with the stored query, even if the text field has since been edited.
 */
class MemberSearchPresenter implements ApiCallback {

    private MemberSearchView view;
    private MemberSearchParser parser;
    /**
     * Page to request next; starts at 0 and goes up by one only when a response has rows, so an
     * empty or failed page is asked for again.
     */
    private int pageIndex = 0;
    private EmailValidator emailValidator = new EmailValidator();
    private int searchType;
    private String searchText;

    MemberSearchPresenter(MemberSearchParser parser, MemberSearchView view) {
        this.parser = parser;
        this.view = view;
    }

    void onSearchTextChanged() {
        String searchText = view.getSearchText();
        // Keeps the button disabled while the field holds only spaces.
        if (parser.isBlank(searchText)) {
            view.disableSearchButton();
        } else {
            view.enableSearchButton();
        }
    }

    void startSearch() {
        pageIndex = 0;
        searchText = view.getSearchText();
        searchType = view.getSearchType();

        // A blank query neither clears the list nor sends a request.
        if (!parser.isBlank(searchText)) {
            view.clearResults();
            requestMembers();
        }
    }

    void onMemberSelected(ItemGroup member, int position) {
        view.onMemberSelected(member, position);
    }

    String getLastVisitedText(Offer member) {
        return parser.formatLastVisited(member);
    }

    public Spannable buildMemberLabel(Offer member) {
        String points = parser.formatPoints(member);
        String price = parser.formatBalance(member);

        // Example: 120 points and a 12.5 balance give "120 pts • $12.50"; without a balance it is
        // just "120 pts".
        CharSequence labelSequence = (points + (price != null ? (" \u2022 " + price) : ""));
        SpannableString spannableString = new SpannableString(labelSequence);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("",
                MerchantApplication.getOpenSansTypeface(MerchantApplication.appContext, 4));
        // Colour and typeface cover only the points part, characters 0 to points.length(), e.g. 0
        // to 7 for "120 pts".
        spannableString.setSpan(new ForegroundColorSpan(
                ActivityUtils.getColor(MerchantApplication.appContext,
                        R.color.toolbarColorBlue)), 0, points.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(typefaceSpan, 0, points.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public void onResponse(String response, int reqCode) {
        // Runs first, so any response hides a previous no-results state before the branches below
        // decide again.
        view.hideNoResults();
        switch (reqCode) {
            // member search request
            case 36:
                if (parser.isValidJson(response)) {
                    JSONObject json = parser.parseJsonObject(response);
                    // The value read by getTotalRecords is used as the total count handed to the
                    // scroll listener.
                    int totalCount = parser.getTotalRecords(json);
                    String error = parser.extractMessage(json);
                    if (error.equals("")) {
                        JSONArray jsonArray = parser.extractArray(json);
                        if (parser.isEmptyArray(jsonArray)) {
                            // An empty page with no rows shown yet means the search found nothing;
                            // with rows already shown it only hides the footer.
                            if (parser.isEmptyCount(view.getResultCount())) {
                                view.showResultCount(0);
                                view.showNoResults();
                                view.showLoadMoreFooter();
                            } else {
                                view.hideLoadMoreFooter();
                            }
                        } else {
                            // Advanced before handleMembers, so the next loadMore asks for the
                            // following page.
                            pageIndex++;
                            handleMembers(jsonArray, totalCount);
                        }
                    } else {
                        view.showError(error);
                        if (parser.isEmptyCount(view.getResultCount())) {
                            view.showResultCount(0);
                            view.showNoResults();
                            view.showLoadMoreFooter();
                        } else {
                            view.hideLoadMoreFooter();
                        }
                    }
                } else {
                    view.showError(parser.getNetworkErrorMessage());
                    if (parser.isEmptyCount(view.getResultCount())) {
                        view.showResultCount(0);
                        view.showNoResults();
                        view.showLoadMoreFooter();
                    } else {
                        view.hideLoadMoreFooter();
                    }
                }
                break;
        }
        // Runs after every response, including errors and invalid JSON.
        view.hideLoading();
    }

    private void handleMembers(JSONArray jsonArray, int totalCount) {
        List<ItemGroup> members = parser.parseMembers(jsonArray);
        if (members.size() <= 0) {
            if (parser.isEmptyCount(view.getResultCount())) {
                view.showNoResults();
            }
            view.showLoadMoreFooter();
            view.hideLoadMoreFooter();
        } else {
            if (pageIndex == 0) {
                // reset
                view.clearResults();
            }
            view.showResults(members, totalCount);
        }
    }

    public String getEmptyMessage() {
        return parser.getEmptyMessage();
    }

    public void loadMore() {
        requestMembers();
    }

    private void requestMembers() {
        // Without a network nothing is sent and no loading is shown.
        if (NetworkUtils.isNetworkAvailable()) {
            view.showLoading();
            MerchantApi.searchBusinessMembers(pageIndex,
                    AppConstants.defaultLimit,
                    searchText,
                    searchType,
                    MerchantApplication.merchantInfo.getMerchantId(),
                    this);
        }
    }
}
