// Stand-in for Firebase's event handler, which Maven Central does not serve.
package com.google.firebase.events;

public interface EventHandler<T>
{
    void handle(Event<T> event);
}
