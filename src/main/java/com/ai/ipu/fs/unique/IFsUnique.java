/*
 * Contract that maps a content id to a stored file key, with check, record, lookup and removal.
 */
package com.ai.ipu.fs.unique;

/**
 * 文件唯一性记录接口: 内容标识(md5)与tfs文件hashcode的对应
 *
 */
public interface IFsUnique {

    boolean checkExists(String uniqueId);

    void recordUnique(String uniqueId, String fileKey);

    boolean cleanUnique(String key);

    String getFileKey(String uniqueId);
}
