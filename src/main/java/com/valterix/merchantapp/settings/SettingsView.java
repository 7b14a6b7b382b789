/*
 * Lists the screen actions the settings presenter can ask its view to perform.
 */
package com.valterix.merchantapp.settings;

import com.valterix.merchantapp.mvp.ScreenCallbacks;

interface SettingsView extends ScreenCallbacks{
    void showLogoutDialog();
    void openPersonalDetails();
    void openTermsConditions();
    void openPrivacyPolicy();
    void openBusinessDetails();
}
