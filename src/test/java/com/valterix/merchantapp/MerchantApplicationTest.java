package com.valterix.merchantapp;

import static org.junit.Assert.assertEquals;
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
        Preferences.remove(MerchantApplication.merchantInfoJsonKey);
        Preferences.commit();

        MerchantApplication.loadMerchantInfo();

        assertNull(MerchantApplication.merchantInfo);
    }

    @Test
    public void storedMerchantIsLoadedAndItsIdKept() {
        Preferences.putString(MerchantApplication.merchantInfoJsonKey, "{\"id\":42,\"establishmentname\":\"Corner Cafe\"}");
        Preferences.commit();

        MerchantApplication.loadMerchantInfo();

        assertEquals(42, MerchantApplication.merchantInfo.getMerchantId());
        assertEquals("Corner Cafe", MerchantApplication.merchantInfo.getEstablishmentName());
        assertEquals(42, Preferences.getLong("MERCHANT_ID", 0));
    }

    @Test
    public void openSansComesFromTheAssets() {
        assertNotNull(MerchantApplication.getOpenSansTypeface(MerchantApplication.appContext, Typeface.NORMAL));
    }
}
