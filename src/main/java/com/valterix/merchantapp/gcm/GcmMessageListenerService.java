/*
 * Turns each incoming GCM message into a system notification. onMessageReceived logs the data
 * bundle, the sender and the "message" string. showNotification then posts that text under the app
 * name with the default notification sound, and tapping the notification opens FoyerActivity. Each
 * notification gets a fresh id from a static counter, so new ones are added beside earlier ones
 * rather than replacing them.
 */
package com.valterix.merchantapp.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.valterix.merchantapp.R;
import com.valterix.merchantapp.activities.FoyerActivity;
import com.valterix.merchantapp.logging.AppLogger;
import com.valterix.merchantapp.util.MerchantUtils;

public class GcmMessageListenerService extends GcmListenerService {

    /**
     * Static, so ids keep rising across messages while the process lives. In a new process the
     * counter starts again at 0.
     */
    private static int notificationId = 0;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        MerchantUtils.logBundle(data);

        // A missing "message" key gives null, and the notification then has no body text.
        String message = data.getString("message");
        AppLogger.logDebug("GcmMessageService", "From: " + from);
        AppLogger.logDebug("GcmMessageService", "Message: " + message);

        showNotification(message);

    }

    private void showNotification(String message) {
        NotificationManager noteManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder noteBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true);

        Intent intent = new Intent(this, FoyerActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing FoyerActivity to the top and closes the
        // activities above it. The intent is delivered to that instance rather than to a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 for the same intent, so every notification shares one PendingIntent.
        // Android 12 and later require the mutability flag.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        noteBuilder.setContentIntent(contentIntent);
        noteManager.notify(++notificationId, noteBuilder.build());
    }

}
