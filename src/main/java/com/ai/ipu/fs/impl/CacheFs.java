/*
 * Adds name-based operations on top of BaseFs, using CacheFsHelper to map a local file name to its
 * TFS hashcode and to the MD5 recorded at upload. Saving uploads only when the file's digest
 * differs from the recorded one, and replaces the previous TFS copy. Reading serves the local file
 * when local caching is on and its digest still matches; otherwise it fetches by the cached
 * hashcode. Deleting removes the local file, then the TFS copy, and on success the cache entries.
 */
package com.ai.ipu.fs.impl;

import com.ai.ipu.fs.cache.IFsCache;
import com.ai.ipu.fs.helper.CacheFsHelper;
import com.ai.ipu.fs.util.FsFactory;
import com.ai.ipu.fs.util.FsManager;
import com.ai.ipu.server.util.MobileServerException;
import com.ailk.org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * 文件在缓存中有记录的FileSystem类
 *
 *
 */
public class CacheFs extends BaseFs {

    private final static Logger logger = Logger.getLogger(CacheFs.class);

    public CacheFs() {}

    /**
     * 保存文件到文件系统
     *
     * @param fileName      带路径本地文件名称
     * @param cacheServerType  缓存服务器类型
     * @return hashCode
     * @throws Exception 异常
     */
    public String saveUniqueFile(String fileName, IFsCache.CacheServerType cacheServerType) throws Exception {
        CacheFsHelper cacheFsHelper = FsFactory.getCacheFsHelper(cacheServerType);
        String fileHashCode = null;
        // A missing hashcode entry is only logged, which leaves fileHashCode null so that a first
        // save goes straight to upload.
        try {
            fileHashCode = cacheFsHelper.takeFileHashCode(fileName);
        }
        catch (Exception e) {
            logger.debug(e);
        }
        // When the digest is unchanged, the cached hashcode is returned without contacting TFS.
        // When it changed, the old TFS file and both cache entries are dropped before the new
        // upload, so the entries no longer point at the replaced copy.
        if (cacheFsHelper.isFsMd5Changed(tfsFileHome, fileName)) {
            if (!StringUtils.isEmpty(fileHashCode)) {
                super.deleteFile(fileHashCode);
                cacheFsHelper.deleteFileCache(fileName);
            }
            return saveFileByCache(fileName, cacheServerType);
        }
        return fileHashCode;
    }

    private String saveFileByCache(String fileName, IFsCache.CacheServerType cacheServerType) throws Exception {
        CacheFsHelper cacheFsHelper = FsFactory.getCacheFsHelper(cacheServerType);
        String tfsFileHashCode = super.saveFile(fileName);
        // Cache entries are written only after a successful upload. The hashcode is stored before
        // the MD5, and the MD5 is computed from the file on disk after the upload.
        if (!StringUtils.isEmpty(tfsFileHashCode)) {
            cacheFsHelper.saveFileHashCode(fileName, tfsFileHashCode);
            cacheFsHelper.saveFileMd5(tfsFileHome, fileName);
        }
        return tfsFileHashCode;
    }

    /**
     * 根据fileName获取文件信息
     *
     * @param fileName    带路径本地文件名称
     * @param out            输出流
     * @param cacheServerType  缓存服务器类型
     * @return true or false
     * @throws Exception 异常
     */
    public boolean takeFile(String fileName, OutputStream out,IFsCache.CacheServerType cacheServerType) throws Exception {
        CacheFsHelper cacheFsHelper = FsFactory.getCacheFsHelper(cacheServerType);
        String dealFile = FsManager.getLocalFileName(fileName);
        File file = new File(dealFile);
        // The local copy is served only if caching is enabled, the file exists and its digest
        // matches the cache; if any of these fails, the call falls through to TFS.
        if (needLocalFileCache && file.exists()
                && !cacheFsHelper.isFsMd5Changed(tfsFileHome, fileName)) {
            InputStream in = null;
            try {
                in = new FileInputStream(dealFile);
                int len = 0;
                byte[] buffer = new byte[1024];
                // Copies in 1 KB chunks until read returns -1; the output stream is left open for
                // the caller.
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                return true;
            }
            catch (FileNotFoundException e) {
                logger.error(e);
                throw new MobileServerException("文件" + dealFile + "不存在，无法下载");
            }
            catch (IOException e) {
                logger.error(e);
                throw new MobileServerException("打开文件" + dealFile + "时出错，无法下载");
            }
            finally {
                if (in != null) {
                    try {
                        in.close();
                    }
                    catch (IOException e) {
                        logger.error(e);
                    }
                }
            }
        }
        // Throws MobileServerException when no hashcode is cached for the name.
        return super.takeFile(cacheFsHelper.takeFileHashCode(fileName), out);

    }

    /**
     * 根据hashcode获取文件并写入指定文件
     *
     * @param fileName 带路径本地文件名称
     * @param takefileName 文件路径
     * @param cacheServerType  缓存服务器类型
     * @return true or false
     * @throws Exception 异常
     */
    public boolean takeFile(String fileName, String takefileName,IFsCache.CacheServerType cacheServerType) throws Exception {
        CacheFsHelper cacheFsHelper = FsFactory.getCacheFsHelper(cacheServerType);
        File file = new File(FsManager.getLocalFileName(fileName));
        // 如果本地文件存在且本地的文件的md5相对于缓存中的md5未发生变化
        if (needLocalFileCache && file.exists()
                && !cacheFsHelper.isFsMd5Changed(tfsFileHome, fileName)) {
            // Here false means the valid local copy was kept and nothing was fetched, not that a
            // download failed.
            return false;
        }
        return super.takeFile(cacheFsHelper.takeFileHashCode(fileName), takefileName);
    }

    /**
     * 根据fileName删除文件
     *
     * @param fileName    带路径本地文件名称
     * @param cacheServerType  缓存服务器类型
     * @return true or false
     * @throws Exception 异常
     */
    public boolean deleteFile(String fileName,IFsCache.CacheServerType cacheServerType) throws Exception {
        CacheFsHelper cacheFsHelper = FsFactory.getCacheFsHelper(cacheServerType);
        File file = new File(FsManager.getLocalFileName(fileName));
        // The local file is removed before the hashcode lookup, so a name with no cached hashcode
        // loses its local file and then throws.
        if (file.exists()) {
            try {
                file.delete();
            }
            catch (Exception e) {
                logger.debug(e);
            }
        }
        boolean deleted = super.deleteFile(cacheFsHelper.takeFileHashCode(fileName));
        // The cache entries survive a failed TFS delete, so the name still resolves to its
        // hashcode.
        if (deleted) {
            cacheFsHelper.deleteFileCache(fileName);
        }
        return deleted;
    }
}
