package com.ai.ipu.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ai.ipu.fs.config.TfsConf;
import com.ai.ipu.fs.util.FsManager;

import java.io.File;

import org.junit.Test;

public class SettingsTest {

    @Test
    public void valuesComeFromTfsXmlWithDefaultsForMissingNames() throws Exception {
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
}
