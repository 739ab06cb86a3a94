// Stand-in for the video player's EventType: names of the player events the callers use.
package com.brightcove.player.event;

public final class EventType {

    public static final String REGISTER_PLUGIN = "registerPlugin";
    public static final String PAUSE = "pause";
    public static final String PLAY = "play";
    public static final String PROGRESS = "progress";
    public static final String DID_SEEK_TO = "didSeekTo";
    public static final String COMPLETED = "completed";

    private EventType() {
    }
}
