// Stand-in for the video player's Log: forwards to android.util.Log.
package com.brightcove.player.logging;

public final class Log {

    private Log() {
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, msg);
    }
}
