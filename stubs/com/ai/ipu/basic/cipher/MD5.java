/*
 * Stand-in for the maker's basic utility library (not served by any registry):
 * hex md5 digests, handing on to commons-codec.
 */
package com.ai.ipu.basic.cipher;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5 {

    /** The hex md5 of what is left of the stream; reads it to its end and leaves it open. */
    public static String hexDigest(InputStream in) throws IOException {
        return DigestUtils.md5Hex(in);
    }

    public static String hexDigestByFilePath(String filePath) throws IOException {
        try (InputStream in = new FileInputStream(filePath)) {
            return hexDigest(in);
        }
    }
}
