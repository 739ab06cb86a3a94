// Stand-in for the video player's MediaControllerConfig: the layout and touch listener the player
// uses when it builds its media controller.
package com.brightcove.player.mediacontroller;

import android.view.View;

public class MediaControllerConfig {

    private final int layoutId;
    private final View.OnTouchListener onTouchListener;

    private MediaControllerConfig(Builder builder) {
        this.layoutId = builder.layoutId;
        this.onTouchListener = builder.onTouchListener;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public View.OnTouchListener getOnTouchListener() {
        return onTouchListener;
    }

    public static class Builder {
        private int layoutId;
        private View.OnTouchListener onTouchListener;

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setOnTouchListener(View.OnTouchListener onTouchListener) {
            this.onTouchListener = onTouchListener;
            return this;
        }

        public MediaControllerConfig build() {
            return new MediaControllerConfig(this);
        }
    }
}
