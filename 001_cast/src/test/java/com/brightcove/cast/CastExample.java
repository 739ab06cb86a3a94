/*
 * Runs one cast from start to finish under Robolectric and prints the results. It builds the
 * component on a PlayerHost emitter with custom data and queuing on, plays a video locally to
 * 12000 ms, connects a device, and queues the same video from the cast-play dialog. It then ends
 * the session and prints the receiver's content id, position, custom data and queue, followed by
 * the player events that carry a video, a playhead or a seek position. The order is required: the
 * video and its progress must reach the emitter before the device connects, and the control bar
 * can only be built after the component has sent setMediaControllerConfig.
 */
package com.brightcove.cast;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.brightcove.cast.model.BrightcoveCastCustomData;
import com.brightcove.player.event.Event;
import com.brightcove.player.model.Video;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The example: does the player's part around GoogleCastComponent and prints what the receiver
 * loaded and what the player got back. Run it with: mvn -B -pl 001_cast test -Dtest=CastExample
 */
@RunWith(RobolectricTestRunner.class)
public class CastExample {

    @Test
    public void castAVideo() {
        // setup() takes the activity through create, start and resume, so it can act as the Cast
        // context and show dialogs.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PlayerHost player = new PlayerHost();
        // The built component is not kept in a variable; everything after this talks to it through
        // player.emitter, the CastContext and the views.
        new GoogleCastComponent.Builder(player.emitter, activity)
            .setCustomData(new BrightcoveCastCustomData.Builder(activity).setAccountId("1234567890").setPolicyKey("policy-key").build())
            .setEnableCustomData(true)
            .setQueuingSupported(true)
            .build();

        Video video = PlayerHost.video("6000000001", "https://media.example.com/6000000001/manifest.mpd");
        // A playhead above 0 before the device connects is what makes the component load this
        // video on the receiver when the session starts;
        // GoogleCastComponentTest.autoCastNeedsLocalProgress shows that nothing is loaded at 0.
        player.setVideo(video);
        player.progress(12000);

        // Dropping the setup events keeps only the session's own events for the printout at the
        // end.
        player.events.clear();
        SessionManager sessionManager = CastContext.getSharedInstance(activity).getSessionManager();
        RemoteMediaClient receiver = sessionManager.connectDevice().getRemoteMediaClient();
        // The cast-play button opens a dialog, and Add to queue appends the current video after
        // the one already cast, so the queue printout lists this video twice.
        player.createControlBar(activity).getBrightcoveControlBar().findViewById(R.id.cast_play).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.action_add_to_queue).performClick();

        MediaInfo loaded = receiver.getMediaInfo();
        System.out.println("Receiver loaded: " + loaded.getContentId() + " at " + receiver.getApproximateStreamPosition() + " ms");
        System.out.println("Custom data: " + loaded.getCustomData());
        for (MediaQueueItem item : receiver.getQueueItems()) {
            System.out.println("Queue: " + item.getMedia().getContentId());
        }

        // In GoogleCastComponentTest, didSetVideo arrives only after the main looper runs for 250
        // ms after the session ends. Idling 300 ms here gets it into the events list before the
        // loop reads it.
        sessionManager.endCurrentSession(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Only these six types are printed, and each line adds the video id, the playhead or the
        // seek position only when the event carries that property.
        for (Event event : player.events) {
            switch (event.getType()) {
                case "castSessionStarted":
                case "castSessionEnded":
                case "play":
                case "seekTo":
                case "resumeFromCastSession":
                case "didSetVideo":
                    Object shown = event.properties.get("video");
                    System.out.println("Player got " + event.getType()
                        + (shown instanceof Video ? " of video " + ((Video) shown).getId() : "")
                        + (event.properties.containsKey("playheadPositionLong") ? " at " + event.properties.get("playheadPositionLong") + " ms" : "")
                        + (event.properties.containsKey("seekPositionLong") ? " seeking to " + event.properties.get("seekPositionLong") + " ms" : ""));
                    break;
                default:
                    break;
            }
        }
    }
}
