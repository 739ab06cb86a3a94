// Stand-in for the video player's EventEmitter: synchronous dispatch of events to listeners by
// type, with one-shot listeners and @Default listeners that run last unless prevented.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitter {

    private final Map<String, List<Registration>> listeners = new HashMap<>();
    private int nextToken;

    /** Adds a listener for every event of the given type and returns its token. */
    public int on(String type, EventListener listener) {
        return add(type, listener, false);
    }

    /** Adds a listener for the next event of the given type only and returns its token. */
    public int once(String type, EventListener listener) {
        return add(type, listener, true);
    }

    public void emit(String type) {
        emit(type, null);
    }

    /**
     * Dispatches an event on the caller's thread. Listeners are taken as they are when the emit
     * starts; non-default listeners run first in the order added, then the default ones unless
     * the event was prevented.
     */
    public void emit(String type, Map<String, Object> properties) {
        Event event = new Event(type, properties);
        List<Registration> registered = listeners.get(type);
        if (registered == null) {
            return;
        }
        List<Registration> snapshot = new ArrayList<>(registered);
        for (Registration registration : snapshot) {
            if (!registration.isDefault) {
                dispatch(registered, registration, event);
            }
        }
        for (Registration registration : snapshot) {
            if (registration.isDefault && !event.isPrevented()) {
                dispatch(registered, registration, event);
            }
        }
    }

    private void dispatch(List<Registration> registered, Registration registration, Event event) {
        // A once listener already used by a nested emit of the same type is skipped.
        if (registration.once && !registered.remove(registration)) {
            return;
        }
        registration.listener.processEvent(event);
    }

    private int add(String type, EventListener listener, boolean once) {
        int token = nextToken++;
        listeners.computeIfAbsent(type, key -> new ArrayList<>())
                .add(new Registration(listener, once, isDefault(listener)));
        return token;
    }

    private static boolean isDefault(EventListener listener) {
        try {
            return listener.getClass().getMethod("processEvent", Event.class)
                    .isAnnotationPresent(Default.class);
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    private static final class Registration {
        final EventListener listener;
        final boolean once;
        final boolean isDefault;

        Registration(EventListener listener, boolean once, boolean isDefault) {
            this.listener = listener;
            this.once = once;
            this.isDefault = isDefault;
        }
    }
}
