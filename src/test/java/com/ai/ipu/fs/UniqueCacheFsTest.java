/*
 * Tests UniqueCacheFs. Equal content saved by name or by stream must get one stored name, and
 * streams of two sizes must come back whole. Taken files must stay in the local cache folder and
 * still serve after the stored copy is deleted, and deletion must let the same content be stored
 * anew.
 */
package com.ai.ipu.fs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.fs.impl.BaseFs;
import com.ai.ipu.fs.impl.UniqueCacheFs;
import com.ai.ipu.fs.util.FsConstant;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

public class UniqueCacheFsTest {
    private final UniqueCacheFs fs;

    public UniqueCacheFsTest() throws Exception {
        fs = new UniqueCacheFs();
    }

    /**
     * try-with-resources closes the input whatever saveFile does with it.
     */
    private String saveStream(String name) throws Exception {
        try (FileInputStream fis = new FileInputStream(FsTestFiles.local(name))) {
            return fs.saveFile(fis);
        }
    }

    private byte[] take(String tfsName) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(fs.takeFile(tfsName, out));
        return out.toByteArray();
    }

    private byte[] takeStream(String tfsName) throws Exception {
        try (InputStream in = fs.takeFile(tfsName)) {
            return IOUtils.toByteArray(in);
        }
    }

    @Test
    public void sameContentIsStoredOnce() throws Exception {
        String name = FsTestFiles.newFile(500);
        String copy = name + ".same";
        FsTestFiles.write(copy, FsTestFiles.read(name));
        // Two distinct files with the same 500 bytes, one saved by path and one by stream, must
        // get the same name.
        assertEquals(fs.saveFile(name), saveStream(copy));
    }

    @Test
    public void streamsOfAnySizeComeBackWhole() throws Exception {
        for (int size : new int[] {4000, 600 * 1024}) {
            String name = FsTestFiles.newFile(size);
            String tfsName = saveStream(name);
            assertTrue(fs.takeFile(tfsName, name + ".copy"));
            assertArrayEquals(FsTestFiles.read(name), FsTestFiles.read(name + ".copy"));
        }
    }

    @Test
    public void takenFilesAreKeptInTheLocalCacheFolder() throws Exception {
        String name = FsTestFiles.newFile(500);
        byte[] content = FsTestFiles.read(name);
        String tfsName = fs.saveFile(name);
        assertArrayEquals(content, take(tfsName));
        // The cached copy is named by the stored name, directly under CACHE_DIRECTORY.
        assertTrue(new File(FsConstant.CACHE_DIRECTORY, tfsName).exists());

        // This removes the stored file without UniqueCacheFs knowing, so the takes below must be
        // served from the local copy.
        new BaseFs().deleteFile(tfsName);
        assertTrue(fs.takeFile(tfsName, name + ".copy"));
        assertArrayEquals(content, FsTestFiles.read(name + ".copy"));
        assertArrayEquals(content, takeStream(tfsName));
    }

    @Test
    public void deletedContentIsUploadedAnew() throws Exception {
        String name = FsTestFiles.newFile(500);
        String tfsName = fs.saveFile(name);
        assertTrue(fs.deleteFile(tfsName));
        String again = fs.saveFile(name);
        // After deleteFile the content record is gone, so saving the same bytes must yield a new
        // name.
        assertNotEquals(tfsName, again);
        assertArrayEquals(FsTestFiles.read(name), takeStream(again));
    }
}
