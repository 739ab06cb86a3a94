// Stand-in for the video player's PlaybackLocation: whether media plays on the device or remotely.
package com.brightcove.player.model;

public enum PlaybackLocation {
    LOCAL,
    REMOTE
}
