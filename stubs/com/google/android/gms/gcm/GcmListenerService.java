/*
 * Reads each message from the start intent's extras, with "from" giving the sender, rather than
 * receiving it from GCM.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for Google Cloud Messaging's GcmListenerService. There is no GCM connection: a message
 * is handed to the service in its start intent, whose extras are the message data and whose
 * "from" extra is the sender, and the service passes it to {@link #onMessageReceived}.
 */
public abstract class GcmListenerService extends Service {

    /** Called with the sender and the message data of each message the service is started with. */
    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Bundle data = intent.getExtras() != null ? new Bundle(intent.getExtras()) : new Bundle();
            String from = data.getString("from");
            data.remove("from");
            onMessageReceived(from, data);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
