// Stand-in for media3-cast's CastPlayer: a player whose playback happens on the cast receiver.
// It follows the CastContext's sessions, attaching to the RemoteMediaClient of a started or
// resumed session; it loads and appends media there and reports the receiver's playing state.
// Its position and playing state keep their last values once the session ends.
package androidx.media3.cast;

import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;

import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManager;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike media3's CastPlayer, this stub does not implement Player.
 */
public class CastPlayer {

    private final SessionManager sessionManager;
    private final MediaItemConverter converter = new DefaultMediaItemConverter();
    private final List<Player.Listener> listeners = new CopyOnWriteArrayList<>();
    private final StatusCallback statusCallback = new StatusCallback();
    private final SessionListener sessionListener = new SessionListener();

    @Nullable private RemoteMediaClient remoteMediaClient;
    /** False once the attached client's session is ending: its state is no longer taken. */
    private boolean followingReceiver;
    @Nullable private SessionAvailabilityListener sessionAvailabilityListener;
    private boolean playWhenReady;
    private long contentPositionMs;

    public CastPlayer(CastContext castContext) {
        sessionManager = castContext.getSessionManager();
        // Unlike media3, which attaches at once to a session that is already current, this stub
        // attaches only when a session starts or resumes after construction.
        sessionManager.addSessionManagerListener(sessionListener);
    }

    public void setSessionAvailabilityListener(@Nullable SessionAvailabilityListener listener) {
        sessionAvailabilityListener = listener;
    }

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    /** Replaces the receiver's queue with the items, startIndex current at startPositionMs. */
    public void setMediaItems(List<MediaItem> mediaItems, int startIndex, long startPositionMs) {
        if (remoteMediaClient == null || mediaItems.isEmpty()) {
            return;
        }
        MediaQueueItem[] items = new MediaQueueItem[mediaItems.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = converter.toMediaQueueItem(mediaItems.get(i));
        }
        long position = startPositionMs == C.TIME_UNSET ? 0 : startPositionMs;
        remoteMediaClient.queueLoad(items, startIndex, position);
    }

    /** Appends the items to the receiver's queue. */
    public void addMediaItems(List<MediaItem> mediaItems) {
        if (remoteMediaClient == null) {
            return;
        }
        for (MediaItem mediaItem : mediaItems) {
            remoteMediaClient.queueAppendItem(converter.toMediaQueueItem(mediaItem));
        }
    }

    public long getContentPosition() {
        if (remoteMediaClient != null && followingReceiver) {
            contentPositionMs = remoteMediaClient.getApproximateStreamPosition();
        }
        return contentPositionMs;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** Leaves the session and the receiver without telling the availability listener. */
    public void release() {
        // Unlike media3's CastPlayer, whose release also ends the current session, this stub
        // leaves the session running and only detaches from it.
        sessionManager.removeSessionManagerListener(sessionListener);
        sessionAvailabilityListener = null;
        setRemoteMediaClient(null);
    }

    private void setRemoteMediaClient(@Nullable RemoteMediaClient client) {
        if (client == remoteMediaClient) {
            return;
        }
        if (remoteMediaClient != null) {
            if (followingReceiver) {
                takeReceiverState();
            }
            remoteMediaClient.unregisterCallback(statusCallback);
        }
        remoteMediaClient = client;
        followingReceiver = client != null;
        if (client != null) {
            client.registerCallback(statusCallback);
            takeReceiverState();
            if (sessionAvailabilityListener != null) {
                sessionAvailabilityListener.onCastSessionAvailable();
            }
        } else if (sessionAvailabilityListener != null) {
            sessionAvailabilityListener.onCastSessionUnavailable();
        }
    }

    private void takeReceiverState() {
        RemoteMediaClient client = remoteMediaClient;
        if (client == null) {
            return;
        }
        contentPositionMs = client.getApproximateStreamPosition();
        boolean playing = client.isPlaying();
        if (playing != playWhenReady) {
            playWhenReady = playing;
            for (Player.Listener listener : listeners) {
                listener.onPlayWhenReadyChanged(playing, Player.PLAY_WHEN_READY_CHANGE_REASON_REMOTE);
            }
        }
    }

    @Nullable
    private static RemoteMediaClient clientOf(Session session) {
        return session instanceof CastSession ? ((CastSession) session).getRemoteMediaClient() : null;
    }

    private final class StatusCallback extends RemoteMediaClient.Callback {
        @Override
        public void onStatusUpdated() {
            if (followingReceiver) {
                takeReceiverState();
            }
        }
    }

    private final class SessionListener implements SessionManagerListener<Session> {
        @Override
        public void onSessionStarting(Session session) {
        }

        @Override
        public void onSessionStarted(Session session, String sessionId) {
            setRemoteMediaClient(clientOf(session));
        }

        @Override
        public void onSessionStartFailed(Session session, int error) {
        }

        @Override
        public void onSessionEnding(Session session) {
            // The receiver's last state is kept; what the stopping receiver reports is not taken.
            if (remoteMediaClient != null && remoteMediaClient == clientOf(session) && followingReceiver) {
                takeReceiverState();
                followingReceiver = false;
            }
        }

        @Override
        public void onSessionEnded(Session session, int error) {
            setRemoteMediaClient(null);
        }

        @Override
        public void onSessionResuming(Session session, String sessionId) {
        }

        @Override
        public void onSessionResumed(Session session, boolean wasSuspended) {
            setRemoteMediaClient(clientOf(session));
        }

        @Override
        public void onSessionResumeFailed(Session session, int error) {
        }

        @Override
        public void onSessionSuspended(Session session, int reason) {
            setRemoteMediaClient(null);
        }
    }
}
