/*
 * JUnit tests for CacheFs and CacheFsHelper with Redis records. They check that a file keeps one
 * stored name until its content changes, that it can be taken by its local name, that delete
 * clears the local file, the stored file and the records, and that unknown names are reported.
 * tfsHolds checks the stored side directly through a plain BaseFs, so the cache cannot answer for
 * it.
 */
package com.ai.ipu.fs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.fs.cache.IFsCache;
import com.ai.ipu.fs.helper.CacheFsHelper;
import com.ai.ipu.fs.impl.BaseFs;
import com.ai.ipu.fs.impl.CacheFs;
import com.ai.ipu.fs.util.FsFactory;
import com.ai.ipu.fs.util.FsManager;
import com.ai.ipu.server.util.MobileServerException;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class CacheFsTest {
    private static final IFsCache.CacheServerType REDIS = IFsCache.CacheServerType.Redis;
    private final CacheFs fs = new CacheFs();
    /**
     * The factory builds a new helper for each test instance.
     */
    private final CacheFsHelper helper = FsFactory.getCacheFsHelper(REDIS);

    private boolean tfsHolds(String tfsName) throws Exception {
        return new BaseFs().takeFile(tfsName, new ByteArrayOutputStream());
    }

    @Test
    public void unchangedFileIsSentOnceAndAChangedOneReplacesIt() throws Exception {
        String name = FsTestFiles.newFile(500);
        String tfsName = fs.saveUniqueFile(name, REDIS);
        // Saving unchanged content a second time must return the same stored name.
        assertEquals(tfsName, fs.saveUniqueFile(name, REDIS));

        FsTestFiles.write(name, "changed".getBytes());
        // After the content is rewritten, the save must return a new name, and the old stored file
        // must be gone.
        String changed = fs.saveUniqueFile(name, REDIS);
        assertNotEquals(tfsName, changed);
        assertFalse(tfsHolds(tfsName));
        assertTrue(tfsHolds(changed));
    }

    @Test
    public void takenByLocalNameFromTfsOrLocalCopy() throws Exception {
        String name = FsTestFiles.newFile(500);
        byte[] content = FsTestFiles.read(name);
        fs.saveUniqueFile(name, REDIS);
        // While the local file is present, takeFile to a path must report false.
        assertFalse(fs.takeFile(name, name + ".copy", REDIS));

        // With the local file deleted, both takeFile forms, still given the local name, must
        // produce the original bytes.
        FsTestFiles.local(name).delete();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(fs.takeFile(name, out, REDIS));
        assertArrayEquals(content, out.toByteArray());
        assertTrue(fs.takeFile(name, name + ".copy", REDIS));
        assertArrayEquals(content, FsTestFiles.read(name + ".copy"));
    }

    @Test
    public void deleteRemovesLocalFileTfsFileAndRecords() throws Exception {
        String name = FsTestFiles.newFile(500);
        String tfsName = fs.saveUniqueFile(name, REDIS);
        assertTrue(fs.deleteFile(name, REDIS));
        assertFalse(FsTestFiles.local(name).exists());
        assertFalse(tfsHolds(tfsName));
        // After delete, the helper must throw for both the hash code record and the md5 record of
        // the name.
        assertThrows(MobileServerException.class, () -> helper.takeFileHashCode(name));
        assertThrows(MobileServerException.class, () -> helper.takeFileMd5(name));
    }

    @Test
    public void helperReportsUnknownNamesAndMissingFiles() throws Exception {
        String name = "missing-" + System.nanoTime() + ".bin";
        assertThrows(MobileServerException.class, () -> helper.takeFileHashCode(name));
        // A name with no local file counts as changed.
        assertTrue(helper.isFsMd5Changed(FsManager.getTfsFileHome(), name));
    }
}
