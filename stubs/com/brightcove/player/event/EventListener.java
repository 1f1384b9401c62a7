// Stand-in for the Brightcove player SDK's EventListener: called with each event it is registered for.
package com.brightcove.player.event;

public interface EventListener {
    void processEvent(Event event);
}
