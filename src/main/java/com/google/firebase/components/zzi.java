package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Delivers one event to one subscriber; EventBus.publish hands it to the subscriber's executor.
 */
final class zzi implements Runnable
{
    private final Map.Entry<EventHandler<Object>, Executor> entry;
    private final Event<?> event;

    private zzi(Map.Entry<EventHandler<Object>, Executor> entry, Event<?> event)
    {
        this.entry = entry;
        this.event = event;
    }

    static Runnable zza(Map.Entry<EventHandler<Object>, Executor> entry, Event<?> event)
    {
        return new zzi(entry, event);
    }

    @Override
    public void run()
    {
        EventBus.access$1000(entry, event);
    }
}
