/*
 * Checks the CastOptions that DefaultOptionsProvider builds from app resources and manifest
 * meta-data: the receiver app id from a string resource, stopping the receiver when the session
 * ends, the expanded controller activity, and notification options only when a target activity is
 * named and resolves. Meta-data is edited in place through Robolectric's package manager, so the
 * next getCastOptions call sees the change. It also pins which image the image picker returns for
 * a given image type and image count.
 */
package com.brightcove.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.common.images.WebImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultOptionsProviderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Returns the package's live ApplicationInfo; a change to its metaData bundle is read by the
     * next getCastOptions call.
     */
    private ApplicationInfo applicationInfo() {
        return shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
    }

    /**
     * Builds new options on every call, so meta-data written between calls is picked up.
     */
    private CastMediaOptions mediaOptions() {
        return new DefaultOptionsProvider().getCastOptions(context).getCastMediaOptions();
    }

    @Test
    public void castOptionsComeFromResourcesAndManifest() {
        CastOptions options = new DefaultOptionsProvider().getCastOptions(context);

        assertEquals(context.getString(R.string.cast_receiver_app_id), options.getReceiverApplicationId());
        assertTrue(options.getStopReceiverApplicationWhenEndingSession());
        assertEquals(DefaultExpandedControllerActivity.class.getName(),
            options.getCastMediaOptions().getExpandedControllerActivityClassName());
        // With no notification target in the meta-data, no notification options are built at all.
        assertNull(options.getCastMediaOptions().getNotificationOptions());
    }

    @Test
    public void activityNamesThatDoNotResolveAreLeftUnset() {
        applicationInfo().metaData.putString(DefaultOptionsProvider.NOTIFICATION_TARGET_ACTIVITY_CLASS_NAME,
            DefaultExpandedControllerActivity.class.getName());
        assertEquals(DefaultExpandedControllerActivity.class.getName(),
            mediaOptions().getNotificationOptions().getTargetActivityClassName());

        // An empty name and a class that cannot be found both leave their option null rather than
        // failing.
        applicationInfo().metaData.putString(DefaultOptionsProvider.NOTIFICATION_TARGET_ACTIVITY_CLASS_NAME, "");
        applicationInfo().metaData.putString(DefaultOptionsProvider.EXPANDED_CONTROLLER_ACTIVITY_CLASS_NAME, "com.example.Missing");
        assertNull(mediaOptions().getNotificationOptions());
        assertNull(mediaOptions().getExpandedControllerActivityClassName());

        // With no meta-data bundle at all, the expanded controller name is null too, although the
        // default manifest case gives DefaultExpandedControllerActivity.
        applicationInfo().metaData = null;
        assertNull(mediaOptions().getExpandedControllerActivityClassName());
    }

    @Test
    public void imagePickerChoosesByTypeAndCount() {
        ImagePicker picker = mediaOptions().getImagePicker();
        MediaMetadata metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        // With no images, the result is null, and null metadata also gives null.
        assertNull(picker.onPickImage(metadata, 0));
        assertNull(picker.onPickImage(null, 0));

        WebImage first = new WebImage(Uri.parse("https://images.example.com/1.jpg"));
        WebImage second = new WebImage(Uri.parse("https://images.example.com/2.jpg"));
        metadata.addImage(first);
        // With a single image, that image is returned even for type 2.
        assertSame(first, picker.onPickImage(metadata, 2));

        metadata.addImage(second);
        metadata.addImage(new WebImage(Uri.parse("https://images.example.com/3.jpg")));
        // With three images, type 0 gives the first and type 3 gives the second, so the choice
        // depends on both the type and the count.
        assertSame(first, picker.onPickImage(metadata, 0));
        assertSame(second, picker.onPickImage(metadata, 3));
    }
}
