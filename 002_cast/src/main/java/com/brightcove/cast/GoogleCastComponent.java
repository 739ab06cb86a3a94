/*
 * Connects the player's event bus to the Cast Companion Library's VideoCastManager, tracking
 * whether and where media plays so that playback can move to a cast device. The constructor gets
 * the manager, registers a consumer for connection callbacks, subscribes listeners for player and
 * cast-specific events, starts in LOCAL and IDLE, then emits REGISTER_PLUGIN. Player events update
 * playbackState and playheadPosition, and SET_MEDIA_METADATA builds the mediaInfo that remote
 * loads send. When a cast application connects during playback, the local player is paused and the
 * media is loaded remotely from the last known playhead position. The listeners and the consumer
 * callbacks share the fields playbackState, playbackLocation, playheadPosition and mediaInfo.
 */
package com.brightcove.cast;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.Menu;

import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.EventType;
import com.brightcove.player.event.ListensFor;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;
import com.google.sample.castcompanionlibrary.cast.BaseCastManager;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.IVideoCastConsumer;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.sample.castcompanionlibrary.widgets.MiniController;

import java.util.HashMap;
import java.util.Map;

/**
 * Supports Google Cast using the Google Cast Companion Library.
 */
@Emits(
        events = {
                EventType.REGISTER_PLUGIN,
                EventType.PAUSE
        }
)
@ListensFor(
        events = {
                EventType.PROGRESS,
                EventType.DID_SEEK_TO,
                EventType.PLAY,
                EventType.PAUSE,
                EventType.COMPLETED,
                GoogleCastEventType.SET_CAST_BUTTON,
                GoogleCastEventType.SET_MINI_CONTROLLER,
                GoogleCastEventType.SET_NOTIFICATIONS,
                GoogleCastEventType.UNSET_NOTIFICATIONS,
                GoogleCastEventType.SET_MEDIA_METADATA,
        }
)
public class GoogleCastComponent extends AbstractComponent {

    // The context is cast to Activity for the Play Services check, so a Context that is not an
    // Activity throws ClassCastException during construction.
    public GoogleCastComponent(EventEmitter emitter, String applicationId, Context context) {
        super(emitter, GoogleCastComponent.class);
        this.applicationId = applicationId;
        this.context = context;

        //Checking Google play Service Availability
        BaseCastManager.checkGooglePlaySevices((Activity) context);
        // getCastManager reads applicationId and context, so both assignments above must come
        // first. videoCastManager is still null here, so this call initializes it.
        videoCastManager = getCastManager();
        // The consumer is kept in a field so that SET_NOTIFICATIONS and UNSET_NOTIFICATIONS can
        // later add and remove this same instance.
        videoCastConsumer = new VideoCastConsumerImpl() {

            @Override
            public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId,
                    boolean wasLaunched) {
                Log.v(TAG, "onApplicationConnected() is reached");
                // Nothing happens without mediaInfo, which exists only after a SET_MEDIA_METADATA
                // event has been handled.
                if (mediaInfo != null) {
                    if (playbackState == PlaybackState.PLAYING) {
                        // The local player pauses before the remote load starts. The emitted PAUSE
                        // also reaches this component's own OnPauseListener.
                        eventEmitter.emit(EventType.PAUSE);
                        try {
                            // Resumes on the cast device at the last position recorded by PROGRESS
                            // or DID_SEEK_TO, with autoplay on. For example, if the last progress
                            // event carried 42000, the controller starts at 42000. Failures are
                            // only logged.
                            loadRemoteMedia(playheadPosition, true);
                        } catch (Exception e) {
                            Log.e(TAG, e.getLocalizedMessage());
                        }
                    } else {
                        // When media is not playing, only the location flag moves to REMOTE, so
                        // the next PLAY in the PAUSED state takes the remote branch of
                        // OnPlayListener.
                        updatePlaybackLocation(PlaybackLocation.REMOTE);
                    }
                }
            }

            @Override
            public void onApplicationDisconnected(int errorCode) {
                Log.v(TAG, "onApplicationDisconnected() is reached with errorCode: " + errorCode);
                updatePlaybackLocation(PlaybackLocation.REMOTE);
            }

            @Override
            public void onDisconnected() {
                Log.v(TAG, "onDisconnected() is reached");
                // After losing the device, the media is left paused and local, so the next PLAY
                // resumes through the local branch.
                updatePlaybackState(PlaybackState.PAUSED);
                updatePlaybackLocation(PlaybackLocation.LOCAL);
            }

            @Override
            public void onRemoteMediaPlayerMetadataUpdated() {
                Log.v(TAG, "onRemoteMediaPlayerMetadataUpdated:");
                try {
                    // Fetched only for logging. This local variable shadows the mediaInfo field,
                    // which stays unchanged.
                    MediaInfo mediaInfo = videoCastManager.getRemoteMediaInformation();
                    Log.v(TAG, "onRemoteMediaPlayerMetadataUpdated: mediaInfo: " + mediaInfo);
                } catch (Exception e) {
                    Log.e(TAG, "onRemoteMediaPlayerMetadataUpdated: " + e.getLocalizedMessage());
                }
            }

            @Override
            public void onFailed(int resourceId, int statusCode) {
                Log.v(TAG, "onFailed: resourceId: "+resourceId+" ,statusCode: "+statusCode);
            }

            @Override
            public void onConnectionSuspended(int cause) {
                Log.v(TAG, "onConnectionSuspended: cause"+cause);
            }

            @Override
            public void onConnectivityRecovered() {
                Log.v(TAG, "onConnectivityRecovered:");
            }

        };
        // From here on, the manager delivers the callbacks above.
        videoCastManager.addVideoCastConsumer(videoCastConsumer);

