/*
 * Shows the second register-interest form: business, contact and address fields plus category,
 * country and state pickers backed by spinners, driven by a RegisterInterestPresenter. The data
 * from screen one travels in as a JSON string argument that the presenter reads in onCreate. After
 * the views are bound, loadInitialData starts loading, and the fragment fills its spinners from
 * the lists handed to showCategories, showCountries and showStates, each applied via runOnUi.
 * Tapping a picker label opens its spinner after a short delay. Choosing a country clears the
 * state and asks the presenter for that country's states, and the state field is typed by hand
 * when none come back. Submitting goes through presenter.submitForm, and showSuccess passes a
 * message to the host FoyerActivity.
 */
package com.valterix.merchantapp.registerinteresttwo;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;
import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.FoyerActivity;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.customviews.CustomTextInputLayout;
import com.valterix.merchantapp.model.CodedLabelItem;
import com.valterix.merchantapp.model.IdLabelItem;
import com.valterix.merchantapp.model.NamedItem;
import com.valterix.merchantapp.pagination.SimpleTextWatcher;
import com.valterix.merchantapp.spinner.TypefaceArrayAdapter;
import com.valterix.merchantapp.util.ActivityUtils;
import com.valterix.merchantapp.util.ToolbarHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class RegisterInterestTwoFragment extends BaseFragment implements View.OnClickListener, RegisterInterestView {

    /**
     * Created in onCreate with the arguments from newInstance; it loads the lists, reacts to
     * country changes and handles the submit.
     */
    private RegisterInterestPresenter presenter;
    /**
     * Created in onCreate and used only to delay opening the spinners by 100 ms after a label tap.
     */
    private Handler handler;

    private CustomTextInputLayout businessNameInput;
    private CustomTextInputLayout contactInput;
    private CustomTextInputLayout streetNumberInput;
    private CustomTextInputLayout streetNameInput;
    private CustomTextInputLayout suburbInput;
    private CustomTextInputLayout postcodeInput;
    /**
     * Category, country and state show the spinner choice as text; getCountry and getState read
     * these fields, not the spinners.
     */
    private CustomTextInputLayout categoryInput;
    private CustomTextInputLayout countryInput;
    private CustomTextInputLayout stateInput;

    /**
     * These have no adapters until showCategories, showCountries or showStates fill them;
     * getSelectedCountryIndex and getSelectedCategoryIndex read their positions.
     */
    private Spinner categorySpinner;
    private Spinner countrySpinner;
    private Spinner stateSpinner;

    /**
     * Tappable labels inside the picker rows, found by findSetInput; their taps reach onClick,
     * which opens the matching spinner.
     */
    private TextView categoryLabel;
    private TextView countryLabel;
    private TextView stateLabel;
    private TextView continueButton;

    public static RegisterInterestTwoFragment newInstance(JSONObject data) {
        // A missing payload fails here at creation rather than later when the presenter reads the
        // arguments.
        if (data == null)
            throw new NullPointerException("null extra param");
        RegisterInterestTwoFragment instance = new RegisterInterestTwoFragment();
        Bundle args = new Bundle();
        // The JSON from screen one is stored as a string because a Bundle cannot hold a
        // JSONObject; onCreate passes this Bundle to presenter.readExtras.
        args.putString("registerInterestExtra", JSONObjectInstrumentation.toString(data));
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new RegisterInterestPresenter(this, new RegisterInterestParser());
        presenter.readExtras(getArguments());
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.register_interest_2, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();

        // Runs after initViews because the show callbacks it leads to write into the spinners and
        // inputs bound there.
        presenter.loadInitialData();
    }

    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            super.afterTextChanged(s);
        }
    };

    private void initViews() {
        View views = getView();
        if (views != null) {
            ToolbarHelper helper = new ToolbarHelper();
            Toolbar toolbar = (Toolbar) views.findViewById(R.id.toolbar);
            toolbar.setTitleTextColor(Color.BLACK);
            helper.setTitle(toolbar, "Register Interest");
            helper.setNavigationIcon(toolbar, R.drawable.ic_back_black);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });

            View businessNameView = views.findViewById(R.id.ri2_businessNameInput);
            setIcon(businessNameView, R.drawable.ic_business);
            businessNameInput = findInputLayout(businessNameView);
            businessNameInput.setHint("Business name");
            businessNameInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            setImeNextAction(businessNameInput.getEditText());
            businessNameInput.getEditText().addTextChangedListener(textWatcher);

            View categoryView = views.findViewById(R.id.ri2_categoryInput);
            setIcon(categoryView, R.drawable.ic_category);
            categoryInput = findInputLayout(categoryView);
            categoryInput.setHint("Category");
            // Category and country text can only come from the spinner listeners: the layout and,
            // through setFieldEnabled, its EditText both lose focus ability, and setFormEnabled
            // never turns these two back on.
            categoryInput.setFocusable(false);
            categoryInput.setFocusableInTouchMode(false);
            setFieldEnabled(false, categoryInput);
            categorySpinner = findSpinner(categoryView);
            categoryLabel = findSetInput(categoryView);

            View contactView = views.findViewById(R.id.ri2_contactInput);
            setIcon(contactView, R.drawable.ic_phone);
            contactInput = findInputLayout(contactView);
            contactInput.setHint("Contact number");
            contactInput.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
            setImeNextAction(contactInput.getEditText());
            contactInput.getEditText().addTextChangedListener(textWatcher);

            View countryView = views.findViewById(R.id.ri2_countryInput);
            setIcon(countryView, R.drawable.ic_country);
            countryInput = findInputLayout(countryView);
            countryInput.setHint("Country");
            countryInput.setFocusable(false);
            countryInput.setFocusableInTouchMode(false);
            setFieldEnabled(false, countryInput);
            countrySpinner = findSpinner(countryView);
            countryLabel = findSetInput(countryView);

            View streetNumberView = views.findViewById(R.id.ri2_streetNumberInput);
            setIcon(streetNumberView, 0);
            streetNumberInput = findInputLayout(streetNumberView);
            streetNumberInput.setHint("Street number");
            streetNumberInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            setImeNextAction(streetNumberInput.getEditText());
            streetNumberInput.getEditText().addTextChangedListener(textWatcher);

            View streetNameView = views.findViewById(R.id.ri2_streetNameInput);
            setIcon(streetNameView, 0);
            streetNameInput = findInputLayout(streetNameView);
            streetNameInput.setHint("Street name");
            streetNameInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            setImeNextAction(streetNameInput.getEditText());
            streetNameInput.getEditText().addTextChangedListener(textWatcher);

            View suburbView = views.findViewById(R.id.ri2_subUrbInput);
            setIcon(suburbView, 0);
            suburbInput = findInputLayout(suburbView);
            suburbInput.setHint("Suburb");
            suburbInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            setImeNextAction(suburbInput.getEditText());
            suburbInput.getEditText().addTextChangedListener(textWatcher);

            // The state row gets no icon and is not locked here; whether it is typed or picked is
            // decided later by the country listener and showStates.
            View stateView = views.findViewById(R.id.ri2_stateInput);
            stateInput = findInputLayout(stateView);
            stateInput.setHint("State");
            stateSpinner = findSpinner(stateView);
            stateLabel = findSetInput(stateView);

            View postcodeView = views.findViewById(R.id.ri2_postcodeInput);
            setIcon(postcodeView, 0);
            postcodeInput = findInputLayout(postcodeView);
            postcodeInput.setHint("Postcode");
            postcodeInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            postcodeInput.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);
            postcodeInput.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        continueButton.performClick();
                        return true;
                    }
                    return false;
                }
            });
            postcodeInput.getEditText().addTextChangedListener(textWatcher);


            // Unlike screen one, the button is looked up by id here rather than taken from
            // getButton().
            continueButton = (TextView) views.findViewById(R.id.tvButton);
            // Starts enabled because no watcher validates as the user types; the checks run when
            // presenter.submitForm is called.
            continueButton.setEnabled(true);
            continueButton.setText(R.string.button_text_continue);
            continueButton.setOnClickListener(this);

            // All three label taps come to onClick; setFormEnabled later removes and restores the
            // category and country listeners, but the state label keeps its listener.
            countryLabel.setOnClickListener(this);
            categoryLabel.setOnClickListener(this);
            stateLabel.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Runs for every click, so the keyboard is closed before any dropdown opens; the
        // typed-state branch below reopens it.
        hideKeyboard();
        if (v == continueButton) {
            presenter.submitForm();
        } else if (v == categoryLabel) {
            // The spinner opens 100 ms later, and only if the activity is still valid at that
            // moment, since the screen may have gone in between.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!ActivityUtils.isActivityInvalid(getActivity()))
                        categorySpinner.performClick();
                }
            }, 100);
        } else if (v == countryLabel) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!ActivityUtils.isActivityInvalid(getActivity()))
                        countrySpinner.performClick();
                }
            }, 100);
        } else if (v == stateLabel) {
            // A state list shows the spinner, otherwise the state is typed in
            if (!stateInput.getEditText().isFocusable()) {
                // Focus ability shows the mode: showStates locks the field when it installs a
                // non-empty list, and the country listener unlocks it until then.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityUtils.isActivityInvalid(getActivity()))
                            stateSpinner.performClick();
                    }
                }, 100);
            }
            else {
                // Typed mode: focus the field and toggle the keyboard back, because hideKeyboard
                // has just closed it.
                stateInput.getEditText().requestFocus();
                toggleKeyboard();
            }
        }
    }

    private String readText(TextInputLayout inputLayout) {
        // Trims, unlike screen one's readText, so a field holding only spaces reads as ""; the
        // result is null only when the layout or its EditText is missing.
        return (inputLayout != null && inputLayout.getEditText() != null) ? inputLayout.getEditText().getText().toString().trim() : null;
    }

    private AdapterView.OnItemSelectedListener countrySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // A new country invalidates the old state: its text and list are cleared and the field
            // is made typable before loadStates, so whatever showStates decides afterwards becomes
            // the final mode.
            stateInput.getEditText().setText("");
            stateSpinner.setAdapter(null);
            stateSpinner.setEnabled(false);
            setFieldEnabled(true, stateInput);
            // Passes the spinner position i, the same index that getSelectedCountryIndex reports.
            presenter.loadStates(i);
            // Android also calls this for the initial position once an adapter is set, so the
            // first country's states are requested and its label fills the field without a tap.
            countryInput.getEditText().setText(((TypefaceArrayAdapter) adapterView.getAdapter()).getItemAt(i).getLabel());
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private AdapterView.OnItemSelectedListener stateSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // showStates selects position 0, so the first state's label fills the field unless the
            // user picks another.
            stateInput.getEditText().setText(((TypefaceArrayAdapter) adapterView.getAdapter()).getItemAt(i).getLabel());
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private AdapterView.OnItemSelectedListener categorySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Reads the adapter from categorySpinner, the same spinner this listener is attached
            // to.
            categoryInput.getEditText().setText(((TypefaceArrayAdapter) categorySpinner.getAdapter()).getItemAt(i).getLabel());
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    @Override
    public String getContactNumber() {
        return readText(contactInput);
    }

    @Override
    public String getBusinessName() {
        return readText(businessNameInput);
    }

    @Override
    public String getCountry() {
        return readText(countryInput);
    }

    @Override
    public void showCountries(final ArrayList<CodedLabelItem> items) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Countries are installed only when presenter.requestStates() is true; otherwise
                // the spinner stays as initViews left it. With null items the listener is set but
                // there is no adapter to choose from.
                if (presenter.requestStates()) {
                    countrySpinner.setEnabled(true);
                    countrySpinner.setOnItemSelectedListener(countrySelectedListener);
                    if (items != null) {
                        // Uses the platform's simple spinner layouts and the normal Open Sans
                        // typeface supplied by the application class.
                        TypefaceArrayAdapter<CodedLabelItem> adapter = new TypefaceArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, items);
                        adapter.setDropDownViewResource(
                                android.R.layout.simple_spinner_dropdown_item);
                        adapter.setTypeface(MerchantApplication.getOpenSansTypeface(getActivity(), Typeface.NORMAL));
                        countrySpinner.setAdapter(adapter);
                    }
                }
            }
        });
    }

    @Override
    public String getStreetNo() {
        return readText(streetNumberInput);
    }

    @Override
    public String getAddress() {
        return readText(streetNameInput);
    }

    @Override
    public String getSuburb() {
        return readText(suburbInput);
    }

    @Override
    public String getState() {
        return readText(stateInput);
    }

    @Override
    public String getPostcode() {
        return readText(postcodeInput);
    }

    @Override
    public void showSuccess(final String message) {
        // The host must be a FoyerActivity for the cast; the message is handed to it to show in
        // its message screen.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ((FoyerActivity) getActivity()).showMessageFragment(message);
            }
        });
    }

    @Override
    public void showStates(final ArrayList<NamedItem> items) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The country spinner and its listener are set again here too, so a state reply
                // always leaves country picking active.
                countrySpinner.setEnabled(true);
                countrySpinner.setOnItemSelectedListener(countrySelectedListener);
                // A non-empty list switches to picking and locks the field; a null or empty list
                // switches to typing. For a country with 0 states the field unlocks, and a label
                // tap then focuses it.
                if (items != null && items.size() > 0) {
                    stateSpinner.setEnabled(true);
                    TypefaceArrayAdapter<NamedItem> adapter = new TypefaceArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, items);
                    adapter.setTypeface(MerchantApplication.getOpenSansTypeface(getActivity(), Typeface.NORMAL));
                    stateSpinner.setAdapter(adapter);
                    stateSpinner.setSelection(0);
                    stateSpinner.setOnItemSelectedListener(stateSelectedListener);
                    setFieldEnabled(false, stateInput);
                } else {
                    stateSpinner.setEnabled(false);
                    setFieldEnabled(true, stateInput);
                }
            }
        });
    }

    @Override
    public void showCategories(final ArrayList<IdLabelItem> items) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Items are passed as given; unlike countries and states, no custom typeface is
                // set.
                TypefaceArrayAdapter<IdLabelItem> adapter = new TypefaceArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, items);
                adapter.setDropDownViewResource(
                        android.R.layout.simple_spinner_dropdown_item);
                categorySpinner.setAdapter(adapter);
                categorySpinner.setOnItemSelectedListener(categorySelectedListener);
                categorySpinner.setEnabled(true);
            }
        });
    }

    @Override
    public int getSelectedCountryIndex() {
        // Falls back to 0 only when the spinner is unbound; a bound spinner with nothing selected
        // reports AdapterView.INVALID_POSITION, which is -1.
        return countrySpinner != null ? countrySpinner.getSelectedItemPosition() : 0;
    }

    @Override
    public int getSelectedCategoryIndex() {
        return categorySpinner != null ? categorySpinner.getSelectedItemPosition() : 0;
    }

    private void setFormEnabled(final boolean enable) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                setFieldEnabled(enable, businessNameInput);
                setFieldEnabled(enable, contactInput);
                setFieldEnabled(enable, streetNumberInput);
                setFieldEnabled(enable, streetNameInput);
                if (suburbInput.getEditText().isFocusable() && suburbInput.getEditText().isFocusableInTouchMode())
                    setFieldEnabled(enable, suburbInput);
                setFieldEnabled(enable, postcodeInput);
                // A shown state list keeps the state field locked, as showStates left it.
                setFieldEnabled(enable && !(stateSpinner.isEnabled() && stateSpinner.getAdapter() != null), stateInput);
                // The button and label listeners change only while the activity is valid.
                // Disabling drops the category and country label listeners so their spinners
                // cannot open during a request, and enabling puts them back.
                if (!ActivityUtils.isActivityInvalid(getActivity())) {
                    continueButton.setEnabled(enable);
                    if (enable) {
                        categoryLabel.setOnClickListener(RegisterInterestTwoFragment.this);
                        countryLabel.setOnClickListener(RegisterInterestTwoFragment.this);
                    }
                    else {
                        categoryLabel.setOnClickListener(null);
                        countryLabel.setOnClickListener(null);
                    }
                }
            }
        });
    }

    private void setFieldEnabled(boolean enable, CustomTextInputLayout inputLayout) {
        // Skips the change once the activity is no longer valid, so a late reply after leaving the
        // screen does not touch the fields.
        if (!ActivityUtils.isActivityInvalid(getActivity())) {
            inputLayout.getEditText().setFocusable(enable);
            inputLayout.getEditText().setFocusableInTouchMode(enable);
        }
    }

    @Override
    public void showLoading() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Unlike screen one, hideKeyboard is not called here. The progress bar is fetched
                // again on each call.
                setFormEnabled(false);
                continueButton.setText("");
                getProgressBar().setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideLoading() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                setFormEnabled(true);
                continueButton.setText(R.string.button_text_continue);
                getProgressBar().setVisibility(View.GONE);
            }
        });
    }

    @Override
    public String getScreenName() {
        return "Register Interest 2";
    }

    @Override
    public String getToolbarTitle() {
        // Returns null; the toolbar title is set directly in initViews.
        return null;
    }

}
