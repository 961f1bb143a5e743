/*
 * A null-safe emptiness check for any CharSequence, with no Android dependency.
 */
package com.welvaren.utils;

public class TextUtil {

    /**
     * True for null or length 0.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
