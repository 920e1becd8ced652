/*
 * Records, per file name, the MD5 of a local file and the TFS hashcode it was stored under, in a
 * cache chosen by server type. Keys are the file name plus a fixed suffix, so both values for one
 * file sit side by side and deleteFileCache clears them together. isFsMd5Changed compares a
 * freshly computed digest against the stored one to tell whether a local file still matches what
 * was uploaded.
 */
package com.ai.ipu.fs.helper;

import com.ai.ipu.basic.file.FileUtil;
import com.ai.ipu.common.file.FileUniqueUtil;
import com.ai.ipu.fs.cache.IFsCache;
import com.ai.ipu.fs.util.FsFactory;
import com.ai.ipu.server.util.MobileServerException;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * 缓存辅助类
 *
 */
public class CacheFsHelper {
    private static final Logger logger = Logger.getLogger(CacheFsHelper.class);
    
    private final static String SUFFIX_MD5 = "|md5";
    
    private final static String SUFFIX_HASHCODE = "|hashcode";
    
    private IFsCache fsCache;
    
    public CacheFsHelper(IFsCache.CacheServerType cacheServerType) {
        fsCache = FsFactory.getFsCache(cacheServerType);
    }
    
    /**
     * Returns true unless the stored MD5 equals the digest of tfsUploadFileHome joined with
     * fileName; an unreadable file, a missing entry and a failing cache lookup all count as
     * changed.
     */
    public boolean isFsMd5Changed(String tfsUploadFileHome, String fileName) {
        boolean ret = true;
        String md5 = "";
        try {
            md5 = FileUniqueUtil.md5HexDigest(FileUtil.connectFilePath(new String[]{tfsUploadFileHome, fileName}));
        }
        catch (IOException e) {
            logger.debug("生成文件" + fileName + "md5出错，", e);
            // Reporting a change here makes CacheFs re-upload the file or fetch it from TFS rather
            // than trust the local copy.
            return ret;
        }
        try {
            if (!md5.equals(fsCache.get(fileName + SUFFIX_MD5))) {
                ret = true;
            }
            else {
                ret = false;
            }
        }
        catch (Exception e) {
            logger.debug("获取" + fileName + "md5出错，", e);
        }
        return ret;
    }
    
    public String takeFileHashCode(String fileName) throws Exception {
        // Checking the key first turns a missing entry into a MobileServerException instead of a
        // null result.
        if (fsCache.keyExists(fileName + SUFFIX_HASHCODE)) {
            return (String) fsCache.get(fileName + SUFFIX_HASHCODE);
        }
        else {
            throw new MobileServerException("文件" + fileName + "没有在cache里保存hashcode，根据文件名获取hashcode失败！");
        }
    }
    
    public boolean saveFileHashCode(String fileName, String tfsFileHashCode) throws Exception {
        logger.debug(fileName + SUFFIX_HASHCODE + ":" + tfsFileHashCode);
        return fsCache.put(fileName + SUFFIX_HASHCODE, tfsFileHashCode);
    }
    
    public String takeFileMd5(String fileName) throws Exception {
        if (fsCache.keyExists(fileName + SUFFIX_MD5)) {
            return (String) fsCache.get(fileName + SUFFIX_MD5);
        }
        else {
            throw new MobileServerException("文件" + fileName + "没有在cache里保存md5，根据文件名获取md5失败！");
        }
    }
    
    public boolean saveFileMd5(String tfsUploadFileHome, String fileName) throws Exception {
        // The digest comes from the file on disk at the time of the call, not from the bytes that
        // were uploaded.
        String md5 = FileUniqueUtil.md5HexDigest(FileUtil.connectFilePath(new String[]{tfsUploadFileHome, fileName}));
        logger.debug(fileName + SUFFIX_MD5 + ":" + md5);
        return fsCache.put(fileName + SUFFIX_MD5, md5);
    }
    
    public void deleteFileCache(String fileName) throws Exception {
        fsCache.remove(fileName + SUFFIX_MD5);
        fsCache.remove(fileName + SUFFIX_HASHCODE);
    }
}
