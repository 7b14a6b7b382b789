package com.valterix.merchantapp.notification;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.MainScreenActivity;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.customviews.CustomTextInputEditText;
import com.valterix.merchantapp.customviews.CustomTextView;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.MerchantDetail;
import com.valterix.merchantapp.pagination.SimpleTextWatcher;
import com.valterix.merchantapp.util.ActivityUtils;

import java.util.Calendar;

/**
 * 'New Notification' screen where user can create or edit a notification.
 */
public class NewNotificationFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, NotificationScheduleView {

    private SwitchCompat showExpirySwitch, sendLaterSwitch;
    private RelativeLayout expiryContainer, scheduleContainer;

    private CustomTextView expiryTimeText, hideTimeText, scheduleTimeText;
    private CustomTextInputEditText titleInput, inAppTitleInput, inAppMessageInput;
    private TextView saveButton;

    private Listener listener;
    private NotificationPresenter presenter;

    /**
     * Attached to all three text inputs in populateViews. By then onCreate has already created the
     * presenter.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            presenter.updateSaveButton();
        }
    };

    /**
     * No arguments, so restoreState sets edit mode 0 and the form starts with default dates.
     */
    public static NewNotificationFragment newInstance() {
        return new NewNotificationFragment();
    }

    /**
     * Puts no "editNew" flag, so restoreState reads false and sets edit mode 1.
     */
    public static NewNotificationFragment newInstance(MerchantDetail item) {
        NewNotificationFragment fragment = new NewNotificationFragment();

        Bundle args = new Bundle();
        args.putParcelable("editItem", item);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * With isNew true, restoreState sets edit mode 2; with false it sets mode 1, the same as
     * newInstance.
     */
    public static NewNotificationFragment newInstance(MerchantDetail item, boolean isNew) {
        NewNotificationFragment fragment = new NewNotificationFragment();

        Bundle args = new Bundle();
        args.putParcelable("editItem", item);
        args.putBoolean("editNew", isNew);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Prevent saving data
     */
    private void disableSaveButton() {
        getButton().setEnabled(false);
    }

    /**
     * Enable saving data
     */
    private void enableSaveButton() {
        getButton().setEnabled(true);
    }

    /**
     * On create
     * @param savedInstanceState Bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created and restored here, before any view exists, because populateViews reads the edit
        // mode and item to decide what to fill in.
        presenter = new NotificationPresenter(this, new NotificationScheduleHelper());
        presenter.restoreState(getArguments());
    }

    /**
     * Creates the fragment's view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_notification_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        populateViews();

        // The host activity must be a MainScreenActivity, or these casts throw.
        if (presenter.isEditing()) {
            ((MainScreenActivity) getActivity()).updateToolbarTitle(getString(R.string.title_edit_notification));
        } else {
            ((MainScreenActivity) getActivity()).updateToolbarTitle(getString(R.string.title_new_notification));
        }
    }

    /**
     * Initializes required fields
     */
    private void populateViews() {
        View view = getView();

        // With no view, none of the fields below are assigned, and later callbacks such as isExpiryShown
        // or getTitle would then hit null fields.
        if (view != null) {
            setTextOfView(R.id.nnf_tvNotificationTitle, "NOTIFICATION", view);
            setTextOfView(R.id.nnf_tvInAppContentTitle, "IN-APP CONTENT", view);
            setTextOfView(R.id.nnf_tvSettingsTitle, "SETTINGS", view);

            titleInput = (CustomTextInputEditText) view.findViewById(R.id.nnf_etNotificationTitleInput);
            inAppTitleInput = (CustomTextInputEditText) view.findViewById(R.id.nnf_etInAppContentTitleInput);
            inAppMessageInput = (CustomTextInputEditText) view.findViewById(R.id.nnf_etInAppContentMessageInput);

            titleInput.addTextChangedListener(textWatcher);
            titleInput.setHint("Message");
            setImeNextAction(titleInput);

            inAppTitleInput.addTextChangedListener(textWatcher);
            inAppTitleInput.setHint("Title");
            setImeNextAction(inAppTitleInput);

            inAppMessageInput.addTextChangedListener(textWatcher);
            inAppMessageInput.setHint("Message");

            final RelativeLayout showExpiryContainer = (RelativeLayout) view.findViewById(R.id.nnf_rlShowExpiryContainer);
            final RelativeLayout sendLaterContainer = (RelativeLayout) view.findViewById(R.id.nnf_rlSendLaterContainer);

            final RelativeLayout expiryDateContainer = (RelativeLayout) view.findViewById(R.id.nnf_rlExpiryDateContainer);
            final RelativeLayout hideDateContainer = (RelativeLayout) view.findViewById(R.id.nnf_rlHideDateContainer);
            final RelativeLayout scheduleDateContainer = (RelativeLayout) view.findViewById(R.id.nnf_rlScheduleContainer);

            // Kept as fields because isExpiryShown and isSendLater read their visibility to decide which
            // dates are saved.
            expiryContainer = expiryDateContainer;
            scheduleContainer = scheduleDateContainer;

            expiryTimeText = (CustomTextView) view.findViewById(R.id.nnf_tvExpiryTime);
            hideTimeText = (CustomTextView) view.findViewById(R.id.nnf_tvHideTime);
            scheduleTimeText = (CustomTextView) view.findViewById(R.id.nnf_tvScheduleTime);

            showExpirySwitch = findSwitch(showExpiryContainer);
            sendLaterSwitch = findSwitch(sendLaterContainer);

            setItemTexts("Show Expiry", null, showExpiryContainer);
            setItemTexts("Send Later", null, sendLaterContainer);

            // Attached before the presenter sets the switches below, so each change also shows or
            // hides its date row.
            showExpirySwitch.setOnCheckedChangeListener(this);
            sendLaterSwitch.setOnCheckedChangeListener(this);

            showExpiryContainer.setOnClickListener(this);
            sendLaterContainer.setOnClickListener(this);

            expiryDateContainer.setOnClickListener(this);
            hideDateContainer.setOnClickListener(this);
            scheduleDateContainer.setOnClickListener(this);

            // Returning false leaves the touch unconsumed, so the click listener above still
            // fires.
            scheduleContainer.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });

            saveButton = getButton();
            saveButton.setText(R.string.button_txt_send_now);
            // Save stays disabled until the text watcher finds the title, in-app title and in-app
            // message all non-blank.
            saveButton.setEnabled(false);

            saveButton.setOnClickListener(this);

            // 0: creating a new notification
            if (presenter.getEditMode() == 0) {
                setDefaultSchedule();
            } else {
                // These setText calls fire the text watcher, so Save becomes enabled as soon as
                // the restored texts fill the form.
                titleInput.setText(presenter.getTitle());
                inAppMessageInput.setText(presenter.getMessage());
                inAppTitleInput.setText(presenter.getInAppTitle());

                // For mode 2 with isNew, the texts are copied but the dates start from today's
                // defaults instead of the item's own dates.
                if (presenter.isNewItem()) {
                    setDefaultSchedule();
                } else {
                    presenter.populateFields();
                }
            }
        }
    }

