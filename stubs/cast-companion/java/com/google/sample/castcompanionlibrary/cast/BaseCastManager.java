// Stand-in for the cast companion library's BaseCastManager.
package com.google.sample.castcompanionlibrary.cast;

import android.app.Activity;

/**
 * Base of the cast managers. Only the Play services check is called from outside.
 */
public abstract class BaseCastManager {

    /**
     * Whether Google Play services can be used. The stand-in device always has them, so this is
     * true for any non-null activity.
     */
    public static boolean checkGooglePlaySevices(Activity activity) {
        // Unlike the library, this never queries Play services availability or shows its error
        // dialog.
        return activity != null;
    }
}
