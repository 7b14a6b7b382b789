/*
 * Drives the foyer activity through its login, password reset and two-step interest registration
 * screens. Each test types into fields, taps the shared tvButton, then waits for either the next
 * fragment in the main container or a dialog's message. Fragments are swapped asynchronously, so
 * waitFor and waitUntil poll instead of asserting at once. Several tests edit the backend's tables
 * before acting. The registration test relies on the backend keeping what an earlier step wrote,
 * such as a new merchant's email.
 */
package com.valterix.merchantapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.InputType;
import android.support.design.widget.TextInputLayout;
import android.view.inputmethod.EditorInfo;
import android.widget.Spinner;
import android.widget.TextView;

import com.valterix.merchantapp.AppTestCase;
import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.forgotpassword.ForgotPasswordFragment;
import com.valterix.merchantapp.login.LoginFragment;
import com.valterix.merchantapp.registerinterestone.RegisterInterestOneFragment;
import com.valterix.merchantapp.registerinterestthree.MessageFragment;
import com.valterix.merchantapp.registerinteresttwo.RegisterInterestTwoFragment;
import com.valterix.merchantapp.util.Preferences;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The foyer's jobs from the app's start: route, log in, reset a password, register interest.
 */
public class FoyerJobsTest extends AppTestCase {

    @Test
    public void loginOpensTheMainScreen() throws Exception {
        MainScreenActivity main = logIn();
        assertEquals("Harbour Cafe", text(main, R.id.dh_tvBusinessName));
    }

    @Test
    public void startAfterLoginGoesStraightToTheMainScreen() throws Exception {
        // A completed login leaves a session behind, so a fresh launch hands over to the main
        // screen and finishes itself instead of showing a form.
        logIn();
        Activity foyer = launch();
        assertTrue(foyer.isFinishing());
        assertTrue(next(foyer) instanceof MainScreenActivity);
    }

    @Test
    public void startAfterAnUnfinishedLoginClearsTheStoreAndShowsLogin() throws Exception {
        // The merchant was stored, but its QR code (code 14) never came back.
        Preferences.putLong("MERCHANT_ID", 101);
        // A merchant record holding only its id, enough for the start to find a stored merchant.
        Preferences.putString(MerchantApplication.merchantInfoJsonKey, "{\"id\":101}");
        Preferences.putBoolean("firstLaunch", false);
        // Committed before the launch so the foyer's start reads these values.
        Preferences.commit();
        Activity foyer = launch();
        assertTrue(shown(foyer) instanceof LoginFragment);
        // The stored merchant id is gone along with the rest of the half-finished session.
        assertFalse(Preferences.contains("MERCHANT_ID"));
    }

