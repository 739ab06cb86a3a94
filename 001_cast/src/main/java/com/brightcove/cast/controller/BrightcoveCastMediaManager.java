package com.brightcove.cast.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AlertDialog;
import androidx.media3.cast.CastPlayer;
import androidx.media3.common.util.UnstableApi;

import com.brightcove.cast.DefaultSessionManagerListener;
import com.brightcove.cast.R;
import com.brightcove.cast.model.CustomData;
import com.brightcove.cast.util.CastMediaUtil;
import com.brightcove.player.event.AbstractComponent;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Emits;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.event.ListensFor;
import com.brightcove.player.mediacontroller.BrightcoveControlBar;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.mediacontroller.MediaControllerConfig;
import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.PlaybackLocation;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.brightcove.player.util.NumberUtil;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class works with {@link com.google.android.gms.cast.framework.CastContext} to enable casting remote media.
 * <p>
 * The {@link BrightcoveCastMediaManager} listens for the event type 'didSetVideo' to
 * retrieve the video model that can be used to create {@link MediaInfo}s.  It also
 * listens for the event types 'castSessionStarted' and 'castSessionEnded'.
 * <p>
 * When a cast session is active, the cast control bar shows a dialog to either play the
 * current video now or add it to the queue. These actions emit the event types
 * 'setMediaInfo' and 'addMediaInfo'.
 * <p>
 * When a cast session starts while local playback has progressed, the current video is
 * loaded on the Cast device. This can be disabled with {@link #setAutoCastIfPlaying(boolean)}.
 */
@Emits(events = {"setMediaInfo", "addMediaInfo", "setMediaControllerConfig", "removeVideoStill", "setVideoStill", "setSource", "pause", "stop", "play", "restoreDefaultMediaController"})
@ListensFor(events = {"completed", "didSeekTo", "didSetVideo", "progress", "setSource", "play", "controlBarCreated", "castSessionStarted", "castSessionEnded", "activityStarted", "activityDestroyed", "fragmentDestroyed"})
@OptIn(markerClass = UnstableApi.class)
public class BrightcoveCastMediaManager extends AbstractComponent {

    private static final String TAG = BrightcoveCastMediaManager.class.getSimpleName();

    private final Context mAppContext;
    private DefaultSessionManagerListener defaultSessionManagerListener = new DefaultSessionManagerListener() {
        @Override
        public void onSessionEnding(Session castSession) {
            // Captured while the session is still ending, because once it has ended the remote
            // media client and its MediaInfo can no longer be read; resetLocalPlayer compares
            // against this value on castSessionEnded.
            lastMediaInfoPlaying = getCurrentLoadedMediaInfo();
        }
    };
    private long playheadPosition;
    private boolean autoCastIfPlaying;
    private Video currentVideo;
    private Source currentSource;
    private boolean mIsQueuingSupported;
    private MediaInfo lastMediaInfoPlaying;
    private boolean sessionAvailable;
    private BrightcoveMediaController mBrightcoveMediaController;
    private MediaControllerConfig mMediaControllerConfig;
    private CastPlayer castPlayer;

    @Nullable
    private CustomData mCustomData;
    private boolean mIsCustomDataEnabled;

    /**
     * Constructor for {@link BrightcoveCastMediaManager}
     *
     * @param appContext   the application context
     * @param eventEmitter the eventEmitter to emit Brightcove Player events
     */
    public BrightcoveCastMediaManager(Context appContext, EventEmitter eventEmitter) {
        this(appContext, eventEmitter, null);
    }

    /**
     * Constructor for {@link BrightcoveCastMediaManager}
     *
     * @param appContext            the application context
     * @param eventEmitter          the eventEmitter to emit Brightcove Player events
     * @param mediaControllerConfig the media controller config
     */
    public BrightcoveCastMediaManager(Context appContext, EventEmitter eventEmitter, MediaControllerConfig mediaControllerConfig) {
        super(eventEmitter);

        // The application context is kept instead of the given context, so an Activity is not held
        // for the manager's lifetime.
        mAppContext = appContext.getApplicationContext();
        if (mediaControllerConfig != null) {
            mMediaControllerConfig = mediaControllerConfig;
        } else {
            // Without a config the cast layout R.layout.cast_media_controller is used.
            mMediaControllerConfig = createDefaultMediaControllerConfig();
        }

        // Listeners are registered before any other setup, so this manager receives events from
        // construction onward.
        setupEventListeners();

        // default behavior
        autoCastIfPlaying = true;
    }

    /**
     * Updates the video still and {@link BrightcoveMediaController} that will be shown.
     *
     * @param connected <code>false</code> if there is no cast device connection,
     *                  <code>true</code> if there is a cast device connection
     */
    public void updateBrightcoveMediaController(boolean connected) {
        // in case successfully connected to cast device, show the artwork/still
        // and external controls
        if (connected) {
            // On connect the still image is shown with a REMOTE playback location, standing in for
            // the video that now plays on the receiver.
            setVideoStillIfAvailable();

            setupRemoteController();
        } else {
            // in case unsuccessful with cast device, remove video still and restore default controller
            eventEmitter.emit("removeVideoStill");

            // set default controller
            resetToLocalController();
        }
    }

    /**
     * Query the state of the autoCastIfPlaying property.
     *
     * @return <code>true</code> if this manager is set to automatically cast if playing,
     * <code>false</code> if automatically cast is disabled
     */
    public boolean isAutoCastIfPlaying() {
        return autoCastIfPlaying;
    }

    /**
     * Set this property to <code>true</code> to automatically cast the current video
     * when a cast session starts while local playback has progressed.  By default,
     * the property is <code>true</code>.
     *
     * @param value <code>true</code> to enable the automatic casting,
     *              <code>false</code> to disable
     */
    public void setAutoCastIfPlaying(boolean value) {
        autoCastIfPlaying = value;
    }

    public void setCustomData(@Nullable CustomData customData) {
        mCustomData = customData;
    }

    @Nullable
    public CustomData getCustomData() {
        return mCustomData;
    }

    public void enableCustomData(boolean value) {
        mIsCustomDataEnabled = value;
    }

    public void setQueueingSupported(boolean value) {
        mIsQueuingSupported = value;
    }

    public boolean isCustomDataEnabled() {
        return mIsCustomDataEnabled;
    }

    /**
     * Attempts to play the media video identified by the currently loaded video
     * model. If no video is currently loaded, a message will be logged and no
     * action will be performed.
     */
    protected void loadMediaInfo() {
        // Every load and queue path checks the session first, so these calls do nothing before
        // castSessionStarted or after castSessionEnded.
        if (!isSessionAvailable()) {
            return;
        }

        MediaInfo mediaInfo = createMediaInfo();
        if (mediaInfo != null) {
            // Show the Media Controller for Cast
            updateBrightcoveMediaController(true);

            loadMediaInfo(mediaInfo);
        } else {
            Log.e(TAG, "Media Queue Item is null");
        }
    }

    /**
     * Play the given {@link MediaInfo} using the Cast remote receiver.
     *
     */
    protected void loadMediaInfo(@NonNull MediaInfo mediaInfo) {
        if (!isSessionAvailable()) {
            return;
        }

        // Uses the last known local playhead so the receiver continues from where local playback
        // was.
        loadMediaInfo(mediaInfo, playheadPosition);
    }

    /**
     * Plays the given {@link MediaInfo} using the Cast remote receiver after seeking
     * to the given playhead position.
     */
    protected void loadMediaInfo(@NonNull MediaInfo mediaInfo, long playheadMilliseconds) {
        if (!isSessionAvailable()) {
            return;
        }

        Map<String, Object> properties = new HashMap<>();
        properties.put("castMediaInfo", mediaInfo);
        // playheadPosition is of type int
        properties.put("playheadPosition", NumberUtil.safeLongToInt(playheadMilliseconds));
        // playheadPositionLong is the same as above, but passes long rather than int
        properties.put("playheadPositionLong", playheadMilliseconds);
        eventEmitter.emit("setMediaInfo", properties);
    }

    /**
     * Creates the media info for the current video and appends it to the Cast
     * remote receiver's queue of videos.
     */
    protected void addMediaInfo() {
        if (!isSessionAvailable()) {
            return;
        }

        MediaInfo mediaInfo = createMediaInfo();
        if (mediaInfo != null) {
            addMediaInfo(mediaInfo);
        } else {
            Log.e(TAG, "Media Queue Item is null");
        }
    }

    protected void addMediaInfo(MediaInfo mediaInfo) {
        if (!isSessionAvailable()) {
            return;
        }

        Map<String, Object> properties = new HashMap<>();
        properties.put("castMediaInfo", mediaInfo);
        eventEmitter.emit("addMediaInfo", properties);
    }

    /**
     * Called when the application connects to a Cast device
     * by way of the cast session started event.
     */
    protected void onConnectionAvailable(Event event) {
        setSessionManagerListener();

        // The cast player is optional in the event; without it, the remote position is read as 0
        // and playing state as false.
        Object castPlayerObj = event.getProperties().get("castPlayer");
        if (castPlayerObj instanceof CastPlayer) {
            castPlayer = (CastPlayer) castPlayerObj;
        }
        // Local playback is paused and stopped so only the receiver plays once connected.
        eventEmitter.emit("pause");
        eventEmitter.emit("stop");
    }

    /**
     * Called when the application finishes disconnecting from the Cast
     * remote receiver.
     */
    protected void onConnectionUnavailable(Event event) {
        resetLocalPlayer();

        // The session listener is removed on every disconnect, after the local reset, which
        // balances the add in onConnectionAvailable.
        unsetSessionManagerListener();
    }

    private void resetLocalPlayer() {
        // Without both a video and a source there is nothing to hand back to the local player, so
        // the controller is not reset here either.
        if (currentVideo == null || currentSource == null) {
            return;
        }

        // The play-versus-seek choice follows the remote player's playWhenReady state, so local
        // playback resumes in the same playing or paused state the receiver had.
        boolean isPlaying = castPlayer != null && castPlayer.getPlayWhenReady();
        long playhead = 0;

        // The remote position is reused only when the receiver's last media matches the current
        // local video, so a video queued or changed on the receiver does not move the local
        // playhead; otherwise playback restarts at 0.
        if (isCurrentSourceEqualsLastMediaInfo()) {
            playhead = castPlayer == null ? 0 : castPlayer.getContentPosition();
        }

        final Map<String, Object> properties = new HashMap<>();
        properties.put("video", currentVideo);
        properties.put("source", currentSource);

        if (isPlaying) {
            // A playing resume only carries a position when it is positive; a paused resume always
            // gets a seek position, which may be 0.
            if (playhead > 0) {
                properties.put("playheadPosition", playhead);
                properties.put("playheadPositionLong", playhead);
            }
        } else {
            properties.put("seekPosition", playhead);
            properties.put("seekPositionLong", playhead);

        }

        if (isPlaying) {
            // Directly Play from the playhead
            eventEmitter.emit("play", properties);
        } else {
            // Seek to the playhead without playing
            eventEmitter.emit("seekTo", properties);
        }

        eventEmitter.emit("resumeFromCastSession", properties);

        // The didSetVideo, showMediaControls and controller reset are delayed 250 ms so that the
        // play or seekTo and resumeFromCastSession events above reach the local player before it
        // is handed back its video and default controls.
        new Handler().postDelayed(() -> {
            eventEmitter.emit("didSetVideo", properties);

            eventEmitter.emit("showMediaControls");

            resetToLocalController();
        }, 250);

    }

    private boolean isCurrentSourceEqualsLastMediaInfo() {
        boolean result = false;

        if (lastMediaInfoPlaying != null && currentVideo != null) {
            Log.d("MEDIAINFO", "currentSource URL:" + currentSource.getUrl());
            Log.d("MEDIAINFO", "MediaInfo ContentId:" + lastMediaInfoPlaying.getContentId());
            result = doesContentIdMatchVideoId(lastMediaInfoPlaying, currentVideo)
                    || doesContentIdMatchAnyCurrentVideoSource(lastMediaInfoPlaying, currentVideo);
        }

        return result;
    }

    @VisibleForTesting
    boolean doesContentIdMatchVideoId(@NonNull MediaInfo mediaInfo, @NonNull Video video) {
        String videoId = video.getId(); // Could be null
        String contentId = mediaInfo.getContentId(); // Should not be null but could be.
        // Empty or null ids never match, so two videos without ids are not treated as the same
        // content.
        return !TextUtils.isEmpty(videoId) && !TextUtils.isEmpty(contentId) && videoId.equals(contentId);
    }

    @VisibleForTesting
    boolean doesContentIdMatchAnyCurrentVideoSource(@NonNull MediaInfo mediaInfo, @NonNull Video video) {
        boolean result = false;
        // The content id is compared as a URL because MediaInfo built from a source may carry the
        // source URL instead of the video id.
        String mediaInfoUrl = mediaInfo.getContentId();
        if (!TextUtils.isEmpty(mediaInfoUrl)) {
            Map<DeliveryType, SourceCollection> sourceCollectionMap =
                    video.getSourceCollections();
            // Any source of any delivery type counts as a match, because the receiver may have
            // been given a different rendition than the current local source.
            for (DeliveryType type : sourceCollectionMap.keySet()) {
                // Example of type: DASH, HLS, MP4,
                SourceCollection collection = sourceCollectionMap.get(type);
                if (collection != null) {
                    for (Source source : collection.getSources()) {
                        if (areUrlsEqual(mediaInfoUrl, source.getUrl())) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    @VisibleForTesting
    boolean areUrlsEqual(@Nullable String url1, @Nullable String url2) {
        boolean result = false;
        // Return false if either url is empty
        if (TextUtils.isEmpty(url1) || TextUtils.isEmpty(url2)) {
            return result;
        }
        try {
            // For the purposes of this comparison, strip off the query parameters
            Uri uri1 = Uri.parse(url1);
            String url1Host = uri1.getHost();
            String url1Path = uri1.getPath();

            Uri uri2 = Uri.parse(url2);
            String url2Host = uri2.getHost();
            String url2Path = uri2.getPath();

            // Only host and path are compared, so two URLs that differ just in query string or
            // fragment, such as signed tokens, count as equal; a URL without a host, such as a
            // relative path, never matches.
            result = (url1Host != null && url1Path != null) && (url1Host.equals(url2Host) && url1Path.equals(url2Path));
        } catch (Exception ex) {
            Log.w(TAG, "An error occurred when comparing urls", ex);
        }
        return result;
    }

    protected void setupRemoteController() {
        Map<String, Object> properties = new HashMap<>();
        // sets the instance of the MediaControllerConfig to use by this component
        properties.put("mediaControllerConfig", mMediaControllerConfig);
        // requests the media controller to use this config
        eventEmitter.emit("setMediaControllerConfig", properties);

        // Registered with once, so each setupRemoteController call handles only the next control
        // bar created; the cast buttons are wired only if the session is still active when it
        // arrives.
        eventEmitter.once("controlBarCreated", event -> {
            Object controlBarObj = event.getProperties().get("brightcoveControlBar");
            if (controlBarObj instanceof BrightcoveControlBar && isSessionAvailable()) {
                BrightcoveControlBar controlBar = (BrightcoveControlBar) controlBarObj;
                setupBrightcoveControlBar(controlBar);
            }
            Object brightcoveMediaControllerObj = event.getProperties().get("brightcoveMediaController");
            if (brightcoveMediaControllerObj instanceof BrightcoveMediaController) {
                mBrightcoveMediaController = (BrightcoveMediaController) brightcoveMediaControllerObj;
                // Keeps the controller visible while casting, since there is no local video
                // surface to tap to bring it back; resetToLocalController enables hiding again.
                mBrightcoveMediaController.setHideControllerEnable(false);
            }
        });
    }

    protected void resetToLocalController() {
        if (mBrightcoveMediaController != null) {
            mBrightcoveMediaController.setHideControllerEnable(true);
            mBrightcoveMediaController = null;
        }

        // set default controller
        eventEmitter.emit("restoreDefaultMediaController");
    }

    /**
     * Sets the external video still view to show the video still.
     */
    private void setVideoStillIfAvailable() {
        if (currentVideo != null) {
            // The still is sent only as a URI; any other type is left out, and setVideoStill is
            // still emitted so the location switches to REMOTE.
            Object obj = currentVideo.getProperties().get("stillImageUri");
            Map<String, Object> props = new HashMap<>();
            if (obj instanceof URI) {
                URI stillImage = (URI) obj;
                props.put("video_still", stillImage);
            }
            props.put("playbackLocation", PlaybackLocation.REMOTE);
            eventEmitter.emit("setVideoStill", props);
        }
    }

    private void setSessionManagerListener() {
        CastContext.getSharedInstance(mAppContext).getSessionManager()
                .addSessionManagerListener(defaultSessionManagerListener);
    }

    private void unsetSessionManagerListener() {
        CastContext.getSharedInstance(mAppContext).getSessionManager()
                .removeSessionManagerListener(defaultSessionManagerListener);
    }

    /**
     * Get the media info from the Cast receiver
     *
     * @return the {@link MediaInfo} from the Cast receiver that is currently
     * playing
     */
    private MediaInfo getCurrentLoadedMediaInfo() {
        MediaInfo mediaInfo = null;

        if (isSessionAvailable()) {
            CastSession castSession = CastContext.getSharedInstance(mAppContext).getSessionManager().getCurrentCastSession();
            // A null session or client yields null, which later means no match in
            // isCurrentSourceEqualsLastMediaInfo.
            RemoteMediaClient client = (castSession == null) ? null : castSession.getRemoteMediaClient();
            if (client != null) {
                mediaInfo = client.getMediaInfo();
                Log.w("MEDIAINFO", "Media Info:" + mediaInfo);
                if (mediaInfo != null) {
                    Log.w("MEDIAINFO", "Media Info ID:" + mediaInfo.getContentId());
                    Log.w("MEDIAINFO", "Media Info Custom Data:" + mediaInfo.getCustomData());
                }
            }
        }

        return mediaInfo;
    }

    private void setupEventListeners() {
        addListener("didSetVideo", new OnDidSetVideoListener());

        addListener("completed", new OnCompletedListener());

        addListener("didSeekTo", new OnDidSeekToListener());

        addListener("progress", new OnProgressEvent());

        addListener("play", new OnPlayEvent());

        EventListener activityLifecycleListener = new ActivityLifecycleListener();
        addListener("activityStarted", activityLifecycleListener);
        addListener("activityDestroyed", activityLifecycleListener);
        addListener("fragmentDestroyed", activityLifecycleListener);

        CastSessionTracker castSessionTracker = new CastSessionTracker();
        addListener("castSessionStarted", castSessionTracker);
        addListener("castSessionEnded", castSessionTracker);
    }

    /**
     * Setup the BrightcoveControlBar for Cast.
     *
     * @param brightcoveControlBar the control bar to configure Cast specific items
     */
    protected void setupBrightcoveControlBar(BrightcoveControlBar brightcoveControlBar) {
        Typeface font = Typeface.createFromAsset(mAppContext.getAssets(), "fontawesome-webfont.ttf");
        Button playButton = brightcoveControlBar.findViewById(R.id.cast_play);
        if (playButton != null) {
            Context context = playButton.getContext();
            playButton.setTypeface(font);

            // create media info view
            playButton.setOnClickListener(view -> {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                if (inflater != null) {
                    View castPlayDialogContent = inflater.inflate(R.layout.cast_play_popup_dialog, null);
                    if (castPlayDialogContent != null) {

                        final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.CastDialog)
                                .setView(castPlayDialogContent)
                                .create();

                        final View play = castPlayDialogContent.findViewById(R.id.action_play_now);
                        final View queue = castPlayDialogContent.findViewById(R.id.action_add_to_queue);
                        // Queue is hidden unless queuing was enabled with setQueueingSupported,
                        // which defaults to false.
                        if (!mIsQueuingSupported) {
                            queue.setVisibility(View.GONE);
                        }
                        View.OnClickListener clickListener = v -> {
                            int id = v.getId();
                            if (id == R.id.action_play_now) {
                                loadMediaInfo();
                            } else if (id == R.id.action_add_to_queue) {
                                addMediaInfo();
                            }
                            // The dialog is closed after either action, including when loading is
                            // skipped because no session or video is available.
                            alertDialog.dismiss();
                        };

                        if (play != null) {
                            play.setOnClickListener(clickListener);
                        }
                        if (queue != null) {
                            queue.setOnClickListener(clickListener);
                        }
                        alertDialog.show();
                    }
                }
            });
        }
    }

    /**
     * Create the Cast media info object needed to load the video into the Cast remote device.
     *
     * @return the Cast {@link MediaInfo} object
     */
    @Nullable
    private MediaInfo createMediaInfo() {
        MediaInfo mediaInfo = null;

        if (currentVideo != null && currentSource != null) {
            // Custom data is built even when disabled, but it is passed to the MediaInfo only when
            // enableCustomData(true) was called; a null result still produces a MediaInfo.
            JSONObject customData = createCastCustomData(mCustomData, currentVideo);
            if (mIsCustomDataEnabled) {
                mediaInfo = CastMediaUtil.toMediaInfo(currentVideo, currentSource, null, customData);
            } else {
                mediaInfo = CastMediaUtil.toMediaInfo(currentVideo, currentSource);
            }
        }

        return mediaInfo;
    }

    /**
     * Create the Cast media item object needed to load a video into the Cast remote receiver's queue.
     *
     * @return the Cast {@link MediaQueueItem} object
     */
    @Nullable
    private MediaQueueItem createMediaItem() {
        MediaQueueItem mediaQueue = null;

        if (currentVideo != null && currentSource != null) {
            MediaInfo mediaInfo = CastMediaUtil.toMediaInfo(currentVideo, currentSource);
            mediaQueue = new MediaQueueItem.Builder(mediaInfo).build();
        }

        return mediaQueue;
    }

    @SuppressLint("ClickableViewAccessibility")
    private MediaControllerConfig createDefaultMediaControllerConfig() {

        // The touch listener consumes every touch, so touches on the cast controller layout do not
        // reach the views underneath.
        return new MediaControllerConfig.Builder().setLayoutId(R.layout.cast_media_controller).setOnTouchListener((v, event) -> true).build();
    }

    public boolean isSessionAvailable() {
        return sessionAvailable;
    }

    private class OnDidSetVideoListener implements EventListener {

        @Override
        public void processEvent(Event event) {
            // Video and source are always stored, even during a session, so the play-now and queue
            // actions and the resume after disconnect use the most recent selection.
            currentVideo = (Video) event.properties.get("video");
            currentSource = (Source) event.properties.get("source");

            // While a cast session is active, the local player must not handle didSetVideo
            if (isSessionAvailable()) {
                // Stopping the default handling keeps the local player from loading the video
                // while the receiver owns playback.
                event.preventDefault();
            }
        }
    }

    private class OnDidSeekToListener implements EventListener {

        @Override
        public void processEvent(Event event) {
            Log.v(TAG, "OnDidSeekToListener:");

            // Prefers the long property when present, so positions past Integer.MAX_VALUE
            // milliseconds (about 24.8 days) are not truncated; the int property is used for
            // emitters that only send it.
            playheadPosition = (event.properties.containsKey("playheadPositionLong")) ? event.getLongProperty("playheadPositionLong") : event.getIntegerProperty("playheadPosition");
        }
    }

    private class OnCompletedListener implements EventListener {

        @Override
        public void processEvent(Event event) {
            Log.v(TAG, "OnCompletedListener:");

            playheadPosition = 0;
        }
    }

    private class OnProgressEvent implements EventListener {

        @Override
        public void processEvent(Event event) {
            playheadPosition = (event.properties.containsKey("playheadPositionLong")) ? event.getLongProperty("playheadPositionLong") : event.getIntegerProperty("playheadPosition");
        }
    }

    private class OnPlayEvent implements EventListener {

        @Override
        public void processEvent(Event event) {
            // While a cast session is active, the local player must not handle play
            if (isSessionAvailable()) {
                // Blocks local play while casting so audio does not play on both the phone and the
                // receiver.
                event.preventDefault();
            }

        }
    }

    private class ActivityLifecycleListener implements EventListener {

        @Override

        public void processEvent(Event event) {
            String type = event.getType();

            switch (type) {
                case "activityStarted":
                    // When the activity restarts during a session the still is shown again,
                    // because the local view has no frame to show.
                    if (isSessionAvailable()) {
                        setVideoStillIfAvailable();
                    }
                    break;
                case "activityDestroyed":
                case "fragmentDestroyed":
                    // The host is gone: the listener on the shared cast context no longer keeps
                    // this manager.
                    unsetSessionManagerListener();
                    break;
                default:
                    break;
            }
        }
    }

    private class CastSessionTracker implements EventListener {

        @Override
        @Default
        public void processEvent(Event event) {
            String eventType = event.getType();

            switch (eventType) {
                case "castSessionStarted":
                    onConnectionAvailable(event);

                    // sessionAvailable is set only after onConnectionAvailable has emitted pause
                    // and stop, so the OnPlayEvent guard does not affect those events; it must be
                    // true before validateAutoCastIfPlaying, since loadMediaInfo returns early
                    // without a session.
                    sessionAvailable = true;

                    validateAutoCastIfPlaying();

                    break;
                case "castSessionEnded":
                    // The local player is reset while sessionAvailable is still true, so
                    // getCurrentLoadedMediaInfo and the session listener are still usable during
                    // the handover.
                    onConnectionUnavailable(event);

                    sessionAvailable = false;
                    break;
                default:
                    break;
            }
        }
    }

    private void validateAutoCastIfPlaying() {
        if (autoCastIfPlaying) {
            // Without a cast player the remote position counts as 0, so auto-cast depends only on
            // local progress.
            long remotePlayhead = castPlayer == null ? 0 : castPlayer.getContentPosition();
            // Auto-cast only when the receiver is at position 0 and local playback has moved past
            // 0, so media already playing on the receiver is not replaced when the app reconnects.
            if (remotePlayhead == 0 && playheadPosition > 0) {
                loadMediaInfo();
            }
        }
        // reset
        playheadPosition = 0;
    }

    /**
     * Create the custom data JSON for the given Video model instance.
     *
     * @param customData the provider of the custom data
     * @param videoModel The Video instance from which to pull data
     * @return JSONObject with the CustomData, or null if it could not be created
     */
    @Nullable
    protected JSONObject createCastCustomData(@Nullable CustomData customData, @Nullable Video videoModel) {
        JSONObject result = null;
        if (customData != null && videoModel != null) {
            try {
                // A JSONException from the provider is logged and yields null, so a bad custom
                // data object never stops the video from casting.
                result = customData.getCustomData(videoModel);
            } catch (JSONException e) {
                Log.e(TAG, "Exception thrown creating customData object: " + e.getMessage());
            }
        }
        return result;
    }
}
