// Stand-in for the Brightcove player SDK's EventEmitter: the bus that the player, its plugins and
// the app talk over. EventEmitterImpl does the dispatch.
package com.brightcove.player.event;

import java.util.Map;

/**
 * Unlike the SDK, on returns no token and no off removes a listener.
 */
public interface EventEmitter {
    /** Calls listener with every later event of this type. */
    void on(String eventType, EventListener listener);

    /** Calls listener with the next event of this type only. */
    void once(String eventType, EventListener listener);

    void emit(String eventType);

    void emit(String eventType, Map<String, Object> properties);

    /** Emits an event whose answer, given with respond, goes to responder. */
    void request(String eventType, Map<String, Object> properties, EventListener responder);

    /** Hands an answered event back to whoever requested it. */
    void respond(Event event);
}
