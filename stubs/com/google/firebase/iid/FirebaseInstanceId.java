// Stand-in for Firebase's instance id, which Maven Central does not serve.
package com.google.firebase.iid;

import java.util.UUID;

/** Holds this install's messaging token, made once on first use. */
public class FirebaseInstanceId
{
    private static FirebaseInstanceId instance;

    private String token;

    public static synchronized FirebaseInstanceId getInstance()
    {
        if (instance == null)
        {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never null in this stub, unlike Firebase, which returns null until registration completes.
     */
    public synchronized String getToken()
    {
        if (token == null)
        {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
