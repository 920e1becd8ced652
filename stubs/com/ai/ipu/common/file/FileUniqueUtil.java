/*
 * Stand-in for the maker's common utility library (not served by any registry):
 * the hex md5 of a file's content.
 */
package com.ai.ipu.common.file;

import java.io.IOException;

import com.ai.ipu.basic.cipher.MD5;

public class FileUniqueUtil {

    public static String md5HexDigest(String filePath) throws IOException {
        return MD5.hexDigestByFilePath(filePath);
    }
}
