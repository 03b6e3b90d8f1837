/*
 * Handles a new Firebase messaging token. It keeps the previous token from fileP and stores the
 * new one both in fileP and in the app-private file gcmtoken.txt. When the main web view exists,
 * it calls the page's sync_token with the old and new tokens five seconds later. loadFile reads
 * that same file back for fileP.getGcmToken.
 */
package com.torvalio.mywed;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class GcmNotify extends FirebaseInstanceIdService
{
    public String oldT = "";

    @Override
    public void onTokenRefresh()
    {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("ContentValues", "Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }

    public void sendRegistrationToServer(final String refreshedToken)
    {
        oldT = fileP.gcmToken;
        // A null previous token becomes "", so the script receives '' rather than the text 'null'.
        if(oldT == null)
        {
            oldT = "";
        }

        fileP.gcmToken = refreshedToken;
        saveFile(this,refreshedToken);

        if(MainActivity.mainActivity != null && MainActivity.mainActivity.myWebView != null)
        {
            // post runs the outer runnable on the view's UI thread, so the Handler created there
            // uses the main looper and the delayed script call also runs on that thread.
            MainActivity.mainActivity.myWebView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // give the page time to load before syncing the token
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            MainActivity.mainActivity.myWebView.loadUrl("javascript:sync_token('"+oldT+"','"+refreshedToken+"');");
                        }
                    }, 5000);
                }
            });
        }
    }

    public static boolean saveFile(Context context, String data)
    {
        Log.i("TESTE", "SAVE");
        // Returns true only if the write finished without an IOException.
        boolean success = false;
        try (Writer outputStreamWriter = new OutputStreamWriter(context.openFileOutput("gcmtoken.txt", Context.MODE_PRIVATE)))
        {
            outputStreamWriter.write(data);
            outputStreamWriter.close();
            success = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return success;
    }

    public static String loadFile(Context context)
    {
        Log.i("TESTE", "FILE");
        String data = null;
        try (BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(context.openFileInput("gcmtoken.txt"))))
        {
            // Only the first line is read. The result is null when the file is missing or
            // unreadable, for example before any token has been saved.
            data = bufferedReader.readLine();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.i("TESTE", "FILE - false");
        }

        return data;
    }
}
