/*
 * Drives the token service GcmNotify and the message service MyService as the messaging client
 * would, then checks what they saved, sent to the page or posted. A refresh is expected to store
 * the new token in fileP.gcmToken and in the app's file, and, when an activity exists, to call the
 * page's sync_token with the old and new tokens about five seconds later. FirebaseInstanceId makes
 * its token once and reuses it, so reading it again gives the value the service got.
 */
package com.torvalio.mywed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

/** Runs the messaging services as the messaging client would start and call them. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest
{
    /**
     * Sets up a fresh MyService, passes it one message with the given notification part and
     * returns every notification posted so far.
     */
    private List<Notification> receive(RemoteMessage.Notification notification)
    {
        MyService service = Robolectric.setupService(MyService.class);
        service.onMessageReceived(new RemoteMessage(notification));
        return shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void tokenRefreshIsSavedAndSyncedWithThePage()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Seeds the page's known token so the delayed sync carries "old" as its first argument.
        fileP.gcmToken = "old";
        GcmNotify service = Robolectric.setupService(GcmNotify.class);
        service.onTokenRefresh();
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, fileP.gcmToken);
        assertEquals(token, GcmNotify.loadFile(service));

        // After 4900 ms the sync has not run and after 5000 ms it has, pinning its delay to that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals("http://localhost:8080/", shadowOf(activity.myWebView).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("javascript:sync_token('old','" + token + "');", shadowOf(activity.myWebView).getLastLoadedUrl());
    }

    @Test
    public void tokenRefreshAfterThePageFoundNoTokenSendsAnEmptyOldToken()
    {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The page has found no token, so the later sync is expected to send an empty old token.
        assertNull(new fileP(activity).getGcmToken());
        Robolectric.setupService(GcmNotify.class).sendRegistrationToServer("new");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals("javascript:sync_token('','new');", shadowOf(activity.myWebView).getLastLoadedUrl());
    }

    @Test
    public void failedTokenWriteClosesTheFile()
    {
        // An array, so the anonymous stream can set the flag from inside.
        boolean[] closed = {false};
        Context context = new ContextWrapper(Robolectric.setupService(GcmNotify.class))
        {
            @Override
            public FileOutputStream openFileOutput(String name, int mode) throws java.io.FileNotFoundException
            {
                return new FileOutputStream(new File(getFilesDir(), name))
                {
                    @Override
                    public void close() throws IOException
                    {
                        closed[0] = true;
                        super.close();
                    }
                };
            }
        };
        // A null token is expected to make saveFile throw, yet the stream it opened must still be
        // closed.
        assertThrows(NullPointerException.class, () -> GcmNotify.saveFile(context, null));
        assertTrue(closed[0]);
    }

    @Test
    public void tokenRefreshBeforeThePageStartsIsSaved()
    {
        // With no activity the refresh is expected only to save, without reaching for a page.
        MainActivity.mainActivity = null;
        GcmNotify service = Robolectric.setupService(GcmNotify.class);
        service.onTokenRefresh();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), GcmNotify.loadFile(service));
    }

    @Test
    public void messageShowsTheSendersNotification()
    {
        List<Notification> shown = receive(new RemoteMessage.Notification("Save the date", "June 5th"));
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("2", notification.getChannelId());
        assertEquals(R.drawable.icon2017b, notification.getSmallIcon().getResId());
        assertEquals("Save the date", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("June 5th", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void messageWithAnEmptyPartShowsTheFallback()
    {
        // An empty body replaces both parts, the title too, with the fallback text.
        Notification notification = receive(new RemoteMessage.Notification("Save the date", "")).get(0);
        assertEquals("Torvalio", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Someone wants to invite you to Wed Planning.", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void dataOnlyMessageShowsNothing()
    {
        // A null notification part models a data-only message, which is expected to post nothing.
        assertTrue(receive(null).isEmpty());
    }
}
