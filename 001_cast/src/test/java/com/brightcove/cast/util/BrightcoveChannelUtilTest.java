/*
 * Checks that BrightcoveChannelUtil sends messages on a custom namespace of a connected
 * CastSession and reports failure once the session has ended. The session comes from the shared
 * CastContext's SessionManager, and the messages it recorded are read back per namespace in send
 * order.
 */
package com.brightcove.cast.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brightcove.cast.model.SplashScreen;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BrightcoveChannelUtilTest {
    /**
     * The namespace the utility sends on; recorded messages are looked up under exactly this
     * string.
     */
    private static final String NAMESPACE = "urn:x-cast:net.brightcove.players.cast";

    @Test
    public void splashScreenReachesTheReceiverAsJson() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SessionManager sessionManager = CastContext.getSharedInstance(context).getSessionManager();
        CastSession session = sessionManager.connectDevice();

        // await() blocks until each pending result is done, so both sends have finished before the
        // recorded messages are read.
        assertTrue(BrightcoveChannelUtil.castSplashScreen(session, new SplashScreen("https://images.example.com/splash.png")).await().isSuccess());
        assertTrue(BrightcoveChannelUtil.sendMessage(session, "hello").await().isSuccess());

        // The splash screen arrives wrapped in an envelope with type splash-screen and the image
        // URL under payload.src, while sendMessage passes its string through unchanged as the
        // second message.
        JSONObject message = new JSONObject(session.getMessages(NAMESPACE).get(0));
        assertEquals("splash-screen", message.getString("type"));
        assertEquals("https://images.example.com/splash.png", message.getJSONObject("payload").getString("src"));
        assertEquals("hello", session.getMessages(NAMESPACE).get(1));

        // After endCurrentSession the same session object no longer delivers, so the late send
        // gives an unsuccessful result rather than throwing.
        sessionManager.endCurrentSession(true);
        assertFalse(BrightcoveChannelUtil.sendMessage(session, "late").await().isSuccess());
    }
}
