/*
 * Bottom sheet offering edit, duplicate, delete and play/pause for one chalkboard item, and acting
 * as the ChalkboardOptionView for its presenter. newInstance puts the item in the fragment
 * arguments. onCreate builds the presenter and restores the item from those arguments, and
 * onViewCreated then asks the presenter which buttons to show. A click forwards the item to the
 * ChalkboardOptionListener set through setListener and closes the sheet. Delete first waits for
 * the presenter's confirmation dialog.
 */
package com.valterix.merchantapp.chalkboard2;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valterix.merchantapp.R;
import com.valterix.merchantapp.model.ChalkboardItem;
import com.valterix.merchantapp.util.ActivityUtils;

public class ChalkboardOptionSheet extends BottomSheetDialogFragment implements View.OnClickListener, ChalkboardOptionView {

    /**
     * Receives the chosen action and its item. Each callback runs only when a listener has been
     * set.
     */
    public interface ChalkboardOptionListener {
        void onEditChalkboard(ChalkboardItem item);

        void onDuplicateChalkboard(ChalkboardItem item);

        void onDeleteChalkboard(ChalkboardItem item);

        void onPlayPauseChalkboard(ChalkboardItem item);
    }

    private ChalkboardOptionPresenter presenter;
    private ChalkboardOptionListener listener;

    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View view, int i) {
            // Only STATE_HIDDEN triggers dismiss(). Other states and slide offsets are ignored.
            if(i == BottomSheetBehavior.STATE_HIDDEN) {
                ChalkboardOptionSheet.this.dismiss();
            }
        }
        @Override
        public void onSlide(View view, float v) {
        }
    };

    /**
     * The listener is a plain field kept out of the arguments, so a sheet the system recreates has
     * none until this is called again, and its clicks then only dismiss.
     */
    public void setListener(ChalkboardOptionListener l) {
        listener = l;
    }

    /**
     * A null item leaves the arguments unset, so getArguments() returns null and restoreState
     * leaves item null.
     */
    public static ChalkboardOptionSheet newInstance(ChalkboardItem item) {
        ChalkboardOptionSheet optionSheet = new ChalkboardOptionSheet();
        if(item != null) {
            Bundle args = new Bundle();
            args.putParcelable("chalkboardItem", item);
            optionSheet.setArguments(args);
        }
        return optionSheet;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChalkboardScheduleHelper scheduleHelper = new ChalkboardScheduleHelper();
        presenter = new ChalkboardOptionPresenter(scheduleHelper, this);
        // Passes the fragment arguments, not savedInstanceState, so the item is whatever
        // newInstance stored.
        presenter.restoreState(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        View contentView = inflater.inflate(R.layout.chalkboard_option_sheet, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.tvOptionDeleteChalkboard).setOnClickListener(this);
        view.findViewById(R.id.tvOptionDuplicateChalkboard).setOnClickListener(this);

        View editChalkboardButton = view.findViewById(R.id.tvOptionEditChalkboard);
        View playPauseChalkboardButton = view.findViewById(R.id.tvOptionPlayPauseChalkboard);

        // presenter must already be set in onCreate(), or this call throws.
        if(presenter.canEdit()) {
            // Edit is offered only while the end date is still ahead. Its click listener is
            // attached only in this branch, so a hidden button never reports clicks.
            editChalkboardButton.setVisibility(View.VISIBLE);
            editChalkboardButton.setOnClickListener(this);
        }
        else {
            editChalkboardButton.setVisibility(View.GONE);
        }

        // Play/pause needs the item to be inside its start/end window. The label and left icon
        // then follow the stored active flag; for example, an active item shows Pause with the
        // pause icon.
        if(presenter.canPlayPause()) {
            ((TextView) playPauseChalkboardButton).setText(presenter.getPlayPauseText());
            ((TextView) playPauseChalkboardButton).setCompoundDrawablesWithIntrinsicBounds(
                    presenter.getPlayPauseIcon(), 0, 0, 0);
            playPauseChalkboardButton.setVisibility(View.VISIBLE);
            playPauseChalkboardButton.setOnClickListener(this);
        }
        else {
            playPauseChalkboardButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Ids are matched against the four option views. A click from any other view does nothing.
        switch(view.getId()) {
            case R.id.tvOptionEditChalkboard:
                if(listener != null) {
                    listener.onEditChalkboard(presenter.getItem());
                }
                // dismiss() runs even when no listener is set.
                dismiss();
                break;
            case R.id.tvOptionDuplicateChalkboard:
                if(listener != null) {
                    listener.onDuplicateChalkboard(presenter.getItem());
                }
                dismiss();
                break;
            case R.id.tvOptionDeleteChalkboard:
                // No dismiss() here. The sheet stays open until the dialog's YES reaches
                // onDeleteConfirmed().
                presenter.showDeleteConfirmation();
                break;
            case R.id.tvOptionPlayPauseChalkboard:
                if(listener != null) {
                    listener.onPlayPauseChalkboard(presenter.getItem());
                }
                dismiss();
                break;
        }
    }

    @Override
    public void onDeleteConfirmed(final ChalkboardItem item) {
        if(listener != null) {
            listener.onDeleteChalkboard(item);
        }
        dismiss();
    }

    @Override
    public void showDialog(final AlertDialog dialog) {
        // When ActivityUtils judges the activity unusable, this returns and the dialog is never
        // shown.
        if(ActivityUtils.isActivityInvalid(getActivity())) return;
        // runOnUiThread runs show() at once when already on the UI thread and otherwise posts it
        // there.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }
}
