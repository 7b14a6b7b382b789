package com.valterix.merchantapp.overview;

import com.valterix.merchantapp.mvp.ScreenCallbacks;
import com.valterix.merchantapp.model.PostalAddress;
import com.valterix.merchantapp.model.QRCodeOptionalPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Overview screen operations beyond ScreenCallbacks: showing panels and items, the no-data
 * text, the welcome card and hasItems.
 */
interface OverviewView extends ScreenCallbacks {

    void showPanels(ArrayList<QRCodeOptionalPanel> optionalPanels);

    void showItems(List<PostalAddress> items);

    void hideNoDataText();

    void showWelcomeCard();

    boolean hasItems();

    void showNoDataText();
}