        addListener(EventType.PLAY, new OnPlayListener());
        addListener(EventType.PAUSE, new OnPauseListener());
        addListener(EventType.DID_SEEK_TO, new OnDidSeekToListener());
        addListener(EventType.COMPLETED, new OnCompletedListener());
        addListener(EventType.PROGRESS, new OnProgressListener());
        addListener(GoogleCastEventType.SET_CAST_BUTTON, new OnSetCastButtonListener());
        addListener(GoogleCastEventType.SET_MINI_CONTROLLER, new OnSetMiniControllerListener());
        addListener(GoogleCastEventType.SET_NOTIFICATIONS, new OnSetNotificationsListener());
        addListener(GoogleCastEventType.UNSET_NOTIFICATIONS, new OnUnsetNotificationsListener());
        addListener(GoogleCastEventType.SET_MEDIA_METADATA, new OnSetMediaMetadataListener());

        // Starting state is local and idle, so the first PLAY only marks the state PLAYING.
        updatePlaybackLocation(PlaybackLocation.LOCAL);
        updatePlaybackState(PlaybackState.IDLE);

        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put(Event.PLUGIN_NAME, "cast");
        // Announces this component to the player under the plugin name "cast".
        eventEmitter.emit(EventType.REGISTER_PLUGIN, properties);
    }

    // Treats PLAY as a toggle driven by playbackState. PLAYING emits PAUSE; PAUSED resumes locally
    // or remotely depending on playbackLocation; IDLE only marks PLAYING. BUFFERING matches no
    // case, so PLAY is ignored in that state.
    private class OnPlayListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            Log.v(TAG, "OnPlayListener:");
            switch (playbackState) {
                case PLAYING:
                    updatePlaybackState(PlaybackState.PAUSED);
                    eventEmitter.emit(EventType.PAUSE);
                    break;
                case PAUSED:
                    switch (playbackLocation) {
                        case LOCAL:
                            updatePlaybackState(PlaybackState.PLAYING);
                            updatePlaybackLocation(PlaybackLocation.LOCAL);
                            break;
                        case REMOTE:
                            try {
                                // The connectivity check comes before the load. If it throws, the
                                // catch only logs the error, the load is skipped and playbackState
                                // stays PAUSED.
                                videoCastManager.checkConnectivity();
                                loadRemoteMedia(playheadPosition, true);
                            } catch (Exception e) {
                                Log.e(TAG, "OnPlayListener: " + e.getLocalizedMessage());
                            }
                            break;
                    }
                    break;
                case IDLE:
                    updatePlaybackState(PlaybackState.PLAYING);
                    break;
            }
        }
    }

    private class OnPauseListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            Log.v(TAG, "OnPauseListener:");
            // A PAUSE while the location is REMOTE leaves playbackState unchanged.
            if (playbackLocation == PlaybackLocation.LOCAL) {
                playbackState = PlaybackState.PAUSED;
            }
        }
    }

    private class OnDidSeekToListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            Log.v(TAG, "OnDidSeekToListener:");
            // Stores the seek target so that a later handover resumes there instead of at the last
            // progress tick.
            playheadPosition = event.getIntegerProperty(Event.PLAYHEAD_POSITION);
        }
    }

    private class OnCompletedListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            Log.v(TAG, "OnCompletedListener:");
            // Returning to IDLE means the next PLAY only marks PLAYING again, rather than pausing
            // or loading remotely.
            playbackState = PlaybackState.IDLE;
        }
    }

    private class OnProgressListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            Log.v(TAG, "OnProgressListener:");
            // Overwritten on every progress event. This value is the position that loadRemoteMedia
            // receives.
            playheadPosition = event.getIntegerProperty(Event.PLAYHEAD_POSITION);
        }
    }

    /**
     * Listens to set cast button event
     */
    private class OnSetCastButtonListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            Log.d(TAG, "OnSetCastButtonListener:");
            // Both properties are expected in the event. The Menu is cast straight from the map,
            // and the resource id names the menu item that the manager turns into its media route
            // button.
            Menu menu = (Menu) event.properties.get(CAST_MENU);
            int menuResourceId = event.getIntegerProperty(CAST_MENU_RESOURCE_ID);
            videoCastManager.addMediaRouterButton(menu, menuResourceId);
        }
    }

    /**
     * Listens to set cast mini controller event
     */
    private class OnSetMiniControllerListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            // Kept in a field because UNSET_NOTIFICATIONS later detaches the manager from this
            // same controller.
            miniController = (MiniController) event.properties.get(CAST_MINICONTROLLER);
            videoCastManager.addMiniController(miniController);
        }
    }

    /**
     * Listens to set cast notifications event
     */
    private class OnSetNotificationsListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            // getCastManager returns the existing manager after refreshing its context. The
            // consumer is then added back and the UI counter raised, and UNSET_NOTIFICATIONS
            // undoes both steps in pairs.
            videoCastManager = getCastManager();
            videoCastManager.addVideoCastConsumer(videoCastConsumer);
            videoCastManager.incrementUiCounter();
        }
    }

    /**
     * Listens to unset cast notifications event
     */
    private class OnUnsetNotificationsListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            // Expects SET_MINI_CONTROLLER to have stored miniController first. Removing the
            // consumer and decrementing the counter mirror OnSetNotificationsListener.
            miniController.removeOnMiniControllerChangedListener(videoCastManager);
            videoCastManager.removeVideoCastConsumer(videoCastConsumer);
            videoCastManager.decrementUiCounter();
        }
    }

    /**
     * Listens to set media metadata event
     */
    private class OnSetMediaMetadataListener implements EventListener {
        @Override
        public void processEvent(Event event) {
            // Title, subtitle and studio are read from the event without a null check, unlike the
            // image URLs below.
            MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE,
                    (String) event.properties.get(CAST_MEDIA_METADATA_SUBTITLE));
            mediaMetadata.putString(MediaMetadata.KEY_TITLE,
                    (String) event.properties.get(CAST_MEDIA_METADATA_TITLE));
            mediaMetadata.putString(MediaMetadata.KEY_STUDIO,
                    (String) event.properties.get(CAST_MEDIA_METADATA_STUDIO));
            // Images are added in a fixed order: first the regular image URL, then the big one,
            // each only when its URL is given, since Uri.parse throws on null.
            if (event.properties.get(CAST_MEDIA_METADATA_IMAGE_URL) != null) {
                mediaMetadata.addImage(new WebImage(Uri.parse((String) event.properties.get(CAST_MEDIA_METADATA_IMAGE_URL))));
            }
            if (event.properties.get(CAST_MEDIA_METADATA_BIG_IMAGE_URL) != null) {
                mediaMetadata.addImage(new WebImage(Uri.parse((String) event.properties.get(CAST_MEDIA_METADATA_BIG_IMAGE_URL))));
            }
            // The content URL becomes the MediaInfo content id. Each such event replaces any
            // earlier mediaInfo, and the stream is always declared as buffered MP4.
            mediaInfo = new MediaInfo.Builder((String) event.properties.get(CAST_MEDIA_METADATA_URL))
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType("video/mp4")
                    .setMetadata(mediaMetadata).build();
        }
    }

    /**
     * Update PlaybackLocation
     */
    private void updatePlaybackLocation(PlaybackLocation playbackLocation) {
        this.playbackLocation = playbackLocation;
    }

    /**
     * Update PlaybackState
     */
    private void updatePlaybackState(PlaybackState playbackState) {
        this.playbackState = playbackState;
    }

    /**
     * Starts the cast controller activity with the current media
     */
    private void loadRemoteMedia(int position, boolean autoPlay) {
        // Passes the current mediaInfo, position and autoplay flag to the manager, which opens its
        // controller activity from the stored context.
        videoCastManager.startCastControllerActivity(context, mediaInfo, position, autoPlay);
    }

    /**
     * VideoCastManager Initialization
     */
    private VideoCastManager getCastManager() {
        // Only the first call initializes the manager; later calls reuse the field.
        if (null == videoCastManager) {
            videoCastManager = VideoCastManager.initialize(context, applicationId, null, null);
            // feature flags bitmask
            videoCastManager.enableFeatures(7);
        }

        // Points the manager at this component's context on every call, including calls made from
        // SET_NOTIFICATIONS.
        videoCastManager.setContext(context);
        return videoCastManager;
    }

    private static final String TAG = GoogleCastComponent.class.getSimpleName();

    /**
     * The media metadata subtitle
     */
    public static final String CAST_MEDIA_METADATA_SUBTITLE = "castMediaMetadataSubtitle";

    /**
     * The media metadata title
     */
    public static final String CAST_MEDIA_METADATA_TITLE = "castMediaMetadataTitle";

    /**
     * The media metadata studio
     */
    public static final String CAST_MEDIA_METADATA_STUDIO = "castMediaMetadataStudio";

    /**
     * The media metadata Image Url
     */
    public static final String CAST_MEDIA_METADATA_IMAGE_URL = "castMediaMetadataImageUrl";

    /**
     * The media metadata Big Image Url
     */
    public static final String CAST_MEDIA_METADATA_BIG_IMAGE_URL = "castMediaMetadataBigImageUrl";

    /**
     * The media metadata Url
     */
    public static final String CAST_MEDIA_METADATA_URL = "castMediaMetadataUrl";

    /**
     * The cast menu
     */
    public static final String CAST_MENU = "castMenu";

    /**
     * The cast menu resource ID.
     */
    public static final String CAST_MENU_RESOURCE_ID = "castMenuResourceId";

    /**
     * The cast mini controller.
     */
    public static final String CAST_MINICONTROLLER = "castMiniController";

    public static final String CAST_PLAYER_AUTOPLAY = "castPlayerAutoplay";

    /**
     * Denotes if media is playing or paused or in buffering or in idle state
     */
    public enum PlaybackState { PLAYING, PAUSED, BUFFERING, IDLE }

    /**
     * Denotes if media is playing in local player or in remote player
     */
    public enum PlaybackLocation { LOCAL, REMOTE }

    /* The application Id. */
    private String applicationId;

    // Used for the Play Services check, for manager setup and for launching the cast controller
    // activity.
    private Context context;

    /* Denotes in which state media is */
    private PlaybackState playbackState;

    /* Denotes in which player media is playing */
    private PlaybackLocation playbackLocation;

    private boolean isAutoPlay;

    /* The video playback position */
    private int playheadPosition;

    // Created lazily by getCastManager and reassigned whenever SET_NOTIFICATIONS is handled.
    private VideoCastManager videoCastManager;

    // The single consumer instance that is added to and removed from the manager.
    private IVideoCastConsumer videoCastConsumer;

    // Null until SET_MINI_CONTROLLER has been handled.
    private MiniController miniController;

    // Null until SET_MEDIA_METADATA has been handled. The connect-time handover and remote loads
    // both rely on it.
    private MediaInfo mediaInfo;
}
