/*
 * Hands the null-or-empty check to TextUtil, so both always agree.
 */
package com.welvaren.sdk.base.util;

import com.welvaren.utils.TextUtil;

public class StringUtil {

    /**
     * True for null or length 0.
     */
    public static boolean isEmpty(String str) {
        return TextUtil.isEmpty(str);
    }
}
