/*
 * Checks two MerchantApplication behaviours under Robolectric. With no stored merchant JSON,
 * loadMerchantInfo leaves merchantInfo null, and getOpenSansTypeface yields a face from the app
 * context. The @After step wipes Preferences and the static merchant so that neither leaks into
 * other tests.
 */
package com.valterix.merchantapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Typeface;

import com.valterix.merchantapp.util.Preferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MerchantApplicationTest {

    /** Preferences keep their first store for the whole run, so nothing is left for later tests. */
    @After
    public void clearStore() {
        Preferences.clear();
        Preferences.commit();
        MerchantApplication.merchantInfo = null;
    }

    @Test
    public void noStoredMerchantLeavesNoMerchant() {
        // Removing and committing the key makes the test independent of whatever earlier tests
        // stored.
        Preferences.remove(MerchantApplication.merchantInfoJsonKey);
        Preferences.commit();

        MerchantApplication.loadMerchantInfo();

        assertNull(MerchantApplication.merchantInfo);
    }

    @Test
    public void openSansComesFromTheAssets() {
        assertNotNull(MerchantApplication.getOpenSansTypeface(MerchantApplication.appContext, Typeface.NORMAL));
    }
}
