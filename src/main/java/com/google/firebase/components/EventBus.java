package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Delivers events to handlers registered for their exact class; events published before
 * drainPendingEvents are queued.
 */
class EventBus implements Publisher, Subscriber
{
   
    private final Executor defaultExecutor;
  
    /**
     * Guarded by this. The inner maps are concurrent, so sets from findSubscribers can be iterated
     * outside the lock.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribers = new HashMap<>();
    
    // events published before draining are queued here; null once drained
    private Queue<Event<?>> pendingEvents = new ArrayDeque<>();

    EventBus(Executor paramExecutor)
    {
        this.defaultExecutor = paramExecutor;
    }

    public void publish(Event<?> paramEvent)
    {
        Preconditions.checkNotNull(paramEvent);
        synchronized (this)
        {
            // Checked and added under the lock that drain uses to swap the queue, so no event
            // slips between them.
            if (pendingEvents != null)
            {
                pendingEvents.add(paramEvent);
                return;
            }
        }
        // Dispatch runs outside the lock, so executors and handlers never hold it.
        for (Map.Entry<EventHandler<Object>, Executor> entry : findSubscribers(paramEvent))
        {
            entry.getValue().execute(zzi.zza(entry, paramEvent));
        }
    }

    // invoked by the dispatch runnable to deliver an event to its handler
    static void access$1000(Map.Entry entry, Event event)
    {
        ((EventHandler) entry.getKey()).handle(event);
    }

    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> findSubscribers(Event<?> paramEvent)
    {
        Map<EventHandler<Object>, Executor> handlers = subscribers.get(paramEvent.getType());
        if (handlers == null) {
            return Collections.emptySet();
        }
        // A live view, not a copy.
        return handlers.entrySet();
    }

    public synchronized <T> void subscribe(Class<T> paramClass, Executor paramExecutor, EventHandler<? super T> paramEventHandler)
    {
        Preconditions.checkNotNull(paramClass);
        Preconditions.checkNotNull(paramEventHandler);
        Preconditions.checkNotNull(paramExecutor);
        if (!subscribers.containsKey(paramClass)) {
            subscribers.put(paramClass, new ConcurrentHashMap<EventHandler<Object>, Executor>());
        }
        // Subscribing a handler again replaces its executor; each handler gets one delivery per
        // event.
        subscribers.get(paramClass).put((EventHandler) paramEventHandler, paramExecutor);
    }

    public <T> void subscribe(Class<T> paramClass, EventHandler<? super T> paramEventHandler)
    {
        subscribe(paramClass, defaultExecutor, paramEventHandler);
    }

    public synchronized <T> void unsubscribe(Class<T> paramClass, EventHandler<? super T> paramEventHandler)
    {
        Preconditions.checkNotNull(paramClass);
        Preconditions.checkNotNull(paramEventHandler);
        if (!subscribers.containsKey(paramClass)) {
            return;
        }
        ConcurrentHashMap<EventHandler<Object>, Executor> localConcurrentHashMap = subscribers.get(paramClass);
        localConcurrentHashMap.remove(paramEventHandler);
        if (localConcurrentHashMap.isEmpty())
        {
            // Empty maps are dropped so containsKey reflects live subscriptions.
            subscribers.remove(paramClass);
            return;
        }
    }

    final void drainPendingEvents()
    {
        Queue<Event<?>> localQueue = null;
        synchronized (this)
        {
            if (pendingEvents != null)
            {
                localQueue = pendingEvents;
                // After this, publish dispatches directly, and any later drain call does nothing.
                pendingEvents = null;
            }
        }
        if (localQueue != null)
        {
            for (Event<?> localEvent : localQueue)
            {
                // Replayed in publish order; events published meanwhile may arrive before the rest
                // of the queue.
                publish(localEvent);
            }
        }
    }
}
