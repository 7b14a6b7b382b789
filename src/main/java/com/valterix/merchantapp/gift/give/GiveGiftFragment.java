/*
 * Shows the give-gift form for one member and passes every user action to a GivePresenter, which
 * validates the form, builds the requests and answers through the GiftView methods. The member
 * arrives in the fragment arguments under "members". onCreate builds the presenter and restores
 * the member into it before any view exists. bindViews then finds the views, fills the type
 * spinner, hides notification rows the member cannot receive, and attaches one shared text
 * watcher. Each text edit, switch change and type selection runs a silent validation that only
 * enables or disables the Give button; submitting runs the validation again with errors shown.
 */
package com.valterix.merchantapp.gift.give;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.model.MemberSummary;
import com.valterix.merchantapp.pagination.SimpleTextWatcher;
import com.valterix.merchantapp.util.ActivityUtils;

/**
 * Screen presents different gift types
 */
public class GiveGiftFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener, GiftView {

    /**
     * The spinner order is the gift type code: position 0 is points, 1 is reward and 2 is credit,
     * which getGiftType returns and the presenter switches on.
     */
    private static final String[] giftTypes = {"Points", "Reward", "Credit"};
    private SwitchCompat emailSwitch, pushSwitch;
    private LinearLayout emailInfoContainer;
    private RelativeLayout pushMessageContainer;
    private EditText pushMessageInput, emailSubjectInput, emailContentInput, giftInput;
    private TextView giftTypeText, rewardExpiryLabel;
    private RelativeLayout giftTypeContainer, rewardExpiryContainer;
    private Spinner giftTypeSpinner;
    private TextView giveButton;
    private GivePresenter presenter;
    /**
     * Watcher to enable/disable give button
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // Passing false means no error is shown while typing, and the result only toggles the
            // Give button; all four inputs share this one watcher.
            if (presenter.validateInput(false))
                enableGiveButton();
            else
                disableGiveButton();
        }
    };

    @Override
    public String getScreenName() {
        return "Give Gift";
    }


    @Override
    public String getToolbarTitle() {
        return "Give Gift";
    }

    public static BaseFragment newInstance(MemberSummary member) {
        BaseFragment fragment = new GiveGiftFragment();
        Bundle bundle = new Bundle();
        // This key must match the one restoreMemberInfo reads, and that method throws when the
        // bundle holds no member under it.
        bundle.putParcelable("members", member);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter exists before the views, so its calls back into this fragment must wait
        // until bindViews has run; its constructor only reads the helper.
        presenter = new GivePresenter(new GiftHelper(), this);
        presenter.restoreMemberInfo(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.give_gift_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);
    }

    /**
     * Finds all views and attach listeners
     */
    private void bindViews(View root) {
        if (root == null) return;

        //spinner
        giftTypeSpinner = (Spinner) root.findViewById(R.id.ggf_spGiftType);
        // The adapter draws each type name into the tvSpinnerText view of the custom item layout.
        ArrayAdapter<String> giftAdapter =
                new ArrayAdapter<String>(getActivity(), R.layout.gift_spinner_item_layout, R.id.tvSpinnerText, giftTypes);
        giftTypeSpinner.setAdapter(giftAdapter);
        giftTypeSpinner.setOnItemSelectedListener(this);
        giftTypeSpinner.setEnabled(true);
        giftTypeSpinner.setVisibility(View.VISIBLE);

        //gifts
        giftInput = (EditText) root.findViewById(R.id.ggf_etGiftInput);

        rewardExpiryContainer = (RelativeLayout) root.findViewById(R.id.ggf_rlRewardExpiryContainer);

        //notification
        giftTypeContainer = (RelativeLayout) root.findViewById(R.id.ggf_rlGiftTypeContainer);
        setViewText(R.id.ggf_tvNotificationTitle, "NOTIFICATION OPTIONS", root);

        View emailContainer = root.findViewById(R.id.ggf_rlEmail);
        View pushContainer = root.findViewById(R.id.ggf_rlPushNotificationContainer);
        // Each notification row holds a switch; the row's tap and the switch's change both end up
        // in this fragment's listeners.
        emailSwitch = findSwitch(emailContainer);
        setItemTexts("Email", null, emailContainer);
        emailSwitch.setOnCheckedChangeListener(this);
        pushSwitch = findSwitch(pushContainer);
        setItemTexts("Push Notification", null, pushContainer);
        pushSwitch.setOnCheckedChangeListener(this);

        emailInfoContainer = (LinearLayout) root.findViewById(R.id.ggf_llEmailInfoContainer);
        pushMessageContainer = (RelativeLayout) root.findViewById(R.id.ggf_rlPushMessageContainer);

        pushMessageInput = (EditText) root.findViewById(R.id.ggf_etPushMessage);
        emailSubjectInput = (EditText) root.findViewById(R.id.ggf_etEmailSubject);
        emailContentInput = (EditText) root.findViewById(R.id.ggf_etEmailContent);

        giftTypeText = (TextView) root.findViewById(R.id.ggf_tvGiftType);
        rewardExpiryLabel = (TextView) root.findViewById(R.id.ggf_tvRewardExpiry);

        // The label starts at today's date in the short pattern, the same text the presenter's
        // expiryDate starts with.
        rewardExpiryLabel.setText(presenter.getTodayDate());
        giveButton = getButton();
        giveButton.setText(R.string.button_txt_give);
        // The button starts disabled, and only a validation run from the watcher or the listeners
        // can enable it.
        giveButton.setEnabled(false);

        //set visibility
        rewardExpiryContainer.setVisibility(View.GONE);

        //listeners
        giftInput.addTextChangedListener(textWatcher);
        // Every callback validates the whole form, reading all four inputs and both switches
        // through the presenter.
        pushMessageInput.addTextChangedListener(textWatcher);
        emailSubjectInput.addTextChangedListener(textWatcher);
        emailContentInput.addTextChangedListener(textWatcher);

        //bind
        giveButton.setOnClickListener(this);
        giftTypeContainer.setOnClickListener(this);
        rewardExpiryContainer.setOnClickListener(this);
        // A tap anywhere on the email or push row reaches onClick, which flips the matching
        // switch.
        emailContainer.setOnClickListener(this);
        pushContainer.setOnClickListener(this);

        // Rows for channels the member cannot receive are hidden, and the section title is hidden
        // too when neither channel is available.
        if (!presenter.isPushAllowed())
            pushContainer.setVisibility(View.GONE);

        if (!presenter.isEmailAllowed())
            emailContainer.setVisibility(View.GONE);

        if (!presenter.isPushAllowed() && !presenter.isEmailAllowed())
            root.findViewById(R.id.ggf_tvNotificationTitle).setVisibility(View.GONE);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Changing the type clears the input and swaps the keyboard: digits for points, text with
        // sentence capitals for a reward, digits with a decimal point for credit. Only the reward
        // type shows the expiry row.
        giftTypeText.setText(giftTypes[position]);
        if (position == 0) {
            giftInput.setHint("Points");
            giftInput.setText("");
            giftInput.setInputType(InputType.TYPE_CLASS_NUMBER);
            rewardExpiryContainer.setVisibility(View.GONE);
        } else if (position == 1) {
            giftInput.setHint("Reward");
            giftInput.setText("");
            giftInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            rewardExpiryContainer.setVisibility(View.VISIBLE);
        } else if (position == 2) {
            giftInput.setHint("Credit");
            giftInput.setText("");
            giftInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            rewardExpiryContainer.setVisibility(View.GONE);
        }

        // The type has changed the rules and the input has just been cleared, so the button state
        // is worked out again, silently.
        if (presenter.validateInput(false)) {
            enableGiveButton();
        } else {
            disableGiveButton();
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onClick(View v) {
        if (v == giftTypeContainer) {
            // The spinner opens after a 100 ms delay and only if the soft keyboard is not visible
            // at that moment; a tap while the keyboard is up does nothing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!ActivityUtils.isKeyboardVisible(getActivity())) {
                        giftTypeSpinner.performClick();
                    }
                }
            }, 100);

        } else if (v == giveButton) {
            presenter.submitGift();
        } else if (v.getId() == R.id.ggf_rlPushNotificationContainer) {
            // Flipping the switch fires onCheckedChanged, which shows or hides the matching detail
            // fields and validates again.
            pushSwitch.setChecked(!pushSwitch.isChecked());
        } else if (v.getId() == R.id.ggf_rlEmail) {
            emailSwitch.setChecked(!emailSwitch.isChecked());
        } else if (v == rewardExpiryContainer) {
            presenter.showExpiryPicker();
        }
    }

    private void setViewText(int id, String text, View root) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning a channel on shows its message fields and makes them part of validation, so it
        // can disable Give until they are filled.
        if (buttonView == emailSwitch) {
            emailInfoContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        } else if (buttonView == pushSwitch) {
            pushMessageContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        }
        if (presenter.validateInput(false)) {
            enableGiveButton();
        } else {
            disableGiveButton();
        }
    }

    public void enableGiveButton() {
        // Button state changes go through runOnUi, as do the steps in onGiveSuccess.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                giveButton.setEnabled(true);
            }
        });
    }

    public void disableGiveButton() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                giveButton.setEnabled(false);
            }
        });
    }

    @Override
    public void onGiveSuccess() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // On success the keyboard is hidden, and the activity's back action closes this
                // screen.
                hideKeyboard();
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void showDialog(DialogFragment dialogFragment) {
        // The dialog is attached to this fragment's child manager and tagged with its simple class
        // name.
        dialogFragment.show(getChildFragmentManager(), dialogFragment.getClass().getSimpleName());
    }

    @Override
    public void setRewardExpiry(String date) {
        rewardExpiryLabel.setText(date);
    }

    @Override
    public boolean isEmailSelected() {
        return emailSwitch.isChecked();
    }

    @Override
    public boolean isPushSelected() {
        return pushSwitch.isChecked();
    }

    @Override
    public String getEmailSubject() {
        // Each getter trims its text, so an input of only spaces reaches the validators as an
        // empty string.
        return emailSubjectInput.getText().toString().trim();
    }

    @Override
    public String getEmailContent() {
        return emailContentInput.getText().toString().trim();
    }

    @Override
    public String getPushMessage() {
        return pushMessageInput.getText().toString().trim();
    }

    @Override
    public String getGiftValue() {
        return giftInput.getText().toString().trim();
    }

    @Override
    public String getRewardExpiry() {
        // The expiry is read back from the label, which holds today's date until the picker sets a
        // new one.
        return rewardExpiryLabel.getText().toString().trim();
    }

    @Override
    public int getGiftType() {
        // Spinner positions map to the presenter's type codes; any other position, such as no
        // selection, gives -1, which matches no case in the presenter.
        int spinnerSelection = giftTypeSpinner.getSelectedItemPosition();
        switch (spinnerSelection) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return -1;
        }
    }
}
