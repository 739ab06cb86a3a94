// Stand-in for the Cast framework's RemoteMediaClient. Here it is the receiver itself: it holds
// the queue, the current media, the position and whether it plays. The stream position moves on
// with SystemClock.elapsedRealtime() while playing (under Robolectric, only when the test's clock
// moves). play() and pause() are the device's side.
package com.google.android.gms.cast.framework.media;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RemoteMediaClient {

    private final List<MediaQueueItem> queue = new ArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();
    private int currentIndex = -1;
    private boolean playing;
    /** The position at positionTakenAt (elapsed realtime, ms). */
    private long positionMs;
    private long positionTakenAt;

    /** Loads the media alone as the queue, current at playPosition, playing when autoPlay. */
    public void load(MediaInfo mediaInfo, boolean autoPlay, long playPosition) {
        if (mediaInfo == null) {
            throw new IllegalArgumentException("mediaInfo must not be null");
        }
        // The queue changes at once here; the Cast framework's load only sends a request and
        // returns a PendingResult for its outcome.
        queue.clear();
        queue.add(new MediaQueueItem.Builder(mediaInfo).build());
        currentIndex = 0;
        playing = autoPlay;
        setPosition(playPosition);
        notifyStatusUpdated();
    }

    /** Replaces the queue, making items[startIndex] current at playPosition; playing is unchanged. */
    public void queueLoad(MediaQueueItem[] items, int startIndex, long playPosition) {
        if (items == null || startIndex < 0 || startIndex >= items.length) {
            throw new IllegalArgumentException("No queue item at index " + startIndex);
        }
        // This stub takes no repeat mode or custom data, which the Cast framework's queueLoad also
        // takes.
        queue.clear();
        queue.addAll(Arrays.asList(items));
        currentIndex = startIndex;
        setPosition(playPosition);
        notifyStatusUpdated();
    }

    /** Appends to the queue; with nothing current, the item becomes current at 0. */
    public void queueAppendItem(MediaQueueItem item) {
        if (item == null) {
            throw new IllegalArgumentException("item must not be null");
        }
        queue.add(item);
        if (currentIndex < 0) {
            currentIndex = queue.size() - 1;
            setPosition(0);
        }
        notifyStatusUpdated();
    }

    /** Device side: the receiver starts playing its current media (nothing happens without one). */
    public void play() {
        if (currentIndex < 0 || playing) {
            return;
        }
        setPosition(positionMs);
        playing = true;
        notifyStatusUpdated();
    }

    /** Device side: the receiver pauses, keeping its position. */
    public void pause() {
        if (!playing) {
            return;
        }
        setPosition(getApproximateStreamPosition());
        playing = false;
        notifyStatusUpdated();
    }

    /** Device side: the receiver application stops, dropping its media and queue. */
    public void stop() {
        queue.clear();
        currentIndex = -1;
        playing = false;
        setPosition(0);
        notifyStatusUpdated();
    }

    @Nullable
    public MediaInfo getMediaInfo() {
        return currentIndex < 0 ? null : queue.get(currentIndex).getMedia();
    }

    public List<MediaQueueItem> getQueueItems() {
        return new ArrayList<>(queue);
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getApproximateStreamPosition() {
        if (currentIndex < 0) {
            return 0;
        }
        return playing ? positionMs + (SystemClock.elapsedRealtime() - positionTakenAt) : positionMs;
    }

    public void registerCallback(Callback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterCallback(Callback callback) {
        callbacks.remove(callback);
    }

    private void setPosition(long position) {
        positionMs = Math.max(0, position);
        positionTakenAt = SystemClock.elapsedRealtime();
    }

    private void notifyStatusUpdated() {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onStatusUpdated();
        }
    }

    /** Told whenever the receiver's state changes. */
    public abstract static class Callback {
        public void onStatusUpdated() {
        }
    }
}
