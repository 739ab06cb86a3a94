package com.brightcove.cast;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.Nullable;

import com.brightcove.player.logging.Log;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * The default class used to customize the behavior of the Cast app when it's showing the
 * full screen in Expanded Control mode.<br><br>
 *
 * This activity extends {@link ExpandedControllerActivity} and has access to the SEEKBAR and SCRUBBER controls.
 * <br>
 */
public class DefaultExpandedControllerActivity extends ExpandedControllerActivity {

    private static final String TAG = DefaultExpandedControllerActivity.class.getSimpleName();

    public static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.FIT_CENTER;

    /**
     * Holds the scale type applied to the background image in onResume; changing it takes effect
     * only at the next resume.
     */
    private ImageView.ScaleType mScaleType = DEFAULT_SCALE_TYPE;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Change the SEEK and SCRUBBER controls in the expanded controller
        SeekBar seekBar = this.getSeekBar();

        // The same horizontal progress drawable serves both the determinate and indeterminate
        // states, so the bar looks alike before and after the duration is known.
        seekBar.setProgressDrawable(
            findDrawable(com.brightcove.player.R.drawable.default_scrubber_progress_horizontal)
        );

        seekBar.setIndeterminateDrawable(
            findDrawable(com.brightcove.player.R.drawable.default_scrubber_progress_horizontal)
        );

        seekBar.setThumb(
            findDrawable(com.brightcove.player.R.drawable.default_scrubber_thumb)
        );
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The background image view is looked up on every resume, so a scale type set after
        // creation still reaches the image the next time the screen is shown.
        updateBackgroundImageScaleType();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The result of the superclass call is ignored; returning true always shows the menu that
        // carries the Cast route button.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.cast_menu, menu);
        CastButtonFactory.setUpMediaRouteButton(
            this, menu,
            R.id.media_route_menu_item
        );
        return true;
    }

    /**
     * Set the as string name for the scale type of the background image. If a proper
     * scale type value is not derived from the string, the {@link #DEFAULT_SCALE_TYPE}
     * is used.
     *
     * @param scaleTypeName   The string name of the {@link android.widget.ImageView.ScaleType}
     */
    protected void setScaleType(String scaleTypeName) {
        ImageView.ScaleType type = DEFAULT_SCALE_TYPE;

        try {
            // valueOf needs the exact enum constant name, such as "CENTER_CROP"; other spellings
            // or a null name fall back to the default and log a warning.
            type = ImageView.ScaleType.valueOf(scaleTypeName);
        }
        catch (IllegalArgumentException | NullPointerException ex) {
            Log.w(TAG, "Could not get the ImageView.ScaleType value from " + scaleTypeName);
        }
        // Apply the scale type to the background image field
        this.mScaleType = type;
    }

    /**
     * Set the scale type for the background image.
     *
     * @param type   The scale type
     */
    protected void setScaleType(ImageView.ScaleType type) {
        // No null check is made here, so a null type is stored as given and later passed to the
        // background view.
        this.mScaleType = type;
    }

    private Drawable findDrawable(int resourceId) {

        Drawable drawable;
        Resources resources = this.getResources();

        // The themed overload only exists from API 21; older devices use the single-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = resources.getDrawable(resourceId, getTheme());
        }
        else {
            drawable = resources.getDrawable(resourceId);
        }
        return drawable;
    }

    private void updateBackgroundImageScaleType() {

        ImageView background = findViewById(com.google.android.gms.cast.framework.R.id.background_image_view);

        // Skipped quietly when the layout has no background image view.
        if (background != null) {
            background.setScaleType(mScaleType);
        }
    }
}
