/*
 * When the instance ID token is refreshed, starts RegistrationIntentService to fetch a new token
 * and register it again.
 */
package com.valterix.merchantapp.gcm;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

public class InstanceIDRefreshService extends InstanceIDListenerService {

    @Override
    public void onTokenRefresh() {

        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
