/*
 * Exposes methods to the web page through a JavaScript bridge. The setters store page state in
 * static fields. The share, update, token and contact methods delegate to the static
 * MainActivity.mainActivity instance.
 */
package com.torvalio.mywed;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

public class fileP
{

    /**
     * These fields are static, so every instance shares them. GcmNotify also writes gcmToken when
     * the token changes.
     */
    public static String gcmToken = "";
    public static String rpsFile = "";

    public static String state1 = "";
    public static String state2 = "";
    public static String state3 = "";
    public static String state4 = "";
    public static String state5 = "";

    private Context context;

    public fileP(Context c){
        context = c;
    }

    @JavascriptInterface
    public void SetState1(String S)
    {
        state1 = S;
    }

    @JavascriptInterface
    public void SetState2(String S)
    {
        state2 = S;
    }

    @JavascriptInterface
    public void SetState3(String S)
    {
        state3 = S;
    }

    @JavascriptInterface
    public void SetState4(String S)
    {
        state4 = S;
    }

    @JavascriptInterface
    public void SetState5(String S)
    {
        state5 = S;
    }

    @JavascriptInterface
    public void ShareText(String subject, String bodyText)
    {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        MainActivity.mainActivity.startActivity(Intent.createChooser(sharingIntent, "Share Talar..."));
    }

    @JavascriptInterface
    public void Update()
    {
        MainActivity.mainActivity.DoUpdate();
    }

    @JavascriptInterface
    public String getGcmToken()
    {
        // Reloads gcmtoken.txt on every call and overwrites the cached value, which becomes null
        // if the file can't be read.
        gcmToken = GcmNotify.loadFile(MainActivity.mainActivity.getApplicationContext());
        return gcmToken;
    }

    @JavascriptInterface
    public void PickAContact()
    {
        // Without the contact permission flag, permission is requested instead, and no contact is
        // picked on this call.
        if(MainActivity.mainActivity.bContactPermission)
        {
            MainActivity.mainActivity.PickAContact();
        }
        else
        {
            MainActivity.mainActivity.RequestContactRead();
        }
    }
}
