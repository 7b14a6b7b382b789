/*
 * Runs the screen for creating or editing a chalkboard announcement, as the passive view half of a
 * presenter pair. onCreate builds an AnnouncementPresenter and passes it the fragment arguments.
 * Those arguments fix the mode before onActivityCreated runs setupViews, so the mode checks there
 * see the final value. setupViews wires the inputs and click handlers, then seeds the presenter's
 * start and end dates, either from today or from the stored item. After that, user actions go to
 * the presenter, which calls back through the AnnouncementView methods to update text, toggle Save
 * and close the screen.
 */
package com.valterix.merchantapp.announcement;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.MainScreenActivity;
import com.valterix.merchantapp.base.BaseFragment;
import com.valterix.merchantapp.customviews.CustomTextInputEditText;
import com.valterix.merchantapp.customviews.CustomTextView;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.model.ChalkboardItem;
import com.valterix.merchantapp.pagination.SimpleTextWatcher;
import com.valterix.merchantapp.util.ActivityUtils;

import java.util.Calendar;

/**
 * Implements AnnouncementView so the presenter can drive it, and OnClickListener so a single
 * onClick handles the clickable rows and the Save button.
 */
public class AnnouncementFormFragment extends BaseFragment implements View.OnClickListener,AnnouncementView {

    /**
     * Callback for whoever opened the screen; notifyListenerAndClose fires it after a successful
     * response, just before the screen pops.
     */
    public interface AnnouncementSavedListener{
        public void onAnnouncementChanged(ChalkboardItem announcement);
    }

    /**
     * Factory with no arguments: getArguments() stays null, so restoreState puts the presenter in
     * DRAFT_MODE with no stored item.
     */
    public static AnnouncementFormFragment newInstance(){
        return new AnnouncementFormFragment();
    }

    /**
     * Stores the item under "editItem" and the flag under "isEdit", the keys restoreState reads.
     * True gives EDIT_MODE; false gives NEW_MODE, where the item's title and description prefill
     * the form but the dates start fresh.
     */
    public static AnnouncementFormFragment newEditInstance(ChalkboardItem item, boolean isEdit){
        AnnouncementFormFragment instance = new AnnouncementFormFragment();
        Bundle args = new Bundle();
        args.putParcelable("editItem", item);
        args.putBoolean("isEdit", isEdit);
        instance.setArguments(args);
        return instance;
    }

    private CustomTextInputEditText titleInput,descriptionInput;
    private CustomTextView startTimeView, endTimeView;
    private SwitchCompat facebookSwitch, twitterSwitch;
    private RelativeLayout facebookContainer, twitterContainer;
    private TextView saveButton;
    /**
     * Optional; when null, a successful save still closes the screen.
     */
    private AnnouncementSavedListener listener;
    private AnnouncementPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onActivityCreated so the mode is known by the time
        // setupViews asks for it.
        this.presenter = new AnnouncementPresenter(this, new AnnouncementHelper());
        this.presenter.restoreState(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.new_announcement_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupViews();
        // The host must be a MainScreenActivity; the cast fails otherwise.
        if(presenter.isEditMode())
            ((MainScreenActivity) getActivity())
                    .updateToolbarTitle(getString(R.string.title_edit_announcement));
        else
            ((MainScreenActivity) getActivity())
                    .updateToolbarTitle(getString(R.string.title_new_announcement));
        // Edit mode shows the toolbar delete item that onOptionsItemSelected handles.
        if (presenter.isEditMode()) ((MainScreenActivity) getActivity()).showEditMenu();
    }

    public void setListener(AnnouncementSavedListener listener) {
        this.listener = listener;
    }



