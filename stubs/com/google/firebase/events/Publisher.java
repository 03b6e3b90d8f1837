// Stand-in for Firebase's event publisher, which Maven Central does not serve.
package com.google.firebase.events;

public interface Publisher
{
    void publish(Event<?> event);
}
