package com.brightcove.cast.model;

/**
 * A message for the Brightcove receiver, serialized by Gson with default settings, so its field
 * names are the JSON keys: "type" names the message and "payload" carries its content.
 */
public final class BrightcoveMessage {
    private final String type;

    /**
     * A null payload is left out of the JSON, as Gson skips null fields by default.
     */
    private final Object payload;

    public BrightcoveMessage(String type, Object payload) {
        this.type = type;
        this.payload = payload;
    }
}
