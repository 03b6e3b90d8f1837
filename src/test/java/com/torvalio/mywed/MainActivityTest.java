/*
 * Builds MainActivity under Robolectric, takes the object registered as "Android" from the shadow
 * web view and calls its methods as the page's script would. Results are read back from the
 * shadows: intents the activity started, permission requests, and the last URL loaded, which
 * covers both the start page and javascript: calls into the page. The tests read static state,
 * MainActivity.mainActivity and the state fields of fileP, through the classes.
 */
package com.torvalio.mywed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.ContactsContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;

/** Starts the launcher activity and drives the page's bridge, as the page would. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * Must equal the start_url resource, since tests expect it as the first load and as the
     * unchanged URL after a cancelled pick.
     */
    private static final String START_URL = "http://localhost:8080/";

    private MainActivity activity;
    private fileP bridge;

    private void start()
    {
        // setup() runs the creation lifecycle, so onCreate has built the web view and registered
        // the bridge.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        bridge = (fileP) shadowOf(activity.myWebView).getJavascriptInterface("Android");
    }

    private String lastUrl()
    {
        return shadowOf(activity.myWebView).getLastLoadedUrl();
    }

    @Test
    public void startShowsThePageWithTheBridge()
    {
        start();
        assertSame(activity, MainActivity.mainActivity);
        assertTrue(activity.myWebView.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(activity.myWebView).getWebViewClient());
        assertNotNull(bridge);
        assertEquals(START_URL, lastUrl());
    }

    @Test
    public void pageStateIsKeptForEveryBridge()
    {
        start();
        bridge.SetState1("a");
        bridge.SetState2("b");
        bridge.SetState3("c");
        bridge.SetState4("d");
        bridge.SetState5("e");
        // The state fields are static and read through the class; the concatenation shows each
        // setter kept its own argument.
        assertEquals("abcde", fileP.state1 + fileP.state2 + fileP.state3 + fileP.state4 + fileP.state5);
    }

    @Test
    public void shareTextOpensTheChooser()
    {
        start();
        bridge.ShareText("Our day", "Join us");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share Talar...", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the send intent; the first ShareText argument becomes the subject and
        // the second the text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Join us", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Our day", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void updateOpensTheStoreListing()
    {
        start();
        bridge.Update();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The listing URI ends in the app's package name, com.torvalio.mywed here.
        assertEquals(Uri.parse("market://details?id=com.torvalio.mywed"), view.getData());
    }

    @Test
    public void getGcmTokenReadsTheSavedFirstLineOrNull()
    {
        start();
        assertNull(bridge.getGcmToken());
        GcmNotify.saveFile(activity, "token-1\nrest");
        // Only the first line of the saved file comes back; with nothing saved the result is null.
        assertEquals("token-1", bridge.getGcmToken());
    }

    @Test
    public void pickedContactReachesThePage()
    {
        // Granted before start, so onCreate sets bContactPermission and the bridge is expected to
        // start the picker directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        start();
        Uri row = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7");
        // One fake row whose name holds an apostrophe to exercise escaping; close is overridden
        // because the activity closes the cursor after reading it.
        shadowOf(activity.getContentResolver()).setCursor(row, new BaseCursor()
        {
            @Override public boolean moveToFirst() { return true; }
            @Override public String getString(int column) { return column == 0 ? "Ann O'Neil" : "555 0100"; }
            @Override public void close() { }
        });
        bridge.PickAContact();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, pick.intent.getData());
        // receiveResult routes the result to onActivityResult with the pick's request code.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(row));
        assertEquals("javascript:set_contact('Ann O\\'Neil','555 0100');", lastUrl());
    }

    @Test
    public void cancelledPickCallsNothing()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        start();
        bridge.PickAContact();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // With null data the activity returns early, so the web view still shows the start page.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals(START_URL, lastUrl());
    }

    @Test
    public void pickWithoutPermissionAsksForItAndTheAnswerIsKept()
    {
        start();
        bridge.PickAContact();
        // Without the permission the bridge is expected to ask for it rather than start the
        // picker.
        assertNotEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
        // Delivers the grant as the system would, with the recorded request code, so the
        // activity's flag can be checked.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(activity.bContactPermission);
    }
}
