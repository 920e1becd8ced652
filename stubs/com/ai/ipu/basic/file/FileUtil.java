/*
 * Stand-in for the maker's basic utility library (not served by any registry):
 * the file helpers the library calls, handing on to commons-io.
 */
package com.ai.ipu.basic.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class FileUtil {

    /** Joins the parts, passing over null or empty ones; a later absolute part stands alone. */
    public static String connectFilePath(String[] parts) {
        File path = null;
        for (String part : parts) {
            if (part == null || part.isEmpty()) {
                continue;
            }
            File file = new File(part);
            path = (path == null || file.isAbsolute()) ? file : new File(path, part);
        }
        return path == null ? "" : path.getPath();
    }

    /** Makes the folders that a file at path needs. */
    public static void initDirectory(String path) {
        File parent = new File(path).getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    /** Copies the stream into the file and closes the stream. */
    public static void writeFile(InputStream in, String fileName) throws IOException {
        try (OutputStream out = new FileOutputStream(fileName)) {
            writeFile(in, out);
        }
    }

    /** Copies the stream to out and closes the stream, not out. */
    public static void writeFile(InputStream in, OutputStream out) throws IOException {
        try (InputStream source = in) {
            IOUtils.copy(source, out);
        }
    }

    public static boolean checkFile(String fileName) {
        return new File(fileName).exists();
    }

    public static void copyFile(String source, String target) throws IOException {
        FileUtils.copyFile(new File(source), new File(target));
    }
}
