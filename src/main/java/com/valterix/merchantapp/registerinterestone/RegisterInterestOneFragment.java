/*
 * Shows the first register-interest form (first name, surname, email) and acts as the view for a
 * presenter that validates the form, sends the request and, on success, hands the stored data to
 * the host activity to open the second screen. The presenter pulls field text through
 * getFirstName, getSurname and getEmail. It pushes back loading, error and success calls, and
 * those that touch views are wrapped in runOnUi because the reply can arrive off the UI thread.
 * The presenter is made in onCreate and the views are bound later in onActivityCreated, because
 * the text watcher and restoreFields both call into the presenter.
 */
package com.valterix.merchantapp.registerinterestone;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.FoyerActivity;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.customviews.CustomTextInputLayout;
import com.valterix.merchantapp.pagination.SimpleTextWatcher;
import com.valterix.merchantapp.util.ActivityUtils;
import com.valterix.merchantapp.util.ToolbarHelper;

import org.json.JSONObject;

/**
 * <h1><b>Enter Registration details - 1</b></h1>
 */
public class RegisterInterestOneFragment extends BaseFragment implements View.OnClickListener,
        RegisterInterestOneView {

    /**
     * Created in onCreate(). Besides driving validation and submit, it keeps the last submitted values
     * that restoreFields reads back.
     */
    private RegisterInterestOnePresenter presenter;

    /**
     * Bound in initViews. readText tolerates these being null, but restoreFields, the text watcher
     * and setFormEnabled dereference them, so they rely on initViews having found a view.
     */
    private CustomTextInputLayout firstNameInput;
    private CustomTextInputLayout surnameInput;
    private CustomTextInputLayout emailInput;
    /**
     * Taken from the base class's getButton(); its enabled state is switched by the text watcher
     * while typing and by setFormEnabled during loading.
     */
    private TextView continueButton;
    private ProgressBar progressBar;

    public static RegisterInterestOneFragment newInstance() {
        return new RegisterInterestOneFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter stores this fragment as its view and reads field text later through the
        // getters, so creating it before any view exists is fine.
        presenter = new RegisterInterestOnePresenter(this, new RegisterInterestOneValidator());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_interest_1, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews must run first: restoreFields dereferences the input fields, and each setText
        // there fires the watcher, which needs continueButton. On a fresh screen the fields are
        // set to "", validate returns "Please enter first name", and the button starts disabled.
        initViews();
        restoreFields();
    }

    // Enables the continue button only while all inputs are valid
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
            // isInputValid pulls all three fields back through this fragment's getters, trims them
            // and accepts only an empty validator message, so one bad field, such as a missing
            // surname, disables the button.
            if (presenter.isInputValid()) {
                continueButton.setEnabled(true);
            } else {
                continueButton.setEnabled(false);
            }
        }
    };

    /**
     * All view fields are assigned only inside the null check on getView().
     */
    private void initViews() {
        View views = getView();
        if (views != null) {
            ToolbarHelper helper=new ToolbarHelper();
            Toolbar toolbar = (Toolbar) views.findViewById(R.id.toolbar);
            toolbar.setTitleTextColor(Color.BLACK);
            helper.setTitle(toolbar,"Register Interest");
            helper.setNavigationIcon(toolbar, R.drawable.ic_back_black);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            View firstNameView = views.findViewById(R.id.ri1_firstNameInput);
            setIcon(firstNameView, R.drawable.ic_user);
            // The icon is set on the outer container view, not on the input layout; the surname
            // row gets no icon.
            firstNameInput = findInputLayout(firstNameView);
            firstNameInput.setHint("First name");
            firstNameInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            // First name and surname move focus onward; the email field instead uses the done
            // action below, which submits.
            setImeNextAction(firstNameInput.getEditText());
            firstNameInput.getEditText().addTextChangedListener(textWatcher);

            surnameInput = findInputLayout(views.findViewById(R.id.ri1_surNameInput));
            surnameInput.setHint("Surname");
            surnameInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            setImeNextAction(surnameInput.getEditText());
            surnameInput.getEditText().addTextChangedListener(textWatcher);

            View emailView = views.findViewById(R.id.ri1_emailInput);
            setIcon(emailView, R.drawable.ic_email);
            emailInput = findInputLayout(emailView);
            emailInput.setHint("Email");
            emailInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            emailInput.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
            emailInput.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // Keyboard done goes through performClick so it takes the same onClick
                        // path as a tap, with its hideKeyboard and presenter.submit.
                        continueButton.performClick();
                        return true;
                    }
                    return false;
                }
            });
            emailInput.getEditText().addTextChangedListener(textWatcher);

            // The button is assigned after the watchers are attached; nothing in initViews sets
            // field text, so the watcher cannot run against a null button here.
            continueButton = getButton();
            progressBar = getProgressBar();
            continueButton.setText(R.string.button_text_continue);
            continueButton.setOnClickListener(this);
        }
    }

    /**
     * Runs when the view is made, so text typed before a pause stays. Before any valid submit the
     * presenter returns "", so the fields are cleared. Afterwards they show the values that were
     * sent. Each setText also fires the text watcher.
     */
    private void restoreFields() {
        firstNameInput.getEditText().setText(presenter.getFirstName());
        surnameInput.getEditText().setText(presenter.getSurname());
        emailInput.getEditText().setText(presenter.getEmail());
    }

    @Override
    public void onClick(View v) {
        // Only the continue button registers this fragment as its click listener; the identity
        // check keeps any other view out.
        if (v == continueButton) {
            // hideKeyboard() runs before submit. Validation and the network request both happen in
            // the presenter.
            hideKeyboard();
            presenter.submit();
        }
    }

    @Override
    public String getFirstName() {
        // Returns the text untrimmed; the presenter trims names only for validation and stores
        // them as typed.
        return readText(firstNameInput);
    }

    @Override
    public String getSurname() {
        return readText(surnameInput);
    }

    @Override
    public String getEmail() {
        return readText(emailInput);
    }

    @Override
    public void onRegistrationSuccess(final JSONObject data) {
        // The response arrives on the network thread, so navigation is skipped if the host is no
        // longer valid, and the fragment is committed on the UI thread. The cast requires the host
        // to be a FoyerActivity.
        if (!ActivityUtils.isActivityInvalid(getActivity())) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    ((FoyerActivity) getActivity()).showRegisterInterestTwoFragment(data);
                }
            });
        }
    }

    private String readText(TextInputLayout inputLayout) {
        // Null when the layout or its EditText is missing, otherwise the text exactly as typed,
        // surrounding spaces included.
        return (inputLayout != null && inputLayout.getEditText() != null) ? inputLayout.getEditText().getText().toString() : null;
    }

    @Override
    public void showLoading() {
        hideKeyboard();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The label is blanked while the progress bar shows; hideLoading puts the continue
                // string back.
                continueButton.setText("");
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
                continueButton.setText(R.string.button_text_continue);
                setFormEnabled(true);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called with false by showLoading and with true by hideLoading; the true call enables the
     * button again without asking the presenter whether the inputs are still valid.
     */
    private void setFormEnabled(boolean enable) {
        setFieldEnabled(enable, emailInput);
        setFieldEnabled(enable, firstNameInput);
        setFieldEnabled(enable, surnameInput);
        continueButton.setEnabled(enable);
    }

    private void setFieldEnabled(boolean enable, CustomTextInputLayout inputLayout) {
        // Fields are locked by removing both keyboard and touch focus rather than disabling the
        // EditText, so the EditText itself stays enabled and keeps its text.
        inputLayout.getEditText().setFocusable(enable);
        inputLayout.getEditText().setFocusableInTouchMode(enable);
    }

    @Override
    public String getScreenName() {
        return "Register Interest 1";
    }

    @Override
    public String getToolbarTitle() {
        // No base-class title is supplied; the toolbar title is set directly in initViews.
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under short keys; readText may return null, and putString stores that null as it
        // is.
        outState.putString("fn", readText(firstNameInput));
        outState.putString("sn", readText(surnameInput));
        outState.putString("em", readText(emailInput));
    }

}
