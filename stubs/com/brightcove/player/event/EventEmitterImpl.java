// Stand-in for the Brightcove player SDK's EventEmitterImpl: calls the listeners of each emitted
// event type in the order they were registered, on the emitting thread.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitterImpl implements EventEmitter {
    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    @Override
    public void on(String eventType, EventListener listener) {
        List<EventListener> list = listeners.get(eventType);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(eventType, list);
        }
        list.add(listener);
    }

    @Override
    public void once(final String eventType, final EventListener listener) {
        on(eventType, new EventListener() {
            @Override
            public void processEvent(Event event) {
                listeners.get(eventType).remove(this);
                listener.processEvent(event);
            }
        });
    }

    @Override
    public void emit(String eventType) {
        emit(eventType, new HashMap<String, Object>());
    }

    @Override
    public void emit(String eventType, Map<String, Object> properties) {
        request(eventType, properties, null);
    }

    @Override
    public void request(String eventType, Map<String, Object> properties, EventListener responder) {
        Event event = new Event(eventType);
        event.properties.putAll(properties);
        event.responder = responder;
        List<EventListener> list = listeners.get(eventType);
        if (list != null) {
            // Every listener always runs: unlike the SDK, no event can stop propagation or prevent
            // the @Default listeners.
            for (EventListener listener : new ArrayList<>(list)) {
                listener.processEvent(event);
            }
        }
    }

    @Override
    public void respond(Event event) {
        if (event.responder != null) {
            event.responder.processEvent(event);
        }
    }
}
