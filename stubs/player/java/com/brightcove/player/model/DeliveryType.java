// Stand-in for the video player's DeliveryType: the streaming format of a source.
package com.brightcove.player.model;

public enum DeliveryType {
    DASH,
    HLS,
    MP4
}
