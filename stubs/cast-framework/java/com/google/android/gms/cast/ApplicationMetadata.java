// Stand-in for the Cast SDK's ApplicationMetadata: which receiver application a device is running.
package com.google.android.gms.cast;

public class ApplicationMetadata {

    private final String applicationId;

    public ApplicationMetadata(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    @Override
    public String toString() {
        return "ApplicationMetadata{applicationId=" + applicationId + "}";
    }
}
