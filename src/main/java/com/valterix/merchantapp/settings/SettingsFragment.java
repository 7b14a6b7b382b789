/*
 * Shows the settings screen, sends each row tap to a SettingsPresenter, and carries out the action
 * the presenter picks. The presenter is built in onCreate with a LogoutDialogStrings, so it exists
 * before onActivityCreated binds any row. After the view is created, onActivityCreated binds the
 * header texts and rows, then the optional build-info line. A tap reaches onClick, and the
 * presenter maps the row id to one of the SettingsView methods. Those methods open a detail
 * fragment, a web Screen, or a logout confirmation dialog.
 */
package com.valterix.merchantapp.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.MainScreenActivity;
import com.valterix.merchantapp.web.Screen;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.details.EditDetailsFragment;
import com.valterix.merchantapp.establishment.EditBusinessFragment;
import com.valterix.merchantapp.util.ActivityUtils;
import com.valterix.merchantapp.util.MerchantUtils;
import com.valterix.merchantapp.util.Preferences;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, SettingsView {
    private SettingsPresenter presenter;

    public static SettingsFragment newInstance(){
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SettingsPresenter(this, new LogoutDialogStrings());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_screen_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindItems();
        showBuildInfo();
    }

    /**
     * Headers get fixed text, and each row container gets an icon, title, subtitle and this
     * fragment as its click listener. The version row passes icon 0, so its icon is hidden. Rows
     * with a null subtitle hide that line. The version row gets a listener too, but the presenter
     * has no case for its id.
     */
    private void bindItems() {
        // Nothing is bound when getView() gives no view.
        View v = getView();
        if (v == null) {
            return;
        }
        bindText(R.id.ssf_tvAccountTitle, "ACCOUNT", v);
        bindText(R.id.ssf_tvAboutTitle, "ABOUT", v);

        bindItem(R.id.ssf_editDetailContainer, R.drawable.ic_details, "Edit details", "Change your personal details", v);
        bindItem(R.id.ssf_editBusinessDetailsContainer, R.drawable.ic_businessdetails, "Edit business details", "Change your business details", v);
        bindItem(R.id.ssf_logoutContainer, R.drawable.ic_logout, "Log out", null, v);
        // The subtitle is "Version: " followed by whatever ActivityUtils.getAppVersionName
        // returns, with "Unknown" passed as its second argument.
        bindItem(R.id.ssf_appVersionContainer, 0, "App version", "Version: " + ActivityUtils.getAppVersionName(getActivity(),"Unknown"), v);
        bindItem(R.id.ssf_termsConditionContainer, R.drawable.ic_termsconditions, "Terms and conditions", null, v);
        bindItem(R.id.ssf_privacyPolicyContainer, R.drawable.ic_privacy_policy, "Privacy policy", null, v);

    }


    /**
     * The view is cast without a null check, so the id must name a TextView inside parent.
     */
    private void bindText(int textViewId, String text, View parent) {
        TextView tv = (TextView) parent.findViewById(textViewId);
        tv.setText(text);
    }

    /**
     * Each container must hold views with ids ivIcon, tvItemTitle and tvItemSubTitle, because they
     * are looked up inside it and used unchecked. A zero icon id or a null text sets that view to
     * GONE instead of leaving old content. For example, the logout row shows its icon and title
     * but no subtitle.
     */
    private void bindItem(int containerId, int iconId, String title, String subtitle, View parent) {
        View container = parent.findViewById(containerId);
        ImageView imageView = (ImageView) container.findViewById(R.id.ivIcon);
        if (iconId != 0) {
            imageView.setImageResource(iconId);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        TextView titleTV = (TextView) container.findViewById(R.id.tvItemTitle);
        if (title != null) {
            titleTV.setText(title);
            titleTV.setVisibility(View.VISIBLE);
        } else {
            titleTV.setVisibility(View.GONE);
        }
        TextView subtitleTV = (TextView) container.findViewById(R.id.tvItemSubTitle);
        if (subtitle != null) {
            subtitleTV.setText(subtitle);
            subtitleTV.setVisibility(View.VISIBLE);
        } else {
            subtitleTV.setVisibility(View.GONE);
        }
        // Every bound row shares this fragment as its listener, so all row taps go through onClick
        // to the presenter.
        container.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the clicked view's id is passed on; the presenter decides what it means.
        presenter.onItemClicked(v.getId());
    }

    /**
     * Builds a YES/NO dialog with the presenter's title and message. It returns early whenever
     * ActivityUtils.isActivityInvalid reports true: before building, again just before show, and
     * again inside the YES handler, which runs later, when the user answers. NO only logs an
     * event.
     */
    public void showLogoutDialog() {
        if (ActivityUtils.isActivityInvalid(getActivity()))
            return;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle(presenter.getDialogTitle());
        alertDialogBuilder
                .setMessage(presenter.getDialogMessage())
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (ActivityUtils.isActivityInvalid(getActivity()))
                            return;
                        // Logs the choice, then casts the host activity; it must be a
                        // MainScreenActivity for restartToFoyer to be reached.
                        MerchantUtils.sendEvent("Click", "Logout Click", "Logout Yes");
                        ((MainScreenActivity) getActivity()).restartToFoyer();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MerchantUtils.sendEvent("Click", "Logout Click", "Logout No");
                    }
                });
        if (ActivityUtils.isActivityInvalid(getActivity()))
            return;
        alertDialogBuilder.show();
    }

    public void openBusinessDetails() {
        EditBusinessFragment editDetails = EditBusinessFragment.newInstance();
        showFragment(editDetails, true);
    }

    public void openPersonalDetails() {
        EditDetailsFragment editDetails = EditDetailsFragment.newInstance();
        showFragment(editDetails, true);
    }

    public void openPrivacyPolicy(){
        // Both web pages open as Screen fragments with a content-only URL and a distinct integer
        // (2 here, 1 for terms). Each is tagged with the page name through showFragmentWithTag.
        Screen scrn =  Screen.newInstance("http://www.loyalty-merchant.example/privacypolicy/?contentonly=true", 2);
        showFragmentWithTag(scrn, true, "Privacy Policy");
    }

    public void openTermsConditions(){
        Screen scrn =  Screen.newInstance("http://www.loyalty-merchant.example/termsconditions/?contentonly=true", 1);
        showFragmentWithTag(scrn, true, "Terms and Conditions");
    }

    @Override
    public String getToolbarTitle() {
        return "Settings";
    }

    @Override
    public String getScreenName() {
        return "Settings";
    }

    /**
     * Acts only when the stored build-setting flag is true. It then shows the saved base URL in
     * red, or hides the text view when the stored URL equals "". With the flag false, the text
     * view keeps the visibility set in its layout.
     */
    private void showBuildInfo(){
        View v = getView();
        if(v==null){
            return;
        }
        if (Preferences.getBoolean(MerchantApplication.isBuildSettingAvailableKey, false)){
            TextView tv = (TextView) v.findViewById(R.id.build_setting_text);

            String baseUrl = Preferences.getString(MerchantApplication.baseUrlKey, "");
            if(baseUrl.equals("")){
                tv.setVisibility(View.GONE);
            }else{
                tv.setVisibility(View.VISIBLE);
                tv.setText(baseUrl);
                tv.setTextColor(Color.RED);
            }
        }
    }
}
