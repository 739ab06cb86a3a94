// Stand-in for the video player's Event: a type plus a map of properties, which listeners can
// mark as prevented to stop the default handling.
package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

public class Event {

    public static final String PLUGIN_NAME = "pluginName";
    public static final String PLAYHEAD_POSITION = "playheadPosition";

    public final Map<String, Object> properties;
    private final String type;
    private boolean prevented;

    public Event(String type) {
        this(type, null);
    }

    public Event(String type, Map<String, Object> properties) {
        this.type = type;
        this.properties = properties == null ? new HashMap<>() : new HashMap<>(properties);
    }

    public String getType() {
        return type;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    /** Returns the property as an int, or -1 when it is absent or not a Number. */
    public int getIntegerProperty(String key) {
        Object value = properties.get(key);
        return value instanceof Number ? ((Number) value).intValue() : -1;
    }

    /** Returns the property as a long, or -1 when it is absent or not a Number. */
    public long getLongProperty(String key) {
        Object value = properties.get(key);
        return value instanceof Number ? ((Number) value).longValue() : -1;
    }

    /** Stops the default listeners of this event from running. */
    public void preventDefault() {
        prevented = true;
    }

    public boolean isPrevented() {
        return prevented;
    }
}