    /**
     * Does nothing if getView() is null. Text watchers are attached before any setText, so the
     * watcher sees prefilled text. Dates are seeded only after the date views are found, because
     * the presenter writes into them.
     */
    private void setupViews(){
        View view = getView();
        if(view != null) {
            setTextById(R.id.anf_tvSocialMediaTitle, "PUBLISH TO SOCIAL MEDIA", view);

            titleInput = ((CustomTextInputEditText) view.findViewById(R.id.anf_etTitleInput));
            titleInput.setHint("Title");
            // Every edit re-runs presenter.refreshSaveState, which enables Save only when title
            // and description are both non-blank.
            titleInput.addTextChangedListener(this.textWatcher);
            setImeNextAction(titleInput);

            descriptionInput = ((CustomTextInputEditText) view.findViewById(R.id.anf_etMessageInput));
            descriptionInput.addTextChangedListener(this.textWatcher);
            descriptionInput.setHint("Description");

            startTimeView = (CustomTextView) view.findViewById(R.id.anf_tvStartTime);
            endTimeView = (CustomTextView) view.findViewById(R.id.anf_tvEndTime);

            facebookContainer = (RelativeLayout) view.findViewById(R.id.anf_rlFacebookContainer);
            twitterContainer = (RelativeLayout) view.findViewById(R.id.anf_rlTwitterContainer);

            RelativeLayout startDateContainer =
                    (RelativeLayout) view.findViewById(R.id.anf_rlStartDateContainer);
            RelativeLayout endDateContainer =
                    (RelativeLayout) view.findViewById(R.id.anf_rlEndDateContainer);

            facebookSwitch = findSwitch(facebookContainer);
            twitterSwitch = findSwitch(twitterContainer);

            setItemTexts("Facebook", null, facebookContainer);
            setItemTexts("Twitter", null, twitterContainer);

            // The start row is clickable only when canEditStartDate is true; when editing an
            // announcement that is live now, the listener is null and the start date stays fixed.
            startDateContainer.setOnClickListener(presenter.canEditStartDate() ? this : null);
            endDateContainer.setOnClickListener(this);
            facebookContainer.setOnClickListener(this);
            twitterContainer.setOnClickListener(this);

            saveButton = getButton();
            saveButton.setText(R.string.button_txt_save);
            // Starts disabled; the prefilled text set below fires the watcher and may enable it
            // straight away.
            saveButton.setEnabled(false);
            saveButton.setOnClickListener(this);

            // Draft gets an empty form with default dates. New copies the title and description
            // from the item and uses default dates. Edit replays the item's stored dates through
            // the presenter.
            if (presenter.getMode() == AnnouncementPresenter.DRAFT_MODE) {
                setDefaultDates();

            } else {
                titleInput.setText(presenter.getTitle());
                descriptionInput.setText(presenter.getDescription());
                if (!presenter.isEditMode()) {
                    setDefaultDates();

                } else {
                    String oldStartDate = presenter.formatStartDate();
                    String oldEndDate = presenter.formatEndDate();

                    Calendar prevStart = Calendar.getInstance();
                    Calendar prevEnd = Calendar.getInstance();

                    // With autoAdjust off, the onDateSelected calls below open no time picker, and
                    // onTimeSelected keeps a start that is already past. It is switched back on at
                    // the end so later user picks chain again.
                    presenter.setAutoAdjust(false);
                    prevStart.set(Calendar.YEAR, presenter.getYear(oldStartDate));
                    prevStart.set(Calendar.MONTH, presenter.getMonth(oldStartDate));
                    prevStart.set(Calendar.DAY_OF_MONTH, presenter.getDay(oldStartDate));
                    prevStart.set(Calendar.HOUR_OF_DAY, presenter.getHour(oldStartDate));
                    prevStart.set(Calendar.MINUTE, presenter.getMinute(oldStartDate));
                    // Both dates are set before either time, because onTimeSelected for END_DATE
                    // reads both startDate and endDate, and the date calls are what fill them in.
                    presenter.onDateSelected(AnnouncementPresenter.START_DATE, prevStart.get(Calendar.YEAR), prevStart.get(Calendar.MONTH), prevStart.get(Calendar.DAY_OF_MONTH));

                    prevEnd.set(Calendar.YEAR, presenter.getYear(oldEndDate));
                    prevEnd.set(Calendar.MONTH, presenter.getMonth(oldEndDate));
                    prevEnd.set(Calendar.DAY_OF_MONTH, presenter.getDay(oldEndDate));
                    prevEnd.set(Calendar.HOUR_OF_DAY, presenter.getHour(oldEndDate));
                    prevEnd.set(Calendar.MINUTE, presenter.getMinute(oldEndDate));
                    presenter.onDateSelected(AnnouncementPresenter.END_DATE, prevEnd.get(Calendar.YEAR), prevEnd.get(Calendar.MONTH), prevEnd.get(Calendar.DAY_OF_MONTH));

                    // The end-too-soon check in onTimeSelected does not depend on autoAdjust: a
                    // stored end less than an hour after the stored start is replaced with start
                    // plus one hour, and a toast is shown.
                    presenter.onTimeSelected(AnnouncementPresenter.START_DATE, prevStart.get(Calendar.HOUR_OF_DAY), prevStart.get(Calendar.MINUTE));
                    presenter.onTimeSelected(AnnouncementPresenter.END_DATE, prevEnd.get(Calendar.HOUR_OF_DAY), prevEnd.get(Calendar.MINUTE));
                    presenter.setAutoAdjust(true);
                }
            }
            // Decides which social-media rows are visible and sets their switches; runs in every
            // mode.
            presenter.updateSocialMediaUi();
        }
    }

