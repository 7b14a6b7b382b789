/*
 * Sets the static MerchantApplication.merchantInfo from a parsed merchant whose consultant number
 * is empty, then builds a SupportPresenter on a recording view. One test checks the consultant
 * row, its label and an attempted call. The other feeds a refused card order answer with request
 * code 48. tearDown clears the static merchant so it cannot leak into other tests. RecordingView
 * keeps the last error, started intent and dialog builder and the hidden flags, and getHostContext
 * returns the Robolectric application.
 */
package com.valterix.merchantapp.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.model.Merchant;
import com.valterix.merchantapp.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The support screen without a consultant number, and a refused card order (the job test dials,
 * mails and orders with the stand-in merchant).
 */
@RunWith(RobolectricTestRunner.class)
public class SupportPresenterTest {

    private RecordingView view;
    private SupportPresenter presenter;

    @Before
    public void setUp() {
        Preferences.init(RuntimeEnvironment.getApplication());
        // The empty consultantnumber is the case under test. The support number and email are set
        // but not checked here.
        MerchantApplication.merchantInfo = new Merchant().parse("{\"id\":7,\"establishmentname\":\"Corner Cafe\","
                + "\"consultantname\":\"Alex Smith\",\"consultantnumber\":\"\","
                + "\"supportnumber\":\"1300000000\",\"supportemail\":\"help@loyalty.example\"}");
        view = new RecordingView();
        presenter = new SupportPresenter(view, new SupportStrings());
    }

    @After
    public void tearDown() {
        MerchantApplication.merchantInfo = null;
    }

    @Test
    public void noConsultantNumberHidesItsRowAndSaysSo() {
        // With an empty number, refreshConsultantVisibility must hide the consultant items.
        presenter.refreshConsultantVisibility();
        assertTrue(view.consultantHidden);
        // The label keeps only the first word of the two-word consultantname.
        assertEquals("Speak to Alex", presenter.getConsultantLabel());
        // Calling with no number shows a fixed error and never starts an activity, so started
        // stays null.
        presenter.callConsultant();
        assertEquals("Consultant phone number is not available.", view.error);
        assertNull(view.started);
    }

    @Test
    public void aRefusedCardOrderShowsTheServerMessage() {
        // Request code 48 with success false.
        presenter.onResponse("{\"success\":false,\"message\":\"No cards left\"}", 48);
        // The server's own message goes to showError, no dialog builder is shown, and loading is
        // hidden even on a refusal.
        assertEquals("No cards left", view.error);
        assertNull(view.builder);
        assertTrue(view.loadingHidden);
    }

    private static class RecordingView implements SupportView {
        boolean consultantHidden;
        boolean loadingHidden;
        Intent started;
        String error;
        AlertDialog.Builder builder;

        @Override public void hideConsultantItems() { consultantHidden = true; }
        @Override public void showConsultantItems() { consultantHidden = false; }
        /**
         * Keeps the builder, so a null here proves the presenter offered no dialog.
         */
        @Override public void showDialog(AlertDialog.Builder builder) { this.builder = builder; }
        /**
         * Returns the Robolectric application, so whatever the presenter builds from a context
         * works under the test runner.
         */
        @Override public Context getHostContext() { return RuntimeEnvironment.getApplication(); }
        @Override public void startExternalActivity(Intent intent) { started = intent; }
        @Override public void showError(String s) { error = s; }
        @Override public void hideLoading() { loadingHidden = true; }
        @Override public void showDialog(Dialog dialog) { }
        @Override public void showAlert(String title, String alertMsg) { }
        @Override public void showLoading() { }
        @Override public void navigateTo(String newScreenTitle) { }
        @Override public void showSnackbar(String message) { }
        @Override public void hideKeyboard() { }
        @Override public void showToast(String message) { }
    }
}
