/*
 * Handles the support-screen actions by reading contact details from
 * MerchantApplication.merchantInfo and then either starting a dial or email intent through the
 * view or showing an error text from SupportStrings. Ordering more cards runs in a chain: a
 * confirmation dialog, then sendCardRequest, then a MerchantApi call with this presenter as the
 * callback, then onResponse, which shows a success dialog or an error and clears the loading
 * indicator. SupportStrings provides every text and also the blank and JSON checks.
 */
package com.valterix.merchantapp.support;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.util.NetworkUtils;

import org.json.JSONObject;

class SupportPresenter implements ApiCallback {
    /*========INSTANCES========*/
    private SupportStrings strings;
    private SupportView view;

    SupportPresenter(SupportView view, SupportStrings strings) {
        this.strings = strings;
        this.view = view;
    }

    /**
     * Consultant rows are shown only when the consultant number is not blank by the inherited
     * isBlank check.
     */
    void refreshConsultantVisibility() {
        if (strings.isBlank(MerchantApplication.merchantInfo.getConsultantNumber())) {
            view.hideConsultantItems();
        } else {
            view.showConsultantItems();
        }
    }

    void callConsultant() {
        String consultantNumber = MerchantApplication.merchantInfo.getConsultantNumber();
        // ACTION_DIAL opens the dialer with the number filled in and places no call. For example,
        // "0123" becomes the URI "tel:0123".
        if (consultantNumber != null && consultantNumber.length() > 0) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + consultantNumber));
            view.startExternalActivity(intent);
            return;
        }

        view.showError(strings.consultantPhoneMissing());
    }

    void emailSupport() {
        String email = MerchantApplication.merchantInfo.getSupportEmail();

        if (!strings.isBlank(email)) {
            // fromParts builds a mailto URI with the address escaped, and ACTION_SENDTO with a
            // mailto URI is handled by email apps. The subject is "Support - " plus the
            // establishment name.
            Uri uri = Uri.fromParts("mailto", email, null);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            intent.putExtra(Intent.EXTRA_SUBJECT, strings.supportTitle());
            view.startExternalActivity(intent);
            return;
        }

        view.showError(strings.supportEmailMissing());
    }

    void callSupport() {
        String phoneNumber = MerchantApplication.merchantInfo.getSupportNumber();
        if (!strings.isBlank(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            view.startExternalActivity(intent);
            return;

        }
        view.showError(strings.supportPhoneMissing());
    }

    String getConsultantLabel() {
        return strings.consultantLabel();
    }

    void requestMoreCards() {
        // YES closes the dialog and then sends the request, while CANCEL only closes it. The
        // dialog is created here and passed already built, unlike the success dialog, which is
        // passed as a builder.
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getHostContext());
        builder.setTitle(strings.cardRequestTitle())
                .setMessage(strings.cardRequestQuestion())
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        sendCardRequest();
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        view.showDialog(builder.create());
    }

    private void sendCardRequest() {
        // The network is checked first, so no loading indicator is shown when there is no
        // connection.
        if (NetworkUtils.isNetworkAvailable()) {
            // Shown here and hidden at the end of onResponse, which runs for every reply to this
            // call.
            view.showLoading();
            MerchantApi.getOrderValterixCards(MerchantApplication.merchantInfo.getMerchantId(), this);
        } else {
            view.showError(strings.getNoInternetMessage());
        }
    }

    @Override
    public void onResponse(String response, int cmdId) {
        // Only command id 48 is parsed. Any other id skips to hideLoading, and because 48 is the
        // last case, its missing break has no effect.
        switch (cmdId) {
            case 48:
                if (strings.isValidJson(response)) {
                    JSONObject jo = strings.parseJsonObject(response);
                    String errorMessage = strings.extractMessage(jo);
                    // An empty message from extractMessage counts as success, and any other text
                    // is shown to the user as the error.
                    if (errorMessage.equals("")) {
                        showCardRequestSuccess();
                    } else {
                        view.showError(errorMessage);
                    }
                } else {
                    // A reply that is not valid JSON is reported with the generic network error
                    // text.
                    view.showError(strings.getNetworkErrorMessage());
                }
        }
        // Runs after every branch, so the indicator from sendCardRequest is cleared on success, on
        // error and for any other command id.
        view.hideLoading();
    }

    private void showCardRequestSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getHostContext());
        builder.setTitle(strings.cardRequestAck())
                .setMessage(strings.cardRequestReceived())
                .setPositiveButton("OKAY", null);
        // The builder goes through the view, which checks the activity and creates the dialog on
        // the UI thread. An OKAY button with a null listener only closes the dialog.
        view.showDialog(builder);
    }
}
