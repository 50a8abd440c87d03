/*
 * Receives Firebase Cloud Messaging callbacks, keeps the latest device token, and turns each
 * incoming notification payload into a system notification. A new token goes to AppSingleton and
 * to AppUtils.record. A message that has a notification part is shown through one notification
 * channel, and tapping it opens SplashScreenActivity.
 */
package com.norvefen.app.hlmt360.Communication;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norvefen.app.hlmt360.Activity.SplashScreenActivity;
import com.norvefen.app.hlmt360.AppSingleton;
import com.norvefen.app.hlmt360.R;
import com.norvefen.app.hlmt360.Utils.AppUtils;

import java.util.Date;

public class AppFirebaseMessagingService extends FirebaseMessagingService {
    private void saveToken(String token) {
        /* Static Value */
        AppSingleton.getInstance().setDeviceToken(token);

        AppUtils.record("", token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The data payload has no effect, since noOp does nothing.
        if (remoteMessage.getData().size() > 0) {
            noOp();
        }

        // Both branches make the same call, so a notification is shown whenever a notification
        // payload is present, and data-only messages produce nothing visible.
        if (remoteMessage.getData() != null && remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification());
        } else if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification());
        }
    }

    @Override
    public void onNewToken(String token) {
        saveToken(token);
    }

    private void showNotification(RemoteMessage.Notification sampleNotif) {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        // CLEAR_TOP removes any activities above an existing SplashScreenActivity in the task when
        // the notification is tapped.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        /* Intent and Content for PendingIntent */
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "com.norvefen.app.hlmt360.ANDROID")
                .setSmallIcon(R.drawable.hla_360_icon)
                .setContentTitle(sampleNotif.getTitle())
                .setContentText((CharSequence) sampleNotif.getBody())
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher))
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The ID is whole seconds since the epoch, modulo Integer.MAX_VALUE, so 5,000,123 ms gives
        // 5000. Two messages within the same second share an ID, and the later one replaces the
        // earlier.
        int pushNotifId = (int) (new Date().getTime() / 1000L % Integer.MAX_VALUE);

        if (notificationManager != null) {
            // From Android O a notification needs a channel; the ID matches the one given to the
            // builder.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("com.norvefen.app.hlmt360.ANDROID", "notification_channel", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                // VISIBILITY_PRIVATE hides the notification's content on a secure lock screen.
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            notificationManager.notify(pushNotifId, notificationBuilder.build());
        }
    }

    private void noOp() {
        // NOP
    }
}
