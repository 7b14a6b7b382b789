package com.valterix.merchantapp.notification;

import android.content.Context;
import android.support.v4.app.DialogFragment;

import com.valterix.merchantapp.mvp.ScreenCallbacks;

/**
 * The notification schedule screen as the presenter sees it. It reads the entered texts and which
 * date rows are shown, and sets the dates, the switches and the Save button.
 */
interface NotificationScheduleView extends ScreenCallbacks {
    void showDialog(DialogFragment fragment);

    void setSaveEnabled(boolean enabled);

    String getInAppTitle();

    String getInAppMessage();

    boolean isExpiryShown();

    boolean isSendLater();

    void closeScreen();

    void notifyListenerAndClose();

    void closeScreenAfterBlocked();

    void turnOnSendLater();

    void turnOffSendLater();

    void turnOnExpiry();

    void turnOffExpiry();

    void showEditMenu();

    void deleteNotification();

    String getTitle();

    void setScheduleText(String text);

    void setHideDateText(String text);

    void setExpiryText(String text);

    Context getContext();
}
