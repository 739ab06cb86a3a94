// Stand-in for the Cast framework's CastSession: a session with the stand-in's device, carrying
// its receiver (RemoteMediaClient) and the custom messages the receiver got.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CastSession extends Session {

    private final String applicationId;
    private final RemoteMediaClient remoteMediaClient;
    private final Map<String, List<String>> messages = new HashMap<>();

    CastSession(String sessionId, String applicationId, RemoteMediaClient remoteMediaClient) {
        super(sessionId);
        this.applicationId = applicationId;
        this.remoteMediaClient = remoteMediaClient;
    }

    public RemoteMediaClient getRemoteMediaClient() {
        return remoteMediaClient;
    }

    /** The receiver application this session runs. */
    public String getApplicationId() {
        return applicationId;
    }

    /** Delivers the message to the receiver; fails when the session is no longer connected. */
    public PendingResult<Status> sendMessage(String namespace, String message) {
        if (!isConnected()) {
            return new PendingResult<>(new Status(Status.NOT_CONNECTED));
        }
        messages.computeIfAbsent(namespace, key -> new ArrayList<>()).add(message);
        return new PendingResult<>(new Status(Status.SUCCESS));
    }

    /** Device side: the messages the receiver got on the namespace, oldest first. */
    public List<String> getMessages(String namespace) {
        List<String> received = messages.get(namespace);
        return received == null ? Collections.emptyList() : new ArrayList<>(received);
    }
}
