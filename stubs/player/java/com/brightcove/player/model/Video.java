// Stand-in for the video player's Video: a property map (id, name, duration, ...) plus the
// video's sources grouped by delivery type.
package com.brightcove.player.model;

import java.util.HashMap;
import java.util.Map;

public class Video {

    private final Map<String, Object> properties;
    private final Map<DeliveryType, SourceCollection> sourceCollections;

    public Video(Map<String, Object> properties, Map<DeliveryType, SourceCollection> sourceCollections) {
        this.properties = properties == null ? new HashMap<>() : new HashMap<>(properties);
        this.sourceCollections = sourceCollections == null ? new HashMap<>() : new HashMap<>(sourceCollections);
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public String getId() {
        Object id = properties.get("id");
        return id instanceof String ? (String) id : null;
    }

    public String getName() {
        Object name = properties.get("name");
        return name instanceof String ? (String) name : null;
    }

    /** Returns the "duration" property in milliseconds, or 0 when it is absent. */
    public long getDurationLong() {
        Object duration = properties.get("duration");
        return duration instanceof Number ? ((Number) duration).longValue() : 0;
    }

    public Map<DeliveryType, SourceCollection> getSourceCollections() {
        return sourceCollections;
    }
}
