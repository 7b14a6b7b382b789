package com.valterix.merchantapp.notification;

import android.content.Context;
import android.support.v4.app.DialogFragment;

import com.valterix.merchantapp.mvp.ScreenCallbacks;

/**
 * The notification schedule screen as the presenter sees it. It reads the entered dates and the
 * live or editable state, and shows each save, delete and date error.
 */
interface NotificationScheduleView extends ScreenCallbacks {
    void showDialog(DialogFragment fragment);

    void setSaveEnabled(boolean enabled);

    String getInAppTitle();

    String getInAppMessage();

    boolean isExpiryShown();

    boolean isSendLater();

    void closeScreen();

    void showSaveError();

    void showRemoveDialog();

    void turnOnSendLater();

    void turnOffSendLater();

    void turnOnExpiry();

    void turnOffExpiry();

    void showFutureDateError();

    void showEditBlockedError();

    String getTitle();

    void setScheduleText(String text);

    void setHideDateText(String text);

    void setExpiryText(String text);

    Context getContext();
}
