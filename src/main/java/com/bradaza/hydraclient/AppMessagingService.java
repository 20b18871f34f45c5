/*
 * Turns each incoming push message into a tap-to-open notification. onMessageReceived logs the
 * message and passes it to showNotification. On Android O and later, showNotification first makes
 * sure the channel exists. It then builds a notification that has the app name as its title and
 * the message text as its body, and attaches an intent that opens Main2Activity.
 */
package com.bradaza.hydraclient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.klmobile.maxvpnpro.R;
import com.bradaza.hydraclient.activity.Main2Activity;
import com.bradaza.hydraclient.util.Logger;

public class AppMessagingService extends FirebaseMessagingService
{
    /**
     * Builds and posts one notification per push message. A null message, or one with no
     * notification payload (data only), is ignored.
     */
    private void showNotification(RemoteMessage message) {
        if(message == null || message.b() == null) return;

        // The same string serves as both the channel id and its visible name. Creating a channel
        // that already exists does not make a second channel, so repeating this for every message
        // is harmless.
        String channelId = getString(R.string.default_notification_channel_id);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }

        // Despite its name, this text becomes the body of the notification. The title is always
        // the app name.
        String title = message.b().a();
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(title)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setShowWhen(true)
                .setSmallIcon(R.drawable.ic_vpn_key_white_24dp)
                .setColor(androidx.core.content.ContextCompat.getColor(this, R.color.primary_dark))
                .build();

        Intent intent = new Intent(this, Main2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 1 and FLAG_UPDATE_CURRENT, every message reuses one PendingIntent.
        // SINGLE_TOP reuses a Main2Activity already on top instead of stacking a new copy.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.contentIntent = pendingIntent;

        // The id is always 1, so each new message replaces the notification left by the previous
        // one.
        notificationManager.notify(1, notification);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        Logger.log("ReceivedMessagePure: " + message.a());
        showNotification(message);
    }
}
