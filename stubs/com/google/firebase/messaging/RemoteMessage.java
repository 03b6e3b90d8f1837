// Stand-in for Firebase Cloud Messaging's message, which Maven Central does not serve.
package com.google.firebase.messaging;

/** A received message; a data-only message has no notification part. */
public class RemoteMessage
{
    private final Notification notification;

    public RemoteMessage(Notification notification)
    {
        this.notification = notification;
    }

    public Notification getNotification()
    {
        return notification;
    }

    /** The title and body that the sender gave for display. */
    public static class Notification
    {
        private final String title;
        private final String body;

        public Notification(String title, String body)
        {
            this.title = title;
            this.body = body;
        }

        public String getTitle()
        {
            return title;
        }

        public String getBody()
        {
            return body;
        }
    }
}
