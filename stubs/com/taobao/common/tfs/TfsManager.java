/*
 * Stand-in for the TFS client (no TFS cluster can run here): the calls the library makes.
 * DefaultTfsManager implements it over a local folder.
 */
package com.taobao.common.tfs;

import java.io.OutputStream;

public interface TfsManager {

    /** Stores the local file under a new name ending with suffix; null when it can't be read. */
    String saveLargeFile(String localFileName, String tfsFileName, String suffix);

    String saveFile(byte[] data, String tfsFileName, String suffix);

    /** Writes the stored bytes to the local file; false for an unknown name. */
    boolean fetchFile(String tfsFileName, String suffix, String localFileName);

    boolean fetchFile(String tfsFileName, String suffix, OutputStream out);

    boolean unlinkFile(String tfsFileName, String suffix);

    /** Opens a new file that starts from key's content; a negative handle on failure. */
    int openWriteFile(String tfsFileName, String suffix, String key);

    int writeFile(int fd, byte[] data, int offset, int length);

    /** Stores what was written under a new name and returns it. */
    String closeFile(int fd);
}
