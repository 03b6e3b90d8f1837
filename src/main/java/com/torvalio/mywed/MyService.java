/*
 * Turns incoming Firebase messages into system notifications. onMessageReceived takes the title
 * and body from the message's notification payload, or fixed fallback text when either is null or
 * empty, and passes them to CreateNotification. On Android O and later, CreateNotification first
 * registers channel "2" through setupChannels, then posts the notification under a random id.
 */
package com.torvalio.mywed;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {

        // Messages without a notification payload, such as data-only ones, produce no notification
        // at all.
        if (remoteMessage.getNotification() != null) {
            String message = remoteMessage.getNotification().getBody();
            String title = remoteMessage.getNotification().getTitle();
            // Both fields must be non-empty. A message with a title but an empty body gets the
            // fallback title and text, not its own title.
            if(message != null && !message.isEmpty() && title != null && !title.isEmpty())
            {
                CreateNotification("", title, message);
            }
            else
            {
                CreateNotification("", "Torvalio","Someone wants to invite you to Wed Planning.");
            }
        }

    }

    /**
     * @param tag = unused
     * @param title = Title of the notification
     * @param message = Text of the notification
     */
    public void CreateNotification(String tag, String title, String message)
    {
        // Must match the id created in setupChannels; on Android O and later a notification posted
        // to a channel that doesn't exist is not shown.
        String CHANNEL_ID = "2";               // The id of the channel.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // Creating a channel whose id already exists does not add a duplicate, so this runs on
            // every notification.
            setupChannels();
        }
        Random rand = new Random();
        // A random id from 0 to 59999 usually keeps successive notifications from replacing each
        // other. If two draws collide, the newer one replaces the older.
        int iUnique = rand.nextInt(60000);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon2017b) //set icon for notification
                .setContentTitle(title) //set title of notification
                .setContentText(message)//this is notification message
                .setAutoCancel(true) // makes auto cancel of notification
                .setSound(alarmSound);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(iUnique, mBuilder.build());
    }

    private void setupChannels()
    {
        String adminChannelName = "torvalio";
        String adminChannelDescription = "torvalio";
        NotificationManager mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel adminChannel;
        String CHANNEL_ID = "2";
        // On Android O and later the channel's importance, lights and vibration settings govern
        // the notification; the builder's sound setting does not decide whether a sound plays.
        adminChannel = new NotificationChannel(CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_LOW);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        adminChannel.enableVibration(true);
        if (mNotificationManager != null)
        {
            mNotificationManager.createNotificationChannel(adminChannel);
        }
    }


    public void handleNow()
    {
    }

    public void scheduleJob()
    {
    }

}
