// Stand-in for Google Play services' Status: the outcome of a call, code 0 meaning success.
package com.google.android.gms.common.api;

public final class Status {

    public static final int SUCCESS = 0;
    /** The stand-in's code for a call made on a session that is not connected. */
    public static final int NOT_CONNECTED = 1;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        // Only code 0 counts here, while Play services' Status also counts negative codes as
        // success.
        return statusCode == SUCCESS;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
