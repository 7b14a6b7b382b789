/*
 * Callbacks KeycardPresenter uses to show the bitmap, open the register screen, read screen
 * metrics and schedule the tap reset.
 */
package com.valterix.merchantapp.keycard;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.valterix.merchantapp.mvp.ScreenCallbacks;

interface KeycardView extends ScreenCallbacks {
  void showQrCode(Bitmap bitmap);

  void openRegisterScreen();

  DisplayMetrics getDisplayMetrics();

  void scheduleTapReset();
}
