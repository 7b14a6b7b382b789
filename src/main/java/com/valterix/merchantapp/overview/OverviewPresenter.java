/*
 * Loads the overview's performance rows and optional panels through MerchantApi and handles both
 * answers in onResponse by request id, passing the results to OverviewView. Responses with id 18
 * carry performance data: they are parsed into PostalAddress rows, saved through Preferences, and
 * replayed under the same id by loadCachedPerformance. Responses with id 37 become panel cards or,
 * when none are usable, the welcome card. The loading flag it keeps is read by the adapter to
 * decide on placeholder rows.
 */
package com.valterix.merchantapp.overview;

import android.os.Bundle;
import android.webkit.URLUtil;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.PostalAddress;
import com.valterix.merchantapp.model.QRCodeConfig;
import com.valterix.merchantapp.model.QRCodeOptionalPanel;
import com.valterix.merchantapp.util.NetworkUtils;
import com.valterix.merchantapp.util.Preferences;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OverviewPresenter implements ApiCallback {
    private OverviewView overviewView;
    private OverviewHelper helper;
    private boolean loading;
    /**
     * Groups thousands and keeps at most two decimals, dropping trailing zeros.
     */
    private DecimalFormat amountFormat = new DecimalFormat("###,###,###,###.##");
    private long merchantId;

    OverviewPresenter(OverviewView overviewView, OverviewHelper helper) {
        this.helper = helper;
        this.overviewView = overviewView;
    }

    void restoreState(Bundle args) {
        if (args != null) {
            // A missing key gives -1; null arguments leave the id at 0.
            merchantId = args.getLong("mid", -1);
        }
    }

    void loadPerformance() {
        if (NetworkUtils.isNetworkAvailable()) {
            // Offline, only an error is shown and loading keeps its previous value.
            loading = true;
            MerchantApi.getMerchantPerformance(merchantId, this);
            overviewView.showLoading();
        } else {
            overviewView.showError(helper.getNoInternetMessage());
        }
    }

    @Override
    public void onResponse(String response, int requestId) {
        if (requestId == 18) {
            loading = false;
            String error = helper.getResponseError(response);
            if (error.equals("")) {
                overviewView.hideNoDataText();
                try {
                    JSONObject json = helper.parseJsonObject(response);
                    JSONArray array = helper.extractArray(json);
                    if (array.length() <= 0) {
                        // Empty data sets loading back to true, which, with no items held, keeps
                        // the adapter's placeholder rows visible under the no-data text.
                        loading = true;
                        overviewView.showNoDataText();
                    } else {
                        // Only responses with at least one row are saved for replay.
                        Preferences.savePerformance(response);
                        applyItems(array);
                    }
                } catch (JSONException e) {
                    AppLogger.logVerbose(e.getMessage(), e);
                    // Unparseable data is treated like empty data.
                    loading = true;
                    overviewView.showNoDataText();
                }
            } else if (!overviewView.hasItems()) {
                overviewView.showError(error);
            }
        }  else if (requestId == 37) {
            JSONObject json = helper.parseJsonObject(response);

            if(helper.isSuccessResponse(json)) {
                JSONArray array = helper.extractArray(json);
                if (array.length() > 0) {
                    ArrayList<QRCodeOptionalPanel> panels = helper.parsePanels(array);
                    overviewView.showPanels(panels);
                }
                else
                    overviewView.showWelcomeCard();
            } else{
                overviewView.showWelcomeCard();
            }
        }

        // Runs for any request id, including answers to logPanelClick, which also report to this
        // callback.
        overviewView.hideLoading();
    }

    private void applyItems(JSONArray array) throws JSONException {
        List<PostalAddress> items = helper.parseItems(array);
        overviewView.showItems(items);
    }

    void loadCachedPerformance() {
        String cachedResponse = Preferences.getPerformance();
        // With nothing saved, nothing is replayed; a saved response takes the same path as a fresh
        // one, including the reset of loading.
        if (!cachedResponse.equals("")) {
            onResponse(cachedResponse, 18);
        }
    }

    String getChangeText(PostalAddress item) {
        return helper.percentChangeText(item);
    }

    int getChangeBackground(PostalAddress item) {
        return helper.amountBackgroundRes(item);
    }

    String getItemTitle(PostalAddress item) {
        return helper.getItemTitle(item);
    }

    private boolean isCurrency(PostalAddress item) {
        return helper.isCredit(item);
    }

    boolean isLoading() {
        return loading;
    }

    String getEmptyMessage() {
        return helper.getHintText();
    }

    String getCountText(PostalAddress item) {
        // Prefixes "$" only for items the helper marks as credit.
        return (isCurrency(item) ? "$" : "") + formatAmount(item.getCurrentCount());
    }

    // Pads a single decimal digit to two, e.g. "1.5" becomes "1.50"
    private String formatAmount(String amount) {
        // Example: 1234.5 formats as "1,234.5", splits into "1,234" and "5", and gains a "0" to
        // read "1,234.50"; 1234 stays "1,234" with no decimal part.
        float number = helper.parseNumber(amount);

        String numberWithGrouping = amountFormat.format(number);
        String[] numberParts = numberWithGrouping.split("\\.");
        String formattedAmount = numberWithGrouping;
        if (numberParts.length == 2 && numberParts[1].length() == 1) {
            formattedAmount += "0";
        }
        return formattedAmount;
    }

    public void loadPanels() {
        if(NetworkUtils.isNetworkAvailable()) {
            // Uses the app-wide merchant id from merchantInfo, not the one restored from the
            // arguments.
            MerchantApi.getOptionalPanels("overview", MerchantApplication.merchantInfo.getMerchantId(), this);
        } else{
            // Offline, the welcome card is shown at once instead of waiting for a response.
            overviewView.showWelcomeCard();
        }
    }

    public boolean isValidUrl(String url) {
        return URLUtil.isValidUrl(url);
    }

    public void logPanelClick(long id, String title) {
        MerchantApi.logOptionalPanelClick(id, title, "overview", this);
    }

    QRCodeOptionalPanel createWelcomeCard() {
        QRCodeOptionalPanel panel = new QRCodeOptionalPanel();

        // A negative id keeps the fragment from logging, tracking or opening this card.
        panel.setId(-1L);
        panel.setTitle("Customers love you");
        panel.setSubtitle("You are engaging with your customers well.");
        panel.setImageUrl("2130837660");

        QRCodeConfig config = new QRCodeConfig("{}");
        config.setOptionalPanelType("image");
        panel.setConfig(config);

        panel.computeCardType();

        return panel;
    }

    QRCodeOptionalPanel createLoadingCard() {
        QRCodeOptionalPanel panel = new QRCodeOptionalPanel();

        // Id 0 fails the fragment's positive-id checks, so the loading card is neither logged nor
        // opened.
        panel.setId(0L);
        panel.setTitle("");
        panel.setSubtitle("");
        panel.setImageUrl("url");

        QRCodeConfig config = new QRCodeConfig("{}");
        config.setOptionalPanelType("image");
        panel.setConfig(config);

        panel.computeCardType();

        return panel;
    }
}
