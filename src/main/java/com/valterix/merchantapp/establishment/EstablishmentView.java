/*
 * Declares what the establishment presenter reads from its screen (current field text and the
 * selected category position) and what it pushes back (states, categories and their selections).
 * Loading, error and alert calls come from ScreenCallbacks.
 */
package com.valterix.merchantapp.establishment;

import com.valterix.merchantapp.model.IdLabelItem;
import com.valterix.merchantapp.model.NamedItem;
import com.valterix.merchantapp.mvp.ScreenCallbacks;

import java.util.ArrayList;

interface EstablishmentView extends ScreenCallbacks {

    String getEstablishmentName();

    String getPhone();

    String getStreetNo();

    String getAddress();

    String getSuburb();

    String getState();

    String getPostcode();

    String getAbn();

    String getLegalEntity();

    void showCategories(ArrayList<IdLabelItem> items);

    void showStates(ArrayList<NamedItem> items);

    void showSelectedState(String stateName);

    void showSelectedCategory(int categoryId);

    int getSelectedCategoryPosition();

    void finishSaving();
}
