// Stand-in for the Cast framework's ImagePicker: chooses which of the media's images a UI shows.
package com.google.android.gms.cast.framework.media;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

public abstract class ImagePicker {

    /** Picks an image for the given use; this default picks none. */
    @Nullable
    public WebImage onPickImage(MediaMetadata mediaMetadata, int type) {
        // Always null here, while the Cast framework's default returns the metadata's first image
        // when it has one.
        return null;
    }
}
