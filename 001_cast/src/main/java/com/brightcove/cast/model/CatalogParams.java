/*
 * Gson model of the catalog request details placed under catalogParams: policy key, video ID,
 * asset type, authorization token, ad config ID and watermarking token. BrightcoveCastCustomData
 * uses the six-argument constructor only when it has a non-empty watermarking token. Otherwise the
 * five-argument constructor stores an empty token, so on that path the field is never null.
 */
package com.brightcove.cast.model;

import com.google.gson.annotations.SerializedName;

public class CatalogParams {

    public enum AssetType {
        @SerializedName("unknown")
        UNKNOWN,

        @SerializedName("video")
        VIDEO
    }

    @SerializedName("policyKey")
    private final String mPolicyKey;

    @SerializedName("id")
    private final String mId;

    @SerializedName("type")
    private final AssetType mAssetType;

    @SerializedName("bcovAuthToken")
    private final String mBrightcoveAuthorizationToken;

    @SerializedName("adConfigId")
    private final String mAdConfigId;

    @SerializedName("watermarkingToken")
    private final String mWatermarkingToken;

    public CatalogParams(String policyKey, String id, AssetType assetType, String brightcoveAuthorizationToken, String adConfigId) {
        mPolicyKey = policyKey;
        mId = id;
        mAssetType = assetType;
        mBrightcoveAuthorizationToken = brightcoveAuthorizationToken;
        mAdConfigId = adConfigId;
        mWatermarkingToken = "";
    }

    public CatalogParams(String policyKey, String id, AssetType assetType, String brightcoveAuthorizationToken, String adConfigId, String watermarkingToken) {
        mPolicyKey = policyKey;
        mId = id;
        mAssetType = assetType;
        mBrightcoveAuthorizationToken = brightcoveAuthorizationToken;
        mAdConfigId = adConfigId;
        mWatermarkingToken = watermarkingToken;
    }
}
