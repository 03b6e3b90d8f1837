// Stand-in for Firebase's instance id service, which Maven Central does not serve.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The messaging client calls onTokenRefresh when this install's token changes. */
public abstract class FirebaseInstanceIdService extends Service
{
    public void onTokenRefresh()
    {
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
