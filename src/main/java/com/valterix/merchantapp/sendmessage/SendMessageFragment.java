/*
 * Form screen for messaging one member by email, app notification or both, with a presenter doing
 * the validation, date handling and sending. onCreate builds the presenter and restores the member
 * from arguments. onViewCreated binds views, presets both dates, hides channels the member does
 * not allow, and then attaches listeners. Every text edit or switch change re-runs a silent
 * validation to enable or disable the send button, while the presenter reads field values through
 * the view getters and writes chosen dates back through the setters.
 */
package com.valterix.merchantapp.sendmessage;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.model.MemberSummary;
import com.valterix.merchantapp.pagination.SimpleTextWatcher;

import java.util.Calendar;

/**
 * Fragment for sending a message to a member by email and/or app notification.
 */
public class SendMessageFragment extends BaseFragment implements View.OnClickListener,
    CompoundButton.OnCheckedChangeListener, SendMessageView {
  /**
   * Created in onCreate, which runs before onViewCreated, so bindViews and every listener can use
   * it.
   */
  private SendMessagePresenter presenter;

  private EditText emailSubjectInput;
  private EditText emailContentInput;
  private EditText appMessageInput;
  private EditText appTitleInput;
  private EditText appLongMessageInput;
  private TextView expiryDateView;
  private TextView hideDateView;
  private SwitchCompat emailSwitch;
  private SwitchCompat appNotificationSwitch;
  private SwitchCompat showExpirySwitch;

  private LinearLayout emailContainer;
  private LinearLayout appNotificationContainer;
  private RelativeLayout showExpiryContainer;
  private RelativeLayout hideDateContainer;
  private TextView sendButton;

  // If any text changed, validate the form and enable or disable the send button
  private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
      super.onTextChanged(s, start, before, count);
      // Passing false checks without showing an error, so typing only toggles the button instead
      // of raising a message on each keystroke.
      if (presenter.isValid(false)) {
        enableSend();
      } else {
        disableSend();
      }
    }
  };

  public void enableSend() {
    runOnUi(new Runnable() {
      @Override
      public void run() {
        sendButton.setEnabled(true);
      }
    });
  }

  public void disableSend() {
    runOnUi(new Runnable() {
      @Override
      public void run() {
        sendButton.setEnabled(false);
      }
    });
  }

  @Override
  public void closeScreen() {
    runOnUi(new Runnable() {
      @Override
      public void run() {
        // Leaves the screen as the back key would. The presenter calls this after a response with
        // an empty server message and request code 43.
        getActivity().onBackPressed();
      }
    });
  }

  @Override
  public String getScreenName() {
    return "Send Message";
  }

  @Override
  public String getToolbarTitle() {
    return "Send Message";
  }

  /**
   * Creates the fragment for the given member.
   */
  public static BaseFragment newInstance(MemberSummary member) {
    SendMessageFragment fragment = new SendMessageFragment();
    Bundle args = new Bundle();
    // The key "members" must match the one SendMessagePresenter.restoreMember reads.
    args.putParcelable("members", member);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    presenter = new SendMessagePresenter(new SendMessageValidator(), this);
    // When there are no arguments, restoreMember does nothing and the member stays unset.
    presenter.restoreMember(getArguments());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.send_message_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // bindViews must come first because setupListeners uses the fields it assigns.
    bindViews(view);
    setupListeners();
  }

  private void setupListeners() {
    // All five inputs share one watcher. The expiry and hide date labels are not watched, so
    // changing a date does not re-validate.
    appLongMessageInput.addTextChangedListener(textWatcher);
    appTitleInput.addTextChangedListener(textWatcher);
    appMessageInput.addTextChangedListener(textWatcher);
    emailContentInput.addTextChangedListener(textWatcher);
    emailSubjectInput.addTextChangedListener(textWatcher);

    // Switch changes go to onCheckedChanged, and clicks on the two date rows and the send button
    // go to onClick.
    emailSwitch.setOnCheckedChangeListener(this);
    appNotificationSwitch.setOnCheckedChangeListener(this);
    showExpirySwitch.setOnCheckedChangeListener(this);

    showExpiryContainer.setOnClickListener(this);
    hideDateContainer.setOnClickListener(this);
    sendButton.setOnClickListener(this);
  }

  private void bindViews(View view) {
    if (view != null) {
      View emailView = view.findViewById(R.id.smf_rlEmail);
      View appNotificationView = view.findViewById(R.id.smf_rlAppNotification);
      View showExpiryView = view.findViewById(R.id.smf_rlShowExpiry);
      emailSubjectInput = (EditText) view.findViewById(R.id.smf_etEmailSubject);
      emailContentInput = (EditText) view.findViewById(R.id.smf_etEmailContent);
      appMessageInput = (EditText) view.findViewById(R.id.smf_etAppNotificationMessage);
      appTitleInput = (EditText) view.findViewById(R.id.smf_etAppNotificationTitle);
      appLongMessageInput = (EditText) view.findViewById(R.id.smf_etAppNotificationInAppMsg);
      expiryDateView = (TextView) view.findViewById(R.id.smf_tvExpiryDate);
      hideDateView = (TextView) view.findViewById(R.id.smf_tvHideDate);

      emailSwitch = findSwitch(emailView);
      setItemTexts("Email", null, emailView);

      appNotificationSwitch = findSwitch(appNotificationView);
      setItemTexts("App Notification", null, appNotificationView);

      showExpirySwitch = findSwitch(showExpiryView);
      setItemTexts("Show Expiry", null, showExpiryView);

      emailContainer = (LinearLayout) view.findViewById(R.id.smf_llEmailInfoContainer);
      appNotificationContainer = (LinearLayout) view.findViewById(R.id.smf_llAppNotificationContainer);
      showExpiryContainer = (RelativeLayout) view.findViewById(R.id.smf_rlShowExpiryContainer);
      hideDateContainer = (RelativeLayout) view.findViewById(R.id.smf_rlHideDateContainer);
      sendButton = getButton();
      sendButton.setText(R.string.button_txt_send_now);
      // The button starts disabled because no channel switch is on yet, and validation fails until
      // one is.
      sendButton.setEnabled(false);

      // Tapping anywhere on a channel row toggles that row's switch, which handles it through
      // onCheckedChanged.
      emailView.setOnClickListener(this);
      appNotificationView.setOnClickListener(this);
      showExpiryView.setOnClickListener(this);

      // Runs while the presenter's member is already restored, and before any listener is
      // attached.
      setDefaultDates();

      // A channel the member does not allow is hidden, so its switch cannot be turned on and send
      // reports that channel as false.
      if (!presenter.isAppNotificationAllowed()) {
        appNotificationView.setVisibility(View.GONE);
      }
      if (!presenter.isEmailAllowed()) {
        emailView.setVisibility(View.GONE);
      }
    }
  }

  // Presets expiry date (1) and hide date (2) to tomorrow without opening the time pickers
  private void setDefaultDates() {
    Calendar calendar = Calendar.getInstance();
    // With updates disabled, onDateSelected writes the label but does not chain into the time
    // picker, so no dialogs open on screen creation. Updates are re-enabled afterwards so that
    // user-picked dates still lead to a time pick.
    presenter.setUpdateEnabled(false);
    calendar.add(Calendar.DAY_OF_MONTH, 1);
    presenter.onDateSelected(1, calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    presenter.onDateSelected(2, calendar.get(Calendar.YEAR),
        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    presenter.setUpdateEnabled(true);
  }


  @Override
  public void onClick(View view) {
    // Rows are matched by id and the remaining targets by reference to the bound fields.
    if (view.getId() == R.id.smf_rlEmail) {
      emailSwitch.setChecked(!emailSwitch.isChecked());
    } else if (view.getId() == R.id.smf_rlAppNotification) {
      appNotificationSwitch.setChecked(!appNotificationSwitch.isChecked());
    } else if (view.getId() == R.id.smf_rlShowExpiry) {
      showExpirySwitch.setChecked(!showExpirySwitch.isChecked());
    } else if (view == sendButton) {
      presenter.send();
    } else if (view == showExpiryContainer) {
      presenter.pickExpiryDate();
    } else if (view == hideDateContainer) {
      presenter.pickHideDate();
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
    // The detail container follows its switch. Validation runs again afterwards because the
    // required fields depend on which channels are on; for example, turning email on with an empty
    // subject disables send.
    if (compoundButton == emailSwitch) {
      emailContainer.setVisibility(checked ? View.VISIBLE : View.GONE);
    } else if (compoundButton == appNotificationSwitch) {
      appNotificationContainer.setVisibility(checked ? View.VISIBLE : View.GONE);
    } else if (compoundButton == showExpirySwitch) {
      showExpiryContainer.setVisibility(checked ? View.VISIBLE : View.GONE);
    }

    if (presenter.isValid(false)) {
      enableSend();
    } else {
      disableSend();
    }
  }

  @Override
  public boolean isEmailEnabled() {
    return emailSwitch.isChecked();
  }

  @Override
  public boolean isShowExpiryEnabled() {
    return showExpirySwitch.isChecked();
  }

  @Override
  public boolean isAppNotificationEnabled() {
    return appNotificationSwitch.isChecked();
  }

  @Override
  public String getEmailSubject() {
    // Text is trimmed, so an input of only spaces becomes "".
    return emailSubjectInput.getText().toString().trim();
  }

  @Override
  public String getEmailContent() {
    return emailContentInput.getText().toString().trim();
  }

  @Override
  public String getAppMessage() {
    return appMessageInput.getText().toString().trim();
  }

  @Override
  public String getAppLongMessage() {
    return appLongMessageInput.getText().toString().trim();
  }

  @Override
  public String getAppTitle() {
    return appTitleInput.getText().toString().trim();
  }

  @Override
  public String getExpiryDate() {
    // Returns the label text the presenter last wrote through setExpiryDate.
    return expiryDateView.getText().toString().trim();
  }

  @Override
  public String getHideDate() {
    return hideDateView.getText().toString().trim();
  }

  @Override
  public void showDialog(DialogFragment dialog) {
    // The dialog's class simple name is used as its fragment tag, for example
    // "DatePickerFragment".
    dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());
  }

  @Override
  public void setHideDate(String text) {
    hideDateView.setText(text);
  }

  @Override
  public void setExpiryDate(String text) {
    expiryDateView.setText(text);
  }
}
