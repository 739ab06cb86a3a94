// Stand-in for the Cast framework's SessionManager: holds the current CastSession and tells
// listeners as it starts and ends. connectDevice() stands for the user picking the stand-in's
// cast device in the route chooser.
package com.google.android.gms.cast.framework;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class SessionManager {

    private final CastOptions castOptions;
    private final List<SessionManagerListener<Session>> listeners = new ArrayList<>();
    @Nullable private CastSession currentSession;

    SessionManager(CastOptions castOptions) {
        this.castOptions = castOptions;
    }

    @Nullable
    public CastSession getCurrentCastSession() {
        return currentSession;
    }

    public void addSessionManagerListener(SessionManagerListener<Session> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSessionManagerListener(SessionManagerListener<Session> listener) {
        listeners.remove(listener);
    }

    /**
     * Device side: connects to the stand-in's device, starting its receiver application in a new
     * session. A session already current is ended first.
     */
    public CastSession connectDevice() {
        endCurrentSession(false);
        CastSession session = new CastSession(UUID.randomUUID().toString(),
            castOptions.getReceiverApplicationId(), new RemoteMediaClient());
        for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarting(session);
        }
        currentSession = session;
        for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
            listener.onSessionStarted(session, session.getSessionId());
        }
        return session;
    }

    /** Ends the current session, stopping the receiver application when asked or configured. */
    public void endCurrentSession(boolean stopCasting) {
        CastSession session = currentSession;
        if (session == null) {
            return;
        }
        for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnding(session);
        }
        session.setConnected(false);
        if (stopCasting || castOptions.getStopReceiverApplicationWhenEndingSession()) {
            session.getRemoteMediaClient().stop();
        }
        currentSession = null;
        for (SessionManagerListener<Session> listener : new ArrayList<>(listeners)) {
            listener.onSessionEnded(session, 0);
        }
    }
}
