/*
 * Builds the Cast framework options from the host app's manifest meta-data. getCastOptions reads
 * two class names by key through findMetadataValue, resolves each to a class with findClassByName,
 * and uses the ones found for the notification and expanded-controller settings. The receiver
 * application id comes from a string resource, and ImagePickerImpl picks which metadata image to
 * use. A missing key, an absent meta-data bundle or an unknown class leaves that option unset; the
 * last two also log a warning.
 */
package com.brightcove.cast;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;

import java.util.List;

public class DefaultOptionsProvider implements OptionsProvider {

    public static final String TAG = DefaultOptionsProvider.class.getSimpleName();
    /**
     * Each key is the full meta-data name the app declares in its manifest, and its value must be
     * a fully qualified class name for Class.forName to find it.
     */
    public static final String EXPANDED_CONTROLLER_ACTIVITY_CLASS_NAME =
        "com.brightcove.cast.DefaultOptionsProvider.EXPANDED_CONTROLLER_ACTIVITY_CLASS_NAME";
    public static final String NOTIFICATION_TARGET_ACTIVITY_CLASS_NAME =
        "com.brightcove.cast.DefaultOptionsProvider.NOTIFICATION_TARGET_ACTIVITY_CLASS_NAME";

    @Override
    public CastOptions getCastOptions(Context context) {

        String expandedControllerActivityClassName = findMetadataValue(context, EXPANDED_CONTROLLER_ACTIVITY_CLASS_NAME);
        Class<?> expandedControllerActivityClass = findClassByName(expandedControllerActivityClassName);

        String notificationTargetActivityClassName = findMetadataValue(context, NOTIFICATION_TARGET_ACTIVITY_CLASS_NAME);
        Class<?> notificationTargetActivityClass = findClassByName(notificationTargetActivityClassName);

        // Stays null when no notification target class was found, and that null is still passed to
        // setNotificationOptions below.
        NotificationOptions notificationOptions = null;
        if (notificationTargetActivityClass != null) {

            notificationOptions = new NotificationOptions.Builder()
                .setTargetActivityClassName(notificationTargetActivityClass.getName()).build();
        }

        final CastMediaOptions.Builder castMediaOptionsBuilder = new CastMediaOptions.Builder();
        castMediaOptionsBuilder.setNotificationOptions(notificationOptions);
        castMediaOptionsBuilder.setImagePicker(new ImagePickerImpl());

        // With no expanded controller class configured, the builder's own default is left
        // untouched.
        if (expandedControllerActivityClass != null) {
            castMediaOptionsBuilder.setExpandedControllerActivityClassName(expandedControllerActivityClass.getName());
        }
        CastMediaOptions castMediaOptions = castMediaOptionsBuilder.build();

        // Ending a session also stops the receiver application, because of the true flag below.
        return new CastOptions.Builder()
            .setReceiverApplicationId(context.getString(R.string.cast_receiver_app_id))
            .setStopReceiverApplicationWhenEndingSession(true)
            .setCastMediaOptions(castMediaOptions)
            .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {

        return null;
    }

    @Nullable
    private String findMetadataValue(Context context, String key) {

        // Stays null if any step below fails, so the caller sees a failure the same way as an
        // absent key.
        String value = null;

        try {

            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = appInfo.metaData;

            // metaData is null when the app declares no meta-data, so this call throws the
            // NullPointerException caught below.
            value = bundle.getString(key);
        }
        catch (PackageManager.NameNotFoundException ex) {
            Log.w(TAG, "Failed to load meta-data, NameNotFound: " + ex.getMessage());
        }
        catch (NullPointerException ex) {
            Log.w(TAG, "Failed to load meta-data, NullPointer: " + ex.getMessage());
        }
        return value;
    }

    @Nullable
    private Class<?> findClassByName(@Nullable String className) {

        // A null or empty name returns null before Class.forName, which would otherwise throw a
        // NullPointerException that this method does not catch.
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        Class<?> theClass = null;
        try {
            theClass = Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            Log.w(TAG, String.format("Class %s was not found", className));
        }
        return theClass;
    }

    private static class ImagePickerImpl extends ImagePicker {

        @Override
        public WebImage onPickImage(MediaMetadata mediaMetadata, int type) {

            if ((mediaMetadata == null) || !mediaMetadata.hasImages()) {
                return null;
            }
            List<WebImage> images = mediaMetadata.getImages();

            // With one image it is returned for any type; otherwise type 0 gets the first and
            // every other type gets the second, e.g. three images and type 2 returns
            // images.get(1).
            if (images.size() == 1) {
                return images.get(0);
            }
            else {
                if (type == 0) {
                    return images.get(0);
                }
                else {
                    return images.get(1);
                }
            }
        }
    }
}
