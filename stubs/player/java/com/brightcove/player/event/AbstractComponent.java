// Stand-in for the video player's AbstractComponent: base class of player plugins, holding the
// EventEmitter they listen and emit on.
package com.brightcove.player.event;

public abstract class AbstractComponent {

    protected EventEmitter eventEmitter;

    public AbstractComponent(EventEmitter eventEmitter) {
        this.eventEmitter = eventEmitter;
    }

    /** The component class is accepted for compatibility and not used by this stand-in. */
    public AbstractComponent(EventEmitter eventEmitter, Class<? extends AbstractComponent> componentClass) {
        this(eventEmitter);
    }

    protected void addListener(String type, EventListener listener) {
        eventEmitter.on(type, listener);
    }
}
