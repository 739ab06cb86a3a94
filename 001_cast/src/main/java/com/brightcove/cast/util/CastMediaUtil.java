package com.brightcove.cast.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brightcove.player.model.DeliveryType;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class for CAF media.
 */
public final class CastMediaUtil {

    private static final String KEY_MEDIA_ITEM = "mediaItem";

    private static final String KEY_URI = "uri";

    private static final String KEY_MEDIA_ID = "mediaId";

    /**
     * Converts a {@link Video} instance into a {@link MediaInfo} instance for a given {@link Source}.
     *
     * @param context Not used.
     * @param video The video
     * @param source The source to use.
     * @return The output MediaInfo instance.
     * @deprecated use the overload without a context.
     */
    @Deprecated
    public static MediaInfo toMediaInfo(final @NonNull Context context, final @NonNull Video video,
            final @NonNull Source source) {
        return toMediaInfo(video, source, null, null);
    }

    /**
     * Converts a {@link Video} instance into a {@link MediaInfo} instance for a given {@link Source}.
     *
     * @param video The video
     * @param source The source to use.
     * @return The output {@link MediaInfo} instance.
     */
    public static MediaInfo toMediaInfo(final @NonNull Video video, final @NonNull Source source) {
        return toMediaInfo(video, source, null, null);
    }

    /**
     * Converts a Video instance into a CAF MediaInfo instance for a given Source.
     *
     * @param context Not used.
     * @param video The video
     * @param source The source to use.
     * @param mediaMetadata Media metadata to use or null. If null metadata will be created.
     * @param customData Custom data to use or null.
     * @return The output MediaInfo instance.
     * @deprecated use the overload without a context.
     */
    @Deprecated
    public static MediaInfo toMediaInfo(final @NonNull Context context, final @NonNull Video video,
            final @NonNull Source source, final @Nullable MediaMetadata mediaMetadata,
                                        final @Nullable JSONObject customData) {
        return toMediaInfo(video, source, mediaMetadata, customData);
    }

    /**
     * Converts a Video instance into a CAF MediaInfo instance for a given Source.
     *
     * @param video The video
     * @param source The source to use.
     * @param mediaMetadata Media metadata to use or null. If null metadata will be created.
     * @param customData Custom data to use or null.
     * @return The output MediaInfo instance.
     */
    public static MediaInfo toMediaInfo(final @NonNull Video video, final @NonNull Source source,
            final @Nullable MediaMetadata mediaMetadata, final @Nullable JSONObject customData) {
        // A caller-supplied metadata object is used as given; the title and still image below are
        // filled in only when none was passed.
        MediaMetadata metadata = mediaMetadata;
        if (metadata == null) {
            metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            String title = video.getName();
            if (!TextUtils.isEmpty(title)) {
                metadata.putString(MediaMetadata.KEY_TITLE, title);
            }

            // Any non-null property value is turned into an image URI through toString, so a
            // non-string value still becomes an image entry.
            Object value = video.getProperties().get("stillImageUri");
            if (value != null) {
                String thumb = value.toString();
                metadata.addImage(new WebImage(Uri.parse(thumb)));
            }
        }

        String mediaUrl = source.getUrl();
        // The source URL serves as the content ID, so the receiver loads this exact URL.
        MediaInfo.Builder mediaInfoBuilder = new MediaInfo.Builder(mediaUrl)
            .setStreamType(getStreamType(video))
            .setContentType(source.getDeliveryType() == DeliveryType.DASH ? "application/dash+xml" : source
                .getDeliveryType()
                .toString())
            .setMetadata(metadata);

        // With no custom data, no mediaItem is sent and the receiver gets only the content ID.
        if (customData != null) {
            // put the mediaItem
            if (!customData.has(KEY_MEDIA_ITEM)) {
                try {
                    customData.put(KEY_MEDIA_ITEM,
                        new JSONObject().put(KEY_URI, source.getUrl()).put(KEY_MEDIA_ID, video.getId()));
                }
                catch (JSONException e) {
                    // A JSONException surfaces as an unchecked exception, so callers need no try
                    // block.
                    throw new RuntimeException(e);
                }
            }

            mediaInfoBuilder.setCustomData(customData);
        }

        return mediaInfoBuilder.build();
    }

    /**
     * A duration of exactly -1 gives a live stream; any other value, including 0 or other
     * negatives, counts as buffered.
     */
    private static int getStreamType(final @NonNull Video video) {
        // Just use duration to set this; a duration of -1 marks a live stream.
        boolean isLive = video.getDurationLong() == -1L;
        return isLive ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED;
    }

    /**
     * Create a simple set of metadata using CAF's {@link MediaMetadata}.
     *
     * @param title The video title.
     * @param subTitle The video subtitle.
     * @param studio The studio name.
     * @param imageUrl The URL to an image.
     * @param bigImageUrl The URL to a larger image.
     * @return The output {@link MediaMetadata} instance.
     */
    public static MediaMetadata createMediaMetadata(String title, String subTitle, String studio,
            String imageUrl, String bigImageUrl) {
        // Every field is put even when null or empty; Uri.parse needs non-null image URLs, and the
        // small image is added before the big one.
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        metadata.putString(MediaMetadata.KEY_TITLE, title);
        metadata.putString(MediaMetadata.KEY_SUBTITLE, subTitle);
        metadata.putString(MediaMetadata.KEY_STUDIO, studio);
        metadata.addImage(new WebImage(Uri.parse(imageUrl)));
        metadata.addImage(new WebImage(Uri.parse(bigImageUrl)));
        return metadata;
    }
}
