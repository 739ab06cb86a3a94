// Stand-in for the cast companion library's VideoCastManager.
package com.google.sample.castcompanionlibrary.cast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.sample.castcompanionlibrary.cast.callbacks.IVideoCastConsumer;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.player.VideoCastControllerActivity;
import com.google.sample.castcompanionlibrary.widgets.MiniController;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * Manages casting video to one stand-in receiver. The device-side methods (connectDevice,
 * disconnectApplication, disconnectDevice, suspendConnection, recoverConnection) stand for the
 * user and the device.
 */
public class VideoCastManager extends BaseCastManager
        implements MiniController.OnMiniControllerChangedListener {

    /** The resource id given to onFailed when media cannot be loaded (none in the stand-in). */
    public static final int FAILED_RESOURCE_ID = 0;
    /** The status code given to onFailed when no device is connected. */
    public static final int STATUS_NOT_CONNECTED = 7;

    private static VideoCastManager instance;

    private final String applicationId;
    private final Context applicationContext;
    private final Set<IVideoCastConsumer> consumers = new LinkedHashSet<>();
    private final Set<MiniController> miniControllers = new LinkedHashSet<>();
    /** The stand-in receiver, the same one that the Cast SDK stand-in gives its sessions. */
    private final RemoteMediaClient receiver = new RemoteMediaClient();
    private Context context;
    private int features;
    private int uiCounter;
    private boolean connected;
    private boolean suspended;
    private String sessionId;

    private VideoCastManager(Context context, String applicationId) {
        this.applicationId = applicationId;
        this.applicationContext = context == null ? null : context.getApplicationContext();
        this.context = context;
    }

    /** Returns the one manager, made anew when the application id or application differs. */
    public static synchronized VideoCastManager initialize(Context context, String applicationId,
            Class<?> targetActivity, String dataNamespace) {
        Context appContext = context == null ? null : context.getApplicationContext();
        if (instance == null || !Objects.equals(instance.applicationId, applicationId)
                || instance.applicationContext != appContext) {
            instance = new VideoCastManager(context, applicationId);
        }
        return instance;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void enableFeatures(int features) {
        this.features = features;
    }

    public int getEnabledFeatures() {
        return features;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addVideoCastConsumer(IVideoCastConsumer consumer) {
        if (consumer != null) {
            consumers.add(consumer);
        }
    }

    public void removeVideoCastConsumer(IVideoCastConsumer consumer) {
        consumers.remove(consumer);
    }

    public List<IVideoCastConsumer> getVideoCastConsumers() {
        return new ArrayList<>(consumers);
    }

    public void incrementUiCounter() {
        uiCounter++;
    }

    public void decrementUiCounter() {
        uiCounter--;
    }

    public int getUiCounter() {
        return uiCounter;
    }

    /** Makes the menu's cast item visible and returns it. */
    public MenuItem addMediaRouterButton(Menu menu, int menuResourceId) {
        // This only makes the item visible, whereas the library also attaches a media route
        // selector to the item's action provider.
        MenuItem item = menu == null ? null : menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("No menu item with id " + menuResourceId);
        }
        item.setVisible(true);
        return item;
    }

    /** Keeps the mini controller and listens to it. */
    public void addMiniController(MiniController miniController) {
        miniControllers.add(miniController);
        miniController.setOnMiniControllerChangedListener(this);
        miniController.setPlaying(receiver.isPlaying());
    }

    public List<MiniController> getMiniControllers() {
        return new ArrayList<>(miniControllers);
    }

    /** Toggles the receiver between playing and paused when connected. */
    @Override
    public void onPlayPauseClicked(View v) {
        if (isConnected()) {
            if (receiver.isPlaying()) {
                receiver.pause();
            } else {
                receiver.play();
            }
            updateMiniControllers();
        }
    }

    public void checkConnectivity() {
        if (!isConnected()) {
            throw new NoConnectionException();
        }
    }

    public boolean isConnected() {
        return connected && !suspended;
    }

    /**
     * Loads the media on the receiver at the position, playing when shouldStart, and opens the
     * cast controller screen. Without a connected device the consumers are told onFailed.
     */
    public void startCastControllerActivity(Context context, MediaInfo mediaInfo, int position,
            boolean shouldStart) {
        if (!isConnected()) {
            for (IVideoCastConsumer consumer : getVideoCastConsumers()) {
                consumer.onFailed(FAILED_RESOURCE_ID, STATUS_NOT_CONNECTED);
            }
            return;
        }
        if (mediaInfo == null) {
            throw new IllegalArgumentException("mediaInfo is null");
        }
        receiver.load(mediaInfo, shouldStart, position);
        updateMiniControllers();
        for (IVideoCastConsumer consumer : getVideoCastConsumers()) {
            consumer.onRemoteMediaPlayerMetadataUpdated();
        }
        Intent intent = new Intent(context, VideoCastControllerActivity.class);
        intent.putExtra(VideoCastControllerActivity.EXTRA_CONTENT_ID, mediaInfo.getContentId());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The media on the receiver, or null when none is loaded. */
    public MediaInfo getRemoteMediaInformation() {
        // This throws only the unchecked NoConnectionException, whereas the library declares
        // checked exceptions, including one for a transient disconnection.
        checkConnectivity();
        return receiver.getMediaInfo();
    }

    public long getCurrentMediaPosition() {
        return receiver.getApproximateStreamPosition();
    }

    public boolean isRemoteMediaPlaying() {
        return receiver.isPlaying();
    }

    public String getSessionId() {
        return sessionId;
    }

    /** Device side: the user connects a device, which launches the receiver application. */
    public void connectDevice() {
        connected = true;
        suspended = false;
        sessionId = UUID.randomUUID().toString();
        ApplicationMetadata metadata = new ApplicationMetadata(applicationId);
        for (IVideoCastConsumer consumer : getVideoCastConsumers()) {
            consumer.onApplicationConnected(metadata, sessionId, true);
        }
    }

    /** Device side: the receiver application goes away; the device stays connected. */
    public void disconnectApplication(int errorCode) {
        receiver.stop();
        sessionId = null;
        updateMiniControllers();
        for (IVideoCastConsumer consumer : getVideoCastConsumers()) {
            consumer.onApplicationDisconnected(errorCode);
        }
    }

    /** Device side: the device is disconnected. */
    public void disconnectDevice() {
        connected = false;
        suspended = false;
        sessionId = null;
        receiver.stop();
        updateMiniControllers();
        for (IVideoCastConsumer consumer : getVideoCastConsumers()) {
            consumer.onDisconnected();
        }
    }

    /** Device side: the connection is lost for a while. */
    public void suspendConnection(int cause) {
        suspended = true;
        for (IVideoCastConsumer consumer : getVideoCastConsumers()) {
            consumer.onConnectionSuspended(cause);
        }
    }

    /** Device side: the suspended connection comes back. */
    public void recoverConnection() {
        suspended = false;
        for (IVideoCastConsumer consumer : getVideoCastConsumers()) {
            consumer.onConnectivityRecovered();
        }
    }

    private void updateMiniControllers() {
        for (MiniController miniController : getMiniControllers()) {
            miniController.setPlaying(receiver.isPlaying());
        }
    }
}
