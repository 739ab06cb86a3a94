// Stand-in for the cast companion library's IVideoCastConsumer.
package com.google.sample.castcompanionlibrary.cast.callbacks;

import com.google.android.gms.cast.ApplicationMetadata;

/**
 * Receives the cast events of a VideoCastManager.
 */
public interface IVideoCastConsumer {

    /**
     * The library's interface declares many more callbacks than these.
     */
    void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId,
            boolean wasLaunched);

    void onApplicationDisconnected(int errorCode);

    void onDisconnected();

    void onRemoteMediaPlayerMetadataUpdated();

    void onFailed(int resourceId, int statusCode);

    void onConnectionSuspended(int cause);

    void onConnectivityRecovered();
}