    /**
     * Gives the start today's date and the end the next day; Calendar.add rolls over month ends,
     * so a month's last day yields the next month's first. autoAdjust is off, so no time picker
     * opens.
     */
    private void setDefaultDates() {
        Calendar start = Calendar.getInstance();
        Calendar end;
        presenter.setAutoAdjust(false);
        presenter.onDateSelected(AnnouncementPresenter.START_DATE, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));

        start.add(Calendar.DATE, 1);

        // end refers to the same Calendar as start, now one day ahead; start's own values were
        // already read before the add.
        end = start;
        presenter.onDateSelected(AnnouncementPresenter.END_DATE, end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        presenter.setAutoAdjust(true);

    }

    private void setTextById(int id, String fb, View view) {
        TextView textView = (TextView) view.findViewById(id);
        textView.setText(fb);
    }

    @Override
    public String getToolbarTitle() {
        return null;
    }

    @Override
    public String getScreenName() {
        return "New Announcement";
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before any action, then dispatches by view id; the Save button's id
        // is R.id.tvButton.
        hideKeyboard();
        if(v.getId() == R.id.tvButton){
            this.presenter.onSaveClicked();

        }else if(v.getId() == R.id.anf_rlFacebookContainer){
            // Tapping anywhere on a network row flips its switch; the value is only read on save,
            // through isFacebookChecked or isTwitterChecked.
            this.facebookSwitch.setChecked(!this.facebookSwitch.isChecked());

        }else if(v.getId() == R.id.anf_rlTwitterContainer){
            this.twitterSwitch.setChecked(!this.twitterSwitch.isChecked());

        }else if(v.getId() == R.id.anf_rlStartDateContainer){
            // Reachable only when setupViews gave the start row this listener.
            this.presenter.onDateFieldClicked(AnnouncementPresenter.START_DATE);

        }else if(v.getId() == R.id.anf_rlEndDateContainer){
            this.presenter.onDateFieldClicked(AnnouncementPresenter.END_DATE);
        }
    }

    @Override
    public void showPicker(DialogFragment dlg) {
        // Shown in the child fragment manager, tagged with the picker's simple class name.
        dlg.show(this.getChildFragmentManager(), dlg.getClass().getSimpleName());
    }

    @Override
    public void setStartTime(String timeText) {
        startTimeView.setText(timeText);
    }

    @Override
    public void setEndTime(String timeText) {
        endTimeView.setText(timeText);
    }

