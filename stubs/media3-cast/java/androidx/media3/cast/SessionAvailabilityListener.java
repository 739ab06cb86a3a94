// Stand-in for media3-cast's SessionAvailabilityListener: told when CastPlayer gains or loses a cast session.
package androidx.media3.cast;

public interface SessionAvailabilityListener {

    void onCastSessionAvailable();

    void onCastSessionUnavailable();
}
