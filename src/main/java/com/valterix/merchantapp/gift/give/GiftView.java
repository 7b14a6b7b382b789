package com.valterix.merchantapp.gift.give;

import android.support.v4.app.DialogFragment;

import com.valterix.merchantapp.mvp.ScreenCallbacks;

/**
 * The presenter uses this contract to read the gift form and drive the screen: a type code (0
 * points, 1 reward, 2 credit), the input texts, and callbacks for dialogs, expiry and success.
 */
interface GiftView extends ScreenCallbacks {

    void showDialog(DialogFragment dialogFragment);

    void onGiveSuccess();

    void setRewardExpiry(String date);

    boolean isEmailSelected();

    boolean isPushSelected();

    String getEmailSubject();

    String getEmailContent();

    String getPushMessage();

    String getGiftValue();

    String getRewardExpiry();

    int getGiftType();
}
