/*
 * Builds the JSON custom-data object that a Cast sender attaches to a video, combining settings
 * collected by a Builder with properties read from each video. build() copies the Builder's
 * nullable fields into the private constructor, and Builder(BrightcoveCastCustomData) lets callers
 * derive a modified copy. getCustomData assembles CatalogParams, AnalyticsParams and track
 * languages into a CastVideo and serializes it with Gson. It then adds keySystems, emeHeaders and
 * playerUrl keys on top. getCustomData also overwrites the stored tracks map, so getTracks and any
 * Builder copied afterwards see the languages of the last video passed in.
 */
package com.brightcove.cast.model;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.brightcove.player.model.Video;
import com.brightcove.player.util.Objects;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds custom data for Cast VAF companion receiver
 * <p>
 * Usage:
 * <pre>
 * {@code
 *  BrightcoveCastCustomData castCustomData = new BrightcoveCastCustomData.Builder(this)
 *                                         .setAccountId("12345")
 *                                         .setPolicyKey("ThePolicyKeyGoesHere")
 *                                         .setApplicationId("12345")
 *                                         .setBrightcoveAuthorizationToken("BCOVAuthToken")
 *                                         .setAdConfigId("ForAdsInCast")
 *                                         .build();
 *  }
 * </pre>
 */
public class BrightcoveCastCustomData implements CustomData{

    private static final String TAG = BrightcoveCastCustomData.class.getSimpleName();
    /**
     * Writes null fields as JSON null instead of dropping them, so a CastVideo without catalog
     * params still yields "catalogParams": null in the payload.
     */
    private static final Gson GSON_PARSER = new GsonBuilder().serializeNulls().create();

    private static final String JSON_KEY_LICENSE_URL = "url";
    private static final String JSON_KEY_KEY_SYSTEMS = "keySystems";
    private static final String JSON_KEY_EME_HEADERS = "emeHeaders";
    private static final String JSON_PLAYER_URL = "playerUrl";
    private static final String JSON_WATERMARKING_TOKEN = "watermarkingToken";

    /**
     * Holds the application context when built through Builder(Context); getCustomData uses it
     * only to read ANDROID_ID when no user ID was set.
     */
    private Context mContext;
    @Nullable
    private String mAccountId;
    @Nullable
    private String mPolicyKey;
    @Nullable
    private String mUserId;
    @Nullable
    private String mApplicationId;
    @Nullable
    private String mBrightcoveAuthorizationToken;
    @Nullable
    private String mAdConfigId;
    /**
     * Starts as the builder's map but is replaced on every getCustomData call by the languages
     * read from that video, so a map given to setSelectedTextAndAudioLanguages never reaches the
     * payload.
     */
    @Nullable
    private Map<String/* kind */, String/* srclang */> mTracks;
    @Nullable
    private String playerUrl;
    /**
     * When non-empty, this selects the six-argument CatalogParams constructor, so the token
     * travels inside catalogParams.
     */
    @Nullable
    private String watermarkingToken;
    /**
     * Sent as its own emeHeaders object by buildEmeHeadersJson, not as part of CastVideo.
     */
    @Nullable
    private Map<String/* header name */, String/* header value */> emeHeaders;

    private BrightcoveCastCustomData(Builder builder) {
        mContext = builder.context;
        mAccountId = builder.accountId;
        mPolicyKey = builder.policyKey;
        mUserId = builder.userId;
        mApplicationId = builder.applicationId;
        mBrightcoveAuthorizationToken = builder.brightcoveAuthorizationToken;
        mAdConfigId = builder.adConfigId;
        mTracks = builder.selectedTextAndAudioLanguages;
        playerUrl = builder.playerUrl;
        watermarkingToken = builder.watermarkingToken;
        emeHeaders = builder.emeHeaders;
    }

