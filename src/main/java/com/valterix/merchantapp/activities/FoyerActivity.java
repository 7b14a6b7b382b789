/*
 * Decides at launch whether to forward to MainScreenActivity or show the login flow, and hosts the
 * login, forgot-password, register-interest and message fragments in one container. onCreate first
 * points MerchantApi at stored or built-in URLs. It then checks stored preferences: a complete
 * session forwards to the main screen, and an incomplete one is wiped before the login screen is
 * shown. The public show methods push screens onto the back stack above the login root, and
 * onResponse repeats the login-flag check.
 */
package com.valterix.merchantapp.activities;

import android.content.Intent;
import android.os.Bundle;

import com.valterix.merchantapp.config.AppConstants;
import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.api.ApiCallback;
import com.valterix.merchantapp.api.MerchantApi;
import com.valterix.merchantapp.forgotpassword.ForgotPasswordFragment;
import com.valterix.merchantapp.login.LoginFragment;
import com.valterix.merchantapp.registerinterestthree.MessageFragment;
import com.valterix.merchantapp.registerinteresttwo.RegisterInterestTwoFragment;
import com.valterix.merchantapp.registerinterestone.RegisterInterestOneFragment;
import com.valterix.merchantapp.util.Preferences;

import org.json.JSONObject;

public class FoyerActivity extends BaseActivity implements ApiCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before anything is cleared or written; a missing key counts as a first launch,
        // which lets a stored session through even without the login flag.
        boolean isFirstLaunch = Preferences.getBoolean("firstLaunch",true);

        // Runs before any branch so later API calls use the chosen URLs, including on the path
        // that forwards straight to the main screen.
        loadBaseUrls();

        // A stored MERCHANT_ID means that the user has logged in before.
        if (Preferences.contains("MERCHANT_ID")) {

            // Missing merchant information or a missing login flag clears the stored data.
            if (!Preferences.contains(MerchantApplication.merchantInfoJsonKey) || (!isFirstLaunch && Preferences.getString("is_user_login","").equals(""))) {
                // Clearing also drops the firstLaunch flag, which is written back as false further
                // down once the landing screen is shown.
                Preferences.clear();
            } else {
                // Marks the session as logged in so a later, non-first launch keeps it; the early
                // return skips inflating this screen's layout.
                Preferences.putString("is_user_login","y");
                Preferences.commit();
                startActivity(new Intent(this, MainScreenActivity.class));
                finish();
                return;
            }

        }

        setContentView(R.layout.activity_foyer);

        showLandingFragment();

        // Reached only when the landing screen is shown; from here on a stored session without the
        // login flag is wiped.
        Preferences.putBoolean("firstLaunch",false);
        Preferences.commit();
    }

    private void loadBaseUrls() {
        // check if the app is using the build config setting
        if (Preferences.getBoolean(MerchantApplication.isBuildSettingAvailableKey, false)) {
            // override base url
            MerchantApi.baseUrl = Preferences.getString(MerchantApplication.baseUrlKey, "");
            MerchantApi.hostUrl = Preferences.getString(MerchantApplication.webBaseUrlKey, "");
        } else {
            // set base urls by default
            MerchantApi.baseUrl = AppConstants.apiUrl;
            MerchantApi.hostUrl = AppConstants.siteUrl;
        }
    }

    @Override
    public void onResponse(final String data, int statusCode) {
        // Moves to the UI thread because both branches either start an activity or replace the
        // content view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //check if user is logged in
                String loginFlag = Preferences.getString("is_user_login","");
                if (loginFlag.equals("y")) {
                    startActivity(new Intent(FoyerActivity.this, MainScreenActivity.class));
                    finish();
                } else {
                    setContentView(R.layout.activity_foyer);
                    showLandingFragment();
                }
            }
        });
    }

    /**
     * This screen has no toolbar, so the title BaseActivity passes after each fragment commit is
     * ignored.
     */
    @Override
    public void updateToolbarTitle(String title) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /*    ============================    */
    /*      Navigation handling code      */
    /*    ============================    */

    private void showLandingFragment() {
        // Shown without a back stack entry so it stays the root that resetFragmentStack returns
        // to.
        showFragment(R.id.af_flMainContainer, LoginFragment.newInstance());
    }

    public void showRegisterInterestOneFragment() {
        showFragment(R.id.af_flMainContainer, RegisterInterestOneFragment.newInstance(), true);
    }

    public void showForgotPasswordFragment() {
        showFragment(R.id.af_flMainContainer, ForgotPasswordFragment.newInstance(), true);
    }

    public void showRegisterInterestTwoFragment(JSONObject registrationData) {
        showFragment(R.id.af_flMainContainer, RegisterInterestTwoFragment.newInstance(registrationData), true);
    }

    public void showMessageFragment(String message) {
        showFragment(R.id.af_flMainContainer, MessageFragment.newInstance(message), true);
    }

    public void resetFragmentStack() {
        clearFragmentStack();
    }

}
