/*
 * Checks how CastMediaUtil turns a Video and a Source into a Cast MediaInfo, and how it builds
 * MediaMetadata from plain strings. The video helper fixes the id, name and still image and varies
 * only the duration, which decides the stream type. One test passes custom data and sees it
 * extended with a mediaItem entry; another uses the two-argument overload and gets no custom data
 * at all.
 */
package com.brightcove.cast.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CastMediaUtilTest {

    /**
     * Duration is the only varied property: 60000 gives a buffered stream and -1 a live one in the
     * tests below.
     */
    private static Video video(long duration) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("id", "v1");
        properties.put("name", "Title");
        properties.put("duration", duration);
        properties.put("stillImageUri", "https://images.example.com/still.jpg");
        return new Video(properties, Collections.emptyMap());
    }

    @Test
    public void videoBecomesMediaInfo() throws Exception {
        // The source URL becomes the content id, and the DASH delivery type maps to the dash+xml
        // MIME type.
        Source source = new Source("https://media.example.com/v1.mpd", DeliveryType.DASH);

        // The passed custom data keeps its accountId and gains a mediaItem object that describes
        // the source.
        MediaInfo info = CastMediaUtil.toMediaInfo(video(60000), source, null, new JSONObject().put("accountId", "123"));

        assertEquals("https://media.example.com/v1.mpd", info.getContentId());
        assertEquals("application/dash+xml", info.getContentType());
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, info.getStreamType());
        assertEquals("Title", info.getMetadata().getString(MediaMetadata.KEY_TITLE));
        // The video's stillImageUri becomes the first metadata image.
        assertEquals("https://images.example.com/still.jpg", info.getMetadata().getImages().get(0).getUrl().toString());
        assertEquals("123", info.getCustomData().getString("accountId"));
        // mediaItem repeats the source URI and carries the video id as mediaId.
        JSONObject mediaItem = info.getCustomData().getJSONObject("mediaItem");
        assertEquals("https://media.example.com/v1.mpd", mediaItem.getString("uri"));
        assertEquals("v1", mediaItem.getString("mediaId"));
    }

    @Test
    public void liveHlsWithoutCustomData() {
        // A duration of -1 makes the stream live, and the two-argument call takes no custom data,
        // so getCustomData stays null.
        MediaInfo info = CastMediaUtil.toMediaInfo(video(-1), new Source("https://media.example.com/live.m3u8", DeliveryType.HLS));

        assertEquals(MediaInfo.STREAM_TYPE_LIVE, info.getStreamType());
        // For HLS the content type is the plain string HLS rather than a MIME type, unlike the
        // DASH case above.
        assertEquals("HLS", info.getContentType());
        assertNull(info.getCustomData());
    }

    @Test
    public void createsMediaMetadata() {
        // Arguments run title, subtitle, studio, small image URL, big image URL; the big image is
        // stored as the second image, at index 1.
        MediaMetadata metadata = CastMediaUtil.createMediaMetadata("Title", "Sub", "Studio",
            "https://images.example.com/s.jpg", "https://images.example.com/b.jpg");

        assertEquals("Sub", metadata.getString(MediaMetadata.KEY_SUBTITLE));
        assertEquals("Studio", metadata.getString(MediaMetadata.KEY_STUDIO));
        assertEquals("https://images.example.com/b.jpg", metadata.getImages().get(1).getUrl().toString());
    }
}
