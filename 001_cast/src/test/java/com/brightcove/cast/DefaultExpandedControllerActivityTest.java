/*
 * Checks the expanded controller screen after a full activity setup. The seek bar thumb comes from
 * the player's scrubber drawable, the cast route menu item is visible, and the background image
 * uses DEFAULT_SCALE_TYPE. setScaleType takes effect only after the activity pauses and resumes. A
 * name that is not exactly an ImageView.ScaleType constant, such as "centerCrop", gives
 * FIT_CENTER.
 */
package com.brightcove.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DefaultExpandedControllerActivityTest {

    @Test
    public void expandedControllerScreen() {
        ActivityController<DefaultExpandedControllerActivity> controller =
            Robolectric.buildActivity(DefaultExpandedControllerActivity.class).setup();
        DefaultExpandedControllerActivity activity = controller.get();

        assertEquals(com.brightcove.player.R.drawable.default_scrubber_thumb,
            shadowOf(activity.getSeekBar().getThumb()).getCreatedFromResId());
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.media_route_menu_item).isVisible());
        ImageView background = activity.findViewById(com.google.android.gms.cast.framework.R.id.background_image_view);
        assertEquals(DefaultExpandedControllerActivity.DEFAULT_SCALE_TYPE, background.getScaleType());

        activity.setScaleType("CENTER_CROP");
        // Cycling through pause and resume is what makes the activity apply the stored scale type
        // to the background before the check.
        controller.pause().resume();
        assertEquals(ImageView.ScaleType.CENTER_CROP, background.getScaleType());

        activity.setScaleType("centerCrop");
        controller.pause().resume();
        assertEquals(ImageView.ScaleType.FIT_CENTER, background.getScaleType());
        assertNotNull(activity.getSeekBar().getProgressDrawable());
    }
}
