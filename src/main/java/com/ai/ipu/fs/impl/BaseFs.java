package com.ai.ipu.fs.impl;

import com.ai.ipu.basic.file.FileUtil;
import com.ai.ipu.fs.IBaseFs;
import com.ai.ipu.fs.util.FsConstant;
import com.ai.ipu.fs.util.FsManager;
import com.ailk.org.apache.commons.io.IOUtils;
import com.ailk.org.apache.commons.lang3.ArrayUtils;
import com.ailk.org.apache.commons.lang3.StringUtils;
import com.taobao.common.tfs.TfsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * FileSystem 基类, 主要用于操作tfs文件和本地文件
 *
 *
 */
public class BaseFs implements IBaseFs {

    private static final Logger logger = Logger.getLogger(BaseFs.class);
    protected boolean needLocalFileCache = FsManager.isNeedLocalFileCache();
    protected String tfsFileHome = FsManager.getTfsFileHome();
    
    public BaseFs(){
        
    }

    /**
     * 保存文件到TFS
     *
     * @param fileName
     * @return
     * @throws Exception
     */
    public String saveFile(String fileName) throws Exception {

        // 获取本地文件
        String dealFile = FsManager.getLocalFileName(fileName);
        // Retries until a non-empty hashcode comes back. tryNum is incremented before the ">"
        // test, so maxTryNum 3 allows up to 4 attempts. There is no pause between attempts, and a
        // null or empty value is returned after the last failure.
        boolean needRetry = true;
        int maxTryNum = Integer.parseInt(FsManager.getMaxTryNum());
        int tryNum = 0;
        String tfsFileHashCode = null;
        while (needRetry) {
            tryNum++;
            // 保存文件到tfs
            TfsManager tfsManager = FsManager.getDefaultTfsManager();
            // A null manager leaves the hashcode null, which counts as a failed attempt and is
            // retried.
            if (tfsManager != null)
                tfsFileHashCode = tfsManager.saveLargeFile(dealFile, null, null);
            if ((tfsFileHashCode != null) && (!"".equals(tfsFileHashCode))) {
                needRetry = false;
            }
            else {
                if (tryNum > maxTryNum) {
                    logger.error("save file to tfs error......file_name=" + dealFile);
                    needRetry = false;
                }
            }
        }
        return tfsFileHashCode;

    }

    /**
     * 保存输入流到文件系统
     *
     * @param fis
     * @return
     * @throws Exception
     */
    public String saveFile(FileInputStream fis) throws Exception {

        boolean needRetry = true;
        int maxTryNum = Integer.parseInt(FsManager.getMaxTryNum());
        int tryNum = 0;
        String tfsFileHashCode = null;
        // Every attempt reads the stream again from where the caller handed it over.
        long startPosition = fis.getChannel().position();
        while (needRetry) {
            tryNum++;
            fis.getChannel().position(startPosition);
            // 保存文件到tfs
            TfsManager tfsManager = FsManager.getDefaultTfsManager();
            // Larger streams are copied to a temporary file and sent with saveLargeFile. Streams at
            // or under this size are read fully into memory and sent with saveFile.
            // A null manager leaves the hashcode unset, which counts as a failed attempt.
            if (tfsManager != null && fis.getChannel().size() > 512 * 1024L) {

                // 大于512K的输入流先写入临时文件，再按大文件保存，避免内存溢出

                FileUtil.initDirectory(FsConstant.CACHE_DIRECTORY);
                File tempFile = File.createTempFile("ipu", null);
                if (logger.isDebugEnabled())
                    logger.debug("生成临时文件:" + tempFile);
                try {
                    FileUtil.writeFile(fis, tempFile.getCanonicalPath());

                    tfsFileHashCode = tfsManager.saveLargeFile(tempFile.getCanonicalPath(), null, null);
                } finally {
                    // The temporary file is removed after every attempt, whether the upload
                    // returned a hashcode, returned none or threw.
                    tempFile.delete();
                }
            }
            else if (tfsManager != null) {
                byte[] data = IOUtils.toByteArray(fis);
                tfsFileHashCode = tfsManager.saveFile(data, null, null);
            }
            if ((tfsFileHashCode != null) && (!"".equals(tfsFileHashCode)))
                needRetry = false;
            else {
                if (tryNum > maxTryNum) {
                    logger.error("save file to tfs error......");
                    needRetry = false;
                }
            }
        }
        return tfsFileHashCode;
    }

