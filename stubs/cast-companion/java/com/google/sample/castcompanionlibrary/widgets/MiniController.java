// Stand-in for the cast companion library's MiniController.
package com.google.sample.castcompanionlibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A small bar with a play/pause button for the media on the receiver. Clicking the button tells
 * the listener.
 */
public class MiniController extends LinearLayout {

    /** Told when the user acts on the mini controller. */
    public interface OnMiniControllerChangedListener {
        /**
         * The library's listener declares more callbacks, but this one reports only play/pause
         * clicks.
         */
        void onPlayPauseClicked(View v);
    }

    private final Button playPauseButton;
    private OnMiniControllerChangedListener listener;

    public MiniController(Context context) {
        this(context, null);
    }

    public MiniController(Context context, AttributeSet attrs) {
        super(context, attrs);
        playPauseButton = new Button(context);
        playPauseButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPlayPauseClicked(v);
            }
        });
        addView(playPauseButton);
        setPlaying(false);
    }

    public void setOnMiniControllerChangedListener(OnMiniControllerChangedListener listener) {
        this.listener = listener;
    }

    /** Clears the listener only if it is the given one. */
    public void removeOnMiniControllerChangedListener(OnMiniControllerChangedListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public OnMiniControllerChangedListener getOnMiniControllerChangedListener() {
        return listener;
    }

    /** Shows "Pause" while the receiver plays, "Play" otherwise. */
    public void setPlaying(boolean playing) {
        playPauseButton.setText(playing ? "Pause" : "Play");
    }

    public Button getPlayPauseButton() {
        return playPauseButton;
    }
}
