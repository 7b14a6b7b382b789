/*
 * Presenter for the chalkboard option sheet. It holds one ChalkboardItem restored from a Bundle
 * and answers the view's questions about it through ChalkboardScheduleHelper, passing the device's
 * default time zone from Calendar for schedule checks. restoreState must run before the other
 * methods, since they all read item. Delete goes through a confirmation dialog that is built here
 * and shown by the view; its YES button calls back into view.onDeleteConfirmed.
 */
package com.valterix.merchantapp.chalkboard2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.valterix.merchantapp.model.ChalkboardItem;

import java.util.Calendar;

class ChalkboardOptionPresenter {

    private ChalkboardOptionView view;
    private ChalkboardScheduleHelper scheduleHelper;
    private ChalkboardItem item;

    ChalkboardOptionPresenter(ChalkboardScheduleHelper scheduleHelper,
                              ChalkboardOptionView view) {
        this.scheduleHelper = scheduleHelper;
        this.view = view;
    }

    /**
     * Reads the item under the key newInstance writes. A null Bundle leaves item as it was.
     */
    public void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            item = savedInstanceState.getParcelable("chalkboardItem");
        }
    }

    boolean canEdit() {
        return scheduleHelper.hasNotEnded(item, Calendar.getInstance().getTimeZone());
    }

    ChalkboardItem getItem() {
        return item;
    }

    /**
     * NO has a null listener, so that button just closes the dialog and nothing is deleted.
     */
    void showDeleteConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setTitle(scheduleHelper.getDeleteTitle())
                .setMessage(scheduleHelper.getDeleteMessage(item, Calendar.getInstance().getTimeZone()))
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        view.onDeleteConfirmed(item);
                    }
                })
                .setNegativeButton("NO", null);
        view.showDialog(builder.create());
    }

    public boolean canPlayPause() {
        return scheduleHelper.isRunning(item, Calendar.getInstance().getTimeZone());
    }

    public String getPlayPauseText() {
        return scheduleHelper.getPlayPauseText(item);
    }

    public int getPlayPauseIcon() {
        return scheduleHelper.getPlayPauseIcon(item);
    }
}
