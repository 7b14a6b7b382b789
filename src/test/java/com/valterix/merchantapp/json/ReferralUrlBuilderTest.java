/*
 * Checks that ReferralUrlBuilder.buildUrl adds merchantid and udid to a URL that already has a
 * query and a fragment, keeping the ref parameter and the fragment, with the space in the device
 * id surviving encoding and decoding.
 */
package com.valterix.merchantapp.json;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReferralUrlBuilderTest {

    @Test
    public void merchantAndDeviceAreAddedToThePanelsOwnQuery() {
        Uri url = Uri.parse(new ReferralUrlBuilder().buildUrl("http://panel.example/offer?ref=app#top", "42", "dev 1"));

        assertEquals("app", url.getQueryParameter("ref"));
        assertEquals("42", url.getQueryParameter("merchantid"));
        assertEquals("dev 1", url.getQueryParameter("udid"));
        assertEquals("top", url.getFragment());
    }
}
