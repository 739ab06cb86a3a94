// Stand-in for the Cast SDK's MediaMetadata: a media type, string fields under any key, and images.
package com.google.android.gms.cast;

import androidx.annotation.Nullable;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MediaMetadata {

    public static final int MEDIA_TYPE_MOVIE = 1;

    public static final String KEY_TITLE = "com.google.android.gms.cast.metadata.TITLE";
    public static final String KEY_SUBTITLE = "com.google.android.gms.cast.metadata.SUBTITLE";
    public static final String KEY_STUDIO = "com.google.android.gms.cast.metadata.STUDIO";

    private final int mediaType;
    private final Map<String, String> strings = new LinkedHashMap<>();
    private final List<WebImage> images = new ArrayList<>();

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * Any key is taken here, while the Cast SDK throws IllegalArgumentException when the key's
     * known type is not a string.
     */
    public void putString(String key, @Nullable String value) {
        strings.put(key, value);
    }

    @Nullable
    public String getString(String key) {
        return strings.get(key);
    }

    /** The keys that hold a string, in the order they were first put. */
    public Set<String> keySet() {
        return Collections.unmodifiableSet(strings.keySet());
    }

    public void addImage(WebImage image) {
        images.add(image);
    }

    public List<WebImage> getImages() {
        return Collections.unmodifiableList(images);
    }

    public boolean hasImages() {
        return !images.isEmpty();
    }

    @Override
    public String toString() {
        return "MediaMetadata{mediaType=" + mediaType + ", strings=" + strings + ", images=" + images + "}";
    }
}
