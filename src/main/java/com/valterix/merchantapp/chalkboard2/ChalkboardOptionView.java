/*
 * What the option presenter needs from its screen: a dialog Context, dialog display, and
 * confirmed-delete reporting.
 */
package com.valterix.merchantapp.chalkboard2;

import android.app.AlertDialog;
import android.content.Context;

import com.valterix.merchantapp.model.ChalkboardItem;

interface ChalkboardOptionView {
    Context getContext();

    void onDeleteConfirmed(ChalkboardItem item);

    void showDialog(AlertDialog dialog);
}
