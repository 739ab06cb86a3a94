// Stand-in for the Cast framework's ExpandedControllerActivity: a full-screen controller with a
// background image and a seek bar, built in code.
package com.google.android.gms.cast.framework.media.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.cast.framework.R;

public class ExpandedControllerActivity extends AppCompatActivity {

    private SeekBar seekBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout root = new FrameLayout(this);

        ImageView background = new ImageView(this);
        background.setId(R.id.background_image_view);
        // A fixed dark grey fills the background here, where the Cast framework's activity shows
        // an image of the current media.
        background.setImageDrawable(new ColorDrawable(Color.DKGRAY));
        root.addView(background, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // This seek bar is tied to no RemoteMediaClient, unlike the framework's, which follows and
        // seeks the playing media.
        seekBar = new SeekBar(this);
        root.addView(seekBar, new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        setContentView(root);
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }
}
