/*
 * Methods the presenter needs from the edit-details screen, beyond the shared ScreenCallbacks
 * ones.
 */
package com.valterix.merchantapp.details;

import com.valterix.merchantapp.mvp.ScreenCallbacks;

interface EditDetailsView extends ScreenCallbacks {
    String getSurname();

    String getEmail();

    void refreshNavHeader();

    String getFirstName();
}
