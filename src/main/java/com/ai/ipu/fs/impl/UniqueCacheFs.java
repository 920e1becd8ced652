/*
 * Deduplicates uploads by content: before storing, the MD5 of the file or stream is looked up in
 * an IFsUnique store, and a known digest returns its existing TFS key without uploading. Downloads
 * are keyed by hashcode. When local caching is enabled they go through a copy under
 * FsConstant.CACHE_DIRECTORY named after the hashcode, which later reads reuse. Deleting a TFS
 * file also clears its dedup record.
 */
package com.ai.ipu.fs.impl;

import com.ai.ipu.basic.cipher.MD5;
import com.ai.ipu.basic.file.FileUtil;
import com.ai.ipu.fs.unique.IFsUnique;
import com.ai.ipu.fs.util.FsConstant;
import com.ai.ipu.fs.util.FsFactory;
import com.ai.ipu.fs.util.FsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件在数据库中有记录,分布式缓存中有记录的FileSystem类
 *
 *
 */
public class UniqueCacheFs extends BaseFs {
    /**
     * Digest-to-key store obtained from FsFactory when the instance is built; each save consults
     * it and each successful delete updates it.
     */
    private IFsUnique fsUnique;
    
    public UniqueCacheFs() throws Exception {
        fsUnique = FsFactory.getFsUnique();
    }
    
    /**
     * 保存文件到文件系统
     *
     * @param fileName    带路径本地文件名称
     * @return hashCode
     * @throws Exception 异常
     */
    public String saveFile(String fileName) throws Exception{
        String md5 = MD5.hexDigestByFilePath(FsManager.getLocalFileName(fileName));
        // Files with identical content share one TFS copy: the second save returns the first one's
        // key.
        if (fsUnique.checkExists(md5)) {
            return fsUnique.getFileKey(md5);
        }
        else {
            String tfsFileHashCode = super.saveFile(fileName);
            fsUnique.recordUnique(md5, tfsFileHashCode);
            return tfsFileHashCode;
        }
    }
    
    /**
     * 保存文件到文件系统
     *
     * @param fis   输入流
     * @return hashCode
     * @throws Exception 异常
     */
    public String saveFile(FileInputStream fis)throws Exception {
        // Kept so the stream can be rewound after hashing, because super.saveFile starts reading
        // from the channel's current position.
        long startPosition = fis.getChannel().position();
        String md5 = MD5.hexDigest(fis);
        if (fsUnique.checkExists(md5)) {
            return fsUnique.getFileKey(md5);
        }
        else {
            // The digest read the stream to its end: rewind it so that the digested content is stored.
            fis.getChannel().position(startPosition);
            String tfsFileHashCode = super.saveFile(fis);
            fsUnique.recordUnique(md5, tfsFileHashCode);
            return tfsFileHashCode;
        }
    }
    
    /**
     * 根据tfs文件的保存id，保存到文件系统并拷贝到指定目录
     *
     * @param tfsFileHashCode    hashcode
     * @param localFileName  本地带路径文件名称
     * @return true or false
     * @throws Exception 异常
     */
    public boolean takeFile(String tfsFileHashCode, String localFileName)
            throws Exception {
        // The cache path depends only on the hashcode, so every local name fetched from the same
        // hashcode shares one cached copy.
        String cacheFileName = FileUtil.connectFilePath(new String[]{FsConstant.CACHE_DIRECTORY, tfsFileHashCode});
        File cacheFile = new File(cacheFileName);
        // 如果需要保存缓存且本地缓存文件存在
        if (needLocalFileCache && cacheFile.exists()) {
            // 本地文件不存在时从缓存文件写入，然后直接返回
            String localFullPath = FsManager.getLocalFileName(localFileName);
            FileUtil.initDirectory(localFullPath);
            // The cached copy is written to the target only when FileUtil.checkFile on the target
            // returns false; the call returns true either way.
            if (!FileUtil.checkFile(FsManager.getLocalFileName(localFileName))) {
                FileUtil.writeFile(new FileInputStream(cacheFile), localFullPath);
            }
            return true;
        }
        localFileName = FileUtil.connectFilePath(new String[]{tfsFileHome, localFileName});
        FileUtil.initDirectory(localFileName);
        boolean taken = false;
        // With caching on, the file is fetched once into the cache and then copied to the target,
        // so a later call for the same hashcode is served from disk. BaseFs.takeFile passes the
        // cache path through FsManager.getLocalFileName before fetching.
        if (needLocalFileCache) {
            FileUtil.initDirectory(cacheFileName);
            taken = super.takeFile(tfsFileHashCode, cacheFileName);
            if (taken) {
                FileUtil.copyFile(cacheFileName, localFileName);
            }
        }
        else {
            taken = super.takeFile(tfsFileHashCode, localFileName);
        }
        return taken;
    }
    
    /**
     * 根据tfs文件的保存id，保存到文件系统并拷贝到指定输出流
     *
     * @param tfsFileHashCode    hashcode
     * @param out  输出流
     * @return true or false
     * @throws Exception 异常
     */
    public boolean takeFile(String tfsFileHashCode, OutputStream out)
            throws Exception {
        String cacheFileName = FileUtil.connectFilePath(new String[]{FsConstant.CACHE_DIRECTORY, tfsFileHashCode});
        File cacheFile = new File(cacheFileName);
        // Uses the same cache lookup as the file variant. A miss with caching enabled fills the
        // cache first; with caching disabled, the bytes go straight from TFS to out.
        if (needLocalFileCache && cacheFile.exists()) {
            FileUtil.writeFile(new FileInputStream(cacheFile),out);
            return true;
        }
        boolean taken = false;
        if (needLocalFileCache) {
            FileUtil.initDirectory(cacheFileName);
            taken = super.takeFile(tfsFileHashCode, cacheFileName);
            if (taken) {
                FileInputStream fis = new FileInputStream(cacheFileName);
                FileUtil.writeFile(fis,out);
            }
        }
        else {
            taken = super.takeFile(tfsFileHashCode, out);
        }
        return taken;
    }

    /**
     * 根据tfs文件的保存id，保存到文件系统并拷贝到指定文件
     *
     * @param tfsFileHashCode    hashcode
     * @return  文件输入流
     * @throws Exception 异常
     */
    @Override
    public InputStream takeFile(String tfsFileHashCode) throws Exception {
        String cacheFileName = FileUtil.connectFilePath(new String[]{FsConstant.CACHE_DIRECTORY, tfsFileHashCode});
        File cacheFile = new File(cacheFileName);
        if(needLocalFileCache &&cacheFile.exists()){
            return new FileInputStream(cacheFile);
        }
        // Unlike the other reads, a miss always downloads into the cache path, even with caching
        // disabled; the flag only decides whether an existing copy is reused.
        FileUtil.initDirectory(cacheFileName);
        boolean taken = super.takeFile(tfsFileHashCode, cacheFileName);
        FileInputStream fis = null;
        if (taken) {
            fis= new FileInputStream(cacheFileName);
        }
        // Returns null when the fetch fails; the caller owns and must close the returned stream.
        return fis;
    }

    /**
     * 删除文件系统文件
     *
     * @param tfsFileHashCode    hashcode
     * @return true or false
     * @throws Exception 异常
     */
    @Override
    public boolean deleteFile(String tfsFileHashCode) throws Exception {
        boolean deleted = super.deleteFile(tfsFileHashCode);
        // The dedup record is cleared only after TFS confirms the delete, so a failed delete
        // leaves the digest pointing at the still-present file.
        if(deleted){
            fsUnique.cleanUnique(tfsFileHashCode);
        }
        return deleted;
    }
}