    @Override
    public void hideSocialMedia() {
        // Hides the separator, section title and both network rows; the presenter calls this when
        // the merchant has neither network enabled.
        View view = getView();
        if(view != null) {
            view.findViewById(R.id.socialMediaSeprator).setVisibility(View.GONE);
            view.findViewById(R.id.anf_tvSocialMediaTitle).setVisibility(View.GONE);
            this.facebookContainer.setVisibility(View.GONE);
            this.twitterContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public String getTitleText() {
        // Trimmed, so whitespace-only input reaches the presenter as an empty string.
        return titleInput.getText().toString().trim();
    }

    @Override
    public String getDescriptionText() {
        return descriptionInput.getText().toString().trim();
    }

    @Override
    public void showFacebook(String name) {
        View view = getView();
        if(view != null) {
            showFacebookSection(view, name);
        }
    }

    /**
     * Hides the separator, shows the Facebook row and sets its switch from the stored item, which
     * is off in draft mode or without an item. showSocialMedia shows the separator again
     * afterwards; a single-network call leaves it hidden.
     */
    public void showFacebookSection(View view, String name) {
        view.findViewById(R.id.socialMediaSeprator).setVisibility(View.GONE);
        this.facebookContainer.setVisibility(View.VISIBLE);
        this.facebookSwitch.setChecked(this.presenter.isFacebookEnabled());
        setItemTexts("Facebook", name, this.facebookContainer);
    }

    @Override
    public void showTwitter(String name) {

        View view = getView();
        if (view != null) {
            showTwitterSection(view, name);
        }
    }

    public void showTwitterSection(View view, String name) {
        view.findViewById(R.id.socialMediaSeprator).setVisibility(View.GONE);
        this.twitterContainer.setVisibility(View.VISIBLE);
        this.twitterSwitch.setChecked(this.presenter.isTwitterEnabled());
        setItemTexts("Twitter", name, this.twitterContainer);
    }

    @Override
    public void showSocialMedia(String facebookName, String twitterName) {
        View view = getView();
        if (view != null) {
            showFacebookSection(view, facebookName);
            showTwitterSection(view, twitterName);
            // Must follow both section calls, since each of them hides the separator.
            view.findViewById(R.id.socialMediaSeprator).setVisibility(View.VISIBLE);
            view.findViewById(R.id.anf_tvSocialMediaTitle).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isTwitterChecked() {
        // A hidden row counts as unchecked, so a switch left on for a network the merchant has
        // disabled is not sent.
        return this.twitterContainer.getVisibility() == View.VISIBLE
                && this.twitterSwitch.isChecked();
    }

    @Override
    public boolean isFacebookChecked() {
        return this.facebookContainer.getVisibility() == View.VISIBLE
                && this.facebookSwitch.isChecked();
    }

    @Override
    public void setSaveEnabled(final boolean enabled) {
        // Goes through runOnUi, like the callbacks below, which the presenter's onResponse calls.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                saveButton.setEnabled(enabled);
            }
        });
    }

    @Override
    public void closeScreen() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void notifyListenerAndClose() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // It receives presenter.getAnnouncement(), the item read from the arguments; the
                // presenter never writes the submitted values back into it.
                if(listener != null){
                    listener.onAnnouncementChanged(presenter.getAnnouncement());
                }

                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void closeScreenAfterBlocked() {
        // Used by the OK button of the cannot-delete dialog; behaves the same as closeScreen.
        runOnUi(new Runnable() {
            @Override
            public void run() {
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void navigateTo(String message) {
        // Success dialog whose OK returns to the previous screen only while the activity is still
        // valid; the builder is made here but shown through runOnUi.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Success");
        builder.setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(!ActivityUtils.isActivityInvalid(getActivity())) {
                    dialog.dismiss();
                    getActivity().onBackPressed();
                }
            }
        });
        runOnUi(new Runnable() {
            @Override
            public void run() {
                builder.show();
            }
        });
    }

    @Override
    public void deleteAnnouncement() {
        // Called by the YES button of the presenter's delete confirmation; routes straight back
        // into presenter.deleteAnnouncement, which sends the request.
        presenter.deleteAnnouncement();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Consumes the delete item; any other id goes to the base class.
        if (item.getItemId() == R.id.delete) {
            presenter.onDeleteClicked();
            result = true;

        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        AppLogger.logInfo("NewAnnouncement, onDestroyView");
        // The toolbar reset is skipped when the activity is already going away.
        if(!ActivityUtils.isActivityInvalid(getActivity()))
            ((MainScreenActivity) getActivity()).resetToolbar();
        super.onDestroyView();
    }

    /**
     * A field initializer, so it exists before setupViews attaches it to both inputs.
     */
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            presenter.refreshSaveState();
        }
    };

}
