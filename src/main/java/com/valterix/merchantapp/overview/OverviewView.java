package com.valterix.merchantapp.overview;

import com.valterix.merchantapp.mvp.ScreenCallbacks;
import com.valterix.merchantapp.model.PostalAddress;
import com.valterix.merchantapp.model.QRCodeOptionalPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Overview screen operations beyond ScreenCallbacks: showing panels and items, the no-data
 * text, refresh and hasItems.
 */
interface OverviewView extends ScreenCallbacks {

    void showPanels(ArrayList<QRCodeOptionalPanel> optionalPanels);

    void showItems(List<PostalAddress> items);

    void hideNoDataText();

    void refresh();

    boolean hasItems();

    void showNoDataText();
}
