package com.brightcove.cast;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.media3.cast.CastPlayer;
import androidx.media3.cast.DefaultMediaItemConverter;
import androidx.media3.cast.MediaItemConverter;
import androidx.media3.cast.SessionAvailabilityListener;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;

import com.brightcove.cast.controller.BrightcoveCastMediaManager;
import com.brightcove.cast.model.CustomData;
import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.model.PlaybackLocation;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GoogleCastComponent provides the ability for the Brightcove Video Cloud player to cast to a Google
 * Cast Receiver. A Google Cast button can be added to the action bar with
 * {@link #setUpMediaRouteButton(Activity, Menu)}. While a cast session is connected the Brightcove
 * media controller is switched to its cast configuration.
 */
@Emits(
    events = {
        "registerPlugin",
        "didPlay",
        "didPause",
        "castSessionStarted",
        "castSessionEnded"
    }
)
@ListensFor(
    events = {
        "activityPaused",
        "activityResumed",
        "fragmentPaused",
        "fragmentResumed",
        "activityDestroyed",
        "fragmentDestroyed",
        "setMediaMetadata",
        "destroyCast",
        "setMediaInfo",
        "addMediaInfo",
        "setMediaQueueItem",
        "addMediaQueueItem",
        "controlBarCreated",
    }
)
@OptIn(markerClass = UnstableApi.class)
public class GoogleCastComponent extends AbstractComponent {

    /**
     * Constant representing the tag for logcat
     */
    private final static String TAG = GoogleCastComponent.class.getSimpleName();
    /**
     * This event can be used to build a {@link MediaInfo} and load it to the cast device.
     * - castMediaMetadataObject - A {@link MediaMetadata} object can be added instead of all the
     * following metadata
     * - castMediaMetadataSubtitle - A Subtitle, {@link MediaMetadata#KEY_SUBTITLE}
     * - castMediaMetadataTitle - A Title, {@link MediaMetadata#KEY_TITLE}
     * - castMediaMetadataStudio - A Studio, {@link MediaMetadata#KEY_STUDIO}
     * - castMediaMetadataImageUrl - An Image URL
     * - castMediaMetadataBigImageUrl - An Image Big URL
     * - castMediaMetadataUrl - An Url
     * - castMediaMetadataContentType - A Content Type
     * - castMediaMetadataVideoId - A Video ID
     */
    public static final String CAST_MEDIA_METADATA_OBJECT = "castMediaMetadataObject";
    /**
     * The following property is a {@link java.lang.String} referring to the subtitle to be used for
     * the metadata information on the cast device.
     */
    public static final String CAST_MEDIA_METADATA_SUBTITLE = "castMediaMetadataSubtitle";
    /**
     * The following property is a {@link java.lang.String} referring to the title to be used for
     * the metadata information on the cast device.
     */
    public static final String CAST_MEDIA_METADATA_TITLE = "castMediaMetadataTitle";
    /**
     * The following property is a {@link java.lang.String} referring to the Name of the studio,
     * organizer ( sports league, etc) {@link MediaMetadata#KEY_STUDIO}
     */
    public static final String CAST_MEDIA_METADATA_STUDIO = "castMediaMetadataStudio";

    /**
     * The following property is a {@link java.lang.String} referring to the URL of an image
     * added to the metadata information on the cast device.
     */
    public static final String CAST_MEDIA_METADATA_IMAGE_URL = "castMediaMetadataImageUrl";
    /**
     * The following property is a {@link java.lang.String} referring to the URL of a big image
     * added to the metadata information on the cast device.
     */
    public static final String CAST_MEDIA_METADATA_BIG_IMAGE_URL = "castMediaMetadataBigImageUrl";
    /**
     * The following property is a {@link java.lang.String} referring to the URL of the media to be
     * loaded into the cast device.
     */
    public static final String CAST_MEDIA_METADATA_URL = "castMediaMetadataUrl";
    /**
     * The following property is a {@link java.lang.String} referring to the content type to be used
     * when loading media into the cast device.
     */
    public static final String CAST_MEDIA_METADATA_CONTENT_TYPE = "castMediaMetadataContentType";
    /**
     * This is not part of {@link MediaMetadata}
     * The following property is a {@link java.lang.String} referring to the video id when Brightcove
     * CMS is used.
     */
    public static final String CAST_MEDIA_METADATA_VIDEO_ID = "castMediaMetadataVideoId";
    /**
     * The following property is a {@link MediaInfo} object to be loaded into the cast device.
     */
    public static final String CAST_MEDIA_INFO = "castMediaInfo";
    /**
     * The following property is a {@link MediaQueueItem} object to be loaded into the cast device.
     */
    public static final String CAST_MEDIA_QUEUE_ITEM = "castMediaQueueItem";
    /**
     * Use CAST_MEDIA_PLAY_POSITION_LONG instead.
     * Gets the playing position of the video in the device
     */
    @Deprecated
    public static final String CAST_MEDIA_PLAY_POSITION = "playheadPosition";
    /**
     * Optional property with player play position in long.
     */
    public static final String CAST_MEDIA_PLAY_POSITION_LONG = "playheadPositionLong";
    /**
     * The {@link androidx.media3.cast.CastPlayer} used in the cast session.
     */
    public static final String CAST_PLAYER = "castPlayer";
    /**
     * Use Google cast send to button instead of menu button.
     */
    @Deprecated
    public static final String CAST_MENU = "castMenu";
    /**
     * Use Google cast send to button instead of menu button.
     * Use Brightcove official menu resource id to create the google cast Menu button.
     */
    @Deprecated
    public static final String CAST_MENU_RESOURCE_ID = "castMenuResourceId";
    /**
     * Use Google cast send to button and the mini player comes for free.
     */
    @Deprecated
    public static final String CAST_MINICONTROLLER = "castMiniController";
    /**
     * Reconnection timeout to the cast receiver, in seconds.
     */
    private static final int CAST_RECONNECT_TIMEOUT_SEC = 10;
    // Property key for a connection-suspended cause. Nothing in this class reads or writes it.
    private static final String CAST_CONNECTION_SUSPENDED_CAUSE = "castConnectionSuspendedCause";
    private Context appContext;
    private boolean mAutoPlay;
    private final BrightcoveCastMediaManager mBrightcoveCastMediaManager;
    /**
     * Stores a {@link CastSession}
     */
    private CastSession mCastSession;
    // Set by a one-shot "controlBarCreated" listener. emitControllerConfig reads it to decide
    // whether the controller can be switched now or must wait for the control bar.
    private boolean isControlBarCreated;

    /**
     * Constructor for the Google cast  object.
     * Use {@link Builder} instead.
     *
     * @param eventEmitter   Emitter used to fire events.
     * @param applicationId  Id for the cast application.
     * @param context        Application context.
     * @param autoPlay       Auto Play flag
     */
    @Deprecated
    public GoogleCastComponent(EventEmitter eventEmitter, String applicationId, Context context, boolean autoPlay) {
        // Delegates to the two-argument constructor, which sets autoplay to true. The flag is then
        // overwritten here, so the caller's value is the one that remains. The application id is
        // not used.
        this(eventEmitter, context);
        mAutoPlay = autoPlay;
    }

    /**
     * Constructor for the Google cast object.
     * Use {@link Builder} instead.
     *
     * @param eventEmitter  Emitter used to fire events.
     * @param castAppId application id for google cast
     * @param context Android context reference
     */
    @Deprecated
    public GoogleCastComponent(EventEmitter eventEmitter, String castAppId, Context context) {
        // The cast application id is ignored. The receiver is taken from the shared CastContext
        // configuration.
        this(eventEmitter, context);
    }

    /**
     * Constructor for the Google cast object.
     * Use {@link Builder} instead.
     *
     * @param eventEmitter Emitter used to fire events.
     * @param context      Activity context.
     */
    @Deprecated
    public GoogleCastComponent(@NonNull EventEmitter eventEmitter, @NonNull Context context) {
        // Defaults: no custom media manager, no custom data, custom data disabled, queuing
        // unsupported, autoplay enabled.
        this(eventEmitter, context, null, null, false /* enableCustomData */, false /* queuing supported */, true /* autoplay */);
    }

    // Same defaults as the two-argument constructor, but with a caller-supplied media manager. If
    // the manager is null, the private constructor creates one.
    @Deprecated
    public GoogleCastComponent(@NonNull EventEmitter eventEmitter, @NonNull Context context, @Nullable BrightcoveCastMediaManager brightcoveCastMediaManager) {
        this(eventEmitter, context, brightcoveCastMediaManager, null, false /* enableCustomData */, false /* queuing supported */, true /* autoplay */);
    }

    // Every public constructor and the Builder end here. The order of steps matters. The media
    // manager must exist before custom data and queuing are applied to it. castPlayer must exist
    // before the listeners and the existing-session check use it.
    private GoogleCastComponent(@NonNull EventEmitter eventEmitter, @NonNull Context context, @Nullable BrightcoveCastMediaManager brightcoveCastMediaManager, @Nullable CustomData customData,
                                boolean enableCustomData, boolean isQueuingSupported, boolean autoPlay) {
        super(eventEmitter, GoogleCastComponent.class);
        // Only the application context is kept, so an Activity passed in is not retained beyond
        // construction.
        appContext = context.getApplicationContext();
        mAutoPlay = autoPlay;
        if (brightcoveCastMediaManager != null) {
            mBrightcoveCastMediaManager = brightcoveCastMediaManager;
        } else {
            mBrightcoveCastMediaManager = new BrightcoveCastMediaManager(appContext, eventEmitter);
        }
        // Runs even when customData is null, so a supplied manager's previous custom data is
        // replaced with null.
        mBrightcoveCastMediaManager.setCustomData(customData);
        enableCustomData(enableCustomData);
        setIsQueuingSupported(isQueuingSupported);

        // Throws at runtime if the Cast framework cannot be initialised, for example when no
        // options provider is configured for the app.
        final CastContext castContext = CastContext.getSharedInstance(appContext);

        // Picks up a session that was already connected before this component was created, such as
        // one resumed after an Activity restart.
        mCastSession = castContext.getSessionManager().getCurrentCastSession();
        castPlayer = new CastPlayer(castContext);

        addListener(GoogleCastEventType.SET_MEDIA_METADATA, new OnSetMediaMetadataListener());
        addListener(GoogleCastEventType.DESTROY_CAST, new OnDestroyCastListener());
        OnLifecyclePausedListener onLifecyclePausedListener = new OnLifecyclePausedListener();
        addListener("activityPaused", onLifecyclePausedListener);
        addListener("fragmentPaused", onLifecyclePausedListener);

        OnLifecycleResumedListener onLifecycleResumedListener = new OnLifecycleResumedListener();
        addListener("activityResumed", onLifecycleResumedListener);
        addListener("fragmentResumed", onLifecycleResumedListener);

        OnLifecycleDestroyListener onLifecycleDestroyListener = new OnLifecycleDestroyListener();
        addListener("activityDestroyed", onLifecycleDestroyListener);
        addListener("fragmentDestroyed", onLifecycleDestroyListener);

        CastMediaEventListener castMediaEventListener = new CastMediaEventListener();
        addListener(GoogleCastEventType.LOAD_MEDIA_INFO, castMediaEventListener);
        addListener(GoogleCastEventType.LOAD_MEDIA_QUEUE_ITEM, castMediaEventListener);
        addListener(GoogleCastEventType.ADD_MEDIA_INFO, castMediaEventListener);
        addListener(GoogleCastEventType.ADD_MEDIA_QUEUE_ITEM, castMediaEventListener);

        // Registered before the existing-session check below, so the flag is already tracked when
        // emitControllerConfig runs during construction.
        eventEmitter.once("controlBarCreated", event -> {
            isControlBarCreated = true;
        });

        // Handles an already-connected session by hand. The availability listener is attached only
        // afterwards, so it would not report a session that existed before it was registered.
        if (mCastSession != null && mCastSession.isConnected()) {
            onSessionAvailable();
            // Must run after onSessionAvailable, which refreshes mCastSession from the session
            // manager.
            setRemoteMediaClientToCastPlayer();
            emitControllerConfig(PlaybackLocation.REMOTE);
        }
        // Attached only after the manual check above. If this were moved earlier, the available
        // callback could also fire and emit castSessionStarted twice.
        castPlayer.setSessionAvailabilityListener(sessionAvailabilityListener);
        castPlayer.addListener(playerEventListener);
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("pluginName", "cast");
        eventEmitter.emit("registerPlugin", properties);

    }
    // Used only by Builder.build(). The Builder's autoPlay defaults to true, which matches the
    // deprecated constructors.
    private GoogleCastComponent(Builder builder) {
        this(builder.eventEmitter, builder.context, builder.brightcoveCastMediaManager, builder.customData,
            builder.enableCustomData, builder.isQueuingSupported, builder.autoPlay);
    }

    /**
     * Load the given {@link MediaInfo} into the cast device immediately
     *
     * @param mediaInfo The media to be cast
     */
    public void loadMediaInfo(MediaInfo mediaInfo) {
        // Starts at position 0 ms, with autoplay taken from the current mAutoPlay flag.
        loadMediaInfo(mediaInfo, 0);
    }

    /**
     * Load the given {@link MediaInfo} into the cast device from the given start position
     * immediately.
     *
     * @param mediaInfo The media to be cast
     * @param startPosition in milliseconds
     */
    public void loadMediaInfo(MediaInfo mediaInfo, long startPosition) {
        // If no session is connected, or the session has no RemoteMediaClient, the load is dropped
        // silently. Nothing is queued for later.
        if (mCastSession != null && mCastSession.isConnected()) {
            RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                remoteMediaClient.load(mediaInfo, mAutoPlay, startPosition);
            }
        }
    }

    /**
     * Set Auto Play when the video is loaded into the cast device.
     * By default Auto Play is enabled.
     *
     * @param autoPlay Auto Play flag
     */
    public void setAutoPlay(boolean autoPlay) {
        // Takes effect on the next loadMediaInfo call. Media already loaded on the receiver is not
        // changed.
        mAutoPlay = autoPlay;
    }

    /**
     * Adds or removes all the general Custom Data fields to the metadata sent to Main Video Receiver
     *
     * @param enableCustomData {@code true} if the Custom Data fields must be added. {@code false}
     * If they must be removed.
     */
    public void enableCustomData(boolean enableCustomData) {
        mBrightcoveCastMediaManager.enableCustomData(enableCustomData);
    }

    /**
     * Defines if the configured Main Video Receiver supports queuing or not. This setting is used in the
     * building of the CustomData needed to play videos in combination with the Main Videos Receiver.
     *
     * @param isQueuingSupported {@code true} if the configured Video Receiver support queuing.
     * {@code false} If it does not.
     */
    public void setIsQueuingSupported(boolean isQueuingSupported) {
        mBrightcoveCastMediaManager.setQueueingSupported(isQueuingSupported);
    }

    /**
     * Set the {@link CustomData} object that needs to be sent through the {@link MediaInfo#getCustomData()}
     * when the media is load to the cast device
     *
     * @param customData the general custom data object that needs to be sent through {@code MediaInfo}
     */
    public void setCustomData(CustomData customData) {
        mBrightcoveCastMediaManager.setCustomData(customData);
    }

    /**
     * Retrieves the {@link CustomData} object that will be sent to the {@link MediaInfo#getCustomData()}
     * when the media is load to the cast device
     *
     * @return the general {@code CustomData} object that will be sent through {@code MediaInfo}
     */
    public CustomData getCustomData() {
        return mBrightcoveCastMediaManager.getCustomData();
    }

    /**
     * Simplifies setup of a <code>MediaRouteButton</code> to be used to showcase the device picker
     * and connect to the cast device.
     *
     * @param menu        The Activity's options menu.
     * @param activity    The Activity that is hosting this MediaRouteButton.
     */
    public static MenuItem setUpMediaRouteButton(@NonNull Activity activity, @NonNull Menu menu) {
        // Inflates the cast menu into the given menu before the button is wired to the menu item
        // it contains. Without this step, the factory would not find R.id.media_route_menu_item.
        activity.getMenuInflater().inflate(R.menu.cast_menu, menu);
        return CastButtonFactory.setUpMediaRouteButton(activity.getApplicationContext(), menu, R.id.media_route_menu_item);
    }

    // Rebinds castPlayer to the current session's RemoteMediaClient. All exceptions from the
    // reflective call are only printed. If no matching method exists, nothing happens.
    private void setRemoteMediaClientToCastPlayer() {
        try {
            if (mCastSession != null && mCastSession.isConnected()) {
                RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    MediaInfo mediaInfo = remoteMediaClient.getMediaInfo();
                    Log.w("MEDIAINFO", "Media Info:" + mediaInfo);
                    if (mediaInfo != null) {
                        Log.w("MEDIAINFO", "Media Info ID:" + mediaInfo.getContentId());
                        Log.w("MEDIAINFO", "Media Info Custom Data:" + mediaInfo.getCustomData());
                    }
                }

                // CastPlayer has no public setter for the client, so the private one is called reflectively.
                Method[] methods = CastPlayer.class.getDeclaredMethods();
                // Matches by name only. The first declared method named setRemoteMediaClient is
                // used, whatever its parameters are.
                for (Method method : methods) {
                    if (method.getName().equals("setRemoteMediaClient")) {
                        method.setAccessible(true);
                        // The client is cleared first and then set, so the player re-attaches even
                        // if it already holds the same client instance.
                        method.invoke(castPlayer, (RemoteMediaClient) null);
                        method.invoke(castPlayer, remoteMediaClient);
                        method.setAccessible(false);
                        return;
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private class OnSetMediaMetadataListener implements EventListener {
        @Override
        public void processEvent(Event e) {
            // If a MediaMetadata object is supplied, it is used as-is and all the individual
            // metadata properties are ignored.
            Object mediaMetadataObject = e.properties.get(CAST_MEDIA_METADATA_OBJECT);
            MediaMetadata mediaMetadata;
            if (mediaMetadataObject == null) {
                // The metadata type is always movie when it is built from the separate properties.
                mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
                mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, (String)e.properties.get(CAST_MEDIA_METADATA_SUBTITLE));
                mediaMetadata.putString(MediaMetadata.KEY_TITLE, (String)e.properties.get(CAST_MEDIA_METADATA_TITLE));
                mediaMetadata.putString(MediaMetadata.KEY_STUDIO, (String)e.properties.get(CAST_MEDIA_METADATA_STUDIO));
                // The video id is stored under this component's own key, not a standard
                // MediaMetadata key.
                mediaMetadata.putString(CAST_MEDIA_METADATA_VIDEO_ID, (String)e.properties.get(CAST_MEDIA_METADATA_VIDEO_ID));
                // Each image URL is optional: an image is added only for a URL that is given, since
                // Uri.parse throws on null.
                if (e.properties.get(CAST_MEDIA_METADATA_IMAGE_URL) != null) {
                    mediaMetadata.addImage(new WebImage(Uri.parse((String) e.properties.get(CAST_MEDIA_METADATA_IMAGE_URL))));
                }
                if (e.properties.get(CAST_MEDIA_METADATA_BIG_IMAGE_URL) != null) {
                    mediaMetadata.addImage(new WebImage(Uri.parse((String) e.properties.get(CAST_MEDIA_METADATA_BIG_IMAGE_URL))));
                }
            } else {
                mediaMetadata = (MediaMetadata)mediaMetadataObject;
            }
            // Content type and URL are always read from the event, even when a metadata object is
            // supplied.
            String contentType = (String)e.properties.get(CAST_MEDIA_METADATA_CONTENT_TYPE);
            
            // The stream type is always buffered. Live streams sent through this event are
            // labelled as buffered.
            MediaInfo mediaInfo = new MediaInfo.Builder((String)e.properties.get(CAST_MEDIA_METADATA_URL))
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType(contentType)
                    .setMetadata(mediaMetadata)
                    .build();

            // Loads from position 0 and does nothing when no session is connected.
            loadMediaInfo(mediaInfo);
        }
    }

    private class OnDestroyCastListener implements EventListener {
        @Override
        public void processEvent(Event e) {
            Log.v(TAG, "OnDestroyCastListener:");
            // Releases castPlayer for good. The field is final and is never recreated, so later
            // queue events have no working player.
            castPlayer.release();
        }
    }

    private class OnLifecyclePausedListener implements EventListener {
        @Override
        public void processEvent(Event e) {
            Log.v(TAG, "OnLifecyclePausedListener:");
        }
    }

    private class OnLifecycleResumedListener implements EventListener {
        @Override
        public void processEvent(Event e) {
            Log.v(TAG, "OnLifecycleResumedListener:");
        }
    }

    private class OnLifecycleDestroyListener implements EventListener {
        @Override
        public void processEvent(Event e) {
            // When the host is destroyed during a cast session, the media controller is switched
            // back to its local configuration.
            if(mCastSession != null && mCastSession.isConnected() && mBrightcoveCastMediaManager != null) {
                mBrightcoveCastMediaManager.updateBrightcoveMediaController(false);
            }
            // The host is gone, so nothing on the shared cast context may keep this component:
            // the session listener is removed and the cast player released.
            CastContext.getSharedInstance(appContext).getSessionManager().removeSessionManagerListener(defaultSessionManagerListener);
            castPlayer.release();
        }
    }

    /**
     * Common Listener for media related events. This event helps in optimizing the code by not 
     * having to duplicate the event listener broadly the same setup.
     */
    private class CastMediaEventListener implements EventListener {

        /**
         * One instance of this listener handles all four media events and dispatches on the event
         * type. Any other type is ignored.
         */
        @Override
        @Default
        public void processEvent(Event event) {
            String eventType = event.getType();
            switch (eventType) {
                case GoogleCastEventType.LOAD_MEDIA_INFO:
                    loadMediaInfo(event);
                    break;

                case GoogleCastEventType.LOAD_MEDIA_QUEUE_ITEM:
                    loadMediaQueueItem(event);
                    break;

                case GoogleCastEventType.ADD_MEDIA_INFO:
                    addMediaInfo(event);
                    break;

                case GoogleCastEventType.ADD_MEDIA_QUEUE_ITEM:
                    addMediaQueueItem(event);
                    break;
            }
        }

        private void loadMediaInfo(Event event) {
            MediaInfo mediaInfo = findMediaInfo(event);
            long playheadPosition = findPlayheadPosition(event);

            GoogleCastComponent.this.loadMediaInfo(mediaInfo, playheadPosition);
        }

        private void loadMediaQueueItem(Event event) {
            MediaQueueItem mediaQueueItem = findMediaQueueItem(event);
            long playheadPosition = findPlayheadPosition(event);

            // Replaces the whole cast queue with this single item, starting at index 0 from the
            // given position in ms.
            castPlayer.setMediaItems(convertMediaQueueItemToMediaItem(mediaQueueItem), 0, playheadPosition);
        }

        private void addMediaInfo(Event event) {
            MediaInfo mediaInfo = findMediaInfo(event);
            // Wraps the MediaInfo in a queue item and appends it. This differs from
            // LOAD_MEDIA_INFO, which replaces the current media.
            addItems(convert(mediaInfo));
        }

        private void addMediaQueueItem(Event event) {
            MediaQueueItem mediaQueueItem = findMediaQueueItem(event);
            addItems(mediaQueueItem);
        }

        /**
         * Returns null when the property is missing or is not a MediaInfo.
         */
        private MediaInfo findMediaInfo(Event event) {
            MediaInfo mediaInfo = null;
            Object mediaInfoObj = event.getProperties().get(CAST_MEDIA_INFO);
            if (mediaInfoObj instanceof MediaInfo) {
                mediaInfo = (MediaInfo) mediaInfoObj;
            }
            return mediaInfo;
        }

        /**
         * Returns null when the property is missing or is not a MediaQueueItem.
         */
        private MediaQueueItem findMediaQueueItem(Event event) {
            MediaQueueItem mediaQueueItem = null;
            Object mediaQueueItemObj = event.getProperties().get(CAST_MEDIA_QUEUE_ITEM);
            if (mediaQueueItemObj instanceof MediaQueueItem) {
                mediaQueueItem = (MediaQueueItem) mediaQueueItemObj;
            }
            return mediaQueueItem;
        }

        /**
         * The deprecated key is read first. The long key overrides it only when it is present.
         */
        private long findPlayheadPosition(Event event) {
            long playheadPosition = event.getLongProperty(CAST_MEDIA_PLAY_POSITION);

            if (event.getProperties().containsKey(CAST_MEDIA_PLAY_POSITION_LONG)) {
                playheadPosition = event.getLongProperty(CAST_MEDIA_PLAY_POSITION_LONG);
            }

            // -1 is treated as unknown and mapped to 0. Other negative values pass through
            // unchanged.
            if(playheadPosition==-1){
                playheadPosition=0;
            }

            return playheadPosition;
        }

        private MediaQueueItem convert(MediaInfo mediaInfo){
            return new MediaQueueItem.Builder(mediaInfo).build();
        }
    }

    // REMOTE switches the controller to cast mode. If the control bar does not exist yet, the
    // switch is deferred until its first "controlBarCreated" event. LOCAL switches back
    // immediately.
    private void emitControllerConfig(PlaybackLocation playbackLocation) {
        if(playbackLocation == PlaybackLocation.REMOTE){
            if (isControlBarCreated) {
                mBrightcoveCastMediaManager.updateBrightcoveMediaController(true);
            } else {
                eventEmitter.once("controlBarCreated", event ->
                    mBrightcoveCastMediaManager.updateBrightcoveMediaController(true));
            }
        }else{
            mBrightcoveCastMediaManager.updateBrightcoveMediaController(false);
        }
    }
    /**
     * Load the given {@link MediaQueueItem item}, this can be anywhere in the list.
     * It can be a new list itself
     * @param mediaQueue - loads the queue into the receiver
     */
    public void loadItem(MediaQueueItem mediaQueue, int playheadPosition) {
        // Replaces the queue with this single item. The int position is widened to ms as a long.
        castPlayer.setMediaItems(convertMediaQueueItemToMediaItem(mediaQueue), 0, playheadPosition);
    }

    /**
     * Append the given {@link MediaQueueItem mediaQueue} at the end of the queue.
     *
     * @param mediaQueue - iterates through queue to stack into the receiver
     */
    public void addItems(MediaQueueItem... mediaQueue) {
        // The varargs array is copied into an ArrayList to match the overload that converts lists.
        // A call with no arguments appends an empty list.
        final List<MediaQueueItem> mediaQueueItemList = Arrays.asList(mediaQueue);
        castPlayer.addMediaItems(convertMediaQueueItemToMediaItem(new ArrayList<>(mediaQueueItemList)));
    }

    /**
     * This method is deprecated and does nothing.
     *
     * @param context
     * @param applicationId
     * @param targetActivity
     */
    @Deprecated
    public static void initializeVideoCastManager(Context context,
                                                 String applicationId,
                                                 Class<? extends Activity> targetActivity) {
        // no-op
    }

    // Called by CastPlayer when a cast session starts or ends after this listener is registered.
    private SessionAvailabilityListener sessionAvailabilityListener = new SessionAvailabilityListener() {
        @Override
        public void onCastSessionAvailable() {
            onSessionAvailable();
            emitControllerConfig(PlaybackLocation.REMOTE);

        }

        @Override
        public void onCastSessionUnavailable() {
            onSessionUnavailable();
        }
    };

    // Re-reads the current session, because the one captured in the constructor may be stale or
    // null. The session manager listener is added on every available event.
    private void onSessionAvailable() {
        sessionAvailable = true;
        CastContext castContext = CastContext.getSharedInstance(appContext);
        mCastSession = castContext.getSessionManager().getCurrentCastSession();
        eventEmitter.emit(GoogleCastEventType.CAST_SESSION_STARTED, Collections.singletonMap(CAST_PLAYER, castPlayer));
        castContext.getSessionManager().addSessionManagerListener(defaultSessionManagerListener);
    }

    // castSessionEnded is emitted and the controller is switched to local before mCastSession is
    // cleared.
    private void onSessionUnavailable() {
        Log.w("MEDIAINFO", "ContentPosition SessionUnavailable:" + castPlayer.getContentPosition());
        sessionAvailable = false;
        eventEmitter.emit(GoogleCastEventType.CAST_SESSION_ENDED);
        emitControllerConfig(PlaybackLocation.LOCAL);
        mCastSession = null;
        CastContext castContext = CastContext.getSharedInstance(appContext);
        castContext.getSessionManager().removeSessionManagerListener(defaultSessionManagerListener);
    }

    private DefaultSessionManagerListener defaultSessionManagerListener = new DefaultSessionManagerListener() {
        @Override
        public void onSessionEnding(Session castSession) {
            Log.w("MEDIAINFO", "ContentPosition:" + castPlayer.getContentPosition());
        }
    };

    // Every play-when-ready change becomes didPlay or didPause, tagged with the REMOTE playback
    // location.
    private Player.Listener playerEventListener = new Player.Listener() {
        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            if (playWhenReady) {
                eventEmitter.emit("didPlay", GoogleCastComponent.this.getCommonEventProperties());
            } else {
                eventEmitter.emit("didPause", GoogleCastComponent.this.getCommonEventProperties());
            }
        }
    };

    private Map<String, Object> getCommonEventProperties() {
        Map<String, Object> props = new HashMap<>();
        props.put("playbackLocation", PlaybackLocation.REMOTE);
        return props;
    }

    private final CastPlayer castPlayer;
    private boolean sessionAvailable;

    // Creates a new converter for each call. The result is a mutable list holding one item.
    private List<MediaItem> convertMediaQueueItemToMediaItem(MediaQueueItem mediaQueueItem) {
        final MediaItemConverter mediaItemConverter = new DefaultMediaItemConverter();
        return new ArrayList<MediaItem>() {{
            add(mediaItemConverter.toMediaItem(mediaQueueItem));
        }};
    }

    // Keeps the input order, with one MediaItem per queue item. An empty input gives an empty
    // list.
    private List<MediaItem> convertMediaQueueItemToMediaItem(ArrayList<MediaQueueItem> mediaQueueItemList) {
        final MediaItemConverter mediaItemConverter = new DefaultMediaItemConverter();
        List<MediaItem> mediaItemList = new ArrayList<>();
        for(MediaQueueItem item: mediaQueueItemList) {
            mediaItemList.add(mediaItemConverter.toMediaItem(item));
        }

        return mediaItemList;
    }

    // True between the session-available and session-unavailable callbacks. It is also set to true
    // when the constructor finds a session that is already connected.
    public boolean isSessionAvailable() {
        return sessionAvailable;
    }

    public static class Builder {
        @NonNull
        private EventEmitter eventEmitter;
        @NonNull
        private Context context;
        @Nullable
        private BrightcoveCastMediaManager brightcoveCastMediaManager;
        @Nullable
        private CustomData customData;
        private boolean enableCustomData;
        private boolean isQueuingSupported;
        private boolean autoPlay = true;

        public Builder(@NonNull EventEmitter eventEmitter, @NonNull Context context) {
            this.eventEmitter = eventEmitter;
            this.context = context;
        }

        public Builder setBrightcoveCastMediaManager(@Nullable BrightcoveCastMediaManager brightcoveCastMediaManager) {
            this.brightcoveCastMediaManager = brightcoveCastMediaManager;
            return this;
        }

        public Builder setCustomData(@Nullable CustomData customData) {
            this.customData = customData;
            return this;
        }

        public Builder setEnableCustomData(boolean enableCustomData) {
            this.enableCustomData = enableCustomData;
            return this;
        }

        public Builder setQueuingSupported(boolean isQueuingSupported) {
            this.isQueuingSupported = isQueuingSupported;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public GoogleCastComponent build() {
            return new GoogleCastComponent(this);
        }
    }
}
