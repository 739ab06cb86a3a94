// Stand-in for the video player's NumberUtil: number conversion helpers.
package com.brightcove.player.util;

public final class NumberUtil {

    private NumberUtil() {
    }

    /** Converts a long to an int, clamping to the int range. */
    public static int safeLongToInt(long value) {
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) value;
    }
}