    @Test
    public void loginRefusesAShortPasswordAndShowsTheBackendsRefusal() throws Exception {
        Activity foyer = launch();
        type(foyer, R.id.lf_userNameInput, EMAIL);
        type(foyer, R.id.lf_passwordInput, "abcd");
        // Four characters keep the login button disabled, so the form's own check is reached
        // through the keyboard's Done action below.
        assertFalse(foyer.findViewById(R.id.tvButton).isEnabled());
        EditorInfo keyboard = new EditorInfo();
        edit(foyer.findViewById(R.id.lf_passwordInput)).onCreateInputConnection(keyboard);
        // The masks drop flag bits, so only the text class and the password variation are
        // compared; together they mean the field hides what is typed.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                keyboard.inputType & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION));
        edit(foyer.findViewById(R.id.lf_passwordInput)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil("the form's refusal", () -> "Please enter valid Password.".equals(dialogMessage()));
        // Dismissed so that the next dialogMessage check reads the backend's dialog, not this one.
        ShadowDialog.getLatestDialog().dismiss();

        type(foyer, R.id.lf_passwordInput, "wrong-password");
        foyer.findViewById(R.id.tvButton).performClick();
        waitUntil("the backend's refusal", () -> "The email address or password is incorrect.".equals(dialogMessage()));
        waitUntil("the login button", () -> text(foyer, R.id.tvButton).equals("Login"));
        // A refused login starts no activity.
        assertTrue(shadowOf(foyer).peekNextStartedActivity() == null);
    }

    @Test
    public void loginWhoseNetworkDropsBeforeTheSecondRequestEndsLoadingWithTheError() throws Exception {
        // Fetched before the click so that its shadow can clear the active network while the login
        // is in flight.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Activity foyer = launch();
        type(foyer, R.id.lf_userNameInput, EMAIL);
        type(foyer, R.id.lf_passwordInput, PASSWORD);
        // The network drops while the backend answers the login.
        synchronized (backend) {
            // The click and the drop both happen while this thread holds the backend's lock, so
            // any backend handling that takes the same lock waits until the network is already
            // gone.
            foyer.findViewById(R.id.tvButton).performClick();
            shadowOf(connectivity).setActiveNetworkInfo(null);
        }
        waitUntil("the error", () -> "Internet connectivity is not available.".equals(dialogMessage()));
        // The button's label going back to Login shows that the loading state has ended after the
        // error.
        waitUntil("the login button", () -> text(foyer, R.id.tvButton).equals("Login"));
    }

    @Test
    public void forgottenPasswordShowsTheBackendsMessageAndReturnsToLogin() throws Exception {
        Activity foyer = launch();
        foyer.findViewById(R.id.lf_tvForgotPassword).performClick();
        // The reset form replaces the login fragment asynchronously, so typing waits until its
        // view exists.
        waitFor(foyer, ForgotPasswordFragment.class);
        type(foyer, R.id.fp_usernameInput, EMAIL);
        foyer.findViewById(R.id.tvButton).performClick();
        waitUntil("the reset message", () -> ("Instructions to reset your password have been sent to " + EMAIL + ".").equals(dialogMessage()));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the message pops back to the login form.
        waitFor(foyer, LoginFragment.class);
    }

    @Test
    public void resetRefusesAMalformedEmailAndShowsTheBackendsError() throws Exception {
        Activity foyer = launch();
        foyer.findViewById(R.id.lf_tvForgotPassword).performClick();
        waitFor(foyer, ForgotPasswordFragment.class);
        // This address keeps the button disabled; the Done action still runs the form's check and
        // shows the error inline instead of in a dialog.
        type(foyer, R.id.fp_usernameInput, "nobody@nowhere");
        assertFalse(foyer.findViewById(R.id.tvButton).isEnabled());
        edit(foyer.findViewById(R.id.fp_usernameInput)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The error's text is read from the layout's last child, cast to a TextView.
        TextInputLayout input = foyer.findViewById(R.id.fp_usernameInput).findViewById(R.id.tilInput);
        // The error shows in red under the field.
        assertEquals("Please enter valid email address.", ((TextView) input.getChildAt(input.getChildCount() - 1)).getText().toString());

        // The address is well formed but unknown to the backend, so the refusal comes from the
        // server and the reset form stays on screen.
        type(foyer, R.id.fp_usernameInput, "nobody@nowhere.test");
        foyer.findViewById(R.id.tvButton).performClick();
        waitUntil("the backend's error", () -> "No account was found for this email address.".equals(dialogMessage()));
        assertTrue(shown(foyer) instanceof ForgotPasswordFragment);
    }

    @Test
    public void registeringInterestCreatesAMerchantWhoseEmailIsThenTaken() throws Exception {
        Activity foyer = launch();
        String email = "ana@newshop.test";
        startRegistration(foyer, email);
        waitFor(foyer, RegisterInterestTwoFragment.class);
        // The spinners fill asynchronously, and spinnerCount reads 0 until an adapter is set, so
        // the wait ends only when all three lists have their expected sizes.
        waitUntil("the lists", () -> spinnerCount(foyer, R.id.ri2_countryInput) == 2
                && spinnerCount(foyer, R.id.ri2_stateInput) == 3 && spinnerCount(foyer, R.id.ri2_categoryInput) == 3);
        // Once the lists arrive, the state row already shows a picked state.
        assertEquals("New South Wales", edit(foyer.findViewById(R.id.ri2_stateInput)).getText().toString());
        type(foyer, R.id.ri2_businessNameInput, "Ana's Café");
        // Nine digits, which the form refuses before anything is sent.
        type(foyer, R.id.ri2_contactInput, "029876123");
        type(foyer, R.id.ri2_streetNumberInput, "7");
        type(foyer, R.id.ri2_streetNameInput, "Baker Lane");
        type(foyer, R.id.ri2_subUrbInput, "Newtown");
        type(foyer, R.id.ri2_postcodeInput, "2042");
        foyer.findViewById(R.id.tvButton).performClick();
        waitUntil("the form's refusal", () -> "Please enter 10 digit phone number.".equals(dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
        // Ten digits pass the check, so this submit goes to the backend.
        type(foyer, R.id.ri2_contactInput, "0298761234");
        foyer.findViewById(R.id.tvButton).performClick();

        waitFor(foyer, MessageFragment.class);
        assertTrue(text(foyer, R.id.ri3_tvSubTitle).startsWith("Thank you, Ana."));
        JSONArray merchants = backendTable("merchants");
        // The new merchant is the last row of the backend's merchants table.
        assertEquals("Ana's Café", merchants.getJSONObject(merchants.length() - 1).getString("establishmentname"));
        foyer.findViewById(R.id.tvButton).performClick();
        waitFor(foyer, LoginFragment.class);

        // The same email again is refused at step one, because the backend now holds the merchant
        // created above.
        startRegistration(foyer, email);
        waitUntil("the refusal", () -> "This email address is already registered.".equals(dialogMessage()));
        assertTrue(shown(foyer) instanceof RegisterInterestOneFragment);
    }

    @Test
    public void registrationKeepsTypedDetailsWhenTheAppIsLeftAndResumed() throws Exception {
        // Built through a controller instead of launch() so that the test can drive the lifecycle
        // itself; setup takes the activity all the way to resumed.
        ActivityController<FoyerActivity> app = Robolectric.buildActivity(FoyerActivity.class).setup();
        Activity foyer = app.get();
        foyer.findViewById(R.id.al_tvRegisterInterest).performClick();
        waitFor(foyer, RegisterInterestOneFragment.class);
        type(foyer, R.id.ri1_firstNameInput, "Ana");
        // Leaves and resumes without destroying the activity, so the same views must still hold
        // the typed name.
        app.pause().stop().restart().start().resume();
        assertEquals("Ana", edit(foyer.findViewById(R.id.ri1_firstNameInput)).getText().toString());
    }

    @Test
    public void stepTwoIsSentWithNoCategoriesAndARefusalKeepsTheStatePicked() throws Exception {
        JSONArray categories = backendTable("categories");
        // Empties the backend's own categories array in place, so the category list comes back
        // empty.
        while (categories.length() > 0) {
            categories.remove(0);
        }
        Activity foyer = launch();
        String email = "ana@newshop.test";
        startRegistration(foyer, email);
        waitFor(foyer, RegisterInterestTwoFragment.class);
        waitUntil("the states", () -> spinnerCount(foyer, R.id.ri2_stateInput) == 3);
        // No street number is typed here, unlike in the full registration test.
        type(foyer, R.id.ri2_businessNameInput, "Ana's Bakery");
        type(foyer, R.id.ri2_contactInput, "0298761234");
        type(foyer, R.id.ri2_streetNameInput, "Baker Lane");
        type(foyer, R.id.ri2_subUrbInput, "Newtown");
        type(foyer, R.id.ri2_postcodeInput, "2042");
        // Someone registers the email meanwhile, so the backend refuses the form.
        backendTable("merchants").put(new JSONObject().put("email", email));
        foyer.findViewById(R.id.tvButton).performClick();
        waitUntil("the refusal", () -> "This email address is already registered.".equals(dialogMessage()));
        // After the refusal the state row is still not focusable, which the test reads as the
        // picked state being kept.
        assertFalse(edit(foyer.findViewById(R.id.ri2_stateInput)).isFocusable());
    }

    /**
     * Fills step one and taps its button; callers wait for step two or for a refusal themselves.
     */
    private void startRegistration(Activity foyer, String email) {
        foyer.findViewById(R.id.al_tvRegisterInterest).performClick();
        waitFor(foyer, RegisterInterestOneFragment.class);
        type(foyer, R.id.ri1_firstNameInput, "Ana");
        type(foyer, R.id.ri1_surNameInput, "Silva");
        type(foyer, R.id.ri1_emailInput, email);
        foyer.findViewById(R.id.tvButton).performClick();
    }

    /**
     * Null when nothing sits in the main container.
     */
    private static Fragment shown(Activity foyer) {
        return foyer.getFragmentManager().findFragmentById(R.id.af_flMainContainer);
    }

    private void waitFor(Activity foyer, Class<? extends Fragment> screen) {
        // isInstance is false for null, so && stops before getView runs on a missing fragment;
        // waiting for the view means the screen's fields exist before anything is typed.
        waitUntil(screen.getSimpleName(), () -> screen.isInstance(shown(foyer)) && shown(foyer).getView() != null);
    }

    private static int spinnerCount(Activity foyer, int row) {
        Spinner spinner = foyer.findViewById(row).findViewById(R.id.spInput);
        // Zero until the list's adapter is set.
        return spinner.getAdapter() == null ? 0 : spinner.getAdapter().getCount();
    }
}
