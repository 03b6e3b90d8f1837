/*
 * Packs one subscriber entry, a handler paired with its executor, and one event into a Runnable
 * whose run passes both to EventBus.deliver, so the delivery can be queued on an executor and done
 * later.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Delivers one event to one subscriber; EventBus.publish hands it to the subscriber's executor.
 */
final class EventDelivery implements Runnable
{
    private final Map.Entry<EventHandler<Object>, Executor> entry;
    private final Event<?> event;

    private EventDelivery(Map.Entry<EventHandler<Object>, Executor> entry, Event<?> event)
    {
        this.entry = entry;
        this.event = event;
    }

    /**
     * Typed as Runnable, so callers get nothing beyond run.
     */
    static Runnable create(Map.Entry<EventHandler<Object>, Executor> entry, Event<?> event)
    {
        return new EventDelivery(entry, event);
    }

    @Override
    public void run()
    {
        EventBus.deliver(entry, event);
    }
}
