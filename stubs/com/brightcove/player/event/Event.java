// Stand-in for the Brightcove player SDK's Event: a type and a map of properties.
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {
    public Map<String, Object> properties = new HashMap<>();
    private final String type;
    /** Called by EventEmitter.respond with the answered event; null where no answer is awaited. */
    EventListener responder;

    public Event(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