    public Context getContext() {
        return mContext;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getPolicyKey() {
        return mPolicyKey;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public String getBrightcoveAuthorizationToken() {
        return mBrightcoveAuthorizationToken;
    }

    public Map<String, String> getTracks() {
        return mTracks;
    }

    public String getAdConfigId() {
        return mAdConfigId;
    }

    @Nullable
    public String getPlayerUrl() {
        return playerUrl;
    }

    @Nullable
    public String getWatermarkingToken() {
        return watermarkingToken;
    }

    @Nullable
    public Map<String, String> getEmeHeaders() {
        return emeHeaders;
    }

    @VisibleForTesting
    JSONObject buildDrmCallbackUrlJson(@NonNull Video video) {
        JSONObject keySystemsJson = null;
        Object licenseUrlObj = video.getProperties().get("defaultUrl");

        if (licenseUrlObj instanceof String) {
            String licenseUrl = (String) licenseUrlObj;

            if (!TextUtils.isEmpty(licenseUrl)) {
                try {
                    JSONObject licenseUrlJson = new JSONObject();
                    licenseUrlJson.putOpt(JSON_KEY_LICENSE_URL, licenseUrl);

                    keySystemsJson = new JSONObject();
                    keySystemsJson.putOpt("com.widevine.alpha", licenseUrlJson);

                } catch (JSONException e) {
                    // no-op
                }
            } else {
                Log.e(TAG, "Remote license URL was null. Not creating a keySystems JSON object.");
            }
        }
        return keySystemsJson;
    }

    @VisibleForTesting
    JSONObject buildEmeHeadersJson() {
        JSONObject emeHeadersJson = null;
        try {
            if (getEmeHeaders() != null &&
                    !getEmeHeaders().isEmpty()){
                emeHeadersJson = new JSONObject(getEmeHeaders());
            }
        } catch (Exception e) {
            // Do nothing and return null
        }
        return emeHeadersJson;
    }

    @Override
    public JSONObject getCustomData(@NonNull Video video) throws JSONException {
        CatalogParams catalogParams = null;

        // Catalog params need a video ID plus at least one of policy key or authorization token.
        // For example, ID "123" with only token "t" passes, and the missing policy key is written
        // as null; with neither credential, catalogParams stays null.
        if (!TextUtils.isEmpty(video.getId()) &&
                (!TextUtils.isEmpty(getPolicyKey()) ||
                        !TextUtils.isEmpty(getBrightcoveAuthorizationToken()))) {
            // A null or empty watermarking token goes to the five-argument constructor, which
            // stores an empty token rather than null.
            if (!TextUtils.isEmpty(getWatermarkingToken())) {
                catalogParams = new CatalogParams(
                        getPolicyKey(), video.getId(),
                        CatalogParams.AssetType.VIDEO,
                        getBrightcoveAuthorizationToken(), getAdConfigId(), getWatermarkingToken());
            } else {
                catalogParams = new CatalogParams(
                        getPolicyKey(), video.getId(),
                        CatalogParams.AssetType.VIDEO,
                        getBrightcoveAuthorizationToken(), getAdConfigId());
            }

        }

        String userId = getUserId();
        // Only null falls back to Settings.Secure.ANDROID_ID; an empty user ID set on the builder
        // is sent as it is.
        if (userId == null) {
            userId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        AnalyticsParams analyticsParams = new AnalyticsParams(
                userId, getApplicationId());

        // A new map is made on each call, so a video with neither property yields an empty tracks
        // object and never the previous video's languages.
        Map<String, String> selectedAudioAndTextLanguages = new HashMap<>();

        if (video.getProperties().containsKey("selectedTextTrackLabel")) {
            // The value is cast to String, so a non-String value throws ClassCastException out of
            // getCustomData, and a key present with a null value stores a null entry.
            selectedAudioAndTextLanguages.put("text", (String) video.getProperties().get("selectedTextTrackLabel"));
        }
        if (video.getProperties().containsKey("selectedAudioTrack")) {
            selectedAudioAndTextLanguages.put("audio", (String) video.getProperties().get("selectedAudioTrack"));
        }
        // Mutates the instance on every call; getTracks then returns this map, which is what
        // CastVideo receives just below.
        mTracks = selectedAudioAndTextLanguages;

        JSONObject drmCallbackUrlJsonObject = null;
        JSONObject emeHeadersJsonObject = null;

        // Add drm keySystems JSON object.
        CastVideo castVideoInfo;
        // When catalogParams exists, no keySystems object is added, whatever the video's
        // defaultUrl property holds.
        if (catalogParams != null) {
            castVideoInfo = new CastVideo(
                    getAccountId(), catalogParams, analyticsParams, getTracks());
        } else {
            castVideoInfo = new CastVideo(getAccountId(), null, analyticsParams, getTracks());

            // Don't build a 'keySystems' JSON object if the video to be cast does not have DRM.
            drmCallbackUrlJsonObject = buildDrmCallbackUrlJson(video);
        }
        // Gson writes the CastVideo under its @SerializedName keys, for example
        // {"accountId":"12345","catalogParams":{...},"analyticsParams":{"user":...,"application":...},"tracks":{"text":...}}.
        // The string is re-parsed so that org.json can add the extra keys below.
        JSONObject jsonObject = new JSONObject(GSON_PARSER.toJson(castVideoInfo));

        if (drmCallbackUrlJsonObject != null) {
            jsonObject.putOpt(JSON_KEY_KEY_SYSTEMS,drmCallbackUrlJsonObject);
        }
        emeHeadersJsonObject = buildEmeHeadersJson();
        if (emeHeadersJsonObject != null) {
            jsonObject.putOpt(JSON_KEY_EME_HEADERS, emeHeadersJsonObject);
        }

        // Added only when non-empty; a null or empty URL leaves the key out rather than writing
        // null.
        if (!TextUtils.isEmpty(getPlayerUrl())) {
            jsonObject.putOpt(JSON_PLAYER_URL, getPlayerUrl());
        }

        return jsonObject;
    }

    /** Builds {@link BrightcoveCastCustomData} providing initialized values */
    public static class Builder {
        private Context context;
        @Nullable
        private String accountId;
        @Nullable
        private String policyKey;
        @Nullable
        private String userId;
        @Nullable
        private String applicationId;
        @Nullable
        private String brightcoveAuthorizationToken;
        @Nullable
        private String adConfigId;
        @Nullable
        private Map<String, String> selectedTextAndAudioLanguages;
        @Nullable
        private String playerUrl;
        @Nullable
        private String watermarkingToken;
        @Nullable
        private Map<String/* header name */, String/* header value */> emeHeaders;

        /**
         * Throws on a null context and keeps only the application context, so the built object
         * does not hold the context that was passed in.
         */
        public Builder(@NonNull Context context) {
            Objects.requireNonNull(context, "Context cannot be null");

            this.context = context.getApplicationContext();
        }

        /**
         * Copies every field by reference, including both maps, so a map changed through one
         * object is seen by the other. The context is taken without a null check, and the tracks
         * copied are whatever the last getCustomData call stored.
         */
        public Builder(BrightcoveCastCustomData brightcoveCastCustomData) {
            this.context = brightcoveCastCustomData.getContext();
            this.accountId = brightcoveCastCustomData.getAccountId();
            this.policyKey = brightcoveCastCustomData.getPolicyKey();
            this.userId = brightcoveCastCustomData.getUserId();
            this.applicationId = brightcoveCastCustomData.getApplicationId();
            this.brightcoveAuthorizationToken = brightcoveCastCustomData.getBrightcoveAuthorizationToken();
            this.selectedTextAndAudioLanguages = brightcoveCastCustomData.getTracks();
            this.adConfigId = brightcoveCastCustomData.getAdConfigId();
            this.playerUrl = brightcoveCastCustomData.getPlayerUrl();
            this.watermarkingToken = brightcoveCastCustomData.getWatermarkingToken();
            this.emeHeaders = brightcoveCastCustomData.getEmeHeaders();
        }

        public Builder setAccountId(@Nullable String accountId) {
            this.accountId = accountId;
            return this;
        }

        public Builder setPolicyKey(@Nullable String policyKey) {
            this.policyKey = policyKey;
            return this;
        }

        public Builder setUserId(@Nullable String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setApplicationId(@Nullable String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setBrightcoveAuthorizationToken(@Nullable String brightcoveAuthorizationToken) {
            this.brightcoveAuthorizationToken = brightcoveAuthorizationToken;
            return this;
        }

        /**
         * @param adConfigId The ad config ID sent with the catalog params.
         */
        public Builder setAdConfigId(@Nullable String adConfigId) {
            this.adConfigId = adConfigId;
            return this;
        }

        public Builder setSelectedTextAndAudioLanguages(@Nullable Map<String/* kind */, String/* srclang */> selectedTextAndAudioLanguages) {
            this.selectedTextAndAudioLanguages = selectedTextAndAudioLanguages;
            return this;
        }

        public Builder setPlayerUrl(@Nullable String playerUrl) {
            this.playerUrl = playerUrl;
            return this;
        }

        public Builder setWatermarkingToken(@Nullable String watermarkingToken) {
            this.watermarkingToken = watermarkingToken;
            return this;
        }

        public Builder setEmeHeaders(@Nullable Map<String, String> emeHeaders) {
            this.emeHeaders = emeHeaders;
            return this;
        }

        /**
         * Each call makes a new instance from the current builder values, and the maps are shared
         * with the builder rather than copied.
         */
        public BrightcoveCastCustomData build() {
            return new BrightcoveCastCustomData(this);
        }
    }
}
