/*
 * A wall-clock time source, which jumps if the device clock is changed.
 */
package com.welvaren.utils;

public class TimeUtil {

    /**
     * The current time in epoch milliseconds.
     */
    public static long now() {
        return System.currentTimeMillis();
    }
}
