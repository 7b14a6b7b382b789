package android.support.v4.b;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

/**
 * Stand-in for support-v4's NotificationCompat (obfuscated as android.support.v4.b.ah), with its
 * Builder {@link d}.
 */
public class ah {

    /**
     * NotificationCompat.Builder over the framework Notification.Builder. From API 26 on the
     * notification goes to the app's one channel, which is created when missing.
     */
    public static class d {

        private static final String CHANNEL_ID = "default";

        private final Notification.Builder builder;

        @SuppressWarnings("deprecation")
        public d(Context context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = context.getSystemService(NotificationManager.class);
                if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                    CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name,
                            NotificationManager.IMPORTANCE_DEFAULT));
                }
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
        }

        /** setSmallIcon(int). */
        public d a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** setContentTitle(CharSequence). */
        public d a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** setContentText(CharSequence). */
        public d b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** setWhen(long). */
        public d a(long when) {
            builder.setWhen(when);
            return this;
        }

        /** setPriority(int). */
        @SuppressWarnings("deprecation")
        public d b(int priority) {
            builder.setPriority(priority);
            return this;
        }

        /** setSound(Uri). */
        @SuppressWarnings("deprecation")
        public d a(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        /** setAutoCancel(boolean). */
        public d a(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** setContentIntent(PendingIntent). */
        public d a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** build(). */
        public Notification a() {
            return builder.build();
        }
    }
}
