/*
 * Routes events to handlers registered per event class, each handler running on its own executor.
 * Until drainPendingEvents runs, publish only queues events; after the drain, publish looks up the
 * handlers for the event's exact type and submits one delivery per handler to that handler's
 * executor. The maps and queue are guarded by the bus's own lock.
 */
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

class EventBus implements Publisher, Subscriber
{
   
    private final Executor defaultExecutor;
  
    /**
     * Keyed by exact event class. The inner concurrent map lets publish iterate handlers while
     * other threads subscribe or unsubscribe.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> subscribers = new HashMap<>();
    
    // events published before draining are queued here; null once drained
    private Queue<Event<?>> pendingEvents = new ArrayDeque<>();

    EventBus(Executor executor)
    {
        this.defaultExecutor = executor;
    }

    public void publish(Event<?> event)
    {
        Preconditions.checkNotNull(event);
        synchronized (this)
        {
            // A null queue means draining has happened, so the event is delivered right away.
            if (pendingEvents != null)
            {
                pendingEvents.add(event);
                return;
            }
        }
        // This loop runs after the lock is released, so executors are never called while the bus
        // lock is held.
        for (Map.Entry<EventHandler<Object>, Executor> entry : findSubscribers(event))
        {
            entry.getValue().execute(EventDelivery.create(entry, event));
        }
    }

    // invoked by the dispatch runnable to deliver an event to its handler
    static void deliver(Map.Entry entry, Event event)
    {
        ((EventHandler) entry.getKey()).handle(event);
    }

    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> findSubscribers(Event<?> event)
    {
        Map<EventHandler<Object>, Executor> handlers = subscribers.get(event.getType());
        if (handlers == null) {
            return Collections.emptySet();
        }
        // Returns the live view, not a copy, and its iteration is weakly consistent: changes made
        // during delivery may or may not be seen.
        return handlers.entrySet();
    }

    public synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> handler)
    {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        Preconditions.checkNotNull(executor);
        if (!subscribers.containsKey(type)) {
            subscribers.put(type, new ConcurrentHashMap<EventHandler<Object>, Executor>());
        }
        // Subscribing the same handler again for a type replaces its executor instead of adding a
        // second delivery.
        subscribers.get(type).put((EventHandler) handler, executor);
    }

    public <T> void subscribe(Class<T> type, EventHandler<? super T> handler)
    {
        subscribe(type, defaultExecutor, handler);
    }

    public synchronized <T> void unsubscribe(Class<T> type, EventHandler<? super T> handler)
    {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(handler);
        if (!subscribers.containsKey(type)) {
            return;
        }
        ConcurrentHashMap<EventHandler<Object>, Executor> handlers = subscribers.get(type);
        handlers.remove(handler);
        if (handlers.isEmpty())
        {
            subscribers.remove(type);
        }
    }

    final void drainPendingEvents()
    {
        Queue<Event<?>> queue = null;
        synchronized (this)
        {
            if (pendingEvents != null)
            {
                queue = pendingEvents;
                // Swapping in null under the lock makes any later drain do nothing. Publishes made
                // meanwhile by other threads go straight to handlers, possibly ahead of queued
                // events.
                pendingEvents = null;
            }
        }
        if (queue != null)
        {
            for (Event<?> event : queue)
            {
                // pendingEvents is now null, so each queued event is delivered in queue order
                // instead of being queued again.
                publish(event);
            }
        }
    }
}
