package com.valterix.merchantapp.overview;

import com.valterix.merchantapp.mvp.ScreenCallbacks;
import com.valterix.merchantapp.model.PostalAddress;
import com.valterix.merchantapp.model.QRCodeOptionalPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Overview screen operations beyond ScreenCallbacks: showing panels and items, hideLoading4,
 * refresh, isEmpty and showDay.
 */
interface OverviewView extends ScreenCallbacks {

    void showPanels(ArrayList<QRCodeOptionalPanel> optionalPanels);

    void showItems(List<PostalAddress> items);

    void hideLoading4();

    void refresh();

    boolean isEmpty();

    void showDay();
}
