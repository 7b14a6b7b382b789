/*
 * Drives the members screen: it requests pages of members from MerchantApi, parses each reply
 * through MembersDataSource and tells MembersView what to show. The page field counts the pages
 * received and is sent with each request. reset sets it to 0 so the next first page replaces the
 * rows, while loadMore requests the current page. The presenter also builds the row texts the
 * adapter displays.
 */
package com.valterix.merchantapp.members;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.config.AppConstants;
import com.valterix.merchantapp.model.ItemGroup;
import com.valterix.merchantapp.model.Offer;
import com.valterix.merchantapp.util.ActivityUtils;
import com.valterix.merchantapp.util.CustomTypefaceSpan;
import com.valterix.merchantapp.util.NetworkUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MembersPresenter implements ApiCallback
{
    private MembersDataSource dataSource;
    private MembersView view;
    /**
     * Zero-based page index sent with the next request. It advances only after a non-empty array
     * arrives.
     */
    private int page = 0;

    MembersPresenter(MembersDataSource dataSource, MembersView view)
    {
        this.dataSource = dataSource;
        this.view = view;
    }

    void loadMore()
    {
        // Uses the current page, which was already advanced past the last page received.
        fetchMembers();
    }

    void onMemberClicked(ItemGroup currentMember, int position)
    {
        view.onMemberClicked(currentMember, position);
    }

    @Override
    public void onResponse(String response, int requestId)
    {
        // Runs for every response, before the request id is checked.
        view.hideEmptyState();

        // response to the members list request
        if (requestId == 36)
        {
            if (dataSource.isValidJson(response))
            {
                JSONObject jsonObject = dataSource.parseJsonObject(response);
                int total = dataSource.getTotalRecords(jsonObject);
                // An empty message means success. Any other text is shown as an error.
                String errorMessage = dataSource.extractMessage(jsonObject);

                if (errorMessage.equals(""))
                {
                    JSONArray array = dataSource.extractArray(jsonObject);
                    // An empty array with rows already on screen leaves the list as it is.
                    if (dataSource.isEmptyArray(array))
                    {
                        if (dataSource.isEmpty(view.getMemberCount()))
                        {
                            view.showEmptyState();
                            view.showLoadMoreIndicator();
                        }
                    }
                    else
                    {
                        handleMembers(array, total);
                        // Advances even when every member in the array failed to parse.
                        page++;
                    }
                }
                else
                {
                    view.showError(errorMessage);

                    if (dataSource.isEmpty(view.getMemberCount()))
                    {
                        view.showEmptyState();
                        view.showLoadMoreIndicator();
                    }
                }
            }
            else
            {
                view.showError(dataSource.getNetworkErrorMessage());

                if (dataSource.isEmpty(view.getMemberCount()))
                {
                    view.showEmptyState();
                    view.showLoadMoreIndicator();
                }
            }
        }

        // Runs whatever the request id or outcome, so neither spinner stays up.
        view.stopRefreshing();
        view.hideLoading();
    }

    private void handleMembers(JSONArray array, int total)
    {
        List<ItemGroup> newMembers = dataSource.parseMembers(array);
        if (newMembers.size() > 0)
        {
            // On the first page, such as after reset, old rows are cleared so the new ones replace
            // them rather than extend them.
            if (page == 0)
                view.clearMembers();

            view.showMembers(newMembers, total);
        }
        else
        {
            if (dataSource.isEmpty(view.getMemberCount()))
                view.showEmptyState();

            view.showLoadMoreIndicator();
            view.hideLoadMoreIndicator();
        }
    }

    void fetchMembers()
    {
        // When offline, the error is shown and a pull-to-refresh spinner stops; no request is
        // made and page stays the same.
        if (NetworkUtils.isNetworkAvailable())
        {
            view.showLoading();
            // The response comes back to onResponse, with this presenter passed as the callback.
            MerchantApi.getBusinessMembers(page, AppConstants.defaultLimit, MerchantApplication.merchantInfo.getMerchantId(), this);
        }
        else
        {
            view.showError(dataSource.getNoInternetMessage());
            view.stopRefreshing();
        }
    }

    String getLastVisitedText(Offer offer)
    {
        return dataSource.getLastVisitedText(offer);
    }

    public Spannable getPointsAndPriceText(Offer offer)
    {
        final String pointsText = dataSource.getPointsText(offer);
        final String priceText = dataSource.getPriceText(offer);

        // For 150 points and a balance of 12.5 this gives "150 pts • $12.50". With no positive
        // balance it gives only "150 pts".
        String resultText = pointsText + (priceText == null ? "" : (" \u2022 " + priceText));

        SpannableString result = new SpannableString(resultText);

        CustomTypefaceSpan regularTypeface = new CustomTypefaceSpan("", MerchantApplication.getOpenSansTypeface(MerchantApplication.appContext, 4));

        // Colour and typeface cover only the points part, positions 0 to 7 in that example,
        // leaving the bullet and price unstyled.
        result.setSpan(new ForegroundColorSpan(ActivityUtils.getColor(MerchantApplication.appContext, R.color.toolbarColorBlue)),
                0, pointsText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        result.setSpan(regularTypeface, 0, pointsText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return result;
    }

    public void reset()
    {
        // Setting page first makes fetchMembers request the first page and makes handleMembers
        // clear the old rows.
        page = 0;
        fetchMembers();
    }

    String getEmptyMessage()
    {
        return dataSource.getEmptyMessage();
    }

    int getEmptyIcon()
    {
        return dataSource.getEmptyIcon();
    }
}
