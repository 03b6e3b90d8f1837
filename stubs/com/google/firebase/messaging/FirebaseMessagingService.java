// Stand-in for Firebase Cloud Messaging's service, which Maven Central does not serve.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The messaging client calls onMessageReceived for each message that reaches this app. */
public abstract class FirebaseMessagingService extends Service
{
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
