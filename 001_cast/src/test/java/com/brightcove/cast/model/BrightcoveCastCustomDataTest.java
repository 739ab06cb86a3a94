/*
 * Checks the JSON custom data that BrightcoveCastCustomData builds from its builder settings and a
 * Video, under Robolectric so a real application Context is available. Each test configures a
 * Builder, calls getCustomData with a video from the video helper, and reads the resulting
 * JSONObject key by key. Together the tests show when catalogParams is filled or null, when the
 * video's licence URL moves into keySystems, which optional keys are left out, and that copying a
 * built object through the Builder gives the same JSON.
 */
package com.brightcove.cast.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.brightcove.player.model.Video;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BrightcoveCastCustomDataTest {
    /**
     * The builder takes this context, and the second test shows that with no user id set, the
     * analytics user is the device's ANDROID_ID read through it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The id varies per test, while the licence URL, text track label and audio track stay fixed
     * so the tracks and keySystems assertions can match them.
     */
    private static Video video(String id) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("id", id);
        properties.put("defaultUrl", "https://license.example.com/widevine");
        properties.put("selectedTextTrackLabel", "English");
        properties.put("selectedAudioTrack", "en");
        return new Video(properties, Collections.emptyMap());
    }

    @Test
    public void customDataForTheReceiver() throws Exception {
        // Every catalog, analytics and extra field is set here, so this is the fully populated
        // case that the other tests thin out.
        BrightcoveCastCustomData customData = new BrightcoveCastCustomData.Builder(context)
            .setAccountId("123").setPolicyKey("pk").setUserId("user").setApplicationId("app")
            .setEmeHeaders(Collections.singletonMap("X-Token", "t")).setPlayerUrl("https://players.example.com/p")
            .build();

        JSONObject json = customData.getCustomData(video("v1"));

        assertEquals("123", json.getString("accountId"));
        JSONObject catalog = json.getJSONObject("catalogParams");
        assertEquals("v1", catalog.getString("id"));
        assertEquals("pk", catalog.getString("policyKey"));
        assertEquals("video", catalog.getString("type"));
        // No watermarking token was set, yet the key still appears inside catalogParams as an
        // empty string.
        assertEquals("", catalog.getString("watermarkingToken"));
        assertEquals("user", json.getJSONObject("analyticsParams").getString("user"));
        assertEquals("app", json.getJSONObject("analyticsParams").getString("application"));
        assertEquals("English", json.getJSONObject("tracks").getString("text"));
        assertEquals("en", json.getJSONObject("tracks").getString("audio"));
        // With catalogParams present, the licence URL is not copied into keySystems, unlike the
        // next test.
        assertFalse(json.has("keySystems"));
        assertEquals("t", json.getJSONObject("emeHeaders").getString("X-Token"));
        assertEquals("https://players.example.com/p", json.getString("playerUrl"));

        // Builder(customData) must carry over every setting: the copy's JSON for the same video
        // has to match the original's string exactly, key order included.
        assertEquals(json.toString(), new BrightcoveCastCustomData.Builder(customData).build().getCustomData(video("v1")).toString());
    }

    @Test
    public void withoutCatalogParamsTheLicenceUrlGoesInKeySystems() throws Exception {
        // Gives ANDROID_ID a known value so the default analytics user checked at the end can be
        // asserted.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-id");
        // Only the account id is set, with no policy key or auth token, so there are no catalog
        // parameters; the EME header map is empty.
        JSONObject json = new BrightcoveCastCustomData.Builder(context).setAccountId("123")
            .setEmeHeaders(Collections.emptyMap()).build().getCustomData(video("v1"));

        // isNull is true both for an absent key and for a JSON null, so either form passes.
        assertTrue(json.isNull("catalogParams"));
        // Without catalog parameters, the video's defaultUrl property becomes the Widevine entry
        // under keySystems.
        assertEquals("https://license.example.com/widevine",
            json.getJSONObject("keySystems").getJSONObject("com.widevine.alpha").getString("url"));
        // An empty header map leaves emeHeaders out entirely, and playerUrl is absent because none
        // was set.
        assertFalse(json.has("emeHeaders"));
        assertFalse(json.has("playerUrl"));
        assertEquals("device-id", json.getJSONObject("analyticsParams").getString("user"));
    }

    @Test
    public void anAuthTokenAndWatermarkingTokenMakeCatalogParams() throws Exception {
        // An authorization token is enough to produce catalogParams without a policy key.
        JSONObject catalog = new BrightcoveCastCustomData.Builder(context)
            .setBrightcoveAuthorizationToken("auth").setWatermarkingToken("wm").build()
            .getCustomData(video("v1")).getJSONObject("catalogParams");

        assertEquals("auth", catalog.getString("bcovAuthToken"));
        assertEquals("wm", catalog.getString("watermarkingToken"));
        // With an empty video id, a policy key alone yields no catalogParams, although the same
        // key with id v1 did.
        assertTrue(new BrightcoveCastCustomData.Builder(context).setPolicyKey("pk").build()
            .getCustomData(video("")).isNull("catalogParams"));
    }
}
