/*
 * Callbacks the presenter needs beyond ScreenCallbacks: toggling the consultant rows, showing a
 * dialog from a builder, and supplying a context for dialogs.
 */
package com.valterix.merchantapp.support;

import android.app.AlertDialog;
import android.content.Context;

import com.valterix.merchantapp.mvp.ScreenCallbacks;

interface SupportView extends ScreenCallbacks {
    void hideConsultantItems();

    void showConsultantItems();

    void showDialog(AlertDialog.Builder builder);

    Context getHostContext();
}
