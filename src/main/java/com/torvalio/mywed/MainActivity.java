/*
 * Hosts the web page and carries out its native requests: the public methods open this app's store
 * listing, start the phone contact picker or ask for READ_CONTACTS. Answers come back through the
 * activity callbacks: a permission answer refreshes bContactPermission, and a picked phone row is
 * read and handed to the page's set_contact function through a javascript: URL.
 */
package com.torvalio.mywed;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the planning page in a web view, with the fileP bridge registered as "Android".
 */
public class MainActivity extends Activity
{
    private static final int PICK_CONTACT = 1;
    private static final int READ_CONTACTS_REQUEST = 2;

    public static MainActivity mainActivity;

    public WebView myWebView;
    public boolean bContactPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        bContactPermission = checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;

        myWebView = new WebView(this);
        setContentView(myWebView);
        myWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in the web view, not in a browser.
        myWebView.setWebViewClient(new WebViewClient());
        // Registered before loadUrl, since an added interface only appears to the page on its next
        // load.
        myWebView.addJavascriptInterface(new fileP(this), "Android");
        myWebView.loadUrl(getString(R.string.start_url));
    }

    public void DoUpdate()
    {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    public void PickAContact()
    {
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), PICK_CONTACT);
    }

    public void RequestContactRead()
    {
        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, READ_CONTACTS_REQUEST);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == READ_CONTACTS_REQUEST)
        {
            // An empty result, as when the request is interrupted, counts as denied; only the
            // first entry is checked because only one permission is asked for.
            bContactPermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests, cancelled picks and results without a row URI leave the page untouched.
        if (requestCode != PICK_CONTACT || resultCode != RESULT_OK || data == null || data.getData() == null)
        {
            return;
        }
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        // A null cursor from the query is allowed here; try-with-resources only closes a non-null
        // one.
        try (Cursor cursor = getContentResolver().query(data.getData(), columns, null, null, null))
        {
            if (cursor != null && cursor.moveToFirst())
            {
                // Column 0 is the name and column 1 the number, by the order of columns; Ann
                // O'Neil and 555 0100 give set_contact('Ann O\'Neil','555 0100').
                myWebView.loadUrl("javascript:set_contact('" + jsString(cursor.getString(0)) + "','" + jsString(cursor.getString(1)) + "');");
            }
        }
    }

    /** Escapes a value for a single-quoted JavaScript string. */
    private static String jsString(String value)
    {
        // Backslashes are doubled first, so the ones added before quotes are not doubled again;
        // null gives an empty string.
        return value == null ? "" : value.replace("\\", "\\\\").replace("'", "\\'");
    }
}
