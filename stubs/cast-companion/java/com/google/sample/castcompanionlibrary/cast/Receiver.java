// Stand-in for the receiver side behind the cast companion library's VideoCastManager.
package com.google.sample.castcompanionlibrary.cast;

import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;

/**
 * The media player of the stand-in receiver: what it has loaded, where it is and whether it
 * plays. While playing, the position moves with the (Robolectric) clock.
 */
final class Receiver {

    private MediaInfo media;
    private long markPosition;
    private long markTime;
    private boolean playing;

    void load(MediaInfo media, long position, boolean play) {
        this.media = media;
        markPosition = position;
        markTime = SystemClock.uptimeMillis();
        playing = play;
    }

    void clear() {
        load(null, 0, false);
    }

    MediaInfo getMedia() {
        return media;
    }

    boolean isPlaying() {
        return playing;
    }

    long getPosition() {
        if (!playing) {
            return markPosition;
        }
        return markPosition + (SystemClock.uptimeMillis() - markTime);
    }

    /** Pauses when playing, plays when paused; nothing happens without media. */
    void togglePlayback() {
        if (media != null) {
            load(media, getPosition(), !playing);
        }
    }
}
