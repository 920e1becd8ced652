/*
 * JUnit tests for BaseFs covering round trips to a file and to a stream, stream saves of a small
 * and a large input, deletion, append, and inputs that must fail. Each test makes its own random
 * file under uploadFileHome through FsTestFiles, so tests share no stored names.
 */
package com.ai.ipu.fs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.fs.impl.BaseFs;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

import org.apache.commons.lang3.ArrayUtils;
import org.junit.Test;

public class BaseFsTest {
    private final BaseFs fs = new BaseFs();

    /**
     * takeFile's success is asserted before the bytes are returned, so a failed fetch fails the
     * test instead of comparing an empty array.
     */
    private byte[] take(String tfsName) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(fs.takeFile(tfsName, out));
        return out.toByteArray();
    }

    @Test
    public void savedFileComesBackToAFileAndToAStream() throws Exception {
        String name = FsTestFiles.newFile(3000);
        String tfsName = fs.saveFile(name);
        String copy = name + ".copy";
        assertTrue(fs.takeFile(tfsName, copy));
        assertArrayEquals(FsTestFiles.read(name), FsTestFiles.read(copy));
        assertArrayEquals(FsTestFiles.read(name), take(tfsName));
    }

    @Test
    public void smallAndLargeStreamsAreStoredWhole() throws Exception {
        // Both a 2000-byte stream and a 614400-byte stream (600 * 1024) must be stored and read
        // back whole.
        for (int size : new int[] {2000, 600 * 1024}) {
            String name = FsTestFiles.newFile(size);
            try (FileInputStream fis = new FileInputStream(FsTestFiles.local(name))) {
                assertArrayEquals(FsTestFiles.read(name), take(fs.saveFile(fis)));
            }
        }
    }

    @Test
    public void deletedFileCannotBeTaken() throws Exception {
        String tfsName = fs.saveFile(FsTestFiles.newFile(100));
        assertTrue(fs.deleteFile(tfsName));
        // After a delete, takeFile reports false rather than throwing.
        assertFalse(fs.takeFile(tfsName, new ByteArrayOutputStream()));
    }

    @Test
    public void appendGivesANewFileOfOldContentThenData() throws Exception {
        String name = FsTestFiles.newFile(100);
        String tfsName = fs.saveFile(name);
        byte[] data = "appended".getBytes();
        // The result must be a new name holding the old bytes followed by data: 100 + 8 = 108
        // bytes here.
        String appended = fs.appendFile(tfsName, ".bin", data);
        assertNotEquals(tfsName, appended);
        assertArrayEquals(ArrayUtils.addAll(FsTestFiles.read(name), data), take(appended));
    }

    @Test
    public void errorPaths() throws Exception {
        // A local file that does not exist makes saveFile return null rather than throw. The
        // nanoTime suffix keeps the name unused.
        assertNull(fs.saveFile("missing-" + System.nanoTime() + ".bin"));
        assertThrows(Exception.class, () -> fs.takeFile("", "x"));
        assertThrows(Exception.class, () -> fs.takeFile("", new ByteArrayOutputStream()));
        assertThrows(Exception.class, () -> fs.deleteFile(""));
        assertThrows(Exception.class, () -> fs.appendFile("", ".bin", new byte[] {1}));
        // An empty data array must be rejected even when a name is given.
        assertThrows(Exception.class, () -> fs.appendFile("T1", ".bin", new byte[0]));
        // The single-argument takeFile must throw for BaseFs, even for a name that was just saved.
        assertThrows(Exception.class, () -> fs.takeFile(fs.saveFile(FsTestFiles.newFile(10))));
    }
}
