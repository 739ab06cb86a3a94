// Stand-in for media3-cast's DefaultMediaItemConverter. A MediaInfo becomes a MediaItem with the
// content id as uri and mediaId, the content type as mimeType (its spelling also kept in the
// extras, as MediaItem normalises it) and the custom data (the same JSONObject) as the tag. The
// title and subtitle go to the media3 metadata; the stream type, the Cast metadata type, all its
// strings and image URLs go to the metadata extras, so the way back gives the MediaInfo given.
package androidx.media3.cast;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.MimeTypes;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.common.images.WebImage;

import org.json.JSONObject;

import java.util.ArrayList;

public class DefaultMediaItemConverter implements MediaItemConverter {

    private static final String KEY_STREAM_TYPE = "cast.streamType";
    private static final String KEY_CONTENT_TYPE = "cast.contentType";
    private static final String KEY_METADATA_TYPE = "cast.metadataType";
    private static final String KEY_STRINGS = "cast.strings";
    private static final String KEY_IMAGES = "cast.images";

    /**
     * A null custom data gives a null tag here, unlike media3, which needs custom data holding the
     * serialised MediaItem and throws without it.
     */
    @Override
    public MediaItem toMediaItem(MediaQueueItem mediaQueueItem) {
        MediaInfo info = mediaQueueItem.getMedia();
        com.google.android.gms.cast.MediaMetadata castMetadata = info.getMetadata();

        Bundle extras = new Bundle();
        extras.putInt(KEY_STREAM_TYPE, info.getStreamType());
        extras.putString(KEY_CONTENT_TYPE, info.getContentType());
        MediaMetadata.Builder metadata = new MediaMetadata.Builder();
        if (castMetadata != null) {
            extras.putInt(KEY_METADATA_TYPE, castMetadata.getMediaType());
            Bundle strings = new Bundle();
            for (String key : castMetadata.keySet()) {
                strings.putString(key, castMetadata.getString(key));
            }
            extras.putBundle(KEY_STRINGS, strings);
            ArrayList<String> images = new ArrayList<>();
            for (WebImage image : castMetadata.getImages()) {
                images.add(image.getUrl() == null ? null : image.getUrl().toString());
            }
            extras.putStringArrayList(KEY_IMAGES, images);
            metadata.setTitle(castMetadata.getString(com.google.android.gms.cast.MediaMetadata.KEY_TITLE))
                .setSubtitle(castMetadata.getString(com.google.android.gms.cast.MediaMetadata.KEY_SUBTITLE));
            if (castMetadata.hasImages()) {
                metadata.setArtworkUri(castMetadata.getImages().get(0).getUrl());
            }
        }
        metadata.setExtras(extras);

        MediaItem.Builder item = new MediaItem.Builder()
            .setUri(info.getContentId())
            .setMimeType(info.getContentType())
            .setTag(info.getCustomData())
            .setMediaMetadata(metadata.build());
        if (info.getContentId() != null) {
            item.setMediaId(info.getContentId());
        }
        return item.build();
    }

    /**
     * A MediaItem with no localConfiguration or mimeType is accepted here, taking its content id
     * from mediaId and a null content type, unlike media3, which throws for both.
     */
    @Override
    public MediaQueueItem toMediaQueueItem(MediaItem mediaItem) {
        MediaItem.LocalConfiguration local = mediaItem.localConfiguration;
        String contentId = local != null ? local.uri.toString()
            : (MediaItem.DEFAULT_MEDIA_ID.equals(mediaItem.mediaId) ? null : mediaItem.mediaId);
        Bundle extras = mediaItem.mediaMetadata.extras;
        int streamType = extras == null ? MediaInfo.STREAM_TYPE_BUFFERED
            : extras.getInt(KEY_STREAM_TYPE, MediaInfo.STREAM_TYPE_BUFFERED);

        MediaInfo info = new MediaInfo.Builder(contentId)
            .setStreamType(streamType)
            .setContentType(contentTypeOf(local, extras))
            .setMetadata(toCastMetadata(mediaItem.mediaMetadata))
            .setCustomData(local != null && local.tag instanceof JSONObject ? (JSONObject) local.tag : null)
            .build();
        return new MediaQueueItem.Builder(info).build();
    }

    /** The item's mimeType, spelt as the MediaInfo had it when MediaItem only normalised it. */
    @Nullable
    private static String contentTypeOf(@Nullable MediaItem.LocalConfiguration local, @Nullable Bundle extras) {
        if (local == null || local.mimeType == null) {
            return null;
        }
        String original = extras == null ? null : extras.getString(KEY_CONTENT_TYPE);
        if (original != null && local.mimeType.equals(MimeTypes.normalizeMimeType(original))) {
            return original;
        }
        return local.mimeType;
    }

    private static com.google.android.gms.cast.MediaMetadata toCastMetadata(MediaMetadata metadata) {
        Bundle extras = metadata.extras;
        int type = extras == null ? com.google.android.gms.cast.MediaMetadata.MEDIA_TYPE_MOVIE
            : extras.getInt(KEY_METADATA_TYPE, com.google.android.gms.cast.MediaMetadata.MEDIA_TYPE_MOVIE);
        com.google.android.gms.cast.MediaMetadata cast = new com.google.android.gms.cast.MediaMetadata(type);

        Bundle strings = extras == null ? null : extras.getBundle(KEY_STRINGS);
        if (strings != null) {
            for (String key : strings.keySet()) {
                cast.putString(key, strings.getString(key));
            }
        }
        putIfSet(cast, com.google.android.gms.cast.MediaMetadata.KEY_TITLE, metadata.title);
        putIfSet(cast, com.google.android.gms.cast.MediaMetadata.KEY_SUBTITLE, metadata.subtitle);

        ArrayList<String> images = extras == null ? null : extras.getStringArrayList(KEY_IMAGES);
        if (images != null) {
            for (String url : images) {
                cast.addImage(new WebImage(url == null ? null : Uri.parse(url)));
            }
        } else if (metadata.artworkUri != null) {
            cast.addImage(new WebImage(metadata.artworkUri));
        }
        return cast;
    }

    private static void putIfSet(com.google.android.gms.cast.MediaMetadata cast, String key,
                                 @Nullable CharSequence value) {
        if (value != null) {
            cast.putString(key, value.toString());
        }
    }
}
