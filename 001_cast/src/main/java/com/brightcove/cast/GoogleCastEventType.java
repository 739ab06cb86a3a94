package com.brightcove.cast;

/**
 * Events that the plugin emits or listens for.
 */
public class GoogleCastEventType {

    /**
     * Deprecated event for creating a cast button. It is not handled by {@link GoogleCastComponent};
     * use {@link GoogleCastComponent#setUpMediaRouteButton(android.app.Activity, android.view.Menu)} instead.
     */
    @Deprecated
    public static final String SET_CAST_BUTTON = "setCastButton";

    /**
     * Deprecated event for creating a mini-controller. It is not handled by {@link GoogleCastComponent}.
     */
    @Deprecated
    public static final String SET_MINI_CONTROLLER = "setMiniController";

    /**
     * Constants for the event set notifications on the lock screen
     */
    @Deprecated
    public static final String SET_NOTIFICATIONS = "setNotifications";
    /**
     * Constant for the event that removes notifications from the lock screen.
     */
    @Deprecated
    public static final String UNSET_NOTIFICATIONS = "unsetNotifications";

    /**
     * Constant for the event emitted when the connection to the cast receiver is suspended.
     */
    @Deprecated
    public static final String CAST_CONNECTION_SUSPENDED = "castConnectionSuspended";

    /**
     * Constant for the event emitted when the connection to the cast receiver is recovered.
     */
    @Deprecated
    public static final String CAST_CONNECTION_RECOVERED = "castConnectionRecovered";

    /**
     * This event can be used to build a {@code MediaInfo} and load it to the cast device.
     *
     * * castMediaMetadataObject -A {@link com.google.android.gms.cast.MediaMetadata} object can be added instead of all the following metadata
     * * castMediaMetadataSubtitle - A Subtitle, {@link com.google.android.gms.cast.MediaMetadata#KEY_SUBTITLE}
     * * castMediaMetadataTitle - A Title, {@link com.google.android.gms.cast.MediaMetadata#KEY_TITLE}
     * * castMediaMetadataStudio - A Studio, {@link com.google.android.gms.cast.MediaMetadata#KEY_STUDIO}
     * * castMediaMetadataImageUrl - An Image URL
     * * castMediaMetadataBigImageUrl - An Image Big URL
     * * castMediaMetadataUrl - An Url
     * * castMediaMetadataContentType - A Content Type
     */
    public static final String SET_MEDIA_METADATA = "setMediaMetadata";
    /**
     * Loads the property {@link com.google.android.gms.cast.MediaInfo} into the cast device
     */
    public static final String LOAD_MEDIA_INFO = "setMediaInfo";
    /**
     * Adds the property {@link com.google.android.gms.cast.MediaInfo} to the cast player's queue
     */
    public static final String ADD_MEDIA_INFO = "addMediaInfo";
    /**
     * Loads the property {@link com.google.android.gms.cast.MediaQueueItem} into the cast player
     */
    public static final String LOAD_MEDIA_QUEUE_ITEM = "setMediaQueueItem";
    /**
     * Adds the property {@link com.google.android.gms.cast.MediaQueueItem} to the cast player's queue
     */
    public static final String ADD_MEDIA_QUEUE_ITEM = "addMediaQueueItem";

    /**
     * Event name with no listener registered in GoogleCastComponent.
     */
    public static final String UPDATE_CAST_CONTEXT = "updateCastContext";

    /**
     * Releases the cast player.
     */
    public static final String DESTROY_CAST = "destroyCast";

    /**
     * Emitted when a {@link com.google.android.gms.cast.framework.CastSession} is started.
     */
    public static final String CAST_SESSION_STARTED = "castSessionStarted";

    /**
     * Emitted when a {@link com.google.android.gms.cast.framework.CastSession} is ended.
     */
    public static final String CAST_SESSION_ENDED = "castSessionEnded";

    /**
     * Not supported
     */
    public static final String SET_CAST_TARGET_ACTIVITY = "setCastTargetActivity";

}
