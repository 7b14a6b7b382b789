/*
 * Callbacks the presenter uses to drive the list screen: a non-empty list, the empty or no-network
 * panel, and opening the form; the loading and error calls come from ScreenCallbacks.
 */
package com.valterix.merchantapp.appnotification;

import com.valterix.merchantapp.model.MerchantDetail;
import com.valterix.merchantapp.mvp.ScreenCallbacks;

import java.util.ArrayList;

/**
 * The app-notification list as its presenter drives it.
 */
interface AppNotificationView extends ScreenCallbacks {

    void showNotifications(ArrayList<MerchantDetail> notifications);

    void showEmpty();

    void showNoNetwork();

    /**
     * Opens the notification form on the item: as a copy when isCopy, otherwise for editing.
     */
    void openNotification(MerchantDetail item, boolean isCopy);
}
