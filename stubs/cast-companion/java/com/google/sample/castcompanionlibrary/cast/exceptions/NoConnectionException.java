// Stand-in for the cast companion library's NoConnectionException.
package com.google.sample.castcompanionlibrary.cast.exceptions;

/**
 * Thrown when an operation needs a connected cast device and none is connected.
 */
public class NoConnectionException extends IllegalStateException {

    public NoConnectionException() {
        // This is unchecked here, whereas the library's NoConnectionException is a checked
        // exception.
        super("No cast device is connected");
    }
}
