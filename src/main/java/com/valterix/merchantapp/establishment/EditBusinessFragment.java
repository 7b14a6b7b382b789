/*
 * Shows an editable form of business details, prefilled from the presenter's saved values, and
 * acts as the EstablishmentView that the presenter reads inputs from and pushes state and category
 * lists into. onActivityCreated binds the views, fills the text fields, then asks the presenter to
 * load both lists. showStates and showCategories build the spinner adapters, and the showSelected
 * methods pick an item after a 100 ms delay. Spinner picks are copied into the state and category
 * text fields by item-selected listeners. Save, the keyboard Done action on the last field and the
 * back button all go through the presenter, and an unsaved-changes dialog guards leaving.
 */
package com.valterix.merchantapp.establishment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.MainScreenActivity;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.customviews.CustomTextInputLayout;
import com.valterix.merchantapp.model.IdLabelItem;
import com.valterix.merchantapp.model.NamedItem;
import com.valterix.merchantapp.pagination.SimpleTextWatcher;
import com.valterix.merchantapp.spinner.TypefaceArrayAdapter;
import com.valterix.merchantapp.util.ActivityUtils;

import java.util.ArrayList;

public class EditBusinessFragment extends BaseFragment implements View.OnClickListener, EstablishmentView {
    private CustomTextInputLayout businessNameLayout;
    private CustomTextInputLayout phoneLayout;
    private CustomTextInputLayout streetNumberLayout;
    private CustomTextInputLayout streetNameLayout;
    private CustomTextInputLayout suburbLayout;
    private CustomTextInputLayout postcodeLayout;
    private CustomTextInputLayout businessNumberLayout;
    private CustomTextInputLayout entityNameLayout;
    private CustomTextInputLayout categoryLayout;
    private CustomTextInputLayout stateLayout;
    /**
     * The spinners hold the loaded lists; their selection is copied into stateLayout and
     * categoryLayout by the item-selected listeners below.
     */
    private Spinner stateSpinner;
    private Spinner categorySpinner;

    /**
     * stores the spinner arrow views used for data input
     */
    private TextView categoryArrow;
    private TextView stateArrow;

    private TextView saveButton;
    /**
     * Created in onCreate with this fragment as its view, so it exists before onActivityCreated or
     * any click uses it.
     */
    private EstablishmentPresenter presenter;

    /**
     * Created in onCreate on the thread that creates the fragment; it delays the spinner popups
     * opened from the arrow clicks.
     */
    private Handler handler;

    /**
     * Shared by every text field; it adds nothing beyond SimpleTextWatcher's own afterTextChanged.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(final Editable s) {
            super.afterTextChanged(s);
        }
    };

    /**
     * Cleared only when the user confirms discarding changes, after which consumesBackPress stops
     * intercepting.
     */
    private boolean warnOnExit = true;

