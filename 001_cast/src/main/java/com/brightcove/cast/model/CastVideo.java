/*
 * Gson model of the top-level custom-data payload, filled per video by BrightcoveCastCustomData
 * and written under the keys accountId, catalogParams, analyticsParams and tracks. With that
 * class's serializer, any field passed as null appears as JSON null.
 */
package com.brightcove.cast.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * CAF video data model class
 */
public class CastVideo {
    @SerializedName("accountId")
    private final String mAccountId;

    @SerializedName("catalogParams")
    private final CatalogParams mCatalogParams;

    @SerializedName("analyticsParams")
    private final AnalyticsParams mAnalyticsParams;

    @SerializedName("tracks")
    private final Map<String/* kind */, String/* srclang */> mTracks;

    public CastVideo(String accountId, CatalogParams catalogParams, AnalyticsParams analyticsParams, Map<String/* kind */, String/* srclang */> tracks) {
        mAccountId = accountId;
        mCatalogParams = catalogParams;
        mAnalyticsParams = analyticsParams;
        mTracks = tracks;
    }
}
