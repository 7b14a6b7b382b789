/*
 * Screen contract the register-interest presenter uses to read form input and to show country,
 * state and category lists and results; its error and loading calls come from ScreenCallbacks.
 */
package com.valterix.merchantapp.registerinteresttwo;

import com.valterix.merchantapp.mvp.ScreenCallbacks;
import com.valterix.merchantapp.model.CodedLabelItem;
import com.valterix.merchantapp.model.IdLabelItem;
import com.valterix.merchantapp.model.NamedItem;

import java.util.ArrayList;

interface RegisterInterestView extends ScreenCallbacks {
    void showCountries(ArrayList<CodedLabelItem> countryItems);

    void showStates(ArrayList<NamedItem> stateItems);

    void showCategories(ArrayList<IdLabelItem> categoryItems);

    String getBusinessName();

    /**
     * A negative index means no category, which the presenter sends as 0.
     */
    int getSelectedCategoryIndex();

    String getContactNumber();

    String getCountry();

    String getAddress();

    String getStreetNo();

    String getSuburb();

    String getState();

    String getPostcode();

    int getSelectedCountryIndex();

    void showSuccess(String message);
}
