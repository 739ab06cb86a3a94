/*
 * Drives GoogleCastComponent through a PlayerHost emitter and the Cast SessionManager under
 * Robolectric. The tests check the events the component sends back to the player and what the
 * connected RemoteMediaClient holds. Most tests build a component and play the shared video
 * locally with castFrom before a device connects. They then act through emitter events, public
 * methods, receiver play and pause, or the control bar's cast-play dialog. Sessions start with
 * connectDevice and end with endCurrentSession. Positions are in milliseconds, and the receiver
 * keeps the source URL's query as part of its content id.
 */
package com.brightcove.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.cast.CastPlayer;

import com.brightcove.cast.controller.BrightcoveCastMediaManager;
import com.brightcove.cast.model.BrightcoveCastCustomData;
import com.brightcove.player.event.Default;
import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventListener;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.model.PlaybackLocation;
import com.brightcove.player.model.Video;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GoogleCastComponentTest {
    /**
     * The video's URL gets a token query appended, so the tests can check that the receiver's
     * content id is the full source URL, query included.
     */
    private static final String URL = "https://media.example.com/v1/manifest.mpd";

    /**
     * JUnit makes a new instance for each test, so each test gets its own emitter, events list and
     * video.
     */
    private final PlayerHost player = new PlayerHost();
    private final Video video = PlayerHost.video("v1", URL + "?token=a");
    private AppCompatActivity activity;
    private SessionManager sessionManager;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        sessionManager = CastContext.getSharedInstance(activity).getSessionManager();
    }

    /**
     * Every component gets account id 123 and pk with custom data enabled, so the receiver's media
     * carries accountId. The queuing flag decides whether the dialog offers Add to queue.
     */
    private GoogleCastComponent build(boolean queuing) {
        return new GoogleCastComponent.Builder(player.emitter, activity)
            .setCustomData(new BrightcoveCastCustomData.Builder(activity).setAccountId("123").setPolicyKey("pk").build())
            .setEnableCustomData(true)
            .setQueuingSupported(queuing)
            .build();
    }

    /** Local playback of the video at the position, then a device connects. */
    private RemoteMediaClient castFrom(long position) {
        // The component must see didSetVideo and a progress event before the device connects,
        // because a session start loads the video only when the local playhead is above 0.
        player.setVideo(video);
        player.progress(position);
        return sessionManager.connectDevice().getRemoteMediaClient();
    }

    /**
     * The content id is the only field the tests compare; the source URL or the video id goes here
     * to test matching.
     */
    private static MediaInfo info(String contentId) {
        return new MediaInfo.Builder(contentId).setContentType("video/mp4").build();
    }

    /**
     * Returns a mutable map so tests can add or remove keys and emit the same map again.
     */
    private Map<String, Object> props(String key, Object value) {
        Map<String, Object> properties = new HashMap<>();
        properties.put(key, value);
        return properties;
    }

    @Test
    public void registersWithThePlayer() {
        build(false);

        // Building alone registers the component, and registerPlugin names the plugin "cast".
        assertEquals("cast", player.last("registerPlugin").properties.get("pluginName"));
    }

    @Test
    public void sessionStartHandsTheVideoToTheReceiver() throws Exception {
        GoogleCastComponent component = build(false);
        RemoteMediaClient receiver = castFrom(5000);

        // When the session starts, the player is paused and stopped and shows a REMOTE video
        // still, and the component reports the session as available.
        assertTrue(player.last("castSessionStarted").properties.get("castPlayer") instanceof CastPlayer);
        assertNotNull(player.last("pause"));
        assertNotNull(player.last("stop"));
        assertEquals(PlaybackLocation.REMOTE, player.last("setVideoStill").properties.get("playbackLocation"));
        assertTrue(component.isSessionAvailable());
        // The receiver loads the full source URL at the local 5000 ms playhead, with the account
        // id in its custom data.
        assertEquals(URL + "?token=a", receiver.getMediaInfo().getContentId());
        assertEquals(5000, receiver.getApproximateStreamPosition());
        assertEquals("123", receiver.getMediaInfo().getCustomData().getString("accountId"));

        BrightcoveMediaController controller = player.createControlBar(activity);
        // During a session, the bar's cast-play button has a click handler and the controller does
        // not auto-hide.
        assertTrue(controller.getBrightcoveControlBar().findViewById(R.id.cast_play).hasOnClickListeners());
        assertFalse(controller.isHideControllerEnable());
    }

    @Test
    public void autoCastNeedsLocalProgress() {
        build(false);
        RemoteMediaClient receiver = castFrom(0);

        // At a playhead of 0, the session still starts, but the receiver gets no media.
        assertNull(receiver.getMediaInfo());
        assertNotNull(player.last("castSessionStarted"));
    }

    @Test
    public void sessionConnectedBeforeBuildStartsDuringConstruction() {
        // The manager exists before castFrom, so it sees that video and the 7000 ms progress. The
        // component built afterwards on this manager finds the live session, starts it inside
        // build() and loads the video at 7000.
        BrightcoveCastMediaManager manager = new BrightcoveCastMediaManager(activity, player.emitter);
        RemoteMediaClient receiver = castFrom(7000);

        GoogleCastComponent component = new GoogleCastComponent.Builder(player.emitter, activity)
            .setBrightcoveCastMediaManager(manager).build();

        assertTrue(component.isSessionAvailable());
        assertNotNull(player.last("castSessionStarted"));
        assertEquals(URL + "?token=a", receiver.getMediaInfo().getContentId());
        assertEquals(7000, receiver.getApproximateStreamPosition());
        // The cast player was attached to the receiver by reflection.
        receiver.pause();
        assertEquals(PlaybackLocation.REMOTE, player.last("didPause").properties.get("playbackLocation"));
        // The cast controller waits for the control bar.
        player.events.clear();
        player.emitter.emit("controlBarCreated");
        assertNotNull(player.last("setMediaControllerConfig"));
    }

    @Test
    public void castingPreventsThePlayersOwnDidSetVideoAndPlay() {
        build(false);
        castFrom(5000);
        // A one-element array lets the anonymous listener count its calls.
        int[] handled = new int[1];
        // @Default marks this as the player's own handler; while casting, the component keeps
        // didSetVideo and play from reaching such handlers.
        EventListener playersOwn = new EventListener() {
            @Override
            @Default
            public void processEvent(Event event) {
                handled[0]++;
            }
        };
        player.emitter.on("didSetVideo", playersOwn);
        player.emitter.on("play", playersOwn);

        player.setVideo(PlayerHost.video("v2", "https://media.example.com/v2.mpd"));
        player.emitter.emit("play");

        // Neither the second video nor the play event reached the default listener.
        assertEquals(0, handled[0]);
    }

    @Test
    public void castPlayButtonOffersPlayNowAndAddToQueue() {
        // Queuing is on, so the dialog shows Add to queue.
        build(true);
        RemoteMediaClient receiver = castFrom(5000);
        BrightcoveMediaController controller = player.createControlBar(activity);
        // Setting v2 locally during the session makes it the video that the cast-play dialog acts
        // on.
        player.setVideo(PlayerHost.video("v2", "https://media.example.com/v2.mpd"));
        View castPlay = controller.getBrightcoveControlBar().findViewById(R.id.cast_play);

        castPlay.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Add to queue closes the dialog and appends v2 after the cast v1, giving two items with
        // v2 at index 1.
        dialog.findViewById(R.id.action_add_to_queue).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, receiver.getQueueItems().size());
        assertEquals("https://media.example.com/v2.mpd", receiver.getQueueItems().get(1).getMedia().getContentId());

        castPlay.performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Play now closes the dialog and replaces the receiver's current media with v2.
        dialog.findViewById(R.id.action_play_now).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("https://media.example.com/v2.mpd", receiver.getMediaInfo().getContentId());
    }

    @Test
    public void addToQueueIsHiddenWithoutQueuing() {
        build(false);
        castFrom(5000);
        player.createControlBar(activity).getBrightcoveControlBar().findViewById(R.id.cast_play).performClick();

        // With queuing off, Add to queue is GONE rather than only disabled.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.action_add_to_queue).getVisibility());
    }

    @Test
    public void sessionEndResumesTheLocalPlayer() {
        build(false);
        castFrom(5000);
        // Clearing lets last() find only the events caused by the session end.
        player.events.clear();

        sessionManager.endCurrentSession(true);

        assertNotNull(player.last("castSessionEnded"));
        assertNotNull(player.last("removeVideoStill"));
        assertNotNull(player.last("restoreDefaultMediaController"));
        // The local player plays from the receiver's last position, 5000, and
        // resumeFromCastSession carries the very Video instance that was cast.
        assertEquals(5000L, player.last("play").properties.get("playheadPositionLong"));
        assertSame(video, player.last("resumeFromCastSession").properties.get("video"));
        // didSetVideo is not there right after the end; it appears once the main looper has run
        // for 250 ms.
        assertNull(player.last("didSetVideo"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertSame(video, player.last("didSetVideo").properties.get("video"));
        assertNotNull(player.last("showMediaControls"));
    }

    @Test
    public void sessionEndSeeksWhenTheReceiverWasPausedAndMatchesItsLastMedia() {
        GoogleCastComponent component = build(false);
        RemoteMediaClient receiver = castFrom(5000);
        // Because the receiver was paused when the session ended, the player seeks to 5000 instead
        // of playing.
        receiver.pause();
        sessionManager.endCurrentSession(true);
        assertEquals(5000L, player.last("seekTo").properties.get("seekPositionLong"));

        // The receiver's last media is the video by its id.
        receiver = sessionManager.connectDevice().getRemoteMediaClient();
        // Content id v1 matches the video by its id, and the receiver was left playing, so the
        // player plays from the receiver's 3000.
        component.loadMediaInfo(info("v1"), 3000);
        sessionManager.endCurrentSession(true);
        assertEquals(3000L, player.last("play").properties.get("playheadPositionLong"));

        // Another video on the receiver: the local player starts from 0.
        receiver = sessionManager.connectDevice().getRemoteMediaClient();
        // An unrelated URL matches neither the id nor any source, so the player seeks to 0, not to
        // the receiver's 3000.
        component.loadMediaInfo(info("https://media.example.com/other.mpd"), 3000);
        receiver.pause();
        sessionManager.endCurrentSession(true);
        assertEquals(0L, player.last("seekTo").properties.get("seekPositionLong"));
    }

    @Test
    public void mediaEventsLoadOrQueueOnTheReceiver() throws Exception {
        build(false);
        // castFrom(0) connects without loading anything, so each event below is the only thing
        // that changes the receiver.
        RemoteMediaClient receiver = castFrom(0);

        Map<String, Object> metadata = new HashMap<>();
        metadata.put(GoogleCastComponent.CAST_MEDIA_METADATA_TITLE, "Title");
        metadata.put(GoogleCastComponent.CAST_MEDIA_METADATA_URL, "https://media.example.com/m.mp4");
        metadata.put(GoogleCastComponent.CAST_MEDIA_METADATA_CONTENT_TYPE, "video/mp4");
        metadata.put(GoogleCastComponent.CAST_MEDIA_METADATA_IMAGE_URL, "https://images.example.com/s.jpg");
        metadata.put(GoogleCastComponent.CAST_MEDIA_METADATA_BIG_IMAGE_URL, "https://images.example.com/b.jpg");
        // SET_MEDIA_METADATA builds a MediaInfo from the map's title, URL, content type and
        // images, and loads it at 0.
        player.emitter.emit(GoogleCastEventType.SET_MEDIA_METADATA, metadata);
        assertEquals("Title", receiver.getMediaInfo().getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals(0, receiver.getApproximateStreamPosition());
        // Without the small image URL, the big image becomes the first image.
        metadata.remove(GoogleCastComponent.CAST_MEDIA_METADATA_IMAGE_URL);
        player.emitter.emit(GoogleCastEventType.SET_MEDIA_METADATA, metadata);
        assertEquals("https://images.example.com/b.jpg", receiver.getMediaInfo().getMetadata().getImages().get(0).getUrl().toString());

        MediaMetadata given = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        // A ready MediaMetadata under CAST_MEDIA_METADATA_OBJECT is loaded as that same instance.
        metadata.put(GoogleCastComponent.CAST_MEDIA_METADATA_OBJECT, given);
        player.emitter.emit(GoogleCastEventType.SET_MEDIA_METADATA, metadata);
        assertSame(given, receiver.getMediaInfo().getMetadata());

        Map<String, Object> load = props(GoogleCastComponent.CAST_MEDIA_INFO, info("a"));
        load.put(GoogleCastComponent.CAST_MEDIA_PLAY_POSITION, 1000);
        // When both positions are present, the long one wins; 3,000,000,000 ms is beyond int
        // range, so only the long key can carry it.
        load.put(GoogleCastComponent.CAST_MEDIA_PLAY_POSITION_LONG, 3_000_000_000L);
        player.emitter.emit(GoogleCastEventType.LOAD_MEDIA_INFO, load);
        assertEquals("a", receiver.getMediaInfo().getContentId());
        assertEquals(3_000_000_000L, receiver.getApproximateStreamPosition());

        // Without the long key, the int position 1000 is used, and a negative int such as -1 gives
        // 0.
        load.remove(GoogleCastComponent.CAST_MEDIA_PLAY_POSITION_LONG);
        player.emitter.emit(GoogleCastEventType.LOAD_MEDIA_INFO, load);
        assertEquals(1000, receiver.getApproximateStreamPosition());
        load.put(GoogleCastComponent.CAST_MEDIA_PLAY_POSITION, -1);
        player.emitter.emit(GoogleCastEventType.LOAD_MEDIA_INFO, load);
        assertEquals(0, receiver.getApproximateStreamPosition());

        Map<String, Object> queue = props(GoogleCastComponent.CAST_MEDIA_QUEUE_ITEM, new MediaQueueItem.Builder(info("b")).build());
        queue.put(GoogleCastComponent.CAST_MEDIA_PLAY_POSITION_LONG, 2000L);
        // Loading a queue item replaces the queue with that single item and makes it current at
        // 2000.
        player.emitter.emit(GoogleCastEventType.LOAD_MEDIA_QUEUE_ITEM, queue);
        assertEquals(1, receiver.getQueueItems().size());
        assertEquals("b", receiver.getMediaInfo().getContentId());
        assertEquals(2000, receiver.getApproximateStreamPosition());

        // The ADD events append behind the current item in emit order, giving b, c, d.
        player.emitter.emit(GoogleCastEventType.ADD_MEDIA_INFO, props(GoogleCastComponent.CAST_MEDIA_INFO, info("c")));
        player.emitter.emit(GoogleCastEventType.ADD_MEDIA_QUEUE_ITEM, props(GoogleCastComponent.CAST_MEDIA_QUEUE_ITEM, new MediaQueueItem.Builder(info("d")).build()));
        assertEquals(3, receiver.getQueueItems().size());
        assertEquals("c", receiver.getQueueItems().get(1).getMedia().getContentId());
        assertEquals("d", receiver.getQueueItems().get(2).getMedia().getContentId());
    }

    @Test
    public void publicCallsLoadAndQueueOnTheReceiver() {
        GoogleCastComponent component = build(false);
        // A load before any session is not replayed when one starts, so the receiver stays empty
        // after castFrom(0).
        assertFalse(component.isSessionAvailable());
        component.loadMediaInfo(info("lost"));
        RemoteMediaClient receiver = castFrom(0);
        assertNull(receiver.getMediaInfo());

        // With autoPlay off, the load is paused at 4000; with it back on, loadMediaInfo without a
        // position starts at 0 and plays.
        component.setAutoPlay(false);
        component.loadMediaInfo(info("a"), 4000);
        assertEquals("a", receiver.getMediaInfo().getContentId());
        assertEquals(4000, receiver.getApproximateStreamPosition());
        assertFalse(receiver.isPlaying());
        component.setAutoPlay(true);
        component.loadMediaInfo(info("b"));
        assertEquals(0, receiver.getApproximateStreamPosition());
        assertTrue(receiver.isPlaying());

        // loadItem makes c current, and addItems appends d and e in argument order, giving three
        // items.
        component.loadItem(new MediaQueueItem.Builder(info("c")).build(), 1000);
        component.addItems(new MediaQueueItem.Builder(info("d")).build(), new MediaQueueItem.Builder(info("e")).build());
        assertEquals("c", receiver.getMediaInfo().getContentId());
        assertEquals(3, receiver.getQueueItems().size());
        assertEquals("e", receiver.getQueueItems().get(2).getMedia().getContentId());
    }

    @Test
    public void receiverPlayAndPauseReachThePlayer() {
        build(false);
        RemoteMediaClient receiver = castFrom(5000);

        receiver.pause();
        // Pause and play on the receiver reach the player as didPause and didPlay, marked REMOTE.
        assertEquals(PlaybackLocation.REMOTE, player.last("didPause").properties.get("playbackLocation"));
        receiver.play();
        assertEquals(PlaybackLocation.REMOTE, player.last("didPlay").properties.get("playbackLocation"));
    }

    @Test
    public void mediaRouteButtonIsTheCastMenuItem() {
        Menu menu = new RoboMenu(activity);

        // The static helper works on any Menu, here a RoboMenu, and returns the visible route item
        // with its fixed id.
        MenuItem item = GoogleCastComponent.setUpMediaRouteButton(activity, menu);

        assertEquals(R.id.media_route_menu_item, item.getItemId());
        assertTrue(item.isVisible());
    }

    @Test
    public void lifecycleEventsDuringASession() {
        build(false);
        RemoteMediaClient receiver = castFrom(5000);
        player.events.clear();

        // activityStarted during a session brings back the remote video still; fragmentDestroyed
        // removes it and restores the player's default controller.
        player.emitter.emit("activityStarted");
        assertNotNull(player.last("setVideoStill"));
        player.emitter.emit("fragmentDestroyed");
        assertNotNull(player.last("removeVideoStill"));
        assertNotNull(player.last("restoreDefaultMediaController"));

        // After DESTROY_CAST, a pause on the receiver no longer reaches the player.
        player.emitter.emit(GoogleCastEventType.DESTROY_CAST);
        receiver.pause();
        assertNull(player.last("didPause"));
    }
}
