// Stand-in for the video player's EventListener: receives the events an EventEmitter dispatches.
package com.brightcove.player.event;

public interface EventListener {

    void processEvent(Event event);
}
