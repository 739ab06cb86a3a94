/*
 * Holds the user and application IDs that Gson writes as the analyticsParams object, under the
 * keys "user" and "application".
 */
package com.brightcove.cast.model;

import com.google.gson.annotations.SerializedName;

public class AnalyticsParams {
    @SerializedName("user")
    private final String mUser;

    @SerializedName("application")
    private final String mApplication;

    public AnalyticsParams(String userId, String applicationId) {
        mUser = userId;
        mApplication = applicationId;
    }
}
