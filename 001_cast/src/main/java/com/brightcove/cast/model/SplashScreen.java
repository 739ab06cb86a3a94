/*
 * Holds one source string, set in the constructor, that Gson writes under the key "src".
 */
package com.brightcove.cast.model;

import com.google.gson.annotations.SerializedName;

public final class SplashScreen {
    @SerializedName("src")
    private String source;

    public SplashScreen(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
