/*
 * Turns settings row taps into calls on the SettingsView and gives the logout dialog its text from
 * LogoutDialogStrings. It keeps no state except the two references passed to its constructor.
 */
package com.valterix.merchantapp.settings;

import com.valterix.merchantapp.R;

class SettingsPresenter{
    private LogoutDialogStrings strings;
    private SettingsView view;

    SettingsPresenter(SettingsView view, LogoutDialogStrings strings){
        this.strings = strings;
        this.view = view;
    }

    private void requestLogout(){
        view.showLogoutDialog();
    }

    /**
     * Ids not listed here, such as the app version row, fall to default and do nothing.
     */
    public void onItemClicked(int viewId) {
        switch (viewId){
            case R.id.ssf_editDetailContainer:
                view.openPersonalDetails();
                break;
            case R.id.ssf_editBusinessDetailsContainer:
                view.openBusinessDetails();
                break;
            case R.id.ssf_logoutContainer:
                requestLogout();
                break;
            case R.id.ssf_termsConditionContainer:
                view.openTermsConditions();
                break;
            case R.id.ssf_privacyPolicyContainer:
                view.openPrivacyPolicy();
                break;
            default:
                break;
        }
    }

    /**
     * Both dialog texts are read from the strings object each time they are requested.
     */
    String getDialogTitle() {
        return strings.getTitle();
    }

    String getDialogMessage() {
        return  strings.getMessage();
    }
}
