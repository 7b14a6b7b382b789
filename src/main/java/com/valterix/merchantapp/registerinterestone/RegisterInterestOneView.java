package com.valterix.merchantapp.registerinterestone;

import com.valterix.merchantapp.mvp.ScreenCallbacks;

import org.json.JSONObject;

/**
 * <h1>View interface for Register Interest Screen 1 (First Name, Surname and Email inputs)</h1>
 */
interface RegisterInterestOneView extends ScreenCallbacks {
    String getFirstName();

    String getSurname();

    String getEmail();

    /**
     * Receives the stored registration data once the server reply is successful.
     */
    void onRegistrationSuccess(JSONObject data);
}
