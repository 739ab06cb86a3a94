/*
 * Drives GoogleCastComponent only through EventEmitter events and the cast manager's device-side
 * calls, checking what it registers, how it tracks local play and pause, and what it loads on the
 * receiver. setUp records registerPlugin and pause events, builds the component, then fetches the
 * same VideoCastManager with the same application id and activity, so manager shows what the
 * component configured. The media tests follow one order: send SET_MEDIA_METADATA, play and report
 * progress, then connect, because the receiver is loaded from state gathered before the
 * connection.
 */
package com.brightcove.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MenuItem;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.player.VideoCastControllerActivity;
import com.google.sample.castcompanionlibrary.widgets.MiniController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GoogleCastComponentTest {
    private static final String URL = "https://media.example.com/v1.mp4";

    /**
     * JUnit builds a new test instance per test, so each test starts with a fresh emitter, no old
     * listeners and an empty events list.
     */
    private final EventEmitter emitter = new EventEmitter();
    /**
     * Holds the registerPlugin event and every pause, both those the test emits and those the
     * component sends to the player; pauses() counts only the latter type.
     */
    private final List<Event> events = new ArrayList<>();
    private Activity activity;
    private VideoCastManager manager;

    @Before
    public void setUp() {
        // The activity exists before the component so it can be handed in as the context the
        // manager later reports.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        emitter.on("registerPlugin", events::add);
        emitter.on("pause", events::add);
        new GoogleCastComponent(emitter, "APP1", activity);
        // Must come after the component is built, so initialize returns the manager already made
        // for this application id and application rather than a fresh one.
        manager = VideoCastManager.initialize(activity, "APP1", null, null);
    }

    private int pauses() {
        int count = 0;
        for (Event event : events) {
            count += event.getType().equals("pause") ? 1 : 0;
        }
        return count;
    }

    /**
     * Sends every metadata field the component reads, including the media URL that becomes the
     * receiver's content id.
     */
    private void setMediaMetadata() {
        Map<String, Object> properties = new HashMap<>();
        properties.put(GoogleCastComponent.CAST_MEDIA_METADATA_TITLE, "Title");
        properties.put(GoogleCastComponent.CAST_MEDIA_METADATA_SUBTITLE, "Subtitle");
        properties.put(GoogleCastComponent.CAST_MEDIA_METADATA_STUDIO, "Studio");
        properties.put(GoogleCastComponent.CAST_MEDIA_METADATA_IMAGE_URL, "https://images.example.com/s.jpg");
        properties.put(GoogleCastComponent.CAST_MEDIA_METADATA_BIG_IMAGE_URL, "https://images.example.com/b.jpg");
        properties.put(GoogleCastComponent.CAST_MEDIA_METADATA_URL, URL);
        emitter.emit(GoogleCastEventType.SET_MEDIA_METADATA, properties);
    }

    /**
     * Used for both progress and didSeekTo, which carry the playhead in the same property.
     */
    private void progress(String type, int position) {
        emitter.emit(type, Collections.singletonMap(Event.PLAYHEAD_POSITION, position));
    }

    @Test
    public void registersAndSetsUpTheCastManager() {
        // The component registers itself first, under the plugin name cast.
        assertEquals("cast", events.get(0).properties.get(Event.PLUGIN_NAME));
        assertEquals("APP1", manager.getApplicationId());
        assertEquals(7, manager.getEnabledFeatures());
        // The component adds exactly one consumer to the manager, which receives the connection
        // callbacks.
        assertEquals(1, manager.getVideoCastConsumers().size());
        assertSame(activity, manager.getContext());
    }

    @Test
    public void playTogglesTheLocalPlaybackState() {
        // Trace: the first play starts playback, the second finds it playing and answers with a
        // pause (1), then the third starts again and the fourth pauses (2).
        emitter.emit("play");
        assertEquals(0, pauses());
        emitter.emit("play");
        assertEquals(1, pauses());
        emitter.emit("play");
        emitter.emit("play");
        assertEquals(2, pauses());

        // completed clears the playing state, so the next play starts afresh without a pause and
        // the count stays 2.
        emitter.emit("play");
        emitter.emit("completed");
        emitter.emit("play");
        assertEquals(2, pauses());
        // This test-emitted pause counts as the third and marks playback paused, so the next play
        // starts and the one after emits the fourth pause.
        emitter.emit("pause");
        emitter.emit("play");
        emitter.emit("play");
        assertEquals(4, pauses());
    }

    @Test
    public void connectingWhilePlayingHandsTheMediaToTheReceiver() {
        setMediaMetadata();
        emitter.emit("play");
        // didSeekTo after progress replaces the position, so the receiver starts at 3000, not
        // 2000.
        progress("progress", 2000);
        progress("didSeekTo", 3000);

        // Connecting while playing makes the component pause the local player, load the media on
        // the receiver and open the controller screen.
        manager.connectDevice();

        // The single pause is the one the component sent on connect.
        assertEquals(1, pauses());
        MediaInfo loaded = manager.getRemoteMediaInformation();
        assertEquals(URL, loaded.getContentId());
        assertEquals(3000, manager.getCurrentMediaPosition());
        // Playback was running locally at connect, so the receiver is told to start playing.
        assertTrue(manager.isRemoteMediaPlaying());
        assertEquals(VideoCastControllerActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // For this mp4 media the loaded info is buffered, typed video/mp4 and marked as a movie.
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, loaded.getStreamType());
        assertEquals("video/mp4", loaded.getContentType());
        MediaMetadata metadata = loaded.getMetadata();
        assertEquals(MediaMetadata.MEDIA_TYPE_MOVIE, metadata.getMediaType());
        assertEquals("Title", metadata.getString(MediaMetadata.KEY_TITLE));
        assertEquals("Subtitle", metadata.getString(MediaMetadata.KEY_SUBTITLE));
        assertEquals("Studio", metadata.getString(MediaMetadata.KEY_STUDIO));
        assertEquals("https://images.example.com/b.jpg", metadata.getImages().get(1).getUrl().toString());
    }

    @Test
    public void connectingWhilePausedMakesTheNextPlayRemote() {
        // Played then paused before connecting, with the last progress at 4000.
        setMediaMetadata();
        emitter.emit("play");
        emitter.emit("pause");
        progress("progress", 4000);

        manager.connectDevice();
        // Connecting while paused loads nothing on the receiver.
        assertNull(manager.getRemoteMediaInformation());
        // Only the receiver application goes away; the device stays connected, so the later load
        // can still succeed.
        manager.disconnectApplication(0);
        // This metadata carries only the URL and replaces the earlier set, which is why the loaded
        // media has no images.
        emitter.emit(GoogleCastEventType.SET_MEDIA_METADATA, Collections.singletonMap(GoogleCastComponent.CAST_MEDIA_METADATA_URL, URL));
        // This play goes to the receiver and loads the media at the remembered position of 4000.
        emitter.emit("play");

        assertEquals(URL, manager.getRemoteMediaInformation().getContentId());
        assertTrue(manager.getRemoteMediaInformation().getMetadata().getImages().isEmpty());
        assertEquals(4000, manager.getCurrentMediaPosition());

        manager.disconnectDevice();
        // After disconnecting, plays are local again: the first starts and the second pauses,
        // making 2 with the pause emitted earlier.
        emitter.emit("play");
        emitter.emit("play");
        assertEquals(2, pauses());
    }

    @Test
    public void remotePlayWithoutConnectivityLoadsNothing() {
        // The device connects while nothing is playing, before any play event.
        setMediaMetadata();
        manager.connectDevice();
        emitter.emit("play");
        emitter.emit("play");
        // While suspended, isConnected is false, so the manager cannot load anything for the next
        // play.
        manager.suspendConnection(1);

        emitter.emit("play");

        // Recovery is needed before reading, because getRemoteMediaInformation throws when not
        // connected; it still finds no media.
        manager.recoverConnection();
        assertNull(manager.getRemoteMediaInformation());
    }

    @Test
    public void connectingWithoutMediaChangesNothing() {
        // No metadata was ever set, so on connect there is nothing to load and no pause is sent.
        emitter.emit("play");
        manager.connectDevice();

        assertEquals(0, pauses());
        assertNull(manager.getRemoteMediaInformation());
    }

    @Test
    public void castButtonMiniControllerAndNotifications() {
        RoboMenu menu = new RoboMenu(activity);
        // The cast item starts hidden; SET_CAST_BUTTON must find it by the id 42 passed with the
        // menu and make it visible.
        MenuItem item = menu.add(0, 42, 0, "Cast").setVisible(false);
        Map<String, Object> button = new HashMap<>();
        button.put(GoogleCastComponent.CAST_MENU, menu);
        button.put(GoogleCastComponent.CAST_MENU_RESOURCE_ID, 42);
        emitter.emit(GoogleCastEventType.SET_CAST_BUTTON, button);
        assertTrue(item.isVisible());

        MiniController miniController = new MiniController(activity);
        // The component hands the mini controller to the manager, which sets itself as the
        // controller's listener.
        emitter.emit(GoogleCastEventType.SET_MINI_CONTROLLER,
            Collections.singletonMap(GoogleCastComponent.CAST_MINICONTROLLER, miniController));
        assertSame(manager, miniController.getOnMiniControllerChangedListener());

        // SET_NOTIFICATIONS raises the manager's UI counter by one and keeps the single consumer.
        emitter.emit(GoogleCastEventType.SET_NOTIFICATIONS);
        assertEquals(1, manager.getUiCounter());
        assertEquals(1, manager.getVideoCastConsumers().size());
        // UNSET_NOTIFICATIONS undoes this: the counter returns to 0, the consumer is removed and
        // the mini controller loses its listener.
        emitter.emit(GoogleCastEventType.UNSET_NOTIFICATIONS);
        assertEquals(0, manager.getUiCounter());
        assertTrue(manager.getVideoCastConsumers().isEmpty());
        assertNull(miniController.getOnMiniControllerChangedListener());
    }
}