    public static EditBusinessFragment newInstance() {
        return new EditBusinessFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and handler must exist before onActivityCreated, which calls the presenter
        // straight away.
        presenter = new EstablishmentPresenter(this, new EstablishmentModel());
        handler = new Handler();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflates without attaching to container, since the fragment framework adds the returned
        // view itself.
        return inflater.inflate(R.layout.edit_business_details_fragment, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews must run first, because populateFields and the later presenter callbacks
        // dereference the layouts and spinners it assigns.
        bindViews();
        populateFields();
        // The lists are requested only after the spinners are bound, since their results are shown
        // on them.
        presenter.loadCountries();
        presenter.loadCategories();
    }

    /**
     * Copies the presenter's saved values into the plain text fields; the state and category
     * fields are set instead by showSelectedState and showSelectedCategory.
     */
    private void populateFields() {
        businessNameLayout.getEditText().setText(presenter.getSavedEstablishmentName());
        phoneLayout.getEditText().setText(presenter.getSavedPhone());
        streetNumberLayout.getEditText().setText(presenter.getSavedStreetNo());
        streetNameLayout.getEditText().setText(presenter.getSavedAddress());
        suburbLayout.getEditText().setText(presenter.getSavedSuburb());
        postcodeLayout.getEditText().setText(presenter.getSavedPostcode());
        businessNumberLayout.getEditText().setText(presenter.getSavedAbn());
        entityNameLayout.getEditText().setText(presenter.getSavedLegalEntity());
    }

    /**
     * Looks up each input row inside the root view and sets its icon, hint, input type, length
     * filter and IME action, then attaches the shared text watcher; when the root view is null it
     * does nothing and every field stays null.
     */
    private void bindViews() {
        final View view = getRootView();
        if (view != null) {
            setTextById(R.id.ebdf_tvAccountTitle, "ACCOUNT", view);
            setTextById(R.id.ebdf_tvAddressTitle, "ADDRESS", view);
            setTextById(R.id.ebdf_tvOtherTitle, "OTHER", view);

            // Business Name
            final View businessNameInput = view.findViewById(R.id.ebdf_businessNameInput);
            setIcon(businessNameInput, R.drawable.ic_business);
            businessNameLayout = findInputLayout(businessNameInput);
            businessNameLayout.setHint("Business name");
            // Capitalises each word; the same flags are used for street name, suburb and entity
            // name.
            businessNameLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            setImeNextAction(businessNameLayout.getEditText());
            businessNameLayout.getEditText().addTextChangedListener(textWatcher);

            // Categories
            final View categoryInput = view.findViewById(R.id.ebdf_categoryInput);
            setIcon(categoryInput, R.drawable.ic_category);
            categoryLayout = findInputLayout(categoryInput);
            categoryLayout.setHint("Category");
            // The category can only be chosen through its spinner: the layout and its edit text
            // are both made non-focusable, so tapping never opens the keyboard.
            categoryLayout.setFocusable(false);
            categoryLayout.setFocusableInTouchMode(false);
            setFieldsEditable(false, categoryLayout);
            categorySpinner = findSpinner(categoryInput);
            // This row's arrow view is what onClick matches to open the category dropdown.
            categoryArrow = findSetInput(categoryInput);

            // Phone Number
            final View phoneInput = view.findViewById(R.id.ebdf_phoneNumberInput);
            setIcon(phoneInput, R.drawable.ic_phone);
            phoneLayout = findInputLayout(phoneInput);
            final InputFilter[] phoneFilters = new InputFilter[1];
            // Caps phone input at 16 characters; setFilters replaces any filters the edit text
            // already had.
            phoneFilters[0] = new InputFilter.LengthFilter(16);
            phoneLayout.getEditText().setFilters(phoneFilters);
            phoneLayout.setHint("Phone number");
            phoneLayout.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
            setImeNextAction(phoneLayout.getEditText());
            phoneLayout.getEditText().addTextChangedListener(textWatcher);

            // Street Number
            final View streetNumberInput = view.findViewById(R.id.ebdf_streetNumberInput);
            setIcon(streetNumberInput, 0);
            streetNumberLayout = findInputLayout(streetNumberInput);
            streetNumberLayout.setHint("Street number");
            streetNumberLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            setImeNextAction(streetNumberLayout.getEditText());
            streetNumberLayout.getEditText().addTextChangedListener(textWatcher);

            // Streetname
            final View streetNameInput = view.findViewById(R.id.ebdf_streetNameInput);
            setIcon(streetNameInput, 0);
            streetNameLayout = findInputLayout(streetNameInput);
            streetNameLayout.setHint("Street name");
            streetNameLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            setImeNextAction(streetNameLayout.getEditText());
            streetNameLayout.getEditText().addTextChangedListener(textWatcher);

            // Suburb
            final View suburbInput = view.findViewById(R.id.ebdf_suburbInput);
            setIcon(suburbInput, 0);
            suburbLayout = findInputLayout(suburbInput);
            suburbLayout.setHint("Suburb");
            suburbLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            setImeNextAction(suburbLayout.getEditText());
            suburbLayout.getEditText().addTextChangedListener(textWatcher);

            // State
            final View stateInput = view.findViewById(R.id.ebdf_stateInput);
            // The state row gets no setIcon call and its edit text stays focusable until
            // showStates runs, so before a list loads the state can be typed; onClick relies on
            // this focusability.
            stateLayout = findInputLayout(stateInput);
            stateLayout.setHint("State");
            stateSpinner = findSpinner(stateInput);
            stateArrow = findSetInput(stateInput);

            // Postcode
            final View postcodeInput = view.findViewById(R.id.ebdf_postcodeInput);
            setIcon(postcodeInput, 0);
            postcodeLayout = findInputLayout(postcodeInput);
            postcodeLayout.setHint("Postcode");
            postcodeLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            final InputFilter[] postcodeFilters = new InputFilter[1];
            // Postcode input is numeric and capped at 5 characters.
            postcodeFilters[0] = new InputFilter.LengthFilter(5);
            postcodeLayout.getEditText().setFilters(postcodeFilters);
            setImeNextAction(postcodeLayout.getEditText());
            postcodeLayout.getEditText().addTextChangedListener(textWatcher);

            // Business Number
            final View businessNumberInput = view.findViewById(R.id.ebdf_businessNumberInput);
            setIcon(businessNumberInput, R.drawable.ic_details_gray);
            final InputFilter[] businessNumberFilters = new InputFilter[1];
            // Business number input is numeric and capped at 11 characters.
            businessNumberFilters[0] = new InputFilter.LengthFilter(11);
            businessNumberLayout = findInputLayout(businessNumberInput);
            businessNumberLayout.getEditText().setFilters(businessNumberFilters);
            businessNumberLayout.setHint("Australian business number");
            businessNumberLayout.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
            setImeNextAction(businessNumberLayout.getEditText());
            businessNumberLayout.getEditText().addTextChangedListener(textWatcher);

            // Entity Name
            final View entityNameInput = view.findViewById(R.id.ebdf_entityNameInput);
            setIcon(entityNameInput, R.drawable.ic_details_gray);
            entityNameLayout = findInputLayout(entityNameInput);
            entityNameLayout.setHint("Legal entity name");
            entityNameLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            entityNameLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE); // last text field, do done action instead
            // Done on the last field clicks the save button, so it takes the same path as a tap,
            // including hiding the keyboard; other actions return false and keep their default
            // handling.
            entityNameLayout.getEditText().setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(final TextView input, final int actionId, final KeyEvent event) {
                    final boolean handled;
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        saveButton.performClick();
                        handled = true;
                    } else {
                        handled = false;
                    }
                    return handled;
                }
            });
            entityNameLayout.getEditText().addTextChangedListener(textWatcher);

            // Bound after the editor listener is attached but before any action can fire, since
            // that listener reads saveButton when it runs.
            saveButton = (TextView) view.findViewById(R.id.tvButton);

            saveButton.setText(R.string.button_text_save_details);
            saveButton.setEnabled(true);

            // assign click listeners
            saveButton.setOnClickListener(this);

            // make arrows open dropdowns
            categoryArrow.setOnClickListener(this);
            stateArrow.setOnClickListener(this);
        }
    }

    /**
     * Turns keyboard focus on or off for the layout's edit text only; when the activity is invalid
     * the field keeps its current focusability.
     */
    private void setFieldsEditable(final boolean editable, final CustomTextInputLayout inputLayout) {
        if (!ActivityUtils.isActivityInvalid(getActivity())) {
            inputLayout.getEditText().setFocusable(editable);
            inputLayout.getEditText().setFocusableInTouchMode(editable);
        }
    }

    @Override
    public void onClick(final View v) {
        // The keyboard is hidden for every click before the chosen action runs.
        hideKeyboard();
        if (v == saveButton) {
            // Save
            presenter.saveDetails();
        } else if (v == categoryArrow) {
            // Opens the category dropdown 100 ms later; the runnable checks the activity again
            // because it may be gone by then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!ActivityUtils.isActivityInvalid(getActivity())) {
                        categorySpinner.performClick();
                    }
                }
            }, 100);
        } else if (v == stateArrow) {
            // The state field stays focusable until showStates has loaded a list, so until then
            // the arrow focuses the field and toggles the keyboard for typing instead of opening
            // the spinner.
            if (!stateLayout.getEditText().isFocusable()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityUtils.isActivityInvalid(getActivity())) {
                            stateSpinner.performClick();
                        }
                    }
                }, 100);
            } else {
                stateLayout.getEditText().requestFocus();
                toggleKeyboard();
            }
        }
    }

    @Override
    public String getToolbarTitle() {
        return "Edit Business";
    }

    @Override
    public String getScreenName() {
        return "Edit Business Detail";
    }

    /**
     * Each getter returns the current text of its field, or null before bindViews has assigned the
     * layout.
     */
    @Override
    public String getEstablishmentName() {
        return getInputText(businessNameLayout);
    }

    @Override
    public String getPhone() {
        return getInputText(phoneLayout);
    }

    @Override
    public String getStreetNo() {
        return getInputText(streetNumberLayout);
    }

    @Override
    public String getAddress() {
        return getInputText(streetNameLayout);
    }

    @Override
    public String getSuburb() {
        return getInputText(suburbLayout);
    }

    @Override
    public String getState() {
        // The state comes from the text field, which holds either typed text or the label copied
        // from the spinner.
        return getInputText(stateLayout);
    }

    @Override
    public String getPostcode() {
        return getInputText(postcodeLayout);
    }

    @Override
    public void showStates(final ArrayList<NamedItem> states) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // A null list leaves the spinner untouched and the state field still typeable.
                if (states != null) {
                    stateSpinner.setEnabled(true);
                    // From here on the state is chosen only through the spinner, and onClick opens
                    // the dropdown instead of the keyboard.
                    setFieldsEditable(false, stateLayout);

                    final TypefaceArrayAdapter<NamedItem> stateAdapter = new TypefaceArrayAdapter<NamedItem>(getActivity(), android.R.layout.simple_dropdown_item_1line, states);
                    stateAdapter.setTypeface(MerchantApplication.getOpenSansTypeface(getActivity(), Typeface.NORMAL));

                    stateSpinner.setAdapter(stateAdapter);
                    // The listener then copies the label of whichever item the spinner reports as
                    // selected into the state field.
                    stateSpinner.setSelection(0);
                    stateSpinner.setOnItemSelectedListener(stateSelectedListener);
                }
            }
        });
    }

    /**
     * Copies the selected item's label into the state field so getState returns it; a cleared
     * selection leaves the text unchanged.
     */
    private final AdapterView.OnItemSelectedListener stateSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
            stateLayout.getEditText().setText(((TypefaceArrayAdapter) parent.getAdapter()).getItemAt(position).getLabel());
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
        }
    };

    @Override
    public void showCategories(final ArrayList<IdLabelItem> categories) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The closed spinner and its dropdown use separate layouts, and no custom typeface
                // is set on this adapter.
                final TypefaceArrayAdapter<IdLabelItem> adapter = new TypefaceArrayAdapter<IdLabelItem>(getActivity(), android.R.layout.simple_spinner_item, categories);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                categorySpinner.setAdapter(adapter);
                categorySpinner.setSelection(0);
                categorySpinner.setOnItemSelectedListener(categorySelectedListener);
                categorySpinner.setEnabled(true);
            }
        });
    }

    @Override
    public int getSelectedCategoryPosition() {
        // Returns 0 when the spinner has not been bound yet, the same value as the first item.
        return categorySpinner != null ? categorySpinner.getSelectedItemPosition() : 0;
    }

    @Override
    public String getAbn() {
        return getInputText(businessNumberLayout);
    }

    @Override
    public String getLegalEntity() {
        return getInputText(entityNameLayout);
    }

    private String getInputText(final TextInputLayout inputLayout) {
        // Returns null, not empty text, when the layout or its edit text is missing.
        return inputLayout != null && inputLayout.getEditText() != null ? inputLayout.getEditText().getText().toString() : null;
    }

    @Override
    public void showSelectedState(final String selectedState) {
        // Waits 100 ms, posted on the state row, then selects the matching item; the field text is
        // set from selectedState itself, not from the adapter item.
        stateLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ActivityUtils.isActivityInvalid(getActivity())) {
                    final int selectedIndex = findStateIndex(selectedState);
                    stateSpinner.setSelection(selectedIndex);
                    stateLayout.getEditText().setText(selectedState);
                }
            }
        }, 100);
    }

    @Override
    public void showSelectedCategory(final int categoryId) {
        // select the category on the spinner
        stateLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ActivityUtils.isActivityInvalid(getActivity())) {
                    // An id below 1, or one not in the list, selects index 0, and the label shown
                    // is that item's label.
                    final int selectedIndex = findCategoryIndex(categoryId);
                    categorySpinner.setSelection(selectedIndex);
                    final IdLabelItem selectedCategory = (IdLabelItem) categorySpinner.getAdapter().getItem(selectedIndex);
                    categoryLayout.getEditText().setText(selectedCategory.getLabel());
                }
            }
        }, 100);
    }

    /**
     * Returns 0 for null or empty input and when no adapter item's label equals selectedState.
     */
    private int findStateIndex(final String selectedState) {
        // Example: labels A, B, C with selectedState B give 1; the match is exact and
        // case-sensitive, and only the first match counts.
        int result = 0;
        if (selectedState != null && selectedState.length() > 0) {
            final SpinnerAdapter adapter = stateSpinner.getAdapter();
            for (int index = 0; index < adapter.getCount(); index++) {
                if (((NamedItem) adapter.getItem(index)).getLabel().equals(selectedState)) {
                    result = index;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Finds the first item whose id equals selectedCategoryId; ids of 0 or less, or no match, give
     * 0. Example: items with ids 4, 9, 12 and id 9 give index 1.
     */
    private int findCategoryIndex(final int selectedCategoryId) {
        int result = 0;
        if (selectedCategoryId > 0) {
            final TypefaceArrayAdapter adapter = (TypefaceArrayAdapter) categorySpinner.getAdapter();
            for (int index = 0; index < adapter.getCount(); index++) {
                final IdLabelItem item = (IdLabelItem) adapter.getItemAt(index);
                if (item != null && item.getId() == selectedCategoryId) {
                    result = index;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Mirrors the chosen category label into the non-focusable category field so the choice is
     * visible.
     */
    private final AdapterView.OnItemSelectedListener categorySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
            categoryLayout.getEditText().setText(((TypefaceArrayAdapter) categorySpinner.getAdapter()).getItemAt(position).getLabel());
        }

        @Override
        public void onNothingSelected(final AdapterView<?> parent) {
        }
    };

    @Override
    public void finishSaving() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                ((MainScreenActivity) getActivity()).refreshNavHeader();
            }
        });
    }

    /**
     * The view must contain resId as a TextView, otherwise the lookup or cast fails.
     */
    private void setTextById(final int resId, final String title, final View view) {
        final TextView target = (TextView) view.findViewById(resId);
        target.setText(title);
    }

    @Override
    public boolean consumesBackPress() {
        final boolean unchanged = presenter.isUnchanged();
        final boolean result;
        if (warnOnExit && !unchanged) {
            showUnsavedDialog();
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * The dialog is built on each call but shown only while the activity is valid.
     */
    private void showUnsavedDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Unsaved Changes")
                .setMessage("You have unsaved changes. Are you sure you want to go back?")
                .setPositiveButton("YES", discardListener)
                .setNegativeButton("NO", cancelListener);
        if (!ActivityUtils.isActivityInvalid(getActivity())) {
            builder.show();
        }
    }

    /**
     * YES clears warnOnExit before repeating the back press, so consumesBackPress returns false
     * for that repeated press.
     */
    private final DialogInterface.OnClickListener discardListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            warnOnExit = false; // ensure no further dialogs
            getActivity().onBackPressed();
        }
    };

    /**
     * NO only closes the dialog; the screen stays and warnOnExit stays set.
     */
    private final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(final DialogInterface dialog, final int which) {
            dialog.dismiss();
        }
    };
}
