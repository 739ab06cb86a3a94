// Stand-in for the video player's Source: one playable URL of a video and its delivery type.
package com.brightcove.player.model;

public class Source {

    private final String url;
    private final DeliveryType deliveryType;

    public Source(String url, DeliveryType deliveryType) {
        this.url = url;
        this.deliveryType = deliveryType;
    }

    public String getUrl() {
        return url;
    }

    public DeliveryType getDeliveryType() {
        return deliveryType;
    }
}
