/*
 * Screen where the merchant edits first name and surname, with the email shown but not editable.
 * It builds its fields once the activity exists, fills them from the stored merchant info, and
 * hands saving and completeness checks to EditDetailsPresenter. The presenter reads the field text
 * back through the EditDetailsView getters and drives the loading state, errors and header
 * refresh. A text watcher on all three fields enables the save button only while the presenter
 * finds the form valid. Back presses are intercepted while the names differ from the stored ones,
 * until the user confirms leaving.
 */
package com.valterix.merchantapp.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.MainScreenActivity;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.customviews.CustomTextInputLayout;
import com.valterix.merchantapp.pagination.SimpleTextWatcher;
import com.valterix.merchantapp.util.ActivityUtils;

public class EditDetailsFragment extends BaseFragment implements View.OnClickListener, EditDetailsView {
    private EditDetailsPresenter presenter;
    private CustomTextInputLayout firstNameLayout;
    private CustomTextInputLayout surnameLayout;
    private CustomTextInputLayout emailLayout;
    private TextView saveButton;
    private ProgressBar progressBar;

    /**
     * Shared by all three fields; it runs the full validation on every edit, so the save button
     * state matches what validate would report on save.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            //check if form is complete
            if (presenter.isFormComplete()) {
                saveButton.setEnabled(true);
            } else {
                saveButton.setEnabled(false);
            }
        }
    };

    /**
     * Cleared only by confirmExitListener, so the back press it re-issues is not intercepted again
     * and the dialog does not reopen.
     */
    private boolean warnOnExit = true;

    public static EditDetailsFragment newInstance() {
        return new EditDetailsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before any view exists; its getters read the layouts, which
        // bindViews assigns later in onActivityCreated.
        presenter = new EditDetailsPresenter(this, new DetailsValidator());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.edit_details_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound here rather than in onCreateView because bindViews reads getView(),
        // which is only set after onCreateView returns.
        bindViews();

        //Populate fields with saved user details
        if (MerchantApplication.merchantInfo != null) {
            // The watchers are already attached, so each setText here triggers afterTextChanged
            // and sets the save button state from the prefilled values.
            populateFields();
        }

        //email field is read-only
        setLayoutFocusable(false, emailLayout);
    }

    private void populateFields() {
        firstNameLayout.getEditText().setText(presenter.savedFirstName());
        surnameLayout.getEditText().setText(presenter.savedSurname());
        emailLayout.getEditText().setText(presenter.savedEmail());
    }

