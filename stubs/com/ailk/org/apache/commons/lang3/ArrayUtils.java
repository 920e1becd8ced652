/*
 * Stand-in for the maker's repackaged copy of Apache Commons Lang: hands on to commons-lang3.
 */
package com.ailk.org.apache.commons.lang3;

public class ArrayUtils {

    public static boolean isEmpty(byte[] array) {
        return org.apache.commons.lang3.ArrayUtils.isEmpty(array);
    }
}
