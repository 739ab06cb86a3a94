package com.brightcove.cast.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brightcove.player.model.Video;

import org.json.JSONException;
import org.json.JSONObject;

/** An interface defining custom data to be sent to Cast receiver device. It is to be implemented
 * by classes containing video-related information
 */
public interface CustomData {
    /** Obtain custom data tied to provided video, this includes account ID, as well as details for
     * analytics.
     *
     * @return JSON object containing account ID, catalog params, etc.
     */
    @Nullable()
    JSONObject getCustomData(@NonNull Video video) throws JSONException;
}
