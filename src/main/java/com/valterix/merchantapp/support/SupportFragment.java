/*
 * Builds the support screen by inflating its layout, filling the section titles and clickable
 * rows, and passing row taps to a SupportPresenter, which answers through the SupportView methods
 * to show or hide the consultant rows and to show dialogs. The presenter is created in onCreate
 * because bindViews, run later from onActivityCreated, reads the consultant label from it. After
 * the rows are filled, the presenter decides from the merchant info whether the consultant rows
 * stay visible. The general title, FAQ row and message-consultant row are filled and then hidden,
 * so they never appear, and onClick has no case for them.
 */
package com.valterix.merchantapp.support;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.util.ActivityUtils;

public class SupportFragment extends BaseFragment implements View.OnClickListener, SupportView {
    /*========INSTANCES========*/
    private SupportPresenter presenter;

    public static SupportFragment newInstance() {
        return new SupportFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onActivityCreated because bindViews needs getConsultantLabel
        // before the consultant rows are toggled.
        presenter = new SupportPresenter(this, new SupportStrings());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.support_screen_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Rows are filled first so that refreshConsultantVisibility only toggles views that
        // already hold their text and click listener.
        bindViews();
        presenter.refreshConsultantVisibility();
    }

    private void bindViews() {
        // If the root view is not there yet, nothing is bound and no row gets a click listener, so
        // taps do nothing.
        View view = getRootView();
        if (view != null) {
            setTextById(R.id.ssf_tvGeneralTitle, "GENERAL", view);
            setTextById(R.id.ssf_tvConsultantTitle, "CONSULTANT", view);
            setTextById(R.id.ssf_tvValterixSupportTitle, "PUNCHLY SUPPORT", view);

            setItem(R.id.ssf_faqContainer, R.drawable.ic_faqs,
                    "Frequently asked questions", "Find you answers here", view);

            // The subtitle is "Speak to" plus the consultant's first name, or "Speak to your
            // consultant" when no name is known.
            setItem(R.id.ssf_callConsultantContainer, R.drawable.ic_callconsultant,
                    "Call your consultant", presenter.getConsultantLabel(), view);

            setItem(R.id.ssf_messageConsultantContainer, R.drawable.ic_msgconsultant,
                    "Message your consultant", "Send an instant message to Sam", view);

            setItem(R.id.ssf_callSupportContainer, R.drawable.ic_callsupport,
                    "Call Punchly support", "Talk to Punchly support", view);

            setItem(R.id.ssf_emailSupportContainer, R.drawable.ic_emailsupport,
                    "Email Punchly support", "Send an email to support", view);

            setItem(R.id.ssf_orderMoreCard, R.drawable.ic_morecards,
                    "Order Punchly cards", "Out of cards? We'll send you some more.", view);

            // Runs after setItem, so these rows still get a click listener, but hidden views
            // cannot be tapped.
            hideUnusedRows();
        }
    }

    private void hideUnusedRows() {
        hideView(R.id.ssf_tvGeneralTitle);
        hideView(R.id.ssf_faqContainer);
        hideView(R.id.ssf_messageConsultantContainer);
    }

    private void setTextById(int resId, String text, View view) {
        TextView tv = (TextView) view.findViewById(resId);
        tv.setText(text);
    }


    /**
     * Each container id must hold children with ids ivIcon, tvItemTitle and tvItemSubTitle, or the
     * casts and setters fail. A null subtitle sets the subtitle to GONE so the row collapses to a
     * single line. Every caller here passes non-null text.
     */
    private void setItem(int resId, int icon, String title, String subTitle, View view) {
        View mainView = view.findViewById(resId);

        ImageView iv = (ImageView) mainView.findViewById(R.id.ivIcon);
        iv.setImageResource(icon);

        TextView tvTitle = (TextView) mainView.findViewById(R.id.tvItemTitle);
        tvTitle.setText(title);

        TextView tvSubTitle = (TextView) mainView.findViewById(R.id.tvItemSubTitle);
        if (subTitle != null)
            tvSubTitle.setText(subTitle);
        else
            tvSubTitle.setVisibility(View.GONE);

        // This fragment is the listener for every row, and onClick tells them apart by the
        // container id.
        mainView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids with no case here, such as the hidden FAQ and message rows, fall through and do
        // nothing.
        switch (view.getId()) {
            case R.id.ssf_callConsultantContainer:
                presenter.callConsultant();
                break;
            case R.id.ssf_callSupportContainer:
                presenter.callSupport();
                break;
            case R.id.ssf_emailSupportContainer:
                presenter.emailSupport();
                break;
            case R.id.ssf_orderMoreCard:
                presenter.requestMoreCards();
                break;
        }
    }

    @Override
    public String getScreenName() {
        return "Support";
    }

    @Override
    public String getToolbarTitle() {
        return "Support";
    }

    /*========SUPPORT VIEW CALLBACKS========*/
    @Override
    public void hideConsultantItems() {
        hideView(R.id.ssf_tvConsultantTitle);
        hideView(R.id.ssf_callConsultantContainer);
    }

    @Override
    public void showConsultantItems() {
        showView(R.id.ssf_tvConsultantTitle);
        showView(R.id.ssf_callConsultantContainer);
    }

    @Override
    public Context getHostContext() {
        // The host activity is the context the presenter uses to build its dialogs.
        return getHostActivity();
    }

    @Override
    public void showDialog(final AlertDialog.Builder builder) {
        // When ActivityUtils judges the host activity invalid, the builder is dropped and no
        // dialog appears. Otherwise the dialog is created and shown through runOnUi, so this works
        // whichever thread the presenter calls from.
        if (!ActivityUtils.isActivityInvalid(getHostActivity())) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // Creates the dialog and hands it to the AlertDialog overload of showDialog,
                    // the same one requestMoreCards calls directly.
                    showDialog(builder.create());
                }
            });
        }
    }
}
