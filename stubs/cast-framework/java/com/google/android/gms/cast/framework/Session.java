// Stand-in for the Cast framework's Session: a connection to a device, known by its session id.
package com.google.android.gms.cast.framework;

public abstract class Session {

    private final String sessionId;
    private boolean connected = true;

    protected Session(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isConnected() {
        return connected;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** Used by SessionManager when the session ends. */
    void setConnected(boolean connected) {
        this.connected = connected;
    }
}
