package com.ai.ipu.fs;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * FileSystem 根接口
 *
 */
public interface IBaseFs {

    /**
     * 功能说明: 保存文件到tfs文件系统
     * @param fileName: 待保存的文件名
     * @return java.lang.String: hashcode
     * @throws Exception
     */
    String saveFile(String fileName) throws Exception;

    /**
     * 功能说明: 保存输入流到tfs文件系统
     * @param fis:
     * @return java.lang.String
     * @throws Exception
     */
    public String saveFile(FileInputStream fis) throws Exception;

    /**
     * 功能说明: 根据hashcode，从tfs下载文件，并保存到本地
     * @param tfsFileHashCode:
     * @param curFileName:
     * @return boolean
     * @throws Exception
     */
    public boolean takeFile(String tfsFileHashCode, String curFileName) throws Exception;

    /**
     * 功能说明: 根据hashcode，从tfs下载文件到输出流
     * @param tfsFileHashCode:
     * @param out:
     * @return boolean
     * @throws Exception
     */
    public boolean takeFile(String tfsFileHashCode, OutputStream out) throws Exception;

    /**
     * 功能说明: 根据hashcode，从tfs下载文件到输入流
     * @param tfsFileHashCode:
     * @return java.io.InputStream
     * @throws Exception
     */
    public InputStream takeFile(String tfsFileHashCode) throws Exception;

    /**
     * 功能说明: 根据hashcode，删除tfs文件
     * @param tfsFileHashCode:
     * @return boolean
     * @throws Exception
     */
    public boolean deleteFile(String tfsFileHashCode) throws Exception;

    /**
     * 功能说明: 根据输入的文件信息，聚合文件
     * @param fileKey:要聚合的源文件hashcode
     * @param suffix:文件后缀
     * @param data:要聚合的源文件byte数组
     * @return java.lang.String
     * @throws Exception
     */
    public String appendFile(String fileKey, String suffix, byte[] data) throws Exception;

}
