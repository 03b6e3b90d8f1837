/*
 * Checks EventBus with an executor that runs each task inline, so any delivery the bus hands to it
 * happens inside the calling method. Events published before drainPendingEvents are held until the
 * drain, a handler given its own executor gets nothing until that executor runs the queued task,
 * and unsubscribe stops delivery.
 */
package com.google.firebase.components;

import static org.junit.Assert.*;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class EventBusTest
{
    private final List<Object> received = new ArrayList<>();
    /**
     * Records payloads in arrival order, so each test compares the exact list.
     */
    private final EventHandler<Object> handler = event -> received.add(event.getPayload());
    private final EventBus bus = new EventBus(Runnable::run);

    @Test
    public void eventsWaitForDrainThenReachTheirHandlers()
    {
        bus.subscribe(String.class, handler);
        bus.publish(new Event<>(String.class, "a"));
        assertTrue(received.isEmpty());
        // Draining releases "a"; after that, publishing "b" reaches the handler at once through
        // the inline executor.
        bus.drainPendingEvents();
        bus.publish(new Event<>(String.class, "b"));
        assertEquals(List.of("a", "b"), received);
    }

    @Test
    public void onlyHandlersOfTheExactClassReceive()
    {
        bus.subscribe(Object.class, handler);
        bus.subscribe(CharSequence.class, handler);
        bus.drainPendingEvents();
        bus.publish(new Event<>(String.class, "a"));
        // Matching is by exact event class: String events skip the Object and CharSequence
        // handlers.
        assertTrue(received.isEmpty());
    }

    @Test
    public void eachHandlerRunsOnItsOwnExecutor()
    {
        List<Runnable> queued = new ArrayList<>();
        Executor own = queued::add;
        bus.subscribe(String.class, own, handler);
        bus.drainPendingEvents();
        bus.publish(new Event<>(String.class, "a"));
        assertTrue(received.isEmpty());
        queued.forEach(Runnable::run);
        assertEquals(List.of("a"), received);
    }

    @Test
    public void unsubscribedHandlerReceivesNothing()
    {
        bus.subscribe(String.class, handler);
        bus.unsubscribe(String.class, handler);
        bus.drainPendingEvents();
        bus.publish(new Event<>(String.class, "a"));
        assertTrue(received.isEmpty());
    }
}
