package com.brightcove.cast.util;

import androidx.annotation.NonNull;

import com.brightcove.cast.model.BrightcoveMessage;
import com.brightcove.cast.model.SplashScreen;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;

public final class BrightcoveChannelUtil {

    /**
     * Sends a string message on to the Cast device.
     *
     * @param castSession The {@code CastSession} for the Cast connection.
     * @param msg The message to send.
     * @return The result of the Cast call.
     */
    public static PendingResult<Status> sendMessage(@NonNull CastSession castSession, @NonNull String msg) {
      // Every message goes on this one custom namespace, so the receiver must listen on exactly
      // this string or nothing arrives.
      return castSession.sendMessage("urn:x-cast:net.brightcove.players.cast", msg);
    }

    /**
     * Sends the given message to the given BCPlayer.
     *
     * @param castSession The {@code CastSession} for the Cast connection.
     * @param msg The message to send.
     * @return The result of the Cast call.
     */
    public static PendingResult<Status> sendBrightcoveMessage(@NonNull CastSession castSession, @NonNull BrightcoveMessage msg) {
      // The message is serialised with default Gson settings, so the JSON field names are the Java
      // field names of BrightcoveMessage.
      String data = new Gson().toJson(msg);
      return BrightcoveChannelUtil.sendMessage(castSession, data);
    }

    /**
     * Wraps the splash screen in a message of type "splash-screen" and sends it as JSON on the
     * Brightcove namespace.
     */
    public static PendingResult<Status> castSplashScreen(@NonNull CastSession castSession, @NonNull SplashScreen splashscreen) {
        BrightcoveMessage splashScreenMessage = new BrightcoveMessage("splash-screen", splashscreen);
        return BrightcoveChannelUtil.sendBrightcoveMessage(castSession, splashScreenMessage);
    }
}
