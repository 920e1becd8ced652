/*
 * Tests that settings are read from tfs.xml through TfsConf, that local names resolve under
 * uploadFileHome through FsManager, and that a setting which fails to parse leaves no client
 * behind.
 */
package com.ai.ipu.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.ai.ipu.fs.config.TfsConf;
import com.ai.ipu.fs.util.FsManager;
import com.ai.ipu.server.util.MobileServerException;

import java.io.File;
import java.util.Map;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void valuesComeFromTfsXmlWithDefaultsForMissingNames() throws Exception {
        // These assertions depend on tfs.xml setting maxTryNum to 3. The given default applies
        // only when the name is absent.
        assertEquals("3", TfsConf.getValue("maxTryNum"));
        assertEquals("3", TfsConf.getValue("maxTryNum", "9"));
        assertNull(TfsConf.getValue("noSuchSetting"));
        assertEquals("9", TfsConf.getValue("noSuchSetting", "9"));
    }

    @Test
    public void localFileNamesResolveUnderUploadFileHome() throws Exception {
        assertEquals(new File(TfsConf.getValue("uploadFileHome"), "a.txt").getPath(), FsManager.getLocalFileName("a.txt"));
    }

    @Test(expected = Exception.class)
    public void emptyLocalFileNameThrows() throws Exception {
        FsManager.getLocalFileName("");
    }

    @Test
    public void aSettingThatFailsToParseLeavesNoClientBehind() throws Exception {
        // This edits the shared loaded configuration in place, so the finally block must restore
        // it or later tests would see the bad timeout.
        Map<String, Object> timeout = (Map<String, Object>) TfsConf.getConfig().get("timeout");
        Object value = timeout.put("value", "not a number");
        try {
            assertThrows(MobileServerException.class, FsManager::init);
            assertThrows(MobileServerException.class, FsManager::getDefaultTfsManager);
        } finally {
            timeout.put("value", value);
        }
        // Once the value is restored, a client must be built, showing that the failed attempt left
        // nothing cached.
        assertNotNull(FsManager.getDefaultTfsManager());
    }
}
