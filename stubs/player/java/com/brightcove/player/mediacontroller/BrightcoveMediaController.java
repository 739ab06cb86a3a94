// Stand-in for the video player's BrightcoveMediaController: wraps the control bar and whether
// the controller may hide itself.
package com.brightcove.player.mediacontroller;

public class BrightcoveMediaController {

    private final BrightcoveControlBar controlBar;
    private boolean hideControllerEnable = true;

    public BrightcoveMediaController(BrightcoveControlBar controlBar) {
        this.controlBar = controlBar;
    }

    public BrightcoveControlBar getBrightcoveControlBar() {
        return controlBar;
    }

    public void setHideControllerEnable(boolean hideControllerEnable) {
        this.hideControllerEnable = hideControllerEnable;
    }

    public boolean isHideControllerEnable() {
        return hideControllerEnable;
    }
}
