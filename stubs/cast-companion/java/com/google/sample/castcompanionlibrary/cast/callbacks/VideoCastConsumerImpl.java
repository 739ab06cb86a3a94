// Stand-in for the cast companion library's VideoCastConsumerImpl.
package com.google.sample.castcompanionlibrary.cast.callbacks;

import com.google.android.gms.cast.ApplicationMetadata;

/**
 * An IVideoCastConsumer that does nothing; subclasses override what they need.
 */
public class VideoCastConsumerImpl implements IVideoCastConsumer {

    @Override
    public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId,
            boolean wasLaunched) {
    }

    @Override
    public void onApplicationDisconnected(int errorCode) {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onRemoteMediaPlayerMetadataUpdated() {
    }

    @Override
    public void onFailed(int resourceId, int statusCode) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectivityRecovered() {
    }
}
