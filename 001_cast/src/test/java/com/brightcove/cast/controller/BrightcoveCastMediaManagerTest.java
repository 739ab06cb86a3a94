/*
 * Tests BrightcoveCastMediaManager directly: which local playhead it sends when it casts
 * automatically, that automatic casting can be switched off, and how it matches a receiver's
 * content id to a video by id or by source URL. The cast path builds a component over the manager,
 * emits didSetVideo with an HLS source and a caller-chosen progress map, then connects a device,
 * so the receiver shows what the manager loaded.
 */
package com.brightcove.cast.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brightcove.cast.GoogleCastComponent;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.SourceCollection;
import com.brightcove.player.model.Video;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrightcoveCastMediaManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final EventEmitter emitter = new EventEmitter();
    /**
     * Each test gets a new manager and emitter; setAutoCastIfPlaying must be called before
     * castAfterProgress to take effect.
     */
    private final BrightcoveCastMediaManager manager = new BrightcoveCastMediaManager(context, emitter);

    private static Video video(String id, String url) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("id", id);
        Source source = new Source(url, DeliveryType.HLS);
        return new Video(properties, Collections.singletonMap(DeliveryType.HLS,
            new SourceCollection(Collections.singleton(source))));
    }

    private static MediaInfo info(String contentId) {
        return new MediaInfo.Builder(contentId).build();
    }

    /** The receiver after the video played locally to the position and a device connected. */
    private RemoteMediaClient castAfterProgress(Map<String, Object> progress) {
        // The component shares this manager and emitter, so the manager sees the events below and
        // casts when the device connects.
        new GoogleCastComponent.Builder(emitter, context).setBrightcoveCastMediaManager(manager).build();
        Video video = video("v1", "https://media.example.com/v1.m3u8");
        Map<String, Object> properties = new HashMap<>();
        properties.put("video", video);
        properties.put("source", video.getSourceCollections().get(DeliveryType.HLS).getSources().iterator().next());
        emitter.emit("didSetVideo", properties);
        // The caller's map decides which playhead keys the manager sees, either the int key, the
        // long key or both.
        emitter.emit("progress", progress);
        return CastContext.getSharedInstance(context).getSessionManager().connectDevice().getRemoteMediaClient();
    }

    @Test
    public void playheadPrefersTheLongPosition() {
        Map<String, Object> progress = new HashMap<>();
        // The int key holds Integer.MAX_VALUE and the long key 3,000,000,000; the receiver ending
        // at 3,000,000,000 shows that the long key is used.
        progress.put("playheadPosition", Integer.MAX_VALUE);
        progress.put("playheadPositionLong", 3_000_000_000L);

        assertEquals(3_000_000_000L, castAfterProgress(progress).getApproximateStreamPosition());
    }

    @Test
    public void autoCastCanBeTurnedOff() {
        manager.setAutoCastIfPlaying(false);

        // Even with 5000 ms of progress, no media is loaded when automatic casting is off.
        assertNull(castAfterProgress(Collections.singletonMap("playheadPosition", 5000)).getMediaInfo());
    }

    @Test
    public void receiverMediaMatchesTheVideo() {
        Video video = video("v1", "https://media.example.com/v1.m3u8?token=a");

        // A content id equal to the video id matches, but an empty content id does not match even
        // a video whose id is empty.
        assertTrue(manager.doesContentIdMatchVideoId(info("v1"), video));
        assertFalse(manager.doesContentIdMatchVideoId(info(""), video("", "https://media.example.com/v1.m3u8")));
        // Source matching ignores the query, so token=b matches a source with token=a; a different
        // path does not match, and an empty content id never matches.
        assertTrue(manager.doesContentIdMatchAnyCurrentVideoSource(info("https://media.example.com/v1.m3u8?token=b"), video));
        assertFalse(manager.doesContentIdMatchAnyCurrentVideoSource(info("https://media.example.com/v2.m3u8"), video));
        assertFalse(manager.doesContentIdMatchAnyCurrentVideoSource(info(""), video));
        // areUrlsEqual needs the same host, and two identical relative paths, or a null, compare
        // as unequal.
        assertFalse(manager.areUrlsEqual("https://cdn.example.com/v1.m3u8", "https://media.example.com/v1.m3u8"));
        assertFalse(manager.areUrlsEqual("/v1.m3u8", "/v1.m3u8"));
        assertFalse(manager.areUrlsEqual(null, "https://media.example.com/v1.m3u8"));
    }
}
