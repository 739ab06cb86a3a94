// Stand-in for the Cast SDK's MediaInfo: the description of one piece of media sent to the receiver.
package com.google.android.gms.cast;

import androidx.annotation.Nullable;

import org.json.JSONObject;

public class MediaInfo {

    public static final int STREAM_TYPE_BUFFERED = 1;
    public static final int STREAM_TYPE_LIVE = 2;

    private final String contentId;
    private final int streamType;
    @Nullable private final String contentType;
    @Nullable private final MediaMetadata metadata;
    @Nullable private final JSONObject customData;

    private MediaInfo(Builder builder) {
        contentId = builder.contentId;
        streamType = builder.streamType;
        contentType = builder.contentType;
        metadata = builder.metadata;
        customData = builder.customData;
    }

    public String getContentId() {
        return contentId;
    }

    public int getStreamType() {
        return streamType;
    }

    @Nullable
    public String getContentType() {
        return contentType;
    }

    @Nullable
    public MediaMetadata getMetadata() {
        return metadata;
    }

    @Nullable
    public JSONObject getCustomData() {
        return customData;
    }

    @Override
    public String toString() {
        return "MediaInfo{contentId=" + contentId + ", streamType=" + streamType
            + ", contentType=" + contentType + ", metadata=" + metadata
            + ", customData=" + customData + "}";
    }

    public static class Builder {
        private final String contentId;
        private int streamType;
        @Nullable private String contentType;
        @Nullable private MediaMetadata metadata;
        @Nullable private JSONObject customData;

        /**
         * The contentId is stored without checks here, while the Cast SDK's builder throws
         * IllegalArgumentException for a null or empty content id.
         */
        public Builder(String contentId) {
            this.contentId = contentId;
        }

        public Builder setStreamType(int streamType) {
            this.streamType = streamType;
            return this;
        }

        public Builder setContentType(@Nullable String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setMetadata(@Nullable MediaMetadata metadata) {
            this.metadata = metadata;
            return this;
        }

        public Builder setCustomData(@Nullable JSONObject customData) {
            this.customData = customData;
            return this;
        }

        public MediaInfo build() {
            return new MediaInfo(this);
        }
    }
}
