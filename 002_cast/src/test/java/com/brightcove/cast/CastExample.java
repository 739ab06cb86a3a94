/*
 * Runs GoogleCastComponent as a player would and prints what the receiver ended up with. Before
 * any device connects, it sets media metadata, plays and reports progress through the
 * EventEmitter. It then connects through the cast manager, which loads the media on the receiver
 * at the last reported playhead. Finally it disconnects and prints the connection state.
 */
package com.brightcove.cast;

import android.app.Activity;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The example: does the player's part around GoogleCastComponent and prints what the receiver
 * loaded. Run it with: mvn -B -pl 002_cast test -Dtest=CastExample
 */
@RunWith(RobolectricTestRunner.class)
public class CastExample {

    @Test
    public void castAVideo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Prints when the component asks the player to pause, which the tests show happens on
        // connecting while playing.
        EventEmitter emitter = new EventEmitter();
        emitter.on("pause", event -> System.out.println("Player got pause"));
        // No reference is kept, because the component works only through the emitter's events.
        new GoogleCastComponent(emitter, "APP1", activity);

        Map<String, Object> metadata = new HashMap<>();
        metadata.put(GoogleCastComponent.CAST_MEDIA_METADATA_TITLE, "A video");
        metadata.put(GoogleCastComponent.CAST_MEDIA_METADATA_URL, "https://media.example.com/video.mp4");
        metadata.put(GoogleCastComponent.CAST_MEDIA_METADATA_IMAGE_URL, "https://images.example.com/small.jpg");
        metadata.put(GoogleCastComponent.CAST_MEDIA_METADATA_BIG_IMAGE_URL, "https://images.example.com/big.jpg");
        emitter.emit(GoogleCastEventType.SET_MEDIA_METADATA, metadata);
        emitter.emit("play");
        // The playhead of 15000 reported here is the position the receiver starts from once the
        // device connects.
        emitter.emit("progress", Collections.singletonMap(Event.PLAYHEAD_POSITION, 15000));

        // With the same application id and application, initialize returns the manager the
        // component already configured, so connectDevice reaches the component's consumer.
        VideoCastManager manager = VideoCastManager.initialize(activity, "APP1", null, null);
        manager.connectDevice();
        System.out.println("Receiver loaded: " + manager.getRemoteMediaInformation().getContentId()
            + " at " + manager.getCurrentMediaPosition() + " ms, playing: " + manager.isRemoteMediaPlaying());
        manager.disconnectDevice();
        System.out.println("Device disconnected: " + !manager.isConnected());
    }
}
