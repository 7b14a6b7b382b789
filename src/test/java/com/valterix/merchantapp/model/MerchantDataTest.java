/*
 * Covers two pieces of merchant data. The first is Merchant.getMerchantAddress, which joins street
 * number, address, suburb, state and postcode and leaves out blank parts. The second is the social
 * settings that MerchantUtils.loadMerchantInfo reads from the Preferences entry under
 * merchantSocialDataKey into MerchantApplication.merchantSettings. setUp binds Preferences to the
 * Robolectric application and clears merchantSettings, so each test starts with no loaded
 * settings.
 */
package com.valterix.merchantapp.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valterix.merchantapp.MerchantApplication;
import com.valterix.merchantapp.util.MerchantUtils;
import com.valterix.merchantapp.util.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Merchant data other screens read: the address line of the order detail, and the social
 * settings (MerchantSocial) that decide which networks the chalkboard form offers.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantDataTest {

    @Before
    public void setUp() {
        Preferences.init(RuntimeEnvironment.getApplication());
        MerchantApplication.merchantSettings = null;
    }

    @Test
    public void addressLineLeavesOutBlankParts() {
        Merchant merchant = new Merchant();
        merchant.setStreetNo("12");
        merchant.setAddress("Main St");
        merchant.setSuburb("Springfield");
        merchant.setState("VIC");
        merchant.setPostcode("3000");
        assertEquals("12 Main St, Springfield, VIC 3000", merchant.getMerchantAddress());

        merchant.setStreetNo("");
        merchant.setSuburb(null);
        merchant.setState(" ");
        // The street number is empty, the suburb is null and the state is one space, so a
        // whitespace-only part counts as blank too. Only address and postcode remain, joined by a
        // single comma.
        assertEquals("Main St, 3000", merchant.getMerchantAddress());
    }

    @Test
    public void socialSettingsAreReadUnderTheirOwnNamesAndResetOnFailure() {
        saveSocial("{\"success\":true,\"results\":[{\"id\":3,\"merchantid\":8,\"facebook\":true,"
                + "\"twitter\":false,\"facebookname\":\"Cafe Page\",\"twittername\":\"@cafe\"}]}");
        MerchantUtils.loadMerchantInfo();
        SearchFilter settings = MerchantApplication.merchantSettings;
        assertTrue(settings.isFacebookEnabled());
        assertFalse(settings.isTwitterEnabled());
        assertEquals("Cafe Page", settings.getFacebookName());
        assertEquals("@cafe", settings.getTwitterName());

        // The failed response is read into the settings object captured earlier. The assertions
        // below therefore require loading to reset that same object, not swap in a new one.
        saveSocial("{\"success\":false,\"results\":[]}");
        MerchantUtils.loadMerchantInfo();
        assertFalse(settings.isFacebookEnabled());
        assertNull(settings.getFacebookName());
    }

    /**
     * Commits at once so that the loadMerchantInfo call that follows reads the new JSON.
     */
    private static void saveSocial(String json) {
        Preferences.putString(MerchantApplication.merchantSocialDataKey, json);
        Preferences.commit();
    }
}
