/*
 * Holds the absolute path of the local cache folder, computed once at class load from the JVM temp
 * folder.
 */
package com.ai.ipu.fs.util;

import java.io.File;

/**
 * FileSystem 常量
 *
 */
public final class FsConstant {

    /** 本地缓存目录, 绝对路径 */
    public static final String CACHE_DIRECTORY = new File(System.getProperty("java.io.tmpdir"), "ipu-fs-cache").getAbsolutePath();

    private FsConstant() {
    }
}
