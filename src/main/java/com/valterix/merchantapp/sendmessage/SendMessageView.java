/*
 * Contract the send-message presenter uses to read form state (channel switches, texts and date
 * labels), write date labels, open picker dialogs and close the screen.
 */
package com.valterix.merchantapp.sendmessage;

import android.support.v4.app.DialogFragment;

import com.valterix.merchantapp.mvp.ScreenCallbacks;

interface SendMessageView extends ScreenCallbacks {
  void showDialog(DialogFragment dialog);
  void closeScreen();

  boolean isEmailEnabled();
  boolean isShowExpiryEnabled();
  boolean isAppNotificationEnabled();

  String getEmailSubject();
  String getEmailContent();
  String getAppMessage();
  String getAppLongMessage();
  String getAppTitle();
  String getExpiryDate();
  String getHideDate();

  void setHideDate(String text);
  void setExpiryDate(String text);
}
