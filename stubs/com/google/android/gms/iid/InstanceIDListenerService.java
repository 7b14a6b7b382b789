package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Google Play services' InstanceIDListenerService. Starting the service stands for
 * Play services telling the app that its token must be refreshed: each start calls {@link #a()}.
 */
public abstract class InstanceIDListenerService extends Service {

    /** onTokenRefresh() */
    public void a() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        a();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