    /**
     * 根据tfs文件的保存id，保存到文件系统并拷贝到指定目录
     *
     * @param tfsFileHashCode
     * @param curFileName
     * @return
     * @throws Exception
     */
    public boolean takeFile(String tfsFileHashCode, String curFileName) throws Exception {

        // An empty or null hashcode throws. A missing manager returns false instead.
        if (StringUtils.isEmpty(tfsFileHashCode))
            throw new Exception("tfsFileHashCode is empty.");

        String dealFile = FsManager.getLocalFileName(curFileName);
        TfsManager tfsManager = FsManager.getDefaultTfsManager();
        if (tfsManager != null)
            return tfsManager.fetchFile(tfsFileHashCode, null, dealFile);
        return false;
    }

    /**
     * 根据tfs文件的保存id，保存到文件系统并拷贝到指定输出流
     *
     * @param tfsFileHashCode
     * @param out
     * @return
     * @throws Exception
     */
    public boolean takeFile(String tfsFileHashCode, OutputStream out) throws Exception {

        if (StringUtils.isEmpty(tfsFileHashCode))
            throw new Exception("tfsFileHashCode is empty.");

        TfsManager tfsManager = FsManager.getDefaultTfsManager();
        if (tfsManager != null)
            return tfsManager.fetchFile(tfsFileHashCode, null, out);
        return false;
    }

    /**
     * 根据tfs文件的保存id，保存到文件系统
     *
     * @param tfsFileHashCode
     * @return
     * @throws Exception
     */
    public InputStream takeFile(String tfsFileHashCode) throws Exception {
        // The base class always throws here. Only subclasses that override this method can return
        // a stream.
        throw new Exception("The takeFile method of BaseFs is not specifically implemented");
    }

    /**
     * 根据tfs文件的保存id，从文件系统删除
     *
     * @param tfsFileHashCode
     * @return
     */
    public boolean deleteFile(String tfsFileHashCode) throws Exception {
        if (StringUtils.isEmpty(tfsFileHashCode))
            throw new Exception("tfsFileHashCode is empty.");

        TfsManager tfsManager = FsManager.getDefaultTfsManager();
        if (tfsManager != null)
            return tfsManager.unlinkFile(tfsFileHashCode, null);
        return false;
    }

    /**
     * 根据文件信息聚合文件
     * 
     * @param fileKey 要聚合的源文件hashcode
     * @param suffix 文件后缀
     * @param data 要聚合的源文件byte数组
     * @return 新的聚合后的文件的hashcode
     * @throws Exception
     */
    public String appendFile(String fileKey, String suffix, byte[] data) throws Exception {
        // Opens a write handle on the existing fileKey with the given suffix and writes all of
        // data. The hashcode returned by closeFile names the combined file. An empty key or empty
        // data throws, and a missing manager returns null.
        if (StringUtils.isEmpty(fileKey)) {
            throw new Exception("fileKey is empty.");
        }
        if (ArrayUtils.isEmpty(data)) {
            throw new Exception("data is empty.");
        }
        TfsManager tfsManager = FsManager.getDefaultTfsManager();
        if (tfsManager != null) {
            int fd = tfsManager.openWriteFile(null, suffix, fileKey);
            tfsManager.writeFile(fd, data, 0, data.length);
            return tfsManager.closeFile(fd);
        }
        return null;
    }
}
