/*
 * End-to-end tests of editing the merchant's details, driven through MainScreenActivity against
 * AppTestCase's backend. Personal details open from the drawer header and business details from
 * Settings. After a save, the tests read the record the backend merged from
 * MerchantApplication.merchantInfo and from the drawer header. Back shows the unsaved-changes
 * dialog only when a field differs from the stored record: the positive button leaves and the
 * negative stays. The last test covers a field rejected before any save, and a stopped backend
 * that leaves the stored record untouched.
 */
package com.valterix.merchantapp.details;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.valterix.merchantapp.AppTestCase;
import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.MainScreenActivity;
import com.valterix.merchantapp.establishment.EditBusinessFragment;
import com.valterix.merchantapp.model.NamedItem;
import com.valterix.merchantapp.settings.SettingsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing the merchant's personal and business details, from the drawer to the backend's merge and
 * back to the screen.
 */
public class DetailsJobsTest extends AppTestCase {

    /**
     * Dialog texts are compared exactly, so any wording change breaks these tests.
     */
    private static final String SAVED = "Your details have been saved successfully.";
    private static final String UNSAVED = "You have unsaved changes. Are you sure you want to go back?";

    @Test
    public void editPersonalDetailsFromTheDrawerHeader() throws Exception {
        MainScreenActivity main = logIn();
        ((NavigationView) main.findViewById(R.id.msa_nvNavigation)).getHeaderView(0).performClick();
        ShadowLooper.idleMainLooper();
        View form = current(main).getView();
        assertTrue(current(main) instanceof EditDetailsFragment);
        assertEquals("Mia", edit(form.findViewById(R.id.edf_firstNameInput)).getText().toString());
        assertEquals("Collins", edit(form.findViewById(R.id.edf_surNameInput)).getText().toString());
        assertEquals(EMAIL, edit(form.findViewById(R.id.edf_emailInput)).getText().toString());
        // The email field is not focusable, so it cannot be edited.
        assertFalse(edit(form.findViewById(R.id.edf_emailInput)).isFocusable());

        TextView save = form.findViewById(R.id.tvButton);
        // A surname of only a space disables save, so whitespace counts as empty.
        edit(form.findViewById(R.id.edf_surNameInput)).setText(" ");
        assertFalse(save.isEnabled());
        edit(form.findViewById(R.id.edf_surNameInput)).setText("Collins-Hart");
        edit(form.findViewById(R.id.edf_firstNameInput)).setText("Maria");
        save.performClick();
        // The save is asynchronous, so the test polls for the success alert.
        waitUntil("the saved alert", () -> SAVED.equals(dialogMessage()));

        // The body holds no email or ABN; the backend merged the names into the stored record.
        assertEquals("Maria", MerchantApplication.merchantInfo.getFirstName());
        assertEquals("Collins-Hart", MerchantApplication.merchantInfo.getSurname());
        assertEquals(EMAIL, MerchantApplication.merchantInfo.getEmail());
        assertEquals("51824753556", MerchantApplication.merchantInfo.getAbn());
        // Saving personal details leaves the business name in the drawer header as it was.
        assertEquals("Harbour Cafe", text(main, R.id.dh_tvBusinessName));
        ShadowDialog.getLatestDialog().dismiss();

        // An unsaved first-name change makes back ask. The positive button returns to Settings,
        // and the stored name stays the one last saved.
        edit(form.findViewById(R.id.edf_firstNameInput)).setText("Mary");
        main.onBackPressed();
        assertEquals(UNSAVED, dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(current(main) instanceof SettingsFragment);
        assertEquals("Maria", MerchantApplication.merchantInfo.getFirstName());
    }

    @Test
    public void editBusinessDetailsFromSettings() throws Exception {
        MainScreenActivity main = logIn();
        View form = openBusinessForm(main);
        assertEquals("Harbour Cafe", edit(form.findViewById(R.id.ebdf_businessNameInput)).getText().toString());
        assertEquals("Cafe", edit(form.findViewById(R.id.ebdf_categoryInput)).getText().toString());
        // The stored state is shown as the text of the state input.
        assertEquals("New South Wales", edit(form.findViewById(R.id.ebdf_stateInput)).getText().toString());
        // Only the chosen country's states are offered.
        assertEquals(3, spinner(form, R.id.ebdf_stateInput).getCount());

        edit(form.findViewById(R.id.ebdf_businessNameInput)).setText("Harbour Bar");
        // Category position 2 and state position 1 reappear below as "Retail" and "Victoria".
        spinner(form, R.id.ebdf_categoryInput).setSelection(2);
        spinner(form, R.id.ebdf_stateInput).setSelection(1);
        // Idling lets the spinners' selection listeners run before save reads the form.
        ShadowLooper.idleMainLooper();
        form.findViewById(R.id.tvButton).performClick();
        waitUntil("the saved alert", () -> SAVED.equals(dialogMessage()));
        assertEquals("Harbour Bar", text(main, R.id.dh_tvBusinessName));
        assertEquals("Mia", MerchantApplication.merchantInfo.getFirstName());
        ShadowDialog.getLatestDialog().dismiss();

        // Nothing unsaved: back leaves at once, and the form opened again shows the stored record.
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        form = openBusinessForm(main);
        assertEquals("Harbour Bar", edit(form.findViewById(R.id.ebdf_businessNameInput)).getText().toString());
        assertEquals("Retail", edit(form.findViewById(R.id.ebdf_categoryInput)).getText().toString());
        assertEquals(2, spinner(form, R.id.ebdf_categoryInput).getSelectedItemPosition());
        assertEquals("Victoria", ((NamedItem) spinner(form, R.id.ebdf_stateInput).getSelectedItem()).getLabel());

        // Another category alone is an unsaved change too.
        spinner(form, R.id.ebdf_categoryInput).setSelection(0);
        // The negative button keeps the form open with the changed category.
        main.onBackPressed();
        assertEquals(UNSAVED, dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Restoring the stored category clears that change, so the next prompt comes from the
        // suburb alone.
        spinner(form, R.id.ebdf_categoryInput).setSelection(2);

        edit(form.findViewById(R.id.ebdf_suburbInput)).setText("Rozelle");
        main.onBackPressed();
        assertEquals(UNSAVED, dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancelling keeps the business form showing.
        assertTrue(current(main) instanceof EditBusinessFragment);
    }

    @Test
    public void businessFormRefusesABadFieldAndReportsAnUnreachableBackend() throws Exception {
        MainScreenActivity main = logIn();
        View form = openBusinessForm(main);
        // A three-digit postcode is refused with a dialog that appears after a plain idle, without
        // polling.
        edit(form.findViewById(R.id.ebdf_postcodeInput)).setText("204");
        form.findViewById(R.id.tvButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Please enter valid Postal Code.", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        edit(form.findViewById(R.id.ebdf_postcodeInput)).setText("2039");
        // With the backend stopped, the valid postcode 2039 fails with a network error, and the
        // stored postcode stays 2041.
        backend.stop();
        form.findViewById(R.id.tvButton).performClick();
        waitUntil("the error", () -> "Network communication error.".equals(dialogMessage()));
        assertEquals("2041", MerchantApplication.merchantInfo.getPostcode());
    }

    private View openBusinessForm(MainScreenActivity main) {
        // The form is opened a second time after back has already returned to Settings, so the
        // drawer is used only when Settings is not current.
        if (!(current(main) instanceof SettingsFragment)) {
            tapText(main.findViewById(R.id.msa_nvNavigation), "Settings");
            ShadowLooper.idleMainLooper();
        }
        current(main).getView().findViewById(R.id.ssf_editBusinessDetailsContainer).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(current(main) instanceof EditBusinessFragment);
        View form = current(main).getView();
        // The state and category spinners get adapters only once their lists arrive, so both are
        // polled for.
        waitUntil("the lists", () -> spinner(form, R.id.ebdf_stateInput).getAdapter() != null
                && spinner(form, R.id.ebdf_categoryInput).getAdapter() != null);
        // The saved state and category are selected 100 ms after their lists arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return form;
    }

    private static Spinner spinner(View form, int input) {
        // Each input id is a container, and the spinner is its inner spInput view.
        return form.findViewById(input).findViewById(R.id.spInput);
    }
}
