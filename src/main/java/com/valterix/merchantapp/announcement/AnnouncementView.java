/*
 * Defines the contract through which AnnouncementPresenter drives the form: it pushes date text,
 * Save state, social-media rows and screen exits, and it reads back the title, description and
 * switch states. Toasts, errors, loading and dialogs come through ScreenCallbacks.
 */
package com.valterix.merchantapp.announcement;

import android.content.Context;
import android.support.v4.app.DialogFragment;

import com.valterix.merchantapp.mvp.ScreenCallbacks;

interface AnnouncementView extends ScreenCallbacks {


    void deleteAnnouncement();
    void showPicker(DialogFragment picker);
    void setStartTime(String startDate);
    void setEndTime(String endDate);
    /**
     * True only when the network's row is visible and switched on.
     */
    boolean isTwitterChecked();
    boolean isFacebookChecked();
    void setSaveEnabled(boolean enabled);
    void hideSocialMedia();
    void showSocialMedia(String fbText, String twitterText);
    void showFacebook(String name);
    void showTwitter(String name);
    // Context of the hosting fragment
    Context getContext();
    String getTitleText();
    String getDescriptionText();
    void closeScreen();
    void notifyListenerAndClose();
    void closeScreenAfterBlocked();
}