    /**
     * Schedules for today and sets expiry and hide date to tomorrow
     */
    private void setDefaultSchedule() {
        // Example: on 31 December the schedule is set to that day, and after add() expiry and hide
        // become 1 January of the next year. Calendar months are zero-based.
        Calendar calendar = Calendar.getInstance();
        // Turned off so each date set here does not open a time picker. It is turned back on at
        // the end.
        presenter.setOpenTimePicker(false);

        presenter.onDateSelected(3, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        calendar.add(Calendar.DAY_OF_MONTH, 1);

        // Expiry (1) and hide (2) both get tomorrow's date.
        presenter.onDateSelected(1, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        presenter.onDateSelected(2, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        presenter.setOpenTimePicker(true);
    }

    /**
     * Sets text of a child view
     * @param resId id of the text view
     * @param text text to show
     * @param view parent view
     */
    private void setTextOfView(int resId, String text, View view) {
        TextView textView = (TextView) view.findViewById(resId);
        textView.setText(text);
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    @Override
    public String getScreenName() {
        return "New Notification";
    }

    /**
     * <b>OnClick implementation</b>
     * Handles the save button, the switch rows and the date rows
     * @param view View
     */
    @Override
    public void onClick(View view) {
        hideKeyboard();

        if (view.getId() == R.id.tvButton) {
            presenter.save();
        } else if (view.getId() == R.id.nnf_rlShowExpiryContainer) {
            // Toggling the switch goes through onCheckedChanged, so a row click acts the same as
            // tapping the switch.
            showExpirySwitch.setChecked(!showExpirySwitch.isChecked());
        } else if (view.getId() == R.id.nnf_rlSendLaterContainer) {
            sendLaterSwitch.setChecked(!sendLaterSwitch.isChecked());
        } else if (view.getId() == R.id.nnf_rlExpiryDateContainer) {
            presenter.openPicker(1);
        } else if (view.getId() == R.id.nnf_rlHideDateContainer) {
            presenter.openPicker(2);
        } else if (view.getId() == R.id.nnf_rlScheduleContainer) {
            presenter.openPicker(3);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton switchCompat, boolean b) {
        if (switchCompat == showExpirySwitch) {
            // Expiry visibility is what isExpiryShown reports, so hiding the row also drops the expiry
            // date from the saved data.
            expiryContainer.setVisibility(b ? View.VISIBLE : View.GONE);
        } else if (switchCompat == sendLaterSwitch) {
            if (b) {
                // With send-later on, the button reads as save rather than send now.
                saveButton.setText(R.string.button_txt_save_caps);
            } else {
                saveButton.setText(R.string.button_txt_send_now);
            }
            scheduleContainer.setVisibility(b ? View.VISIBLE : View.GONE);

            // The schedule date is refreshed only when the row has just become visible.
            if (scheduleContainer.getVisibility() == View.VISIBLE) {
                presenter.refreshScheduleDate();
            }
        }
    }

    /**
     * NotificationScheduleView implementation
     * Shows a picker dialog
     * @param dialogFragment Dialog
     */
    @Override
    public void showDialog(DialogFragment dialogFragment) {
        // The dialog's class name is used as the fragment tag.
        dialogFragment.show(getFragmentManager(), dialogFragment.getClass().getSimpleName());
    }

    /**
     * NotificationScheduleView implementation
     * Shows the schedule date
     * @param text String
     */
    @Override
    public void setScheduleText(String text) {
        scheduleTimeText.setText(text);
    }

    /**
     * NotificationScheduleView implementation
     * Shows the hide date
     * @param text String
     */
    @Override
    public void setHideDateText(String text) {
        hideTimeText.setText(text);
    }

    /**
     * NotificationScheduleView implementation
     * Shows the expiry date
     * @param text String
     */
    @Override
    public void setExpiryText(String text) {
        expiryTimeText.setText(text);
    }

    /**
     * NotificationScheduleView implementation
     * Gets notification message
     * @return String
     */
    @Override
    public String getTitle() {
        // Returns the trimmed notification message input, which the presenter treats as the title.
        return titleInput.getText().toString().trim();
    }

    /**
     * NotificationScheduleView implementation
     * Gets in-app content title
     * @return String
     */
    @Override
    public String getInAppTitle() {
        // Returns the trimmed in-app title input. save() sends it as "title".
        return inAppTitleInput.getText().toString().trim();
    }

    /**
     * NotificationScheduleView implementation
     * Gets in-app content message
     * @return String
     */
    @Override
    public String getInAppMessage() {
        // Returns the trimmed in-app message input. save() sends it as "messagelong".
        return inAppMessageInput.getText().toString().trim();
    }

    /**
     * NotificationScheduleView implementation
     * Checks if the expiry date is shown.
     * @return Boolean, true if shown
     */
    @Override
    public boolean isExpiryShown() {
        // When true, save() sends the expiry date; when false, it sends an empty string.
        return expiryContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * NotificationScheduleView implementation
     * Checks if the notification is to be sent later.
     * @return Boolean, true if the schedule date is shown
     */
    @Override
    public boolean isSendLater() {
        // When true, save() sends the schedule date, and hide dates are checked against it.
        return scheduleContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * NotificationScheduleView implementation
     * Enables data saving
     * @param enable Boolean, true to enable saving
     */
    @Override
    public void setSaveEnabled(final boolean enable) {
        // The presenter calls this from the text watcher with the form-valid result; true enables
        // Save.
        runOnUi(new Runnable() {

            @Override
            public void run() {
                if (enable) {
                    enableSaveButton();
                } else {
                    disableSaveButton();
                }
            }
        });
    }

    /**
     * NotificationScheduleView implementation
     * Closes notification details screen
     */
    @Override
    public void closeScreen() {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * NotificationScheduleView implementation
     * Notifies the listener of the changed item and closes notification details screen
     */
    @Override
    public void notifyListenerAndClose() {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                // The listener is optional; the screen closes whether or not one is set.
                if (listener != null) {
                    listener.onItemChanged(presenter.getItem());
                }
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * NotificationScheduleView implementation
     * Closes notification details screen
     */
    @Override
    public void closeScreenAfterBlocked() {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * NotificationScheduleView implementation
     * Turns on sending later
     */
    @Override
    public void turnOnSendLater() {
        // Called from populateFields when the item has a schedule date, so the schedule row is
        // shown through onCheckedChanged.
        sendLaterSwitch.setChecked(true);
    }

    /**
     * NotificationScheduleView implementation
     * Turns off sending later
     */
    @Override
    public void turnOffSendLater() {
        sendLaterSwitch.setChecked(false);
    }

    /**
     * Turns on showing the expiry date
     */
    @Override
    public void turnOnExpiry() {
        // Called from populateFields when the item has an expiry date, so the expiry row is shown.
        showExpirySwitch.setChecked(true);
    }

    /**
     * Turns off showing the expiry date
     */
    @Override
    public void turnOffExpiry() {
        showExpirySwitch.setChecked(false);
    }

    @Override
    public void showEditMenu() {
        // Called only in edit mode 1, from the presenter's notifyEditMode.
        runOnUi(new Runnable() {

            @Override
            public void run() {
                ((MainScreenActivity) getActivity()).showEditMenu();
            }
        });
    }

    /**
     * NotificationScheduleView implementation
     * Deletes the notification
     */
    @Override
    public void deleteNotification() {
        // Reached from the YES button of the presenter's delete confirmation.
        presenter.deleteNotification();
    }

    /**
     * On options item selected implementation
     * @param item MenuItem
     * @return true if handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value = false;

        // The delete menu item is consumed here; every other item goes to the superclass.
        if (item.getItemId() == R.id.delete) {
            presenter.confirmDelete();

            value = true;
        } else {
            value = super.onOptionsItemSelected(item);
        }

        return value;
    }

    /**
     * NotificationScheduleView implementation
     * Shows success message and includes exit option
     * @param message message to show
     */
    @Override
    public void navigateTo(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Success");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Once the activity has been destroyed, OK neither dismisses nor navigates back.
                if (!ActivityUtils.isActivityInvalid(getActivity())) {
                    dialog.dismiss();
                    getActivity().onBackPressed();
                }
            }
        });

        // The builder is created on the calling thread, but it is shown through runOnUi.
        runOnUi(new Runnable() {

            @Override
            public void run() {
                builder.show();
            }
        });
    }

    /**
     * Resets the toolbar
     */
    @Override
    public void onDestroyView() {
        AppLogger.logInfo("NewNotification, onDestroyView");

        // The toolbar is reset only while the activity is still alive, since the cast and call
        // need a live activity.
        if (!ActivityUtils.isActivityInvalid(getActivity())) {
            ((MainScreenActivity) getActivity()).resetToolbar();
        }
        super.onDestroyView();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Listener for changes of the edited item
     */
    public interface Listener {
        void onItemChanged(MerchantDetail detail);
    }
}
