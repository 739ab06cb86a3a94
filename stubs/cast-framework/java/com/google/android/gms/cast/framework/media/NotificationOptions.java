// Stand-in for the Cast framework's NotificationOptions: which activity the media notification opens.
package com.google.android.gms.cast.framework.media;

import androidx.annotation.Nullable;

public class NotificationOptions {

    @Nullable private final String targetActivityClassName;

    private NotificationOptions(@Nullable String targetActivityClassName) {
        this.targetActivityClassName = targetActivityClassName;
    }

    @Nullable
    public String getTargetActivityClassName() {
        return targetActivityClassName;
    }

    public static class Builder {
        @Nullable private String targetActivityClassName;

        public Builder setTargetActivityClassName(@Nullable String className) {
            this.targetActivityClassName = className;
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions(targetActivityClassName);
        }
    }
}
