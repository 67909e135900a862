/*
 * True for null or a string of length 0; a string made only of spaces does not count as empty.
 */
package com.wfs.util;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