    /**
     * Does nothing when getView() returns null, which leaves the layouts, button and progress bar
     * unset.
     */
    private void bindViews() {
        View root = getView();
        if (root != null) {
            setViewText(R.id.edf_tvGeneralTitle, "GENERAL", root);
            View firstNameInput = root.findViewById(R.id.edf_firstNameInput);
            setIcon(firstNameInput, R.drawable.ic_user);
            firstNameLayout = findInputLayout(firstNameInput);
            firstNameLayout.setHint("First name");
            // Person-name keyboard with every word capitalised.
            firstNameLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            setImeNextAction(firstNameLayout.getEditText());
            firstNameLayout.getEditText().addTextChangedListener(textWatcher);

            View surnameInput = root.findViewById(R.id.edf_surNameInput);
            surnameLayout = findInputLayout(surnameInput);
            surnameLayout.setHint("Surname");
            surnameLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
            surnameLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
            surnameLayout.getEditText().addTextChangedListener(textWatcher);
            // Done on the surname keyboard acts like tapping Save, so the same presenter.save path
            // and validation run; returning true marks the action as handled.
            surnameLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean triggered = false;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        saveButton.performClick();
                        triggered = true;
                    }

                    return triggered;
                }
            });

            View emailInput = root.findViewById(R.id.edf_emailInput);
            setIcon(emailInput, R.drawable.ic_email);
            emailLayout = findInputLayout(emailInput);
            emailLayout.setHint("Email");
            emailLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            emailLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
            emailLayout.getEditText().addTextChangedListener(textWatcher);

            // The save button and spinner come from the base fragment rather than this layout, and
            // both must be set before showLoading or hideLoading run.
            this.saveButton = getButton();
            this.progressBar = getProgressBar();
            saveButton.setText(R.string.button_text_save_details);
            saveButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the save button registers this listener, so any other view is ignored.
        if (v == saveButton) {
            presenter.save();
        }
    }

    @Override
    public String getFirstName() {
        return textOf(firstNameLayout);
    }

    @Override
    public String getSurname() {
        return textOf(surnameLayout);
    }

    @Override
    public String getEmail() {
        return textOf(emailLayout);
    }

    @Override
    public void refreshNavHeader() {
        // Uses runOnUi like the loading methods, because the presenter calls this from its API
        // response handler; the cast assumes the host activity is MainScreenActivity.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                MainScreenActivity activity = (MainScreenActivity) getActivity();
                activity.refreshNavHeader();
            }
        });
    }

    /**
     * Returns null when a layout or its edit text is missing; the presenter trims the result, so
     * it relies on both being bound.
     */
    private String textOf(TextInputLayout input) {
        return input != null && input.getEditText() != null ? input.getEditText().getText().toString() : null;
    }


    @Override
    public void showLoading() {
        // The keyboard is hidden before the spinner appears. The form is locked while the request
        // is running, so a second save cannot start.
        hideKeyboard();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                saveButton.setText("");

                setFormEnabled(false);

                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Restores the label cleared in showLoading.
                saveButton.setText(R.string.button_text_save_details);

                setFormEnabled(true);

                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void setViewText(int view, String text, View root) {
        TextView textView = ((TextView) root.findViewById(view));
        textView.setText(text);
    }

    /**
     * Toggles focus only. The text stays visible and still feeds validation. Email stays
     * read-only.
     */
    private void setFormEnabled(boolean enabled) {
        // The email field is made non-focusable on every call, so re-enabling the form never makes
        // it editable.
        setLayoutFocusable(false, emailLayout);
        setLayoutFocusable(enabled, firstNameLayout);
        setLayoutFocusable(enabled, surnameLayout);

        saveButton.setEnabled(enabled);
    }

    /**
     * Both flags are set because touch focus is tracked separately; setFocusable(true) alone would
     * leave the field unfocusable by tapping.
     */
    private void setLayoutFocusable(boolean focusable, CustomTextInputLayout layout) {
        layout.getEditText().setFocusable(focusable);
        layout.getEditText().setFocusableInTouchMode(focusable);
    }

    @Override
    public String getToolbarTitle() {
        return "Edit Details";
    }

    @Override
    public String getScreenName() {
        return "Edit Detail";
    }

    /**
     * Returns true to swallow the back press only while warnings are on and a name differs from
     * the stored one; the email is not compared.
     */
    @Override
    public boolean consumesBackPress() {
        boolean consume = false;
        boolean unchanged = presenter.hasUnchangedDetails();
        if (warnOnExit && !unchanged) {
            showUnsavedDialog();
            consume = true;
        }

        return consume;
    }

    private void showUnsavedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Unsaved Changes")
                .setMessage("You have unsaved changes. Are you sure you want to go back?")
                .setPositiveButton("YES", confirmExitListener)
                .setNegativeButton("NO", cancelListener);

        // If ActivityUtils reports the activity unusable, no dialog appears, but consumesBackPress
        // still returns true for this press.
        if (!ActivityUtils.isActivityInvalid(getActivity())) {
            builder.show();
        }
    }

    private DialogInterface.OnClickListener confirmExitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The flag is cleared first, so the onBackPressed call below reaches consumesBackPress
            // with warnings off and the screen closes.
            warnOnExit = false;
            getActivity().onBackPressed();
        }
    };

    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only dismisses; warnOnExit stays true, so the next back press asks again.
            dialog.dismiss();
        }
    };
}
