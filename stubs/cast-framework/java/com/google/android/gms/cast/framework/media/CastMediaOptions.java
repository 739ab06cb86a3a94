// Stand-in for the Cast framework's CastMediaOptions: notification, image picker and expanded controller.
package com.google.android.gms.cast.framework.media;

import androidx.annotation.Nullable;

public class CastMediaOptions {

    @Nullable private final NotificationOptions notificationOptions;
    @Nullable private final ImagePicker imagePicker;
    @Nullable private final String expandedControllerActivityClassName;

    private CastMediaOptions(Builder builder) {
        notificationOptions = builder.notificationOptions;
        imagePicker = builder.imagePicker;
        expandedControllerActivityClassName = builder.expandedControllerActivityClassName;
    }

    @Nullable
    public NotificationOptions getNotificationOptions() {
        return notificationOptions;
    }

    @Nullable
    public ImagePicker getImagePicker() {
        return imagePicker;
    }

    @Nullable
    public String getExpandedControllerActivityClassName() {
        return expandedControllerActivityClassName;
    }

    public static class Builder {
        @Nullable private NotificationOptions notificationOptions;
        @Nullable private ImagePicker imagePicker;
        @Nullable private String expandedControllerActivityClassName;

        public Builder setNotificationOptions(@Nullable NotificationOptions notificationOptions) {
            this.notificationOptions = notificationOptions;
            return this;
        }

        public Builder setImagePicker(@Nullable ImagePicker imagePicker) {
            this.imagePicker = imagePicker;
            return this;
        }

        public Builder setExpandedControllerActivityClassName(@Nullable String className) {
            this.expandedControllerActivityClassName = className;
            return this;
        }

        public CastMediaOptions build() {
            return new CastMediaOptions(this);
        }
    }
}
