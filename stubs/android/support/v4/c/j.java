package android.support.v4.c;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Stand-in for support-v4's LocalBroadcastManager under its obfuscated name
 * (android.support.v4.c.j). It works on the registry of the plain-named stand-in, so a receiver
 * registered under one name gets what is sent under the other.
 */
public class j {

    private final LocalBroadcastManager manager;

    private j(LocalBroadcastManager manager) {
        this.manager = manager;
    }

    /** getInstance(Context). */
    public static j a(Context context) {
        return new j(LocalBroadcastManager.getInstance(context));
    }

    /** registerReceiver(BroadcastReceiver, IntentFilter). */
    public void a(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    /** unregisterReceiver(BroadcastReceiver). */
    public void a(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    /** sendBroadcast(Intent). */
    public boolean a(Intent intent) {
        return manager.sendBroadcast(intent);
    }
}
