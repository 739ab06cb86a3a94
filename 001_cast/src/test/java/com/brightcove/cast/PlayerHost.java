/*
 * Records every event whose type is in PLAYER_EVENTS, in delivery order, and lets callers fetch
 * the latest one of a type. The other helpers emit what the player would: didSetVideo with a video
 * and its first DASH source, progress with a long playhead, and controlBarCreated after inflating
 * the layout named by the last setMediaControllerConfig. Events of other types are never recorded,
 * so any new type a test checks with last() must be added to the list.
 */
package com.brightcove.cast;

import android.content.Context;
import android.view.LayoutInflater;

import com.brightcove.player.event.Event;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.mediacontroller.BrightcoveControlBar;
import com.brightcove.player.mediacontroller.BrightcoveMediaController;
import com.brightcove.player.mediacontroller.MediaControllerConfig;
import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Does the player's part for the tests and the example: its event emitter, the events that the
 * plug-in sent back, the videos it plays and the control bar it creates.
 */
final class PlayerHost {
    /**
     * The constructor gives each listed type one recording listener; last() returns null for any
     * type not in the list.
     */
    static final String[] PLAYER_EVENTS = {"registerPlugin", "castSessionStarted", "castSessionEnded",
        "pause", "stop", "play", "seekTo", "setVideoStill", "removeVideoStill", "setMediaControllerConfig",
        "restoreDefaultMediaController", "resumeFromCastSession", "didSetVideo", "showMediaControls",
        "didPlay", "didPause"};

    final EventEmitter emitter = new EventEmitter();
    /**
     * Tests read and clear this list directly, to look only at events after a given step.
     */
    final List<Event> events = new ArrayList<>();

    PlayerHost() {
        for (String type : PLAYER_EVENTS) {
            emitter.on(type, events::add);
        }
    }

    /** The last event of the type that the player got, or null. */
    Event last(String type) {
        // The loop scans the whole list and keeps the latest match, so a repeated event returns
        // its newest instance.
        Event found = null;
        for (Event event : events) {
            if (event.getType().equals(type)) {
                found = event;
            }
        }
        return found;
    }

    /**
     * Each video has one DASH source at the given URL, a duration of 60000 ms and a still image
     * URL built from the id, so the id alone tells videos apart in assertions.
     */
    static Video video(String id, String url) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("id", id);
        properties.put("name", "Video " + id);
        properties.put("duration", 60000L);
        properties.put("stillImageUri", URI.create("https://images.example.com/" + id + ".jpg"));
        Source source = new Source(url, DeliveryType.DASH);
        return new Video(properties, Collections.singletonMap(DeliveryType.DASH,
            new SourceCollection(Collections.singleton(source))));
    }

    /** The player sets the video with its first source. */
    void setVideo(Video video) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("video", video);
        // The video must have a DASH collection, as every video from video() does; the first
        // source of that collection is sent with it.
        properties.put("source", video.getSourceCollections().get(DeliveryType.DASH).getSources().iterator().next());
        emitter.emit("didSetVideo", properties);
    }

    void progress(long playheadPosition) {
        // Only the long key is sent; BrightcoveCastMediaManagerTest shows that the long key wins
        // when both are present.
        emitter.emit("progress", Collections.singletonMap("playheadPositionLong", playheadPosition));
    }

    /** As the player does for setMediaControllerConfig: inflates its layout, then controlBarCreated. */
    BrightcoveMediaController createControlBar(Context context) {
        // This needs a recorded setMediaControllerConfig, or last() returns null and this line
        // fails; tests call it only after a session has started.
        MediaControllerConfig config = (MediaControllerConfig) last("setMediaControllerConfig").properties.get("mediaControllerConfig");
        // With a null parent, inflate returns the layout's root view, which must be a
        // BrightcoveControlBar for the cast to succeed.
        BrightcoveControlBar controlBar = (BrightcoveControlBar) LayoutInflater.from(context).inflate(config.getLayoutId(), null);
        BrightcoveMediaController controller = new BrightcoveMediaController(controlBar);
        Map<String, Object> properties = new HashMap<>();
        properties.put("brightcoveControlBar", controlBar);
        properties.put("brightcoveMediaController", controller);
        // Emitting controlBarCreated lets the component attach its cast-play handler to this bar.
        emitter.emit("controlBarCreated", properties);
        return controller;
    }
}
