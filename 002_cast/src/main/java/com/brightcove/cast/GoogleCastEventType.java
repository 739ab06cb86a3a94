package com.brightcove.cast;

/**
 * Represents events used to notify subscribers of {@link com.brightcove.player.event.Event} occurrences.
 *
 */
public class GoogleCastEventType {
    /**
     * Set the chromecast button in the menu bar
     */
    public static final String SET_CAST_BUTTON = "setCastButton";
    /**
     * Set the cast mini controller
     */
    public static final String SET_MINI_CONTROLLER = "setMiniController";
    /**
     * Set the cast notifications
     */
    public static final String SET_NOTIFICATIONS = "setNotifications";
    /**
     * Unset the cast notifications
     */
    public static final String UNSET_NOTIFICATIONS = "unsetNotifications";
    /**
     * Set the media metadata
     */
    public static final String SET_MEDIA_METADATA = "setMediaMetadata";
}
