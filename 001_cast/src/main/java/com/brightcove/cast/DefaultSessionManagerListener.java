/*
 * Implements every SessionManagerListener callback as an empty method, so a subclass overrides
 * only the session events it cares about and the others do nothing. Being abstract, it must be
 * subclassed before an instance can be registered with a session manager.
 */
package com.brightcove.cast;

import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;

public abstract class DefaultSessionManagerListener implements SessionManagerListener<Session> {

    @Override
    public void onSessionStarting(Session castSession) {

    }

    @Override
    public void onSessionStarted(Session castSession, String sessionId) {

    }

    @Override
    public void onSessionStartFailed(Session castSession, int error) {

    }

    @Override
    public void onSessionEnding(Session castSession) {

    }

    @Override
    public void onSessionEnded(Session castSession, int error) {

    }

    @Override
    public void onSessionResuming(Session castSession, String sessionId) {

    }

    @Override
    public void onSessionResumed(Session castSession, boolean wasSuspended) {

    }

    @Override
    public void onSessionResumeFailed(Session castSession, int error) {

    }

    @Override
    public void onSessionSuspended(Session castSession, int reason) {

    }
}
