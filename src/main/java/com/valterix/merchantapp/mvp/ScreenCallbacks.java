/*
 * Operations a screen exposes for dialogs, alerts, errors, toasts, snackbars, loading indicators,
 * hiding the keyboard, navigating by title and starting other activities.
 */
package com.valterix.merchantapp.mvp;

import android.app.Dialog;
import android.content.Intent;

public interface ScreenCallbacks {

    void showDialog(Dialog dialog);

    void startExternalActivity(Intent intent);

    void showAlert(String title, String alertMsg);

    void showError(String s);

    void showLoading();

    void hideLoading();

    void navigateTo(String newScreenTitle);

    void showSnackbar(String message);

    void hideKeyboard();

    void showToast(String message);
}
