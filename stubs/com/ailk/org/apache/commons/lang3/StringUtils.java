/*
 * Stand-in for the maker's repackaged copy of Apache Commons Lang: hands on to commons-lang3.
 */
package com.ailk.org.apache.commons.lang3;

public class StringUtils {

    public static boolean isEmpty(CharSequence cs) {
        return org.apache.commons.lang3.StringUtils.isEmpty(cs);
    }
}
