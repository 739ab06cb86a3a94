// Stand-in for the Cast SDK's WebImage: an image known by its URL.
package com.google.android.gms.common.images;

import android.net.Uri;

import java.util.Objects;

public class WebImage {

    private final Uri url;

    public WebImage(Uri url) {
        this.url = url;
    }

    public Uri getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof WebImage && Objects.equals(url, ((WebImage) other).url);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(url);
    }

    @Override
    public String toString() {
        return "WebImage{url=" + url + "}";
    }
}
