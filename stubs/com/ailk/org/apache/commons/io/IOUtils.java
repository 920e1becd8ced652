/*
 * Stand-in for the maker's repackaged copy of Apache Commons IO: hands on to commons-io.
 */
package com.ailk.org.apache.commons.io;

import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

    public static byte[] toByteArray(InputStream in) throws IOException {
        return org.apache.commons.io.IOUtils.toByteArray(in);
    }
}
